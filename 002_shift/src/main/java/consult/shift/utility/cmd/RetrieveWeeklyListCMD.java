/*
 * Serves a week-list request by copying the request data into a box and handing it, with the
 * TrBox, to a new ConsultUtilityWRK. The worker reads the optional OPTION and YEAR keys and sends
 * one row per week of that year.
 */
package consult.shift.utility.cmd;

import com.torrivel.http.HttpTorrivelRequest;
import com.torrivel.http.HttpTorrivelResponse;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.torrivel.cmd.AbstractTorrivelCMD;
import com.selnenix.gef.torrivel.utility.TrBox;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.collection.CollectionUtility;

import consult.shift.utility.wrk.ConsultUtilityWRK;

import java.rmi.RemoteException;

public class RetrieveWeeklyListCMD implements AbstractTorrivelCMD {
 
	public void execute(HttpTorrivelRequest p_req, HttpTorrivelResponse p_res, TrBox p_tr)
		throws CException, RemoteException, Throwable {

		CBox box = CollectionUtility.getTorrivelDataBox(p_req);
		ConsultUtilityWRK wrk = new ConsultUtilityWRK();

		wrk.retrieveWeeklyList(box, p_tr);
	}
}
