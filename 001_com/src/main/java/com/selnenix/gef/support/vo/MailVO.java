/*
 * Holds one mail message's addresses, sent date, subject, body and attachment names as plain
 * strings, and can also contain further MailVO objects kept in insertion order. Attachments map an
 * original file name to its uploaded name. toString prints a framed report of all of this to
 * standard output.
 */
package com.selnenix.gef.support.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MailVO {
	private String from    = null;
	private String to      = null;
	private String cc      = null;
	private String sentDate    = null;
	private String subject = null;
	private String content = null;
	/**
	 * Keys are original attachment names and values are uploaded names; calling setFileName again
	 * with the same original name replaces the earlier uploaded name.
	 */
	private HashMap file  = null;
	private List list    = null;

	public MailVO(){
		file  = new HashMap();
		list  = new ArrayList();
	}

	public void setContent(String p_content){
		content = p_content;
	}
	public String getContent(){
		return content;
	}
	public void setFileName(String p_orgFileName, String p_uplFileName){
		file.put(p_orgFileName, p_uplFileName);
	}
	public String getFileName(String p_orgFileName) {
		return (String)file.get(p_orgFileName);
}

	public void add(MailVO p_vo){
		// Inserting at index list.size() appends, so get and size see messages in the order they
		// were added.
		list.add(list.size(), p_vo);
	}
	public MailVO get(int idx){
		return (MailVO)list.get(idx);
	}
	public void setFrom(String p_from){
		from = p_from;
	}
	public String getFrom(){
		return from;
	}

	public void setSubject(String p_subject){
		subject = p_subject;
	}
	public String getSubject(){
		return subject;
	}

	public void setSentDate(String p_sentDate){
		sentDate = p_sentDate;
	}
	public String getSentDate(){
		return sentDate;
	}
	public void setTo(String p_to){
		to = p_to;
	}
	public String getTo(){
		return to;
	}
	public void setCc(String p_cc){
		cc = p_cc;
	}	
	public String getCc(){
		return cc;
	}
	public String toString(){
		System.out.println("=====================================================================");
		System.out.println(" Mail Infomation");
		System.out.println("=====================================================================");
		System.out.println(new StringBuffer(" ☞ From : ").append(this.getFrom()).toString());
		System.out.println(new StringBuffer(" ☞ SentDate : ").append(this.getSentDate()).toString());
		// The recipient must be set before printing because its toString is called directly; the
		// other fields print as "null" when unset.
		System.out.println(new StringBuffer(" ☞ To : ").append(this.getTo().toString()).toString());
		System.out.println(new StringBuffer(" ☞ Cc : ").append(this.getCc()).toString());
		System.out.println(new StringBuffer(" ☞ Subject : ").append(this.getSubject()).toString());
		System.out.println(" ☞ Attached Files : ");
			// Prints the uploaded names, not the original ones, in the map's own iteration order.
			for(int i=0; i < file.keySet().toArray().length; i++){
				System.out.println(new StringBuffer("   - ")
						.append(this.getFileName((String)file.keySet().toArray()[i])).toString());	
			}
		System.out.println(new StringBuffer(" ☞ Content : \n")
				.append(this.getContent()).toString());
		System.out.println("=====================================================================\n\n");
		// The report has already gone to standard output, and the caller gets null back.
		return null;
	}
	
	public int size() {
		return list.size();
	}
}
