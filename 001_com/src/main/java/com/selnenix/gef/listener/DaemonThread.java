/*
 * Thread that creates an AbstractMediator and then loops forever, sleeping half a second per pass;
 * an interruption is printed and the loop carries on.
 */
package com.selnenix.gef.listener;

import com.selnenix.gef.dbms.mediator.AbstractMediator;

class DaemonThread extends Thread {
	public void run() {
		AbstractMediator absDbms = new AbstractMediator();
		while (true) {
			try {
				sleep(500);
			} catch (InterruptedException EX) {
				System.out.println("EX : " + EX.fillInStackTrace());
			}
		}
	}
}
