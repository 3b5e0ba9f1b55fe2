/*
 * Downloads every message in a POP3 Inbox into a MailVO list, with one child MailVO per message
 * holding decoded From, Subject, To and Cc headers, the sent date, the text content and the saved
 * attachment paths. Both constructors load settings from a fixed mail.conf path into prop through
 * read, and get decodes each value. getMailList opens a plain or SSL store, decodes headers with
 * getMessage and walks parts with parseMail, which passes files to saveFile. connect uses the
 * userId and passWd fields, so they must be set through the constructor or the setters before
 * getMailList.
 */
package com.selnenix.gef.mail;

import com.selnenix.gef.support.vo.MailVO;
import com.sun.mail.pop3.POP3SSLStore;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.URLName;
import javax.mail.internet.MimeUtility;

/**
 * POP3SSLStore class 사용을 위한 Library
 */

public class POP3MailUtil {
	/**
	 * session and store are replaced on each getMailList call, and store is closed at the end of a
	 * successful run.
	 */
	private Session session = null;
	private Store store = null;
	private Properties prop = null;
	private String userId = null;
	private String passWd = null;
	private MailVO mailListVo = null;


	public POP3MailUtil(String p_userId, String p_passWd) {
		read();
		userId = p_userId;
		passWd = p_passWd;
	}

	public POP3MailUtil () {
		read();
	}

	

	/**
	 * Returns null on a provider or messaging failure. A failure inside one message is printed,
	 * and that partly filled VO is still added.
	 */
	public MailVO getMailList() {
		mailListVo = new MailVO();
		try { 

			// In SSL mode the user, password, host and port from mail.conf form a URLName wrapped
			// in POP3SSLStore; otherwise the standard pop3 provider is used.
			if(Boolean.valueOf(get("mail.pop3.ssl"))) {
				URLName url = new URLName("pop3://" + get("mail.pop3.user") + ":" + get("mail.pop3.passwd") + "@" + get("mail.pop3.host") + ":" + get("mail.pop3.port"));
				session = Session.getInstance(prop, null);
				store = new POP3SSLStore(session, url);
			} else {
				session = Session.getInstance(prop, null);
				store = session.getStore("pop3");
			}
			
			// The host comes from mail.conf, but the credentials are the fields, not the
			// mail.pop3.user and passwd keys.
			store.connect(get("mail.pop3.host"), userId, passWd);
			System.out.println("POP3 Mail Connected!!");
			Folder fd = store.getFolder("Inbox");
			// The open mode is a Folder constant read as an integer: 1 is READ_ONLY and 2 is
			// READ_WRITE.
			fd.open(Integer.parseInt(get("mail.folder.open")));
			Message msg[] = fd.getMessages();

			for (int i = 0; i < msg.length; i++) {
				MailVO vo = new MailVO();
				try {
					// getHeader returns null for an absent From or Subject, so indexing it throws.
					// The catch below then keeps only the fields already set.
					vo.setFrom(getMessage(msg[i].getHeader("From")[0]));
					vo.setSubject(getMessage(msg[i].getHeader("Subject")[0]));
					// getDate turns this pattern into yyyy년 MM월 dd일 HH:mm:ss.
					vo.setSentDate(getDate(msg[i].getSentDate(), "YYYY년 MM월 DD일 HH24:MI:SS"));
					// A missing To or Cc header is stored as the text None instead of being left
					// unset.
					if(msg[i].getHeader("To") == null || msg[i].getHeader("To").length == 0) {
						vo.setTo("None");
					} else {
						vo.setTo(getMessage(msg[i].getHeader("To")[0]));
					}
					if(msg[i].getHeader("Cc") == null || msg[i].getHeader("Cc").length == 0) {
						vo.setCc("None");
					} else {
						vo.setCc(getMessage(msg[i].getHeader("Cc")[0]));
					}
					parseMail(msg[i], vo);
				} catch (Exception ioe) { 
					System.out.println("Exception : " + ioe.getMessage());
					
				}

				// The VO is added even after an exception, so the list holds one entry per
				// message.
				mailListVo.add(vo);
			}
			// true expunges any messages marked deleted when the folder closes.
			fd.close(true);
			System.out.println("CLOSE...");
			store.close();
		} catch (NoSuchProviderException nspe) {
			System.out.println("NoSuchProviderException : " + nspe.getMessage());
			return null;
		} catch (MessagingException me) {
			System.out.println("MessagingException : " + me.getMessage());
			return null;
		}
		return mailListVo;
	}

