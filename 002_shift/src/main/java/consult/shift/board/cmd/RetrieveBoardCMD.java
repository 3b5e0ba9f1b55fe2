/*
 * Loads one board post for the detail page: the worker reads it from a box built from the request
 * and passed through SessionUtil, and the result goes on the request as BOARD for oa008_2.jsp.
 */
package consult.shift.board.cmd;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.jsp.cmd.AbstractCMD;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.collection.CollectionUtility;
import com.selnenix.gef.support.utility.SessionUtil;
import com.selnenix.gef.support.vo.DynamicValueObject;

import consult.shift.board.wrk.Oa008WRK;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RetrieveBoardCMD implements AbstractCMD {

	public Object execute(HttpServletRequest p_req, HttpServletResponse p_res)
			throws CException, RemoteException, Throwable {		
		CBox box = CollectionUtility.getJspDataBox(p_req);
		
		// Reassigns box to the result of SessionUtil.getSession before the lookup; the reply and
		// update lookups call retrieveBoard without this step.
		box = SessionUtil.getSession(p_req, box);
		
		Oa008WRK wrk = new Oa008WRK();
		DynamicValueObject dvo = wrk.retrieveBoard(box); 
		p_req.setAttribute("BOARD", dvo);
		return "/board/oa008_2.jsp";
	}
	
}
