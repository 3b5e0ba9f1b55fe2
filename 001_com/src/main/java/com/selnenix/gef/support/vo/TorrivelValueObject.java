/*
 * Stores a record as string keys mapped to values, with a parallel map of type tags, a vector of
 * keys in first-insertion order, and a list of child records used as rows. Each set overload
 * writes the value, records a tag such as "String" or "int", and appends the key to the order
 * vector only when the key is new. The typed getters read values back by casting. The tag map also
 * holds paging data and a header array under fixed keys. Other keys can carry nested records or
 * datasets that bypass the tags.
 */
package com.selnenix.gef.support.vo;

import com.torrivel.TorrivelDataSet;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.support.utility.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

public class TorrivelValueObject implements Cloneable, Serializable {
	private static final long serialVersionUID = 11179081113735624L;
	
	/**
	 * Field values by key; int values are kept as their decimal strings, while other primitives
	 * are boxed.
	 */
	protected HashMap fields        = null;
	/**
	 * Type tag for each field key, in the same map as the reserved keys header, pageNo, totalCnt
	 * and pageCnt. A field that uses one of these names overwrites the paging entry with a tag
	 * string, and the paging getter then fails on its cast.
	 */
	protected HashMap fieldType     = null;
	protected List list;
	/**
	 * Field keys in first-set order; idx tracks the vector's size, so add(idx, key) appends.
	 */
	protected Vector    vt   = null;
	protected int       idx  = 0;

	public TorrivelValueObject() throws CException {
		fields    = new HashMap();
		fieldType = new HashMap();
		list      = new ArrayList();
		vt = new Vector();
	}
	public boolean containsKey(String p_key){
		return fields.containsKey(p_key);
	}
	
	/**
	 * Boxes stored here skip the order vector and the type tags, so getColInfo omits them and
	 * getType has no tag for them.
	 */
	public void putDvoBox(String p_key, TorrivelValueObject p_dvo){
		fields.put(p_key, p_dvo);
	}	
	public void putTorrivelBox(String p_key, TorrivelDataSet p_ds){
		fields.put(p_key, p_ds);
	}
	public TorrivelDataSet getTorrivelBox(String p_key){
		if(!fields.containsKey(p_key)) return null;
		return (TorrivelDataSet)fields.get(p_key);
	}
	public int findValueObject(String p_key, String p_value) throws CException {
		for(int i=0; i<list.size(); i++){
			TorrivelValueObject vo = (TorrivelValueObject)list.get(i);
			// Children without the key are skipped, and the index of the first match or -1 is
			// returned. Every list item must be a TorrivelValueObject, or the cast throws.
			if(vo.containsKey(p_key) && vo.get(p_key).equals(p_value)){
				return i;
			}
		}
		return -1;
	}
	public String toString(){
		Set set     = fields.keySet();
        Object[] keys = set.toArray();
		StringBuffer sb      = new StringBuffer();
		// Keys come out in HashMap order, not insertion order, and each value is printed through
		// its own toString.
		for(int i=0; i< keys.length; i++){
			String key = (String)keys[i];

			sb.append(" Column ID : ").append(key).append(" ⇒ ");
			sb.append(fields.get(key)).append("\n");
		}
		
		return new StringBuffer("")
			.append("**********************************************************************\n")
			.append("[TorrivelValueObject]\n")
			.append("----------------------------------------------------------------------\n")
			.append(sb.toString())
			.append("**********************************************************************\n")
			.toString();
	}
	
	/**
	 * [내 부 용]
	 * 각 column의 header 정보를 저장한다.
	 *
	 * @param p_header
	 */
	public void setHeader(int[] p_header){
		fieldType.put("header", p_header);
	}
	// 요청한 페이지 번호 setter
	public void setPageNo(int p_pageNo){
		fieldType.put("pageNo", new Integer(p_pageNo));
	}
	public int getPageNo(){
		// Each paging getter returns -1 when its value was never set, so callers can tell an unset
		// value from zero.
		if(!fieldType.containsKey("pageNo")) return -1;
		return ((Integer)fieldType.get("pageNo")).intValue();
	}

	// 데이타셋의 총 데이타수량
	public void setRsltCnt(int p_totalCnt){
		fieldType.put("totalCnt", new Integer(p_totalCnt));
	}
	public int getRsltCnt(){
		if(!fieldType.containsKey("totalCnt")) return -1;
		return ((Integer)fieldType.get("totalCnt")).intValue();
	}

