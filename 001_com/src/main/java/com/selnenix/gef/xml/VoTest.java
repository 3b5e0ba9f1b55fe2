/*
 * Calls methods on an object by name through reflection; main sets and reads a Vo's address and
 * name both directly and through invoke.
 */
package com.selnenix.gef.xml;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VoTest {
	
	/**
	 * Every public method with the given name is tried in turn, overloads included. The first
	 * non-void one returns its result; void calls and printed access or target failures let the
	 * loop go on, ending in null.
	 */
	public static Object invoke(Object obj, String methodName, Object[] objList){
		Method[] methods = obj.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(methodName)){
				try {
					if (!methods[i].getReturnType().getName().equals("void")) {
						return methods[i].invoke(obj, objList);	
					} else {
						methods[i].invoke(obj, objList);
					}
				} catch (IllegalAccessException lae) {
					System.out.println("LAE : " + lae.getMessage());
				} catch (InvocationTargetException ite) {
					System.out.println("ITE : " + ite.getMessage());
				}
			}
		}
		return null;
	}

	public static void main(String[] args) {
		Vo vo = new Vo();
		invoke(vo, "setAddress", new Object[]{"서울시 영등포구"});
		invoke(vo, "setName", new Object[]{"로져래빗"});
		System.out.println("주소 : " + vo.getAddress());
		System.out.println("이름 : " + vo.getName());
		System.out.println("Invoke 주소 : " + invoke(vo, "getAddress", null));
		System.out.println("Invoke 이름 : " + invoke(vo, "getName", null));
	}
}
