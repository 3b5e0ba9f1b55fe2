/*
 * Holds request, attribute or cookie values in a HashMap keyed by string and reads them back as
 * typed values. Values may be single objects or arrays, because servlet parameters arrive as
 * String[]. The string reader takes the first element of an array, and the numeric and boolean
 * readers parse that string, falling back to zero or false. When configuration enables
 * framework.dbms.dbcp.use, get adds a StringUtil.E2K step for GET requests. put(String,String)
 * converts on write, while the set methods store values as given. box_type only labels the box in
 * toString output.
 */
package com.selnenix.gef.support.collection;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.log.Log;
import com.selnenix.gef.support.utility.DateUtil;
import com.selnenix.gef.support.utility.StringUtil;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

public class CBox extends HashMap 
{
	private static final long serialVersionUID = 651179081113735624L;

	/**
	 * Label printed in the toString header; copied by clone.
	 */
	protected String box_type = null;

	/**
	 * "GET" or "POST" as set by CollectionUtility; while it is null, get returns raw values.
	 */
	public String REQUEST_TYPE;
	
	/**
	 * Loaded in each constructor; stays null when Configuration.getInstance fails, with the error
	 * only logged.
	 */
	private Configuration conf = null;
	
	public void setRequestType(String p_value)
	{
		this.REQUEST_TYPE = p_value;
	}	
    /**********************************************************************************************
	 * CBox
	 * 
	 * @param  void
	 * @return void
	 * @throws void
	 **********************************************************************************************/
	public CBox()
	{
		super();
		try{
			conf = Configuration.getInstance();	
		}catch(CException ce) {
			Log.err.println("CBox Exception : " + ce.fillInStackTrace());
		}
	}
    /**********************************************************************************************
	 * CBox
	 * 
	 * @return void
	 * @throws void
	 **********************************************************************************************/
	public CBox(String p_boxName)
	{
		super();
		box_type = p_boxName;
		try{
			conf = Configuration.getInstance();	
		}catch(CException ce) {
			Log.err.println("CBox Exception : " + ce.fillInStackTrace());
		}
	}	
	/**********************************************************************************************
	 * clone
	 * 
	 * @param  void
	 * @return Object
	 * @throws void
	 **********************************************************************************************/
	public Object clone()
	{
		// Shallow copy: same keys and value objects under the same box_type. Values go through
		// HashMap.put because their static type is Object, so they are not converted again.
		// REQUEST_TYPE is not carried over, so the copy's get reads values unconverted.
		CBox cbox = new CBox(box_type);
		Set keys = this.keySet();
		Iterator i = keys.iterator();
		while(i.hasNext()) 
		{
			String key = (String)(i.next());
			Object obj = this.get(key);
			cbox.put(key,obj);
		}
		return (Object) cbox;
	}
    
    
    public String getDate(String key, String format) throws CException
    {
    	// Dashes are stripped first, so a dashed value reaches DateUtil as digits only.
    	return DateUtil.getDate(StringUtils.replace(get(key.trim()), "-", ""), format);    	
    }
    public String getSsn(String key) throws CException
    {
    	// Returns the value from get with every '-' removed.
    	return StringUtils.replace(get(key.trim()), "-", "");    	
    }
    /**********************************************************************************************
	 * get
	 * 
	 * @return String
	 * @throws void
	 **********************************************************************************************/
	public String get(String p_key)
	{
		String str = null;
		try
		{
			if (REQUEST_TYPE != null)
			{
				// Keys containing SESSION_ anywhere are read raw, skipping the conversion below.
				if (p_key.indexOf("SESSION_") != -1){
					return getString(p_key.trim());
				}				
				// A true setting combined with REQUEST_TYPE "GET" is the only case that passes the
				// value through StringUtil.E2K; POST values come back unconverted.
				if (conf.getBoolean("framework.dbms.dbcp.use")) // 환경설정에서 DBCP를 사용할경우 처리
				{
					if(REQUEST_TYPE.equals("GET")){
						str = getString(p_key.trim());
						return StringUtil.E2K(str);
					}else{
						return getString(p_key.trim());
					}
				}else{
					return getString(p_key.trim());
				}
			}else{
				return getString(p_key.trim());
			}		
		}catch(CException ce){
			// A configuration lookup failure is logged, and the method falls through to null.
			Log.err.println("CBox Exception : " + ce.fillInStackTrace());
		}
		return null;
	}
		
