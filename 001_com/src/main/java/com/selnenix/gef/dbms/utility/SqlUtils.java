package com.selnenix.gef.dbms.utility;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;

import org.apache.commons.lang.StringUtils;

/**
 * SQL 스트링을 XML로부터 얻어내기 위한 객체
 */
public class SqlUtils {
	/**
	 * 기본 쿼리 파일로부터 sql구문을 읽어낸다.
	 * @param sqlKey String
	 * @exception CException
	 */
	public static String getSQL(String sqlKey) throws CException {
		ColumnMapUtil cmap = ColumnMapUtil.getInstance();
		return StringUtils.replaceChars(cmap.getSqlString(sqlKey).trim(),'@','\n');
	}


	/**
	 * sqlDiv.XML 파일로부터 sql구문을 읽어낸다. sqlCache 옵션이 available 일 경우 sco 에 담아두고 사용한다.
	 * @param sqlDiv 쿼리파일 명 
	 * @param sqlKey String
	 * @exception CException
	 */
	public static String getSQL(String sqlDiv, String sqlKey) throws CException {
		Configuration conf = Configuration.getInstance();

		if(conf.getBoolean("framework.sql.cache")) {
			SqlCacheObject sco = SqlCacheObject.getInstance();

			if(sco.getSql(new StringBuffer(32).append(sqlDiv.toUpperCase()).append("_").append(sqlKey).toString()) == null) {
				ColumnMapUtil cmap = ColumnMapUtil.getInstance(sqlDiv);
				String	temp = StringUtils.replaceChars(cmap.getSqlString(sqlKey).trim(),'@','\n');

				sco.addSql(new StringBuffer(32).append(sqlDiv.toUpperCase()).append("_").append(sqlKey).toString(),
						StringUtils.replace(temp.trim(),"[DB_LINK]","@"));

				return sco.getSql(new StringBuffer(32).append(sqlDiv.toUpperCase()).append("_").append(sqlKey).toString());
			} else {
				return sco.getSql(new StringBuffer(32).append(sqlDiv.toUpperCase()).append("_").append(sqlKey).toString());
			}
		} else {
			ColumnMapUtil cmap = ColumnMapUtil.getInstance(sqlDiv);
			String temp = StringUtils.replaceChars(cmap.getSqlString(sqlKey).trim(),'@','\n');
			return StringUtils.replace(temp.trim(),"[DB_LINK]","@");
		}
	}

	/**
	 * 쿼리 스트링에 파라미터 인자를  replace 함
	 * @param p_orgSql    원본쿼리
	 * @param p_replaceSql  참조값
	 * return String 
	 */
	public static String replaceQuery(String p_orgSql, String p_replaceSql){
		int li_strtIdx = p_orgSql.indexOf("[D]");

		StringBuffer sb = new StringBuffer();
		sb.append(p_orgSql.substring(0, li_strtIdx)).append(p_replaceSql).append(p_orgSql.substring(li_strtIdx + 3));
		return  sb.toString();
	}

	/**
	 * 쿼리 스트링에 파라미터 인자를  replace 함
	 * @param p_orgSql    원본쿼리
	 * @param p_replaceSql  참조값
	 * return String 
	 */
	public static String replaceQuery(String p_orgSql, Object[] p_replaceSql){
		StringBuffer sb = new StringBuffer();
		for(int i = 1; i <= p_replaceSql.length; i++){
			int li_strtIdx = p_orgSql.indexOf(new StringBuffer(16).append("[").append(i).append("]").toString());
			if(li_strtIdx != -1){
				sb.append(p_orgSql.substring(0, li_strtIdx));
				sb.append(p_replaceSql[i-1].toString());
				if(i < 10) p_orgSql = p_orgSql.substring(li_strtIdx + 3);
				else p_orgSql = p_orgSql.substring(li_strtIdx + 4);
			}
		}
		sb.append(p_orgSql);

		return  sb.toString();
	}

	/**
	 * 스트링배열을 파라미터로 넘겨주면 in구문을 만들어 리턴한다.
	 * @param valueList String[]
	 * return String 
	 */
	public static String getInCondition(String[] valueList){
		StringBuffer inQuery = new StringBuffer();

		if(valueList.length==0){
			return "('')";
		}

		inQuery.append("(");

		for(int i=0; i<valueList.length; i++){
			if(i != 0 ) inQuery.append(", ");
			inQuery.append("'").append(StringUtils.replace(valueList[i], "'", "''")).append("' ");
		}

		inQuery.append(") ");

		return  inQuery.toString();
	}

	/**
	 * 더블형배열을 파라미터로 넘겨주면 in구문을 만들어 리턴한다.
	 * @param valueList double[]
	 * return String 
	 */
	public static String getInCondition(double[] valueList){
		StringBuffer inQuery = new StringBuffer();

		inQuery.append("(");

		for(int i=0; i<valueList.length; i++){
			if(i != 0 ) inQuery.append(", ");
			inQuery.append(" ").append(valueList[i]).append(" ");
		}

		inQuery.append(") ");

		return  inQuery.toString();
	}

	/**
	 * 스트링배열을 파라미터로 넘겨주면 컬럼구문을 만들어 리턴한다.
	 * @param valueList String[]
	 * return String 
	 */
	public static String getColumName(String[] valueList){
		StringBuffer inQuery = new StringBuffer();

		inQuery.append(" ");

		for(int i=0; i<valueList.length-1; i++){
			inQuery.append(new StringBuffer(32).append(valueList[i]).append(", ").toString());
		}

		inQuery.append(new StringBuffer(32).append(valueList[valueList.length-1]).append(" ").toString());

		return  inQuery.toString();
	}
}
