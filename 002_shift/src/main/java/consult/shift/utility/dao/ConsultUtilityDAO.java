/*
 * Runs the lookup queries behind the utility worker. Each one fetches its SQL text by name from
 * the "consult" group through SqlUtils and binds parameters by position. The connection and TrBox
 * go to the AbstractMeDAO base through the constructor, and the caller opens and closes that
 * connection. The user and code queries return their rows as a TorrivelDataSet, and the project
 * query runs as a first-row select.
 */
package consult.shift.utility.dao;

import com.torrivel.TorrivelDataSet;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.dbms.dao.AbstractMeDAO;
import com.selnenix.gef.dbms.utility.SqlUtils;
import com.selnenix.gef.torrivel.utility.TrBox;
import com.selnenix.gef.support.collection.CBox;

import java.sql.Connection;

public class ConsultUtilityDAO extends AbstractMeDAO {
	
	public ConsultUtilityDAO(Connection p_conn, TrBox p_tr)
		throws CException {
		super(p_conn, p_tr);
	}
	
	public TorrivelDataSet retrieveUserList(CBox p_box)
		throws CException {

		String sql = SqlUtils.getSQL("consult", "SELECT_USER_LIST");
		String gubun;
		
		// A GBN of exactly "S" binds one placeholder label as the only parameter. Any other value
		// binds the other label.
		if (p_box.get("GBN").equals("S")) gubun = "-선택-"; 
		else                              gubun = "-전체-";
		
		Object[] bind = new Object[] { gubun };

		return selectProcess(sql, bind, prop);
	}
	
	public void retrieveProjectList(CBox p_box)
		throws CException {

		String sql = SqlUtils.getSQL("consult", "SELECT_PROJECT_LIST");

		Object[] bind = new Object[] { "-선택안함-" };

		selectProcessFirstRow(sql, bind, prop);
	}
	
	public TorrivelDataSet retrieveCodeList(CBox p_box)
		throws CException {

		String sql = SqlUtils.getSQL("consult", "SELECT_CODE_LIST");
		String gubun;
		
		// Here the switch value is "01" rather than "S". CODE_GROUP is bound first and the chosen
		// label second, so the parameter order in the SQL must match.
		if (p_box.get("GBN").equals("01")) gubun = "-선택-"; 
		else                               gubun = "-선택안함-";
		
		Object[] bind = new Object[] { p_box.get("CODE_GROUP"), gubun };

		return selectProcess(sql, bind, prop);
	}
}
