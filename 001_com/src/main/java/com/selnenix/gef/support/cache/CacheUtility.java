/*
 * Caches the result of a reflective method call per string key and decides on each request whether
 * to reuse it. getCacheObject records the target, method name and arguments for a key, then
 * compares those arguments with the ones from the previous call. If they match and the stored
 * result is not older than reflash_time seconds, the stored result is returned. Otherwise the
 * registered InvokeUtility runs the method in the same thread and writes the result and its time
 * back through setCacheObject, and then the stored value is returned. One shared instance holds
 * all tables, and its instance methods are synchronized on it.
 */
package com.selnenix.gef.support.cache;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.support.collection.CBox;

import java.util.Hashtable;
import java.util.Observable;

public class CacheUtility extends Observable
{
	private static CacheUtility 	cacheUtility 	= null;
 	
	/**
	 * Cached results by key, written by setCacheObject or setObject and read after each request is
	 * served.
	 */
	private Hashtable objList;
	/**
	 * Store time of each result as a millisecond count kept in a String, parsed back in
	 * getCacheObject.
	 */
	private Hashtable timeList;

 	/**
 	 * Method name of the pending call per key; removed again in clearParams once the call is
 	 * served.
 	 */
 	private Hashtable methodList;
 	/**
 	 * Target object of the pending call per key; removed in clearParams like methodList.
 	 */
 	private Hashtable classList;
 	private Hashtable param; 	/* param info */
 	
 	/**
 	 * Maximum age in seconds. The age is truncated to whole seconds and must exceed this value, so
 	 * with 60 a result 60.9 s old is still reused.
 	 */
 	private int 	  reflash_time = 60;// sec
 	/**
 	 * Arguments of the last served call per key, the baseline that getCompareObject checks the
 	 * next call against.
 	 */
 	private Hashtable prevParam;
    
	/**********************************************************************************************
	 * getInstance
	 * 
	 * @param  void
	 * @return CacheUtility
	 * @throws CException
	 **********************************************************************************************/
	public static synchronized CacheUtility getInstance() throws CException 
	{
		// The class-level lock keeps two first callers from each building an instance with its own
		// tables.
		if( cacheUtility == null ) 
		{
			cacheUtility = new CacheUtility();
		}
		return cacheUtility;
	}
 	
 	/**********************************************************************************************
 	 * CacheUtility
 	 * 
 	 * @param  void
 	 * @return void
 	 * @throws CException
 	 **********************************************************************************************/
 	private CacheUtility() throws CException
 	{
 		objList 	= new Hashtable();
 		timeList 	= new Hashtable(); 	
		methodList 	= new Hashtable(); 
		classList 	= new Hashtable();
		param 		= new Hashtable();
		prevParam 	= new Hashtable();
		// Registers the only observer, so each notifyObservers call runs the reflective call and
		// stores its result before returning.
		super.addObserver(new InvokeUtility());        	        
 	}
 	
 	/**********************************************************************************************
 	 * setReflashTime
 	 * 
 	 * @param  time
 	 * @return void
 	 * @throws void
 	 **********************************************************************************************/
 	public synchronized void setReflashTime(int time)
 	{
 		this.reflash_time = time;
 	}
 	
 	/**********************************************************************************************
 	 * clearParams
 	 * 
 	 * @param  p_key
 	 * @return void
 	 * @throws void
 	 **********************************************************************************************/
 	private synchronized void clearParams(String p_key)
 	{
 		// Target and method name are dropped, but the arguments stay in param, and a snapshot of
 		// them becomes the comparison baseline.
 		cacheUtility.classList.remove(p_key);
 		cacheUtility.methodList.remove(p_key);
 		// CBox 파라미터는 복사해 두어 호출자가 같은 박스를 고쳐 다시 써도 비교된다
 		Object[] la_param = ((Object[]) cacheUtility.param.get(p_key)).clone();
 		for (int i = 0; i < la_param.length; i++) {
 			if (la_param[i] instanceof CBox) la_param[i] = ((CBox) la_param[i]).clone();
 		}
 		cacheUtility.prevParam.put(p_key,la_param);
 	}  
    	
