/*
 * Starts one GreenMail server with SMTP, POP3 and POP3S for the whole class. The first test sends
 * a text mail with an attachment and an HTML mail with two through Mail, and reads them back
 * through POP3MailUtil, whose settings come from a mail.conf written at a fixed path. It then
 * sends a hand-built message with awkward parts straight over SMTP to check the reader copes.
 * Other tests run MailSendTest's main against the same server and fill MailUtil's templates from
 * laf.mail. The mailbox is shared, so the read-back indexes follow the order of sends.
 */
package com.selnenix.gef.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.mail.utility.MailUtil;
import com.selnenix.gef.support.vo.MailVO;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Mail sent through Mail to GreenMail's SMTP server, read back through POP3MailUtil; templates. */
class MailTest {
	/**
	 * The template file is written in this encoding, and its Korean text must come back intact.
	 */
	static final Charset EUC_KR = Charset.forName("EUC-KR");
	/** POP3MailUtil reads this fixed path: on Linux relative to the working folder (target). */
	static final File MAIL_CONF = new File("C:/project/sift/com/selnenix/gef/mail/mail.conf");

	static MailServer server;

	@BeforeAll
	static void servers() throws Exception {
		// Ports by position: SMTP 3025, POP3 3110, POP3S 3995; the single user logs in as reader
		// with the password secret.
		server = new MailServer(3025, 3110, 3995);
		server.user("reader@localhost", "reader", "secret");
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	/**
	 * POP3 or POP3S settings for POP3MailUtil; attachments are saved under mailfiles, and
	 * mail.pop3.ssl.trust=* makes javax.mail accept GreenMail's certificate.
	 */
	static void writeMailConf(boolean p_ssl) throws Exception {
		MAIL_CONF.getParentFile().mkdirs();
		new File("mailfiles").mkdirs();
		String conf = "mail.pop3.ssl=" + p_ssl + "\nmail.pop3.host=127.0.0.1\nmail.pop3.port=" + (p_ssl ? 3995 : 3110)
			+ "\nmail.pop3.user=reader\nmail.pop3.passwd=secret\nmail.folder.open=1\nmail.file.dir=mailfiles/\nmail.pop3.ssl.trust=*\n";
		Files.write(MAIL_CONF.toPath(), conf.getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * Writes p_text to mail-out/p_name in UTF-8 and returns the path, which Mail takes as an
	 * attachment.
	 */
	static String attachment(String p_name, String p_text) throws Exception {
		File file = new File("mail-out", p_name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), p_text.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	/**
	 * Asks the MailVO for the stored name of an attachment, keyed by folder plus original name,
	 * and reads that file from mailfiles as UTF-8.
	 */
	static String saved(MailVO p_vo, String p_name) throws Exception {
		return new String(Files.readAllBytes(new File("mailfiles", p_vo.getFileName("mailfiles/" + p_name)).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	void sendsTextAndHtmlMailsThatAreReadBackWithTheirAttachments() throws Exception {
		Vector rc = new Vector();
		rc.add("reader@localhost");
		new Mail(rc, "교대 안내", "오늘은 야간 교대입니다.", Mail.SEND_TEXT, attachment("일정.txt", "월 화 수")).sendMail();

		Vector files = new Vector();
		files.add(attachment("a.txt", "first"));
		files.add(attachment("b.txt", "second"));
		Mail html = new Mail(rc, "보고서", "<b>주간 보고</b>", Mail.SEND_HTML, files);
		// Mail runs as a thread here; join waits for the send to finish so both mails are
		// delivered before the mailbox is read.
		html.start();
		html.join();

		writeMailConf(false);
		MailVO list = new POP3MailUtil("reader", "secret").getMailList();
		// Mails come back in the order sent: the text mail first, the HTML mail second.
		assertEquals(2, list.size());
		MailVO text = list.get(0);
		assertEquals("교대 안내", text.getSubject());
		// The test gives Mail no sender, so the From, with its display name, is filled in by Mail.
		assertTrue(text.getFrom().contains("상담팀") && text.getFrom().contains("shift@localhost"), text.getFrom());
		assertEquals("오늘은 야간 교대입니다.", text.getContent());
		assertEquals("월 화 수", saved(text, "일정.txt"));
		MailVO second = list.get(1);
		assertEquals("<b>주간 보고</b>", second.getContent());
		assertEquals("first", saved(second, "a.txt"));
		assertEquals("second", saved(second, "b.txt"));

		writeMailConf(true);
		assertEquals("보고서", new POP3MailUtil("reader", "secret").getMailList().get(1).getSubject());
		// A wrong password yields null rather than an exception.
		assertNull(new POP3MailUtil("reader", "wrong").getMailList());

		// an unterminated encoded word, an inline image without a name, and two attachments of one name without an extension
		String name = "NOTES" + System.currentTimeMillis();
		Properties smtp = new Properties();
		smtp.put("mail.smtp.host", "127.0.0.1");
		smtp.put("mail.smtp.port", "3025");
		MimeMessage m = new MimeMessage(Session.getInstance(smtp));
		m.setFrom("shift@localhost");
		m.setRecipients(Message.RecipientType.TO, "reader@localhost");
		// The header is set raw so the encoded word stays unterminated; the reader must return it
		// unchanged.
		m.setHeader("Subject", "=?UTF-8?Q?abc");
		MimeMultipart mp = new MimeMultipart();
		MimeBodyPart body = new MimeBodyPart();
		body.setText("본문", "UTF-8");
		mp.addBodyPart(body);
		MimeBodyPart image = new MimeBodyPart();
		image.setDataHandler(new DataHandler(new ByteArrayDataSource(new byte[] { 1, 2, 3 }, "image/png")));
		image.setDisposition(Part.INLINE);
		mp.addBodyPart(image);
		// Both attachments carry the same name, so the later copy is saved under the name with _0
		// appended and holds "two".
		for (String part : new String[] { "one", "two" }) {
			MimeBodyPart file = new MimeBodyPart();
			file.setText(part);
			file.setFileName(name);
			mp.addBodyPart(file);
		}
		m.setContent(mp);
		Transport.send(m);
		// The read is limited to 20 seconds so a reader stuck on the awkward parts fails the test
		// instead of blocking it; this message is the third in the box.
		MailVO third = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> new POP3MailUtil("reader", "secret").getMailList()).get(2);
		assertEquals("=?UTF-8?Q?abc", third.getSubject());
		assertEquals("two", new String(Files.readAllBytes(new File("mailfiles", name + "_0").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	void runsTheMailSendTryOut() throws Exception {
		// The try-out's main is run against files at these fixed paths, so they are created first;
		// the configuration is a copy of the test JVM's own.
		File conf = new File("C:/project/torrivel4.x/conf/framework.conf");
		conf.getParentFile().mkdirs();
		Files.copy(new File(System.getProperty("framework.conf")).toPath(), conf.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// On systems without drive letters, c: is an ordinary folder under the working directory
		// and must exist before the two files are written into it.
		new File("c:").mkdirs();
		Files.write(new File("c:/license.bea").toPath(), "license".getBytes(StandardCharsets.UTF_8));
		Files.write(new File("c:/hVrmonnt.log").toPath(), "log".getBytes(StandardCharsets.UTF_8));
		MailSendTest.main(new String[0]);
		String all = String.join("\n", server.received());
		// The received list also holds the other tests' mails, so only the presence of the
		// try-out's subject and recipient is checked.
		assertTrue(all.contains("발송하는 메일의 제목 > recipient@company.example"), all);
	}

	@Test
	void fillsATemplate() throws Exception {
		// Each line reads NAME=text; [n] marks the n-th argument counted from 1 and @ becomes a
		// line break, as the expected message shows.
		Files.write(new File("laf.mail").toPath(), "WELCOME=[1]님, 안녕하세요.@[2] 교대가 배정되었습니다.\n".getBytes(EUC_KR));
		String message = MailUtil.replaceMsg(MailUtil.getMailMessge("WELCOME"), new Object[] { "홍길동", "야간" });
		assertEquals("홍길동님, 안녕하세요.\n야간 교대가 배정되었습니다.", message);
		// An unknown template name raises a CException whose message contains the name asked for.
		CException ce = assertThrows(CException.class, () -> MailUtil.getMailMessge("NONE"));
		assertTrue(ce.getMessage().contains("해당 MAIL이름이 파일에 없습니다. : NONE"), ce.getMessage());
	}
}
