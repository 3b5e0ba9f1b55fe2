/*
 * Data access for login. Each query takes its SQL text from the "consult" group by key through
 * SqlUtils and runs it with an AbstractMeDAO helper. The TrBox given to the constructor goes to
 * the superclass.
 */
package consult.shift.login.dao;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.dbms.dao.AbstractMeDAO;
import com.selnenix.gef.dbms.utility.SqlUtils;
import com.selnenix.gef.torrivel.utility.TrBox;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.vo.TorrivelValueObject;

import java.sql.Connection;

public class LoginMgmtDAO  extends AbstractMeDAO{
	
	public LoginMgmtDAO( Connection p_conn, TrBox p_tr ) throws CException {
		super( p_conn, p_tr );
	}
	
	/**
	 * 메뉴리스트
	 * @throws CException
	 */
	public void retrieveMenuList() throws CException {

		// The menu query has no bind values. Its result goes through selectProcessFirstRow with
		// the inherited prop field, so the method itself returns nothing.
		String sql  = SqlUtils.getSQL("consult", "SELECT_LEFT_MENU");
			   
		Object[] bind = new Object[]{};
		
	    selectProcessFirstRow(sql,bind,prop);
	}
	
	/**
	 * 사용자 정보
	 * @param p_box
	 */
	public TorrivelValueObject retrieveUserInfo(CBox p_box) throws CException{
		
		String sql  = SqlUtils.getSQL("consult", "SELECT_USER_INFO");

		// USER_ID must come before PASSWORD, matching the placeholder order in SELECT_USER_INFO.
		Object[] bind = new Object[]{ p_box.get("USER_ID"), p_box.get("PASSWORD") };
		
		return selectProcessGvo(sql, bind); 
	}
	
}
