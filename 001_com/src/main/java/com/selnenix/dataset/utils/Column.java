/*
 * Holds one data set column definition. DataHandler builds it from a column element through the
 * six-argument constructor, and the setters change fields one at a time afterwards.
 */
package com.selnenix.dataset.utils;

import java.io.Serializable;

public class Column implements Serializable {
	static final long serialVersionUID = 1L;
	private String name;
	private String orgName;
	private String datatype;
	private String size;
	private String keytype;
	/**
	 * True only when the column element's korean attribute is exactly "true"; a missing attribute
	 * or any other value gives false.
	 */
	private boolean korean;
	public Column() {	};
	
	public Column(String p_name, String p_orgName, String p_datatype, String p_size, String p_keytype, boolean p_korean){
		name = p_name;
		orgName = p_orgName;
		datatype = p_datatype;
		size = p_size;
		keytype = p_keytype;
		korean = p_korean;
	}

	
	public String getDatatype() {
		return datatype;
	}
	public void setDatatype(String p_datatype) {
		datatype = p_datatype;
	}
	public String getName() {
		return name;
	}
	public void setName(String p_name) {
		name = p_name;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String p_size) {
		size = p_size;
	}
	public String getKeytype() {
		return keytype;
	}
	public void setKeytype(String p_keytype) {
		keytype = p_keytype;
	}
	public boolean isKorean() {
		return korean;
	}
	public void setKorean(boolean p_korean) {
		korean = p_korean;
	}
	
	public String getOrgName() {
		return orgName;
	}


	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}


	/**
	 * Prints name, datatype, size and keytype on separate lines but leaves out orgName and korean;
	 * a null field appears as the text null.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("-[Column Name : ")
		  .append(getName())
		  .append("]----------------------------\n")
		  .append(" type : ")
		  .append(getDatatype())
		  .append("\n")
		  .append(" size : ")
		  .append(getSize())
		  .append("\n")
		  .append(" key : ")
		  .append(getKeytype())
		  .append("\n");
		return sb.toString();
	}


}
