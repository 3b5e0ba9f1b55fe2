/*
 * Loads a post with the worker's retrieveBoard, as the detail and edit commands do, and returns
 * oa008_4.jsp with it as BOARD. Only the page differs from the edit command, and unlike the detail
 * command the box is not passed through SessionUtil.
 */
package consult.shift.board.cmd;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.jsp.cmd.AbstractCMD;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.collection.CollectionUtility;
import com.selnenix.gef.support.vo.DynamicValueObject;

import consult.shift.board.wrk.Oa008WRK;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RetrieveReplyBoardCMD implements AbstractCMD {

	public Object execute(HttpServletRequest p_req, HttpServletResponse p_res)
			throws CException, RemoteException, Throwable {		
		CBox box = CollectionUtility.getJspDataBox(p_req);
		Oa008WRK wrk = new Oa008WRK();
		DynamicValueObject dvo = wrk.retrieveBoard(box); 
		p_req.setAttribute("BOARD", dvo);
		return "/board/oa008_4.jsp";
	}
	
}
