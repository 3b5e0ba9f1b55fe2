/*
 * Backs dynamic proxies with a per-handler HashMap. A call whose name starts with set stores its
 * first argument under the rest of the name, and one starting with get returns that entry. A name
 * containing toString lists all entries, and any other call throws NoSuchMethodException. Each
 * getProxyInstance overload builds a new handler, so proxies never share values, and the class
 * loader comes from the cached InvokeHandler class.
 */
package com.selnenix.gef.pojo.proxy.handler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;

public class InvokeHandler implements InvocationHandler
{
	HashMap map = null;
	private InvokeHandler()
	{
		map = new HashMap();
	}
	
	/*** Proxy 객체 생성 *** 
	 * @param 사용하고자 하는 Interface 풀 Class 주소(ex : com.selnenix.gef.pojo.proxy.interface.Employee;)
	 * @return Proxy 객체
	 */
    public static Object getProxyInstance(String p_ClassName)
    {
        try
        {
        	Class[] interfaces = new Class[1];
        	// An unknown interface name is printed and yields null instead of an exception, so
        	// callers that cast and use the result get null.
        	interfaces[0] = Class.forName(p_ClassName);
        	
	        return Proxy.newProxyInstance( handlerClass().getClassLoader(), interfaces, new InvokeHandler());
        }
        catch(ClassNotFoundException e)
        {
        	System.out.println(e.fillInStackTrace());
        	return null;
        }
    }
    
    /*** Proxy 객체 생성 *** 
	 * @param 사용하고자 하는 Interface Class (ex : Class.forName(com.selnenix.gef.pojo.proxy.interface.Employee))
	 * @return Proxy 객체
	 */
    public static Object getProxyInstance(Class p_class)
    {
    	Class[] interfaces = new Class[1];
    	interfaces[0] = p_class;
    	
        return Proxy.newProxyInstance( handlerClass().getClassLoader(), interfaces, new InvokeHandler());
    }
    
    /*** Proxy 객체 생성 *** 
	 * @param Proxy로 사용할 모든 인터페이스를 배열 형태자료로 입력받는다.
	 * @return Proxy 객체
	 */
    public static Object getProxyInstance(Class[] p_classArray)
    {
        return Proxy.newProxyInstance( handlerClass().getClassLoader(), p_classArray, new InvokeHandler());
    }

    // InvokeHandler 클래스를 한번만 조회해서 보관한다.
    private static Class handlerClass()
    {
    	// Looks the class up by name once and keeps it in proxyHandlerClass for later calls.
    	Class binderClazz = proxyHandlerClass;
    	if (binderClazz == null)
    	{
    		try
    		{
    			binderClazz = Class.forName("com.selnenix.gef.pojo.proxy.handler.InvokeHandler");
    		}
    		catch (ClassNotFoundException e)
    		{
    			throw new NoClassDefFoundError(e.getMessage());
    		}
    		proxyHandlerClass = binderClazz;
    	}
    	return binderClazz;
    }

	public Object invoke(Object proxy, Method m, Object[] args)
		throws Throwable 
	{
		String methodName = "";
		
		//GETTER , SETTER 명이 들어오면 그것에 맞는 값을 HashMap에 세팅하고, 가져와야 한다.
		if(m.getName().indexOf("set") == 0) 
		{
			// The key drops the three-letter prefix: setColumn("test") stores "test" under Column,
			// which getColumn then returns, and a property never set comes back null.
			methodName = m.getName().substring(3);
			map.put(methodName, args[0]);
		}
		else if(m.getName().indexOf("get") == 0) 
		{
			methodName = m.getName().substring(3);
			return map.get(methodName);
		}
		else if(m.getName().indexOf("toString") != -1) 
		{
			StringBuffer toString = new StringBuffer();
			toString.append("\n");
			
			Iterator it = map.keySet().iterator();
			String key;
			while(it.hasNext()) 
			{
				key = (String)it.next();
				// Each entry becomes one line holding its key and value, in the HashMap's
				// iteration order.
				toString.append(new StringBuffer(key.length()+10).append(" ☞ column ⇒ ").append(key).append("       value ⇒ ").append(map.get(key)).append(" \n").toString());
			}
			toString.append("\n");
			
			return toString.toString();
		}
		else
		{
			// 에러부분.
			throw new NoSuchMethodException(new StringBuffer(30).append("입력하신 메소드 [")
				.append(m.getName())
				.append("]를  처리할수가 없습니다.\n")
				.append("[Getter/Setter Method]만 사용 가능합니다.\n")
				.append("해당 Interface의 내용을 확인해 주세요!")
				.toString());
		}
		
		// Setters fall through to here, so a void method receives null.
		return null;
	}

	static Class proxyHandlerClass;
}
