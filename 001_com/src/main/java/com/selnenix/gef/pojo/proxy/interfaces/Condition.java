/*
 * Declares paired getters and setters for a condition's column, expression, value, SQL, replace
 * id, start and end; InvokeHandler proxies store and return each one by property name.
 */
package com.selnenix.gef.pojo.proxy.interfaces;

public interface Condition 
{
	public String getColumn();
	public void setColumn(String column);

	public String getExpr();
	
	public void setExpr(String expr);

	public String getValue();
	
	public void setValue(String value);

	public String getSql();
	
	public void setSql(String sql);
    
    public String getReplaceId();
    
    public void setReplaceId(String replaceId);
    
    public String getStart();
    
    public void setStart(String start);
    
    public String getEnd();
    
    public void setEnd(String end);
	
	public String toString();	
}
