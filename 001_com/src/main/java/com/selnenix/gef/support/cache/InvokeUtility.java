/*
 * Receives a key, target object, method name and argument array from CacheUtility, calls that
 * public method by reflection and stores its return value in the cache under the key. Reflection
 * failures become CException, and update rethrows them unchecked, so the notifying call fails
 * instead of caching.
 */
package com.selnenix.gef.support.cache;

import com.selnenix.gef.core.exception.CException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

public class InvokeUtility implements Observer {

	public void update(Observable o, Object arg) {
		// The array order is fixed by CacheUtility: key, target, method name, arguments.
		Object[] args = ((Object[]) arg);
		String key = (String) args[0];
		Object obj = args[1];
		String methodName = (String) args[2];
		Object[] paramList  = (Object[]) args[3];
	
  		try {
  			Object returnObj = invoke(obj,methodName,paramList);
			CacheUtility cache = CacheUtility.getInstance();
			cache.setCacheObject(key,returnObj);
  		} catch (CException ce) {
  			ce.printStackTrace();
  			// 실패한 결과는 캐쉬하지 않고 호출자에게 알린다
  			throw new RuntimeException(ce.getMessage(), ce);
  		}
	}

   public static Object invoke(Object obj,String methodName,Object[] objList) throws CException 
	{
		Method[] methods = obj.getClass().getMethods();
			
		for ( int i = 0; i < methods.length; i++ ) 
		{
			// Matching is by name only. A non-void match returns its result at once; a void match
			// is invoked and the search goes on, so the method ends with null when nothing is
			// returned.
			if ( methods[i].getName().equals(methodName) ) 
			{
				try 
				{
					if( !methods[i].getReturnType().getName().equals("void") )
					{
						return methods[i].invoke(obj,objList);
					}else{
						methods[i].invoke(obj,objList);
					}
				}catch ( IllegalAccessException lae ) {
					System.out.println("LAE : "+lae.getMessage());
					throw new CException(lae.getMessage(), lae);
				}catch ( InvocationTargetException ite ) {	
					System.out.println("ITE : "+ite.getMessage());
					// The exception thrown by the invoked method itself is passed on in place of
					// its reflection wrapper.
					throw new CException(ite.getTargetException().getMessage(), ite.getTargetException());
				}
			}
		}

		return null;
	}

}
