/*
 * Getter and setter pairs for expr, value, type, sql and an int age, usable through InvokeHandler
 * proxies.
 */
package com.selnenix.gef.pojo.proxy.interfaces;

public interface Sample 
{
	public String getExpr();
	public void setExpr(String expr);
	
	public String getValue();
	public void setValue(String value);
	
	public String getType();
	public void setType(String type);
	
	public String getSql();
	public void setSql(String sql);
	
	public int getAge();
	public void setAge(int age);
}
