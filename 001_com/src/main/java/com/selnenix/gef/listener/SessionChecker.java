/*
 * Binding a new GefListener into the session under "listener" runs that listener's configuration
 * load.
 */
package com.selnenix.gef.listener;

import javax.servlet.http.HttpSession;

public class SessionChecker {
	public void setSession(HttpSession session) {
		session.setAttribute("listener", new GefListener());	
	}
}
