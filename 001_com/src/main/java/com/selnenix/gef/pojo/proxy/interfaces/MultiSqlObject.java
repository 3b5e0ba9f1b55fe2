/*
 * Getter and setter pairs for an SQL entry's name, description and SQL list, suited to an
 * InvokeHandler proxy.
 */
package com.selnenix.gef.pojo.proxy.interfaces;

import java.util.List;

public interface MultiSqlObject {

	/**
	 * SQL고유의 이름.
	 */
	public void setSqlName(String sqlName);
	public String getSqlName();
	
	/**
	 * SQL 상세설명.
	 */
	public void setDescription(String description);
	public String getDescription();
	

	/**
	 * Sql List.
	 */
	public void setSqlList(List sqlList);

	public List getSqlList();
}
