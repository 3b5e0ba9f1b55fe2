/*
 * Writes a copy of framework.conf with SMTP authentication switched on and points the
 * framework.conf property at it. It then sends one text mail through Mail to a GreenMail SMTP
 * server on port 3025 that demands a login, and checks that the subject and recipient arrived. The
 * server is stopped in finally so the port is free for later tests.
 */
package com.selnenix.gef.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Sending through an SMTP server that asks for a login (framework.mail.smtp.auth=true, MyAuthentication). */
class MailAuthTest {

	@Test
	void logsInToTheSmtpServer() throws Exception {
		Path conf = Paths.get("auth-framework.conf");
		String text = new String(Files.readAllBytes(Paths.get(System.getProperty("framework.conf"))), StandardCharsets.ISO_8859_1);
		Files.write(conf, text.replace("framework.mail.smtp.auth=false", "framework.mail.smtp.auth=true").getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty("framework.conf", conf.toAbsolutePath().toString());

		MailServer server = new MailServer(3025);
		try {
			server.requireLogin();
			server.user("sender@localhost", "sender", "sender-secret");
			server.user("reader@localhost", "reader", "secret");
			Vector rc = new Vector();
			rc.add("reader@localhost");
			new Mail(rc, "인증 메일", "본문", Mail.SEND_TEXT, "").sendMail();
			assertEquals("인증 메일 > reader@localhost", server.received()[0]);
		} finally {
			server.stop();
		}
	}
}
