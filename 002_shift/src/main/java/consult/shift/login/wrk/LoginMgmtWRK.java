package consult.shift.login.wrk;

import com.torrivel.http.HttpTorrivelRequest;
import com.selnenix.gef.core.exception.BizException;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.dbms.mediator.AbstractMediator;
import com.selnenix.gef.torrivel.utility.TrBox;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.vo.TorrivelValueObject;

import consult.shift.login.dao.LoginMgmtDAO;

import javax.servlet.http.HttpSession;

public class LoginMgmtWRK extends AbstractMediator {
	public LoginMgmtWRK() throws CException {
	}
	

	/**
     * »ç¿ëÀÚ Á¶È¸
     * @param p_box
     * @param p_tr
     */
	public void retrieveUserInfo(CBox p_box, TrBox p_tr)throws CException {

		LoginMgmtDAO dao = new LoginMgmtDAO(getConnection("jdbc/oracleDS"), p_tr);
		
		TorrivelValueObject vo = dao.retrieveUserInfo(p_box);
			
		try {
			
			//·Î±×ÀÎ
			if ( vo.size() == 0) {
				
				throw new BizException("[\uc544\uc774\ub514]\ub098 [\ud328\uc2a4\uc6cc\ub4dc]\ub97c \uc798\ubabb\uc785\ub825\ud558\uc168\uc2b5\ub2c8\ub2e4.\n[\uc544\uc774\ub514/\ud328\uc2a4\uc6cc\ub4dc]\ub97c \ud655\uc778\ud6c4\uc5d0 \uc0ac\uc6a9\ud558\uc138\uc694.");
			
			} else {
				
				TorrivelValueObject tempVo = vo.get(0);
				
				//·Î±×ÀÎ ¼º°ø½Ã, Session °³Ã¼¸¦ »ý¼ºÇÑ´Ù.
				HttpTorrivelRequest req = (HttpTorrivelRequest)p_box.getObject("REQUEST");
				HttpSession session = req.getSession();
				
				//À§ÀÇ ¸Þ¼ÒµåÀÎ retrieveUserInfo(CBox p_box) ×÷ ¸®½ºÆ®ÀÇ °¹¼ö´Â 1°³ÀÌ¹Ç·Î get(0)±îÁö »ý·«ÇÑ´Ù.
				session.setAttribute("SESSION_USER_ID"		, tempVo.get("TECH_ID"));
				session.setAttribute("SESSION_USER_NAME"	, tempVo.get("TECH_USER"));
			} 
 
		} catch (CException ce) {
			throw ce;
		} finally {
			close();
		}
	}	
	
	/**
	 * ¸Þ´º¸®½ºÆ®
	 * @param p_box
	 * @param p_tr
	 */
	public void retrieveMenuList(CBox p_box, TrBox p_tr) 
		throws CException {

		LoginMgmtDAO dao = new LoginMgmtDAO(getConnection("jdbc/oracleDS"), p_tr);
		
		try {		
			dao.retrieveMenuList();
		} finally {
			// ÀÚ¿ø ¹ÝÈ¯
			close();
		}
	}	
}