	// 총페이지 수...
	public void setPageCnt(int p_pageCnt){
		fieldType.put("pageCnt", new Integer(p_pageCnt));
	}
	public int getPageCnt(){
		if(!fieldType.containsKey("pageCnt")) return -1;
		return ((Integer)fieldType.get("pageCnt")).intValue();
	}

	public String getDate(String key, String format)
			throws CException {
    	
		// Hyphens are removed from the stored string before it goes to DateUtil with the format; a
		// missing key throws CException from get.
		return DateUtil.getDate(StringUtils.replace(get(key), "-", ""), format);
	}
	
	public int[] getHeader(){
		if(!fieldType.containsKey("header")) return null;
		return (int[])fieldType.get("header");
	}
	public void add(Object object) {
		list.add(object);
	}
	/**
	 * Unlike findValueObject, every child must hold the key, because get throws CException at the
	 * first child that lacks it.
	 */
	public int getKeyValueIdx(String key, String value) throws CException{
	    for(int i=0; i < list.size(); i++){
	        TorrivelValueObject vo = (TorrivelValueObject)list.get(i);
	        if(vo.get(key).equals(value)) return i;
	    }
	    return -1;
	}
	/**
	 * Collection key를 배열로 반환..
	 */
	public Object[] keys(){
		// Keys come back in HashMap order; getColInfo gives them in insertion order.
		Set set     = fields.keySet();
        Object[] keys = set.toArray();
        return keys;
	}
	public int size() {
		int result = 0;
		try {
			// Any exception from the list, such as a subclass having left it null, yields 0.
			result = list.size();
		} catch (Exception e) {
			return 0;
		}
		return result;
	}
	public TorrivelValueObject get(int index) {
		if (index < 0) {
			throw new IndexOutOfBoundsException(
					"인덱스가 잘못지정되었습니다! \n"
							+ "인덱스는 0보다 커야 합니다.");
		} else if (index > list.size()) {
			// An index equal to the size passes this check and is then rejected by the list
			// itself.
			throw new IndexOutOfBoundsException(
					new StringBuffer("인덱스가 잘못지정되었습니다! \n")
					.append("인덱스는 [").append(list.size())
					.append("] 보다 같거나 작아야합니다.").toString());
		} else {
			return (TorrivelValueObject) list.get(index);
		}
	}
	public String getSsn(String key)
    throws CException {
		// Strips every hyphen, so "12-34-5" becomes "12345"; a missing key throws CException.
		return StringUtils.replace(get(key), "-", "");
	}
	public Object getDvoBox(String key){
	    if(!fields.containsKey(key)) return null;
		// A non-TorrivelValueObject stored under the key makes this cast throw ClassCastException.
		return (TorrivelValueObject)fields.get(key);
	}
		
	/**
	 * Only String values come back. Int fields work too because they are stored as strings, but a
	 * boxed value such as one from set(key, true) throws ClassCastException.
	 */
	public String get(String key) throws CException {
		if(!fields.containsKey(key)){
			throw new CException(new StringBuffer("입력한 : [ ")
					.append(key).append(" ]키가 없음!!").toString());
		}
		return (String)fields.get(key);
	}
	
	public String getString(String key){
	
		// Both branches return the same cast, so the tag is not checked; a missing key yields null
		// here.
		if((fields.containsKey(key)) && ("String".equals(fieldType.get(key)))){
			return (String)fields.get(key);
		}
			return (String)fields.get(key);
	}
	
	public boolean getBoolean(String key){
	
	
		// As in each typed getter below, the tag test does not change the result. A value of
		// another type throws ClassCastException, and a missing key throws NullPointerException on
		// unboxing.
		if((fields.containsKey(key)) && ("boolean".equals(fieldType.get(key)))){
			return ((Boolean)fields.get(key)).booleanValue();
		}
		return ((Boolean)fields.get(key)).booleanValue();
	
	}
	
	public long getLong(String key){
		if((fields.containsKey(key)) && ("long".equals(fieldType.get(key)))){
			return ((Long)fields.get(key)).longValue();
		}
		return ((Long)fields.get(key)).longValue();
	
	}
	
