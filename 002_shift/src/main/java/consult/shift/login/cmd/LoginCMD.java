/*
 * Starts a login by copying the request parameters into a CBox and adding the request object
 * itself under "REQUEST". It then hands the box and TrBox to LoginMgmtWRK.retrieveUserInfo.
 */
package consult.shift.login.cmd;

import com.torrivel.http.HttpTorrivelRequest;
import com.torrivel.http.HttpTorrivelResponse;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.torrivel.cmd.AbstractTorrivelCMD;
import com.selnenix.gef.torrivel.utility.TrBox;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.collection.CollectionUtility;

import consult.shift.login.wrk.LoginMgmtWRK;

import java.rmi.RemoteException;

public class LoginCMD implements AbstractTorrivelCMD{

	public void execute(HttpTorrivelRequest p_req, HttpTorrivelResponse p_res, TrBox p_tr) throws CException, RemoteException, Throwable {

		CBox box = CollectionUtility.getTorrivelDataBox(p_req);
		
		//XQI Request 객체 저장(Session용)
		box.set("REQUEST",p_req);
		
		LoginMgmtWRK wrk = new LoginMgmtWRK();
		
		wrk.retrieveUserInfo(box, p_tr);
		
	}

}