    /**********************************************************************************************
	 * getBoolean
	 * 
	 * @return boolean
	 * @throws void
	 **********************************************************************************************/
	public boolean getBoolean(String p_key) 
	{
		String str = getString(p_key);
		boolean result = false;
		try{
			// new Boolean yields true only for "true" in any letter case, so "Y" or an empty
			// string read as false.
			result = new Boolean(str).booleanValue();
		}catch(Exception ex) {
			result = false;
		}
		return result;
	}
    /**********************************************************************************************
	 * getObject
	 * 
	 * @return Object
	 * @throws void
	 **********************************************************************************************/
	public Object getObject(String s)
	{
		// Returns the stored object unchanged, array or not, without trimming the key.
		return super.get(s);
	}	
	/**********************************************************************************************
	 * getDouble
	 * 
	 * @return double
	 * @throws void
	 **********************************************************************************************/
	public double getDouble(String s)
	{
		// Commas are removed first, so "1,234.5" reads as 1234.5; empty or unparseable text yields
		// 0.0.
		String str = removeComma(getString(s));
		if(str.equals("")) return 0.0D;
		double x = 0.0D;
		try {
			x = Double.valueOf( str.trim() ).doubleValue();
		} catch (Exception ex) {
			x = 0.0D;
		}
		return x;
	}
    /**********************************************************************************************
	 * getFloat
	 * 
	 * @return float
	 * @throws void
	 **********************************************************************************************/
	public float getFloat(String key) 
	{ 
		return (float) getDouble(key); 
	}
    /**********************************************************************************************
	 * getInt
	 * 
	 * @return int
	 * @throws void
	 **********************************************************************************************/
	public int getInt(String s) 
	{ 
		double dNumber = getDouble(s.trim()); 
		// The cast truncates toward zero: "12.9" gives 12 and "-3.7" gives -3.
		int iResult = (int)dNumber;
		return iResult;
	}
    /**********************************************************************************************
	 * getLong
	 * 
	 * @return long
	 * @throws void
	 **********************************************************************************************/
	public long getLong(String key) 
	{ 
		String str = removeComma(getString(key.trim()));
		if(str.equals("")) return 0L;
		long x = 0L;
		try {
			// Unlike getInt, a decimal such as "12.9" fails Long.valueOf here, so the result is 0.
			x = Long.valueOf(str).longValue();
		} catch (Exception ex) {
			x = 0L;
		}
		return x;
	}
    /**********************************************************************************************
	 * getString
	 * 
	 * @return String
	 * @throws void
	 **********************************************************************************************/

	public String getString(String str) 
	{
		String result = null;
		try{
			// A missing key, like any other exception here, ends in an empty string result.
			Object ovConObj = super.get(str.trim());
            Class ovConCls = ovConObj.getClass();
            if(ovConObj == null) return ""; 
            // For arrays such as servlet parameter values only the first element is read; an empty
            // array or a null first element gives "".
            if(ovConCls.isArray()) {
                int nIndex = Array.getLength(ovConObj);
                if(nIndex == 0) 
                	return "";
                else {
                    Object nthObj = Array.get(ovConObj,0);
                	if( nthObj == null)
                		return "";
                	else			
                		result = nthObj.toString();                	
                }
            }
            else {
            	result = ovConObj.toString();
            }
		}catch(Exception e){
			result = "";
		}		
		return result;
	}	
	/**********************************************************************************************
	 * put
	 * 
	 * @return void
	 * @throws CException
	 **********************************************************************************************/
	public void put(String p_key,String p_str) throws CException
	{
		// The only put that converts the value through StringUtil.E2K; the key is trimmed as well.
		super.put(p_key.trim(),StringUtil.E2K(p_str));
	}	
	/**********************************************************************************************
	 * set
	 * 
	 * @return void
	 * @throws void
	 **********************************************************************************************/
	public void set(String p_key,String p_str)
	{
		super.put(p_key.trim(),p_str);
	}	
	
	public void set(String key,Object value)
	{
		// Stores under the key exactly as given, without trimming it.
		super.put(key,value);
	}	
	
