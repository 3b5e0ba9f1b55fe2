/*
 * Authenticator that returns one PasswordAuthentication built at construction, either from the
 * framework.mail.smtp.userid and passwd configuration keys or from explicit arguments. Mail hands
 * an instance to its JavaMail session, which asks for it when the server requires login.
 */
package com.selnenix.gef.mail;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Mail Authentication (MAIL SMTP 서버의 User/Password)
 *
 */
class MyAuthentication extends Authenticator {

	Configuration conf = null;
	PasswordAuthentication pa;
	public MyAuthentication() throws CException {
		conf = Configuration.getInstance();
		System.out.println(conf.get("framework.mail.smtp.userid"));
		pa =
			new PasswordAuthentication(
				conf.get("framework.mail.smtp.userid"),
				conf.get("framework.mail.smtp.passwd"));
	}

	/**
	 *
	 * @param p_UserId SMTP서버의 사용자이름
	 * @param p_Passwd SMTP서버의 사용자 패스워드
	 * @throws CException
	 */
	public MyAuthentication(String p_UserId, String p_Passwd)
		throws CException {
		// conf stays null in this constructor; only pa is used after construction.
		pa = new PasswordAuthentication(p_UserId, p_Passwd);
	}

	public PasswordAuthentication getPasswordAuthentication() {
		return pa;
	}
}
