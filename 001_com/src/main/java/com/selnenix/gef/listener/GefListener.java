/*
 * Session-binding listener whose constructor loads the Configuration singleton and prints a
 * startup banner. A CException from loading is printed, not rethrown, so the listener is still
 * created. The bind and unbind callbacks do nothing.
 */
package com.selnenix.gef.listener;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class GefListener implements HttpSessionBindingListener {
	public GefListener() {
		try {
			Configuration.getInstance();
			System.out.println("Torrivel Easy Framework Ver 1.2 Listener...");
		} catch (CException e) {
			e.printStackTrace();
		}
	}
	public void valueBound(HttpSessionBindingEvent sessionbindingevent) {
	}
	public void valueUnbound(HttpSessionBindingEvent sessionbindingevent) {
	}
}
