/*
 * Builds the lists that fill selection controls and sends each one to the client with the TrBox's
 * sendDataSet. The user, code and project lookups take a connection from jdbc/oracleDS, give it to
 * a ConsultUtilityDAO, and call the mediator's close in a finally block, so cleanup runs even if
 * the query throws. The year and week lists are computed from the system calendar into a
 * TorrivelValueObject list, with no database. In both computed lists, a non-empty OPTION adds a
 * leading row with an empty key and OPTION as its text.
 */
package consult.shift.utility.wrk;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.dbms.mediator.AbstractMediator;
import com.selnenix.gef.torrivel.utility.TorrivelUtils;
import com.selnenix.gef.torrivel.utility.TrBox;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.vo.TorrivelValueObject;

import consult.shift.utility.dao.ConsultUtilityDAO;

import java.util.Calendar;

public class ConsultUtilityWRK extends AbstractMediator {
	
	public ConsultUtilityWRK() {
	}
	
	public void retrieveUserList(CBox p_box, TrBox p_tr)
		throws CException {

		ConsultUtilityDAO dao = new ConsultUtilityDAO(getConnection("jdbc/oracleDS"), p_tr);

		try {
			p_tr.sendDataSet(dao.retrieveUserList(p_box));
		} finally { super.close(); }
	}
	
	public void retrieveProjectList(CBox p_box, TrBox p_tr)
		throws CException {

		ConsultUtilityDAO dao = new ConsultUtilityDAO(getConnection("jdbc/oracleDS"), p_tr);

		try {
			dao.retrieveProjectList(p_box);
		} finally { super.close(); }
	}
	
	public void retrieveCodeList(CBox p_box, TrBox p_tr)
		throws CException {

		ConsultUtilityDAO dao = new ConsultUtilityDAO(getConnection("jdbc/oracleDS"), p_tr);

		try {
			p_tr.sendDataSet(dao.retrieveCodeList(p_box));
		} finally { super.close(); }
	}
	
	public void retrieveYearList(CBox p_box, TrBox p_tr)
		throws CException {

		TorrivelValueObject voList = new TorrivelValueObject();
		
		if( !p_box.get("OPTION").equals("") ) {

			TorrivelValueObject vo = new TorrivelValueObject();

			vo.set("YEAR", "");
			vo.set("YEAR_TITLE", p_box.get("OPTION"));

			voList.add(vo);
		} 

		// Each pass takes a fresh Calendar for now and shifts it by i years. This gives eleven
		// rows, from five years back to five ahead, and YEAR and YEAR_TITLE hold the same int.
		for(int i=-5; i<=5 ; i++) {
			TorrivelValueObject vo = new TorrivelValueObject();

			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.YEAR, i);

			vo.set("YEAR", cal.get(Calendar.YEAR));
			vo.set("YEAR_TITLE", cal.get(Calendar.YEAR));

			voList.add(vo);
		}
		
