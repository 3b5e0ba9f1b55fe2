/*
 * Turns the parameters of a POST request into an XML file on disk. doPost hands the request to
 * writeXML, which builds one MemberList root holding one Member element with a child per parameter
 * and writes it to c:/member.xml. Any failure is printed and rethrown, and doPost turns it into a
 * 500 error.
 */
package com.selnenix.gef.xml;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SaveXML extends HttpServlet {
	/**
	 * Hold the names and values of the last request written, kept on the servlet instance between
	 * requests; index i of one matches index i of the other.
	 */
	String[] name = null;
	String[] value = null;
	public void writeXML(HttpServletRequest req)throws Exception {
		try {
			Enumeration enu = req.getParameterNames();
			String[] name = new String[req.getParameterMap().size()];
			String[] value = new String[name.length];

			int i = 0;
			while (enu.hasMoreElements()) {
				name[i] = (String) enu.nextElement();
				// getParameter gives only the first value, so for "a=1&a=2" the element a holds 1.
				value[i] = req.getParameter(name[i]);
				i++;
			}
			this.name = name;
			this.value = value;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder parser = dbf.newDocumentBuilder();
			Document doc = parser.newDocument();

			Element root = doc.createElement("MemberList");
			Element list = doc.createElement("Member");

			for (int j = 0; j < name.length; j++) {
				// The parameter name becomes the element name as it is, so a name that is not a
				// legal XML name, such as "1x", makes createElement throw and the whole write
				// fails.
				Element item = doc.createElement(name[j]);
				item.appendChild(doc.createTextNode(value[j]));

				list.appendChild(item);
			}
			root.appendChild(list);
			doc.appendChild(root);

			TransformerFactory tfc = TransformerFactory.newInstance();

			Transformer tf = tfc.newTransformer();
			Source src = new DOMSource(doc);
			Result dest = new StreamResult(new File("c:/member.xml"));

			tf.transform(src, dest);
		}
		catch (Exception e) {
			System.out.println("writeXML Exception : " + e.getMessage());
			e.printStackTrace();
			throw e;
		}
	}
	public void doPost(
	HttpServletRequest req,
	HttpServletResponse res)
	throws IOException {
		res.setContentType("text/html; charset=euc-kr");
		PrintWriter out = res.getWriter();
		try {
			writeXML(req);
		}
		catch (Exception e) {
			System.out.println("doPost Exception : " + e.getMessage());
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
		}

		out.close();
	}
}
