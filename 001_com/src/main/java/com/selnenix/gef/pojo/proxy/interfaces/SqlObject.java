package com.selnenix.gef.pojo.proxy.interfaces;

import java.util.List;

/**
 * <b>Sql 정보를 담을 Sql Bean클래스</b>
 */
public interface SqlObject {

	/**
	 * SQL고유의 이름.
	 */
	public void setSqlName(String sqlName);
	/**
	 * Setter and getter must share the suffix, here SqlName, because InvokeHandler pairs them only
	 * by the text after set/get.
	 */
	public String getSqlName();
	
	/**
	 * SQL 상세설명.
	 */
	public void setDescription(String description);
	public String getDescription();
	
	/**
	 * SQL
	 */
	public void setSql(String sql);
	public String getSql();
	
	/**
	 * Column Meta 정보.
	 */
	public void setColumnProperty(List columnProperty);
	public List getColumnProperty();
	
	/**
	 * 수행시 where조건절에 들어가는 조건 내용.
	 */
	public void setConditions(List conditions);
	public List getConditions();
	
	/**
	 * SQL Token 정보.
	 */

	public void setType(String type);
	public String getType();
	
	
	/**
	 * Sql List.
	 */
	public void setSqlList(List sqlList);
	public List getSqlList();

}
