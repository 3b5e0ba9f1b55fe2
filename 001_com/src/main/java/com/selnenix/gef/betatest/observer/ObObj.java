/*
 * Observable test object that registers both observers when constructed and notifies them with a
 * two-item array of the new values on each setAa call.
 */
package com.selnenix.gef.betatest.observer;

import java.util.Observable;

public class ObObj extends Observable {
	String aa;
	String bb;
	public ObObj() {
		super.addObserver(new ObTargetImpl());
		super.addObserver(new Ob2Impl());
	}
	
	public String getAa() {
		return aa;
	}

	public void setAa(String p_aa, String p_bb) {
		aa = p_aa;
		bb = p_bb;
	    
		// notifyObservers does nothing unless setChanged was called first.
		super.setChanged();
		super.notifyObservers(new Object[]{aa, bb});
		System.out.println("------------??");
	}

}