	/**
	 * Debug helper that prints each header's name and value, followed by a rule line.
	 */
	public void viewHeader(Message msg) {
		Enumeration e = null;
		try {
		e = msg.getAllHeaders();
		} catch (MessagingException me) {
			System.out.println("MessagingException :" + me.fillInStackTrace());
		}
		ArrayList list = Collections.list(e);
		for (int k = 0; k < list.size(); k++) {
			System.out.println(
				((Header) list.get(k)).getName()
					+ " ◁ ▷ "
					+ ((Header) list.get(k)).getValue());

			System.out.println(
				"-------------------------------------------------------------------------------");
		}
	}

	/**
	 * A text part becomes the content. In a multipart, named parts are saved as files, a nested
	 * multipart gives only its text/html children, unnamed text parts replace the content, and
	 * other unnamed parts are saved as files. A later text part overwrites an earlier one.
	 */
	private void parseMail(Object p_part, MailVO p_vo) throws Exception {
		if (p_part instanceof Part) {
			if (((Part) p_part).isMimeType("text/*")) { //plain or html

				p_vo.setContent((String)((Part) p_part).getContent());
			} else if (((Part) p_part).isMimeType("multipart/*")) {
				Multipart mp = (Multipart) ((Part) p_part).getContent();
				for (int k = 0; k < mp.getCount(); k++) {
					BodyPart b = mp.getBodyPart(k);
					if (b.getFileName() != null) {
						saveFile(b.getFileName(), b.getInputStream(), p_vo);
					} else {
						if (b.isMimeType("multipart/*")) {
							Multipart pp = (Multipart) b.getContent();
							for (int t = 0; t < pp.getCount(); t++) {
								if(pp.getBodyPart(t).isMimeType("text/html")) {
									p_vo.setContent((String)pp.getBodyPart(t).getContent());
								}
							}
						} else if (b.isMimeType("text/*")) {
							p_vo.setContent((String)b.getContent());
						} else {
							// 파일명이 없는 인라인 파트(이미지 등)도 파일로 저장한다
							saveFile(b.getFileName(), b.getInputStream(), p_vo);
						}
					}
				}
			}
		}
	}

	/**
	 * Saves into mail.file.dir under a free name. If a.txt exists, a_0.txt, a_1.txt and so on are
	 * tried (a_0, a_1 for a name without an extension). The VO gets the first-choice path and the
	 * name written.
	 */
	private void saveFile(String fileName, Object obj, MailVO p_vo)
		throws Exception {
		// Unnamed parts fall back to a fixed base name before collision numbering.
		if (fileName == null) {
			fileName = "attachement";
		}
		// Encoded-word names in UTF-8 or EUC-KR are decoded with getMessage. A raw name is read
		// back from ISO-8859-1 bytes as EUC-KR. baseName strips any directory part, so the file
		// lands directly in mail.file.dir.
		if(fileName.toUpperCase().indexOf("=?UTF-8?") != -1) {
			fileName = get("mail.file.dir") + baseName(getMessage(fileName));
		} else if(fileName.toUpperCase().indexOf("=?EUC-KR?") != -1) {
			fileName = get("mail.file.dir") + baseName(getMessage(fileName));
		} else {
			fileName = get("mail.file.dir") + baseName(new String(fileName.getBytes("8859_1"), "euc-kr"));
		}
		File file = new File(fileName);
		int i = 0;
		// 확장자가 없는 이름은 끝에 번호를 붙인다
		int li_dot = fileName.lastIndexOf(".") > Math.max(fileName.lastIndexOf("/"), fileName.lastIndexOf("\\")) ? fileName.lastIndexOf(".") : fileName.length();
		// Each existing candidate raises i, so _0, _1 and so on are tried until a free name is
		// found.
		while (file.exists()) {
			file =
				new File(
					fileName.substring(0, li_dot)
						+ "_"
						+ i
						+ fileName.substring(li_dot));
			i++;
		}
		p_vo.setFileName(fileName, file.getName());
		byte[] buf = new byte[1024];
		FileOutputStream fos = new FileOutputStream(file);
		DataInputStream dis = new DataInputStream((InputStream) obj);
		// Copies the stream in 1024-byte chunks until read returns -1.
		for (int j = dis.read(buf); j != -1; j = dis.read(buf)) {
			fos.write(buf, 0, j);
		}
		dis.close();
		fos.close();
	}

	/**
	 * Keeps the text after the last / or \\. For example ../x/y.txt gives y.txt, while a/, . and
	 * .. give attachement.
	 */
	private String baseName(String p_name) {
		String name = p_name.substring(Math.max(p_name.lastIndexOf('/'), p_name.lastIndexOf('\\')) + 1);
		if (name.trim().length() == 0 || name.equals(".") || name.equals("..")) {
			return "attachement";
		}
		return name;
	}