 	/**********************************************************************************************
 	 * getCacheObject
 	 * 
 	 * @return Object
 	 * @throws void
 	 **********************************************************************************************/
 	public synchronized Object getCacheObject(String p_key,Object p_class,String p_methodName,Object[] p_param)
	{
		// All three tables must be filled before the comparison and the notification, which read
		// them by key.
		cacheUtility.classList.put(p_key,p_class);		
		cacheUtility.methodList.put(p_key,p_methodName);
		cacheUtility.param.put(p_key,p_param);
		boolean bool = getCompareObject(p_key);
		System.out.println("process... : " + bool);
		if(getCompareObject(p_key))
		{
			long currTime = System.currentTimeMillis();
			// Age in whole seconds. A result stored 90000 ms ago gives 90, which exceeds the
			// default 60 and forces a refresh.
			long time = (currTime - Long.parseLong((String) timeList.get(p_key)))/1000L;
			if(time > reflash_time)
			{
				System.out.println("reflash object..");
                             
				super.setChanged();
				// The observer runs synchronously and re-enters this object's lock through
				// setCacheObject, so objList holds the new result on the next line. If the call
				// throws, the exception leaves this method before clearParams and prevParam keeps
				// the older arguments.
				super.notifyObservers(new Object[]{p_key,classList.get(p_key),methodList.get(p_key),param.get(p_key)});                
				Object returnObj = objList.get(p_key);
 				clearParams(p_key);  /* 리플레쉬를 거쳤으면 status를 초기화 */                
				return returnObj;
			}else{
				System.out.println("cached object..");
				Object returnObj = objList.get(p_key);
 				clearParams(p_key);  /* 캐쉬한방 거쳤으면 status를 초기화 */                
 				return returnObj;
			}
		}else{
			// Reached on the first call for a key, or after the argument count or any argument has
			// changed.
			System.out.println("new object..");
			super.setChanged();
			super.notifyObservers(new Object[]{p_key,classList.get(p_key),methodList.get(p_key),param.get(p_key)});
			Object returnObj = objList.get(p_key);
			clearParams(p_key); /* 맨 처음것에 대해서는 status초기화 */
			return returnObj;
		}
	}

 	/**********************************************************************************************
 	 * getCompareObject
 	 * 
 	 * @return boolean
 	 * @throws void
 	 **********************************************************************************************/
 	public synchronized boolean getCompareObject(String p_key)
 	{
 		// Returns true only when a previous call exists and both argument arrays have the same
 		// length and equal elements in order. For example ("a", 1) against ("a", 2) gives false.
 		if ( prevParam.containsKey(p_key) ) 
 		{ 
 			Object[] prevObjList = (Object[]) cacheUtility.prevParam.get(p_key);
 			Object[] currObjList = (Object[]) cacheUtility.param.get(p_key);
 			if(prevObjList.length == currObjList.length)
 			{
	 			for(int i = 0; i < prevObjList.length; i++) 
	 			{
	 				Object prevObj = prevObjList[i];
	 				Object currObj = currObjList[i];
	 				if(prevObj instanceof CBox) 
	 				{
	 					// CBox arguments are compared as maps through HashMap.equals, key by key
	 					// and value by value.
	 					if( ((CBox) prevObj).clone().equals( ((CBox) currObj).clone()) == false) return false;
	 				} else {
						if( prevObj.equals(currObj) == false) return false;
	 				}
	 			}
	 			return true;
	 		} else {
	 			return false;
	 		}			
	 	} else {
	 		return false;
	 	}
 	}
 	
 	/**********************************************************************************************
 	 * setObject
 	 * 
 	 * @return void
 	 * @throws void
 	 **********************************************************************************************/

 	public synchronized void setObject(String p_key,Object p_obj)
	{
		// Stores a result without touching timeList, so it does not reset the age used for
		// refresh.
		objList.put(p_key,p_obj);
	}
 	
 	/**********************************************************************************************
 	 * setCacheObject
 	 * 
 	 * @return void
 	 * @throws void
 	 **********************************************************************************************/
 	public synchronized void setCacheObject(String p_key,Object p_obj)
 	{
 		objList.put(p_key,p_obj);
 		// The time is taken after the call has finished, so the age counts from when the result
 		// was stored.
 		timeList.put(p_key,Long.toString(System.currentTimeMillis() ));

 	}  
}
