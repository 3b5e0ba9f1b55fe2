/*
 * Serializable bean holding one column definition from dataset XML: a name, an orgName, and the
 * datatype, size and keytype as the raw attribute strings, plus a korean flag. DataHandler builds
 * it through the six-argument constructor, and the setters let callers change any field
 * afterwards.
 */
package com.selnenix.gef.xml;

import java.io.Serializable;

public class Column implements Serializable
{	
	private String name = null;
	private String orgName = null;
	private String datatype = null;
	private String size = null;
	private String keytype = null;
	/**
	 * Defaults to false, and DataHandler sets it true only when the korean attribute is exactly
	 * "true".
	 */
	private boolean korean = false;
	
	public Column()
	{
		
	}
	
	public Column(String name,String orgName,String datatype, String size, String keytype, boolean korean)
	{
		this.name = name;
		this.orgName = orgName;
		this.datatype = datatype;
		this.size = size;
		this.keytype = keytype;
		this.korean = korean;
		
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getKeytype() {
		return keytype;
	}

	public void setKeytype(String keytype) {
		this.keytype = keytype;
	}

	public boolean isKorean() {
		return korean;
	}

	public void setKorean(boolean korean) {
		this.korean = korean;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

}
