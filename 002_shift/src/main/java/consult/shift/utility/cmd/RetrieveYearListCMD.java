/*
 * Serves a year-list request by copying the request data into a box and passing it, with the
 * TrBox, to a new ConsultUtilityWRK. The worker builds rows for the current year and five years
 * either side without touching the database.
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

public class RetrieveYearListCMD implements AbstractTorrivelCMD {
 
	public void execute(HttpTorrivelRequest p_req, HttpTorrivelResponse p_res, TrBox p_tr)
		throws CException, RemoteException, Throwable {

		CBox box = CollectionUtility.getTorrivelDataBox(p_req);
		ConsultUtilityWRK wrk = new ConsultUtilityWRK();

		wrk.retrieveYearList(box, p_tr);
	}
}