		p_tr.sendDataSet(TorrivelUtils.getTorrivelDataSet(voList));
		
  	}
	
	public void retrieveWeeklyList(CBox p_box, TrBox p_tr)
		throws CException {

		TorrivelValueObject voList = new TorrivelValueObject();
		
		if( !p_box.get("OPTION").equals("") ) {

			TorrivelValueObject vo = new TorrivelValueObject();

			vo.set("WEEK", "");
			vo.set("WEEK_RANGE", p_box.get("OPTION"));

			voList.add(vo);
		} 

		// start scanning from Dec 25 of the previous year so week 1 is always caught
		Calendar now = Calendar.getInstance();
		if(p_box.containsKey("YEAR")) {
			now.set(Calendar.YEAR, p_box.getInt("YEAR")-1);
		}
		else {
			now.set(Calendar.YEAR, now.get(Calendar.YEAR)-1);	
		}

		// Index 11 is December, because Calendar months count from zero.
		now.set(Calendar.MONTH, 11);
		now.set(Calendar.DAY_OF_MONTH, 25);



		int     week = 1;
		int   oldWeek = 1;
		String startDay = "";
		String endDay = "";
		String tmpMonth = "";
		String tmpDate = "";
		boolean newYear = false;
		
		// Scanning 380 days from December 25 runs past the target year into the next January. The
		// last week of the year is therefore closed by a week change, and the rows after the wrap
		// are dropped by the oldWeek test.
		for(int i = 1; i <= 380; i++) {
			// endDay is the day under inspection, formatted yyyy/MM/dd with a zero added to months
			// and days below 10. If the next day starts a new week, this day ends the emitted
			// range.
			tmpMonth = (now.get(Calendar.MONTH) + 1)<10 ? (new StringBuffer("0").append(Integer.toString(now.get(Calendar.MONTH) + 1)).toString()) : Integer.toString(now.get(Calendar.MONTH) + 1);
			tmpDate = now.get(Calendar.DATE)<10 ? (new StringBuffer("0").append(Integer.toString(now.get(Calendar.DATE))).toString()) : Integer.toString(now.get(Calendar.DATE));			
			endDay = new StringBuffer(String.valueOf(now.get(Calendar.YEAR))).append("/").append(tmpMonth).append("/").append(tmpDate).toString();
			
			// WEEK_OF_YEAR follows the default locale's week rules. The first week-1 day seen
			// becomes startDay, and newYear keeps later week-1 days, in the next January, from
			// restarting the run.
			if(now.get(Calendar.WEEK_OF_YEAR)==1 && newYear==false) {	
				tmpMonth = (now.get(Calendar.MONTH) + 1)<10 ? (new StringBuffer("0").append(Integer.toString(now.get(Calendar.MONTH) + 1)).toString()) : Integer.toString(now.get(Calendar.MONTH) + 1);
				tmpDate = now.get(Calendar.DATE)<10 ? (new StringBuffer("0").append(Integer.toString(now.get(Calendar.DATE))).toString()) : Integer.toString(now.get(Calendar.DATE));
	            startDay = new StringBuffer(String.valueOf(now.get(Calendar.YEAR))).append("/").append(tmpMonth).append("/").append(tmpDate).toString();
				now.add(Calendar.DATE, 1);
				week = 1;
				newYear = true;
			}
			else {
				now.add(Calendar.DATE, 1);
			}
			
			// After stepping a day, a change in WEEK_OF_YEAR closes the current week. For example,
			// if week 1 runs from 12/29 to 01/04, reaching 01/05 emits WEEK 1 with the range 12/29
			// to 01/04. After week 52 or 53 is emitted, the drop back to 1 leaves oldWeek above
			// week, so that row is skipped.
			if( newYear && week != now.get(Calendar.WEEK_OF_YEAR) ) {
				// skip weeks that wrap around into the following year
				if(oldWeek <= week) {
					TorrivelValueObject vo = new TorrivelValueObject();
		
					vo.set("WEEK", week);
					vo.set("WEEK_RANGE", new StringBuffer(String.valueOf(startDay)).append("~").append(endDay).toString());
					oldWeek=week;
					voList.add(vo);
				}
							
				week = now.get(Calendar.WEEK_OF_YEAR);	
				tmpMonth = (now.get(Calendar.MONTH) + 1)<10 ? (new StringBuffer("0").append(Integer.toString(now.get(Calendar.MONTH) + 1)).toString()) : Integer.toString(now.get(Calendar.MONTH) + 1);
				tmpDate = now.get(Calendar.DATE)<10 ? (new StringBuffer("0").append(Integer.toString(now.get(Calendar.DATE))).toString()) : Integer.toString(now.get(Calendar.DATE));
	            startDay = new StringBuffer(String.valueOf(now.get(Calendar.YEAR))).append("/").append(tmpMonth).append("/").append(tmpDate).toString();					
			}						
		}		
		
		p_tr.sendDataSet(TorrivelUtils.getTorrivelDataSet(voList));
		
  	}	
}
