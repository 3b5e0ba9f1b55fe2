/*
 * Manual driver that points framework.conf at a configuration file, then sends an HTML mail to two
 * recipients with two attachments passed as a Vector. It calls run directly, so the mail is sent
 * on the current thread and failures are only printed.
 */
package com.selnenix.gef.mail;

import java.util.Vector;

/**
 * Torrivel Family Project
 */

public class MailSendTest {

	public static void main(String[] args) {
		System.setProperty("framework.conf", "C:/project/torrivel4.x/conf/framework.conf");
		Vector rc = new Vector();
		rc.add(rc.size(), "recipient@company.example");
		rc.add(rc.size(), "recipient@webmail.example");

		String mailTitle = "발송하는 메일의 제목";
		String mailContents = "발송하는 메일의 내용을 넣는 부분";
		Vector attacheFiles = new Vector();
		attacheFiles.add("c:/license.bea");
		attacheFiles.add("c:/hVrmonnt.log");
		try {
			// 첨부화일 정보를 TYPE을 VECTOR로 줄때
			Mail mail =
				new Mail(
					rc, mailTitle, mailContents, Mail.SEND_HTML, attacheFiles);

			mail.run();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