	/**
	 * integer형식의 인자를 return한다. 
	 * double형으로 받은 후 integer형으로 변환한다.
	 * @param key 키
	 * @return 값
	 */
	public int getInt(String key){
		if((fields.containsKey(key)) && ("int".equals(fieldType.get(key)))){
			// Parsing as a double lets fractional strings through, truncated toward zero: "12.9"
			// gives 12 and "-3.7" gives -3. Non-numeric text throws NumberFormatException, and a
			// missing key throws NullPointerException.
			double d = Double.valueOf((String)fields.get(key)).doubleValue();
			return (int)d;
		}
		double d = Double.valueOf((String)fields.get(key)).doubleValue();
		return (int)d;
	
	}
	public byte getByte(String key){
		if((fields.containsKey(key)) && ("byte".equals(fieldType.get(key)))){
			return ((Byte)fields.get(key)).byteValue();
		}
		return ((Byte)fields.get(key)).byteValue();
	
	}
	public double getDouble(String key){
		if((fields.containsKey(key)) && ("double".equals(fieldType.get(key)))){
			return ((Double)fields.get(key)).doubleValue();
		}
		return ((Double)fields.get(key)).doubleValue();
	
	}
	public char getChar(String key){
		if((fields.containsKey(key)) && ("char".equals(fieldType.get(key)))){
			return ((Character)fields.get(key)).charValue();
		}
		return ((Character)fields.get(key)).charValue();
	
	}
	public float getFloat(String key){
		if((fields.containsKey(key)) && ("float".equals(fieldType.get(key)))){
			return ((Float)fields.get(key)).floatValue();
		}
		return ((Float)fields.get(key)).floatValue();
	
	}
	
	public short getShort(String key){
		if((fields.containsKey(key)) && ("short".equals(fieldType.get(key)))){
			return ((Short)fields.get(key)).shortValue();
		}
		return ((Short)fields.get(key)).shortValue();
	
	}
	/**
	 * Returns any stored value whatever its tag, or null for a missing key.
	 */
	public Object getObject(String key){
		if((fields.containsKey(key)) && 
		   (("Object".equals(fieldType.get(key))) || 
		    ("String".equals(fieldType.get(key))))){
			return fields.get(key);
		}
		return fields.get(key);
	
	}
	
	public String getType(String key){
		return (String)fieldType.get(key);
	}
	
	public boolean isExist(String key){
	    return fields.containsKey(key);
	}
	
	public void set(String key, String value){
	
		// Setting an existing key again overwrites its value and tag but leaves its position in
		// the order vector unchanged.
		if(!fields.containsKey(key)){
			vt.add(idx, key);
			idx++;
		}
	
		fields.put(key ,value);
		fieldType.put(key,"String");
	}
	
	public void set(String key, boolean value){
	
		if(!fields.containsKey(key)){
			vt.add(idx, key);
			idx++;
		}
	
		fields.put(key , new Boolean(value));
		fieldType.put(key,"boolean");
	}
	
	public void set(String key, long value){
	
		if(!fields.containsKey(key)){
			vt.add(idx, key);
			idx++;
		}
	
		fields.put(key , new Long(value));
		fieldType.put(key,"long");
	}
	/**
	 * integer형식의 인자를 set한다.
	 * @param key  키
	 * @param value 값
	 */
	public void set(String key, int value){
	
		if(!fields.containsKey(key)){
			vt.add(idx, key);
			idx++;
		}
	
		// Stored as a decimal string, so both get(key) and getInt read it back; for example, 42
		// becomes "42".
		fields.put(key , String.valueOf(value));
		fieldType.put(key,"int");
	}
	public void set(String key, byte value){
	
		if(!fields.containsKey(key)){
			vt.add(idx, key);
			idx++;
		}
	
		fields.put(key , new Byte(value));
		fieldType.put(key,"byte");
	}
	public void set(String key, double value){
	
		if(!fields.containsKey(key)){
			vt.add(idx, key);
			idx++;
		}
	
		fields.put(key , new Double(value));
		fieldType.put(key,"double");
	}
	public void set(String key, char value){
	
		if(!fields.containsKey(key)){
			vt.add(idx, key);
			idx++;
		}
	
		fields.put(key , new Character(value));
		fieldType.put(key,"char");
	}
	public void set(String key, float value){
	
		if(!fields.containsKey(key)){
			vt.add(idx, key);
			idx++;
		}
		fields.put(key , new Float(value));
		fieldType.put(key,"float");
	}
	
	public void set(String key, short value){
		if(!fields.containsKey(key)){
			vt.add(idx, key);
			idx++;
		}
		fields.put(key , new Short(value));
		fieldType.put(key,"short");
	}
	public void set(String key, Object value){
	
		if(!fields.containsKey(key)){
			vt.add(idx, key);
			idx++;
		}
	
		fields.put(key , value);
		fieldType.put(key,"Object");
	}
	/**
	 * field 에 대한 정보를 vector 로 반환한다.
	 * 
	 * @return Vector 반환결과
	 * 
	 * @exception 없음
	 */
	public Vector getColInfo() {
		// Returns the vector itself, so changes made by the caller alter this object's key order.
		return vt;
	}
}
