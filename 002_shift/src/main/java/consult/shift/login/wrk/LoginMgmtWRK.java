/*
 * Handles login and menu loading, each call opening a connection from "jdbc/oracleDS" and passing
 * the TrBox into a LoginMgmtDAO. Both methods release the connection with close() in a finally
 * block. Login depends on LoginCMD having stored the request under "REQUEST".
 */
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
     * 사용자 조회
     * @param p_box
     * @param p_tr
     */
	public void retrieveUserInfo(CBox p_box, TrBox p_tr)throws CException {

		LoginMgmtDAO dao = new LoginMgmtDAO(getConnection("jdbc/oracleDS"), p_tr);
		
		// The DAO is built and queried before the try block, so only the handling of the result is
		// inside the close() guard.
		TorrivelValueObject vo = dao.retrieveUserInfo(p_box);
			
		try {
			
			//로그인
			if ( vo.size() == 0) {
				
				// An empty result throws a BizException with a fixed message, and the session is
				// not touched.
				throw new BizException("[\uc544\uc774\ub514]\ub098 [\ud328\uc2a4\uc6cc\ub4dc]\ub97c \uc798\ubabb\uc785\ub825\ud558\uc168\uc2b5\ub2c8\ub2e4.\n[\uc544\uc774\ub514/\ud328\uc2a4\uc6cc\ub4dc]\ub97c \ud655\uc778\ud6c4\uc5d0 \uc0ac\uc6a9\ud558\uc138\uc694.");
			
			} else {
				
				// Only the first row is read. Its TECH_ID and TECH_USER become the session
				// attributes SESSION_USER_ID and SESSION_USER_NAME.
				TorrivelValueObject tempVo = vo.get(0);
				
				//로그인 성공시, Session 개체를 생성한다.
				HttpTorrivelRequest req = (HttpTorrivelRequest)p_box.getObject("REQUEST");
				HttpSession session = req.getSession();
				
				//위의 메소드인 retrieveUserInfo(CBox p_box) 鱗 리스트의 갯수는 1개이므로 get(0)까지 생략한다.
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
	 * 메뉴리스트
	 * @param p_box
	 * @param p_tr
	 */
	public void retrieveMenuList(CBox p_box, TrBox p_tr) 
		throws CException {

		// The menu query returns nothing here. Its output goes through the TrBox that was handed
		// to the DAO.
		LoginMgmtDAO dao = new LoginMgmtDAO(getConnection("jdbc/oracleDS"), p_tr);
		
		try {		
			dao.retrieveMenuList();
		} finally {
			// 자원 반환
			close();
		}
	}	
}
