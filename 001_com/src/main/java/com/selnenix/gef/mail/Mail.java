/*
 * Sends one SMTP message built from the recipients, subject, body, content type and attachments
 * given to a constructor. Server, login, sender name and sender address come from Configuration.
 * Because the class extends Thread, a caller can start it so that run calls sendMail and only
 * prints failures, or call sendMail directly to receive a CException. Each constructor fixes one
 * attachment form, a Vector of paths or a single path, and sets the other field to null so
 * sendMail knows which to use. Subject, sender name and file names are encoded as EUC-KR.
 */
package com.selnenix.gef.mail;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class Mail extends Thread {
	private String smtp;
	public static final String SEND_HTML = "text/html";
	public static final String SEND_TEXT = "text/plain";
	/**
	 * Runs before either constructor body; Configuration.getInstance can throw CException, which
	 * is why both constructors declare it.
	 */
	private Configuration conf = Configuration.getInstance();
	private String sendtype;
	/**
	 * Recipient addresses; sendMail casts each element to String.
	 */
	private Vector lv_Rc;
	private String ls_MailTitle;
	private String ls_MailContent;
	private String ls_AttachedFile;
	private Vector lv_AttachedFile;
	/**
	 * 메일클래스 인스턴스 생성
	 * @param p_Rc 받을사람
	 * @param p_mailTitle 메일제목
	 * @param p_mailContent 메일내용
	 * @param p_sendtype 보내는 파일형식
	 * @param p_attachedFile 첨부파일 경로
	 * @throws CException
	 */

	public Mail(
		Vector p_Rc,
		String p_mailTitle,
		String p_mailContent,
		String p_sendtype,
		String p_attachedFile)
		throws CException {
		smtp = conf.get("framework.mail.smtp"); //Mail Server
		sendtype = p_sendtype; //text or html
		lv_Rc = p_Rc;
		ls_AttachedFile = p_attachedFile;
		ls_MailContent = p_mailContent;
		ls_MailTitle = p_mailTitle;
		lv_AttachedFile = null;
	}
	public Mail(
		Vector p_Rc,
		String p_mailTitle,
		String p_mailContent,
		String p_sendtype,
		Vector p_attachedFile)
		throws CException {
		smtp = conf.get("framework.mail.smtp"); //Mail Server
		sendtype = p_sendtype; //text or html
		lv_Rc = p_Rc;
		lv_AttachedFile = p_attachedFile;
		ls_MailContent = p_mailContent;
		ls_MailTitle = p_mailTitle;
		ls_AttachedFile = null;

	}
	/**
	 * run method
	 */

	public void run() {
		// Failures are only printed here, so a thread started with start() gives its caller no
		// error signal.
		try {
			sendMail();
		} catch (NoSuchElementException e) {
			System.out.println(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 실질적으로 이클래스에서 메일이 발송된다 전달받은 매개변수로 메일을 발송한다.
	 * @throws CException
	 */

	public void sendMail() throws CException {
		// SMTP properties are rebuilt from Configuration on every send; the socket-factory keys
		// are added only when framework.mail.smtp.ssl.use is true.
		Properties props = new Properties();
		props.put("mail.smtp.host", smtp);
		props.put("mail.smtp.auth", conf.get("framework.mail.smtp.auth"));
		props.put("mail.smtp.port", conf.get("framework.mail.smtp.port"));
		props.put("mail.smtp.starttls.enable", "false");
		props.put("mail.smtp.debug", "false");
		if(conf.getBoolean("framework.mail.smtp.ssl.use")) {
			props.put("mail.smtp.socketFactory.port", conf.get("framework.mail.smtp.ssl.port"));
			props.put("mail.smtp.socketFactory.class", conf.get("framework.mail.smtp.ssl.class"));
			props.put("mail.smtp.socketFactory.fallback", conf.get("framework.mail.smtp.ssl.fallback"));
		}
		
		Authenticator auth = new MyAuthentication();
		String type = "EUC-KR";
		// getDefaultInstance returns the JVM-wide default session, so the props and authenticator
		// from the first call in the process are the ones kept for later sends.
		Session session = Session.getDefaultInstance(props, auth);
		session.setDebug(true);
		try {
			MimeMessage msg = new MimeMessage(session);
			// The array is sized to the recipient count, so an empty Vector sets no TO addresses.
			// A non-String element throws ClassCastException, which is reported as the Etc
			// CException.
			InternetAddress[] address = new InternetAddress[lv_Rc.size()];
			for (int i = 0; i < lv_Rc.size(); i++) {
				address[i] = new InternetAddress((String) lv_Rc.get(i));
			}
			msg.setRecipients(Message.RecipientType.TO, address);
			// "B" makes a base64 encoded-word in EUC-KR, so a non-ASCII subject fits in a header.
			msg.setSubject(MimeUtility.encodeText(ls_MailTitle, "EUC-KR", "B"));
			// The From header is assembled by hand in the form "encoded name"<address> from two
			// configuration keys.
			msg.setHeader(
				"FROM",
				"\""
					+ MimeUtility.encodeText(conf.get("framework.mail.sender"), type, "B")
					+ "\"<"
					+ conf.get("framework.mail.send.mail.address")
					+ ">");
			MimeBodyPart mbp = new MimeBodyPart();
			Multipart mp = new MimeMultipart();
			// The text part's type joins sendtype and the charset, for example text/html;
			// charset=EUC-KR.
			mbp.setContent(ls_MailContent, sendtype + "; charset=" + type);
			mp.addBodyPart(mbp);

			// A non-null Vector takes priority over the single path. A null or blank single path
			// adds no attachment.
			if (lv_AttachedFile != null) {
				for (int i = 0; i < lv_AttachedFile.size(); i++) {
					String tmpFile = (String) lv_AttachedFile.get(i);
					File file = new File(tmpFile);
					FileDataSource fds = new FileDataSource(file);
					MimeBodyPart mbpi = new MimeBodyPart();
					mbpi.setDataHandler(new DataHandler(fds));
					// Only the last path element is sent as the attachment name, encoded as
					// EUC-KR.
					mbpi.setFileName(
						MimeUtility.encodeText(file.getName(), "EUC-KR", "B"));
					mp.addBodyPart(mbpi);
				}
			} else if (ls_AttachedFile != null && !ls_AttachedFile.trim().equals("")) {
				File file = new File(ls_AttachedFile);
				FileDataSource fds = new FileDataSource(file);
				MimeBodyPart mbpi = new MimeBodyPart();
				mbpi.setDataHandler(new DataHandler(fds));
				mbpi.setFileName(
					MimeUtility.encodeText(file.getName(), "EUC-KR", "B"));
				mp.addBodyPart(mbpi);
			}
			msg.setContent(mp);
			Transport.send(msg);
		} catch (SendFailedException e) {
			throw new CException(
				"SendFailedExcepton : " + e.getMessage());
		} catch (UnsupportedEncodingException ue) {
			throw new CException(
				"UnsupportedEncodingException : " + ue.getMessage());
		} catch (MessagingException e) {
			e.printStackTrace();
			throw new CException(
				"MessagingException : " + e.getMessage());
		} catch (Exception e) {
			throw new CException("Etc MailSendException : " + e.getMessage());
		}
	}
}