	public void set(String p_key,int p_intVal)
	{
		// Stores the number as its decimal string, so getInt and getLong read it back.
		super.put(p_key.trim(),String.valueOf(p_intVal));
	}	
	/**********************************************************************************************
	 * removeComma
	 * 
	 * @return String
	 * @throws void
	 **********************************************************************************************/
    protected static String removeComma(String src) 
	{
		// Removes every comma, so "1,000,000" becomes "1000000"; input without a comma is returned
		// as is.
		if(src == null) return null;
        int index = src.indexOf(",");
 		if(index == -1) {
			return src;
		} else {
	        StringBuffer buf = new StringBuffer();
			for(int i = 0; i < src.length(); i++) {
				char c = src.charAt(i);
				if(c != ',') buf.append(c);
			}
			return buf.toString();
		}
	}

	public void setVector(String p_key,Vector p_vec)
	{
		
		// Null elements become empty strings. The String[] goes through HashMap.put unconverted,
		// so getString later returns its first element and getVector returns all of them.
		String reValue[] = new String[p_vec.size()];
		for ( int i = 0; i < p_vec.size(); i++ )
		{
			reValue[i] = (p_vec.get(i) == null) ? "" : p_vec.get(i).toString();
		}
		this.put(p_key.trim(),reValue);
	}

	public void putVector(String p_key,Vector p_vec)
	{
		// Same conversion and storage as setVector.
		String reValue[] = new String[p_vec.size()];
		for ( int i = 0; i < p_vec.size(); i++ ) 
		{
			reValue[i] = (p_vec.get(i) == null) ? "" : p_vec.get(i).toString();
		}	   
		this.put(p_key.trim(),reValue);
	}
	
	public Vector getVector(String str) 
	{
	    // Returns an empty Vector for a missing key, one element per array slot with null slots as
	    // "", or a single element for a non-array value.
	    Vector result = new Vector();
		try {
			Object ovConObj = super.get(str.trim());
			Class ovConCls = ovConObj.getClass();
			if(ovConObj == null) return result; 
                if(ovConCls.isArray()) {
                    int nIndex = Array.getLength(ovConObj);
                    if(nIndex == 0) return result;
                    else {
                    	for(int i = 0; i < nIndex; i++) {
                            Object ithObj = Array.get(ovConObj,i);
                            if( ithObj == null)
			                     result.addElement("");
			                else			
                                result.addElement(ithObj.toString());
                    	}
					}
                } 
			else result.addElement(ovConObj.toString());
		} catch(Exception e) { }
		return result;
	}

	
	/**********************************************************************************************
	 * toString
	 * 
	 * @param  void
	 * @return String
	 * @throws void
	 **********************************************************************************************/
	public synchronized String toString()
	{
	    // Keys and entries are walked in step by two iterators over the same map, stopping after
	    // size() items.
	    int max = size() - 1, nIndex = 0;
		StringBuffer buf = new StringBuffer();
		Set   keysSet = keySet();
		Iterator keysIt = keysSet.iterator();
	    Set   entriesSet = entrySet();
		Iterator entriesIt = entriesSet.iterator();
		buf.append("");
		for(;;)
		{
		    if(nIndex > max) break;
		    String key = (String) keysIt.next();
		    String toValue  = null;
		    Object objValue = entriesIt.next();
		    if(objValue == null) toValue = "";
		    else {
		        Class classValue = objValue.getClass();
                if(classValue.isArray()) {
                    int valueLen = Array.getLength(objValue);
                    if(valueLen == 0) toValue = "";
                    else {
                        if(valueLen == 1) {
                            Object tempObj  = Array.get(objValue,0);
                            if(tempObj == null) toValue = "";
                            else toValue = tempObj.toString();
                        }
                        else {
                            StringBuffer temp = new StringBuffer();
							temp.append(" [");
                            for(int i = 0; i < valueLen; i++) 
							{
                            	Object obj = Array.get(objValue,i);
							    if(obj != null) temp.append(this.get(key));
                            	if(i < valueLen - 1) temp.append(",");
                            }
							temp.append("]");
                            toValue = temp.toString();
                        }
                    }
                }
                else toValue = this.get(key);
		    }
			// One line per key; the whole block is framed by rules, with box_type in the header.
			buf.append(" Parameter : " +key+" = "+ toValue.toString() + "\n");
		    nIndex++;
		}
    	buf.append("");
		return "**********************************************************************\n"+
			   " CBox[" + box_type + "]\n"+
			   "----------------------------------------------------------------------\n"
		       +buf.toString()
		       +"**********************************************************************\n";
	}	
}
