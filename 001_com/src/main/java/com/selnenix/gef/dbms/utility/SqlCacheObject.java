package com.selnenix.gef.dbms.utility;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.support.collection.CBox;

/**
 * SQL 구문을 캐시하기 위한 클래스
 */
public class SqlCacheObject {
	private static SqlCacheObject	sco	= null;
	@SuppressWarnings("unchecked")
	private CBox sqlBox = null;

	/**
	 * SqlCacheObject 생성자
	 * @exception CException
	 */
	@SuppressWarnings("unchecked")
    private SqlCacheObject() throws CException {
		if (sco == null) load();
	}

	/**
	 * 데이터를 갱신한다.
	 * @exception CException
	 */
	@SuppressWarnings("unchecked")
	public void load() throws CException {
		sqlBox  = new CBox();
	}

	/**
	 * SqlCacheObject의 인스탠스를 리턴한다.
	 * @exception CException
	 */
	public static synchronized SqlCacheObject getInstance() throws CException {
		if (sco == null) {
			sco = new SqlCacheObject();
		}
		return sco;
	}

	/**
	 * 데이터를 갱신한다.
	 * @exception CException
	 */
	public void reload() throws CException {
		load();
	}

	/**
	 * 값을 갱신한다.
	 * @exception CException
	 */
    @SuppressWarnings("unchecked")
	public void addSql(String p_key, String p_sql) throws CException {
    	sqlBox.set(p_key, p_sql);
	}

	/**
	 * 값을 가져온다.
	 * @exception CException
	 */
	public String getSql(String p_key) throws CException {
		if(!sqlBox.containsKey(p_key)){
			return null;
		} else {
			return sqlBox.get(p_key);
		}
	}

}
