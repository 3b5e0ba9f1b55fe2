/*
 * Builds an in-memory DOM document whose MemberList root holds one Member element with ten test
 * children, each carrying the text value. It then prints the root; any exception is caught and
 * printed.
 */
package com.selnenix.gef.xml;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DomUseXml {

	public static void main(String[] args) {
		try {
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder parser = dbf.newDocumentBuilder();
			
			Document doc = parser.newDocument();
			
			Element root = doc.createElement("MemberList");
			
			Element list = doc.createElement("Member");
						
			for(int i = 0; i < 10; i++)
			{
				Element el = doc.createElement("test"); 
				el.appendChild(doc.createTextNode("value"));
				list.appendChild(el);
				System.out.println("testset");
			}
						
			root.appendChild(list);
			
			doc.appendChild(root);
			
			// This prints the element's toString, whose form depends on the DOM implementation; it
			// is not serialized XML.
			System.out.println(doc.getDocumentElement());
			
			
		} catch(Exception ioe) {
			System.out.println("ERR : " + ioe.fillInStackTrace());
		}
	}
}
