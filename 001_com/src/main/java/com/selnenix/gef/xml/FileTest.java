/*
 * Scans a fixed directory and parses each entry whose name ends in .xml, in any letter case, with
 * JDOM, printing the root element's name. Parse and I/O errors are printed per file and the loop
 * continues.
 */
package com.selnenix.gef.xml;

import java.io.File;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class FileTest {

	public static void main(String[] args) {
		
		File f = new File("c:/project/xml/");
		
		String file[] = f.list();
		File[] list = f.listFiles();
		// list() returns null when the path is not a readable directory, so the program prints a
		// message and stops.
		if(file == null) {
			System.out.println("[" + f.getPath() + "] 디렉토리를 읽을 수 없습니다.");
			return;
		}
		
		for(int i = 0; i < file.length; i++)
		{
		 	// The extension is the text after the last dot, upper-cased; a name with no dot yields
		 	// the whole name, e.g. README gives README, which is skipped.
		 	String ext = list[i].getName().substring(list[i].getName().lastIndexOf(".")+1).toUpperCase();
		 	
		 	
		 	SAXBuilder builder = new SAXBuilder();
		 	
		 	// do not resolve external entities
		 	builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		 	builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		 	
		 	Document doc = null;
		 	
		 	try
		 	{
		 		if(ext.equals("XML"))
		 		{
		 			doc = builder.build(list[i]);
		 			System.out.println("ROOT NAME : " + doc.getRootElement().getName());
				 	
		 		}	
		 	}
		 	catch(IOException ioe)
		 	{
		 		System.out.println("IOException : " + ioe.fillInStackTrace());
		 	}
		 	catch(JDOMException jdome)
		 	{
		 		System.out.println("JDOMException : " + jdome.fillInStackTrace());
		 	}
		 	
		}
	}
}
