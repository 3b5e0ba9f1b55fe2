/*
 * Builds a small JDOM document and writes it to a fixed file in EUC-KR, using the compact format
 * with four-space indentation. The root gets one attribute, five text child elements, a comment
 * and a CDATA section. The 년식 child is then removed again.
 */
package com.selnenix.gef.xml;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;

import org.jdom.Attribute;
import org.jdom.CDATA;
import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class JDomCreateXml {
	
	public static void main(String[] args)
	{
				
		// Create Elements
		Element rootElement = new Element("root");	// <root></root>
	
		// Create Document
		Document doc = new Document(rootElement);
		
		// Create Attribute
		rootElement.setAttribute(new Attribute("속성", "여긴 속성값"));	// <root attribute="속성값"></root>
		
		// Add Content
		rootElement.addContent((new Element("메이커")).addContent("현대"));
		rootElement.addContent((new Element("모델")).addContent("아반떼XD"));
		rootElement.addContent((new Element("년식")).addContent("2006"));
		rootElement.addContent((new Element("색상")).addContent("silver"));
		rootElement.addContent((new Element("품번")).addContent("HD200601"));
		
		// Add Comment
		rootElement.addContent(new Comment("주석이 들어갈 부분 "));
		
		//  Add CDATA
		rootElement.addContent(new CDATA("test"));
		
		// 자식 확인
		rootElement.getChild("년식");
		
		// 자식 삭제
		rootElement.removeChild("년식");
				
		// 문서형태 포멧팅
		Format f = Format.getCompactFormat();
		
		// 인코딩 타입 
		f.setEncoding("euc-kr");
		
		// 자식들 들여쓰기 형식 지정
		f.setIndent("    ");
			
		// The encoding set on the Format only goes into the XML declaration. The FileWriter's
		// charset below is what encodes the bytes, so the two must name the same charset.
		XMLOutputter outputter = new XMLOutputter(f);
		
		try
		{
			// Without an append flag, this replaces any existing file at the path.
			FileWriter writer = new FileWriter("c:/project/xml/jdom_test.xml", Charset.forName("euc-kr"));
			
			outputter.output(doc,writer);
			
			writer.close();
			
		}catch(IOException ioe)
		{
			System.out.println("IOE : " + ioe.fillInStackTrace());
		}
					
	}
}
