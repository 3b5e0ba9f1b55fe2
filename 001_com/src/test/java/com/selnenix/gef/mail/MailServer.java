/*
 * Starts GreenMail from a URLClassLoader built from the jars of GreenMail, javax.mail,
 * javax.activation and SLF4J over the platform loader, so its classes are separate from those the
 * test loads. Because its types are not visible to this code, every call goes through reflection
 * by method name and argument count, and results come back as plain Object. Callers construct it
 * with ports, add users, optionally require logins, read received mails and finally stop it.
 */
package com.selnenix.gef.mail;

import com.icegreen.greenmail.util.GreenMail;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import javax.activation.DataHandler;
import javax.mail.Session;

import org.slf4j.LoggerFactory;

/**
 * GreenMail (SMTP, POP3, POP3S on 127.0.0.1) in a class loader of its own: its server reads mails
 * through javax.mail's default Session, which Mail has already claimed with its Authenticator in
 * this class loader.
 */
class MailServer {
	private final Object greenMail;

	MailServer(int... p_ports) throws Exception {
		// The parent is the platform loader, not the application loader, so these jars' classes
		// are loaded anew here instead of being delegated to the copies the test already uses.
		ClassLoader loader = new URLClassLoader(new URL[] { jar(GreenMail.class), jar(Session.class), jar(DataHandler.class),
			jar(LoggerFactory.class) }, ClassLoader.getPlatformClassLoader());
		Class setup = loader.loadClass("com.icegreen.greenmail.util.ServerSetup");
		// Ports pair with protocols by position (first SMTP, second POP3, third POP3S), so at most
		// three ports may be passed.
		String[] protocols = { "smtp", "pop3", "pop3s" };
		Object setups = Array.newInstance(setup, p_ports.length);
		for (int i = 0; i < p_ports.length; i++) {
			Array.set(setups, i, setup.getConstructor(int.class, String.class, String.class).newInstance(p_ports[i], "127.0.0.1", protocols[i]));
		}
		// The GreenMail constructor is looked up by the array's own class, an array of the
		// ServerSetup loaded by the new loader.
		greenMail = loader.loadClass("com.icegreen.greenmail.util.GreenMail").getConstructor(setups.getClass()).newInstance(setups);
		call(greenMail, "start");
	}

	void user(String p_email, String p_login, String p_password) throws Exception {
		call(greenMail, "setUser", p_email, p_login, p_password);
	}

	void requireLogin() throws Exception {
		// Walks GreenMail to its user manager and makes it require authentication.
		call(call(call(greenMail, "getManagers"), "getUserManager"), "setAuthRequired", true);
	}

	/** The subject and first recipient of each mail received. */
	String[] received() throws Exception {
		Object[] mails = (Object[]) call(greenMail, "getReceivedMessages");
		String[] list = new String[mails.length];
		for (int i = 0; i < mails.length; i++) {
			// Each entry reads "subject > first recipient", the form the tests compare against.
			list[i] = call(mails[i], "getSubject") + " > " + ((Object[]) call(mails[i], "getAllRecipients"))[0];
		}
		return list;
	}

	void stop() throws Exception {
		call(greenMail, "stop");
	}

	private static URL jar(Class p_class) {
		// Location of the jar or folder the class was loaded from.
		return p_class.getProtectionDomain().getCodeSource().getLocation();
	}

	/**
	 * Takes the first public method with this name and argument count, so overloads differing only
	 * in parameter types are not told apart; invoke unboxes arguments such as the true passed by
	 * requireLogin.
	 */
	private static Object call(Object p_target, String p_name, Object... p_args) throws Exception {
		for (Method m : p_target.getClass().getMethods()) {
			if (m.getName().equals(p_name) && m.getParameterCount() == p_args.length) {
				return m.invoke(p_target, p_args);
			}
		}
		throw new NoSuchMethodException(p_name);
	}
}