	/**
	 * Properties.load reads ISO-8859-1, so the value's bytes are decoded again as KSC5601 to
	 * recover Korean text.
	 */
	private String get(String p_key) {
		try {
			return new String(((String) prop.get(p_key)).getBytes("8859_1"), "KSC5601");
		} catch (UnsupportedEncodingException uee) {
			System.out.println("UnsupportedEncodingException : " + uee.fillInStackTrace());
			return null;
		}
	}

	/**
	 * Loads mail.conf from a fixed path into prop. If the file is unreadable, prop stays null; if
	 * loading fails, prop may be partly filled. Constructors ignore the return value.
	 */
	private Properties read() {
		File file = new File("C:/project/sift/com/selnenix/gef/mail/mail.conf");
		if(!file.canRead()) {
			System.out.println("[mail.conf]파일을 읽을 수 없습니다!\n파일의 경로를 확인해 주세요.");
			return null;
		}
		try {
			prop = new Properties();
			FileInputStream fis = new FileInputStream(file);
            
            prop.load(new BufferedInputStream(fis));
			return prop;
		} catch (Exception e) {
			System.out.println("Exception : " + e.fillInStackTrace());
		}
		return null;
	}

	/**
	 * Text that mentions EUC-KR or UTF-8 is decoded as RFC 2047 encoded words. Any other text is
	 * read back from ISO-8859-1 bytes as EUC-KR.
	 */
	private String getMessage(String p_str) throws Exception {
		String encCheck = null;
		if(p_str.toUpperCase().indexOf("EUC-KR") != -1) {
			encCheck = p_str.substring(0, 9).toUpperCase();
		} else if (p_str.toUpperCase().indexOf("UTF-8") != -1) {
			encCheck = p_str.substring(0, 8).toUpperCase();
		}
		if(encCheck != null) {
			StringBuffer sb = new StringBuffer();
			int startPos = 0;
			int endPos = 0;
			do {
				// Each pass decodes with decodeText. Any =?...?= word still left is decoded with
				// decodeWord after its prefix is appended, and the loop continues on the
				// remainder.
				p_str = MimeUtility.decodeText(p_str);
				startPos = p_str.indexOf("=?");
				endPos = p_str.indexOf("?=");
				if(startPos != -1 && endPos != -1){
					sb.append(p_str.substring(0, startPos));
					sb.append(MimeUtility.decodeWord(p_str.substring(startPos, p_str.indexOf("?=")+2)));
					p_str = p_str.substring(endPos+2);
				}
			}while(startPos != -1 && endPos != -1);
			// A fully decoded string has no markers, so both indexes are -1 and substring(0)
			// appends the whole remaining text.
			if(endPos == -1) 
				sb.append(p_str.substring(endPos+1));
			return sb.toString();
		} else {
			return new String(p_str.getBytes("8859_1"), "euc-kr");
		}
	}
	public String getPassWd() {
		return passWd;
	}
	public void setPassWd(String passWd) {
		this.passWd = passWd;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * 시간형식에 맞는 시간을 String타입으로 변환
	 * @param p_date 날짜정보
	 * @param p_format 날짜형식
	 * 
	 * @return String
	 */
	public String getDate(Date p_date, String p_format) {
		// Translates an upper-case database-style pattern into SimpleDateFormat. The pattern is
		// lowercased and cut at WEEK, then the first hh24, mm and mi become HH, MM and mm.
		p_format = p_format.toLowerCase();
		boolean lb_week = false;
		if(p_format.toUpperCase().indexOf("WEEK") != -1) {
			p_format = p_format.substring(0,p_format.toUpperCase().indexOf("WEEK"));
			lb_week = true;
		}
		/*-----------------------------------------------*
		 *  24시간을 대문자 HH로 소문자인경우 변경
		 *-----------------------------------------------*/
		int i = p_format.indexOf("hh24");
		if(i != -1) p_format = p_format.substring(0,i)+"HH"+p_format.substring(i+4);
		/*-----------------------------------------------*
		 *   월을 대문자 MM으로 소문자인경우 변경
		 *-----------------------------------------------*/
		i = p_format.indexOf("mm");
		// Month must become MM before mi becomes mm; in the other order the new minutes mm would
		// be turned into months.
		if(i !=-1) p_format = p_format.substring(0,i)+"MM"+p_format.substring(i+2);
		/*-----------------------------------------------*
		 *   분을 대문자 mm로 소문자인경우 변경
		 *-----------------------------------------------*/
		i = p_format.indexOf("mi");
		if(i != -1) p_format = p_format.substring(0,i)+"mm"+p_format.substring(i+2);
		if(lb_week) {
			return new SimpleDateFormat(p_format).format(p_date);
		} else {
			return new SimpleDateFormat(p_format).format(p_date);
		}
	}
}
