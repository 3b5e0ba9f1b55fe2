/*
 * Loads c:/test.xml with JDOM and registers the command names found on the root's children in the
 * static map, stopping with a SysException at the first name seen twice. main creates the map
 * before parsing; nodeParser relies on that and adds to whatever the map already holds.
 */
package com.selnenix.gef.xml;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.exception.SysException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class TestJDom {
	
	public static HashMap map = null;
	
	public static void main(String[] args) {
		map = new HashMap(); 
		
        File      f = new File( "c:/test.xml" );
        SAXBuilder   builder = new SAXBuilder();
        Document doc   = null;
        
        try {
            doc = builder.build( f );
            
            nodeParser(doc.getRootElement());
            
        } catch ( JDOMException e ) {
            // indicates a well-formedness or other error
            e.printStackTrace();
        } catch ( IOException e ) {
            e.printStackTrace();
        } catch (CException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only direct children are read. Each child's whole text is the class name, and the value of
	 * each of its attributes is a command name mapped to it; children without attributes add
	 * nothing. For <c a="x">Foo</c> then <d b="x">Bar</d>, x maps to Foo and the second child
	 * throws naming Bar.
	 */
	public static void nodeParser(Element p_el) throws CException {
		List list = p_el.getChildren();
		Element e = null;
		Iterator it = list.iterator();
	    String className = "";
	    // test command list read
	    
		while(it.hasNext()) {
		    e = (Element)it.next();
		    className = e.getValue(); // xml file에 command의 class name이 들어가 있음.
		    
		    // command name 으로 이름중복 체크
		    List att = e.getAttributes();
		    if (att.size() != 0) {
		        Iterator i = att.iterator();
		        while (i.hasNext()) {
		            Attribute at = (Attribute) i.next();
		            String cmdName = at.getValue(); // xml file에 cmd name이 들어가 있음.
		            if (map.containsKey(cmdName)) {
			            // PEL 시스템문구 처리 해야함.
		                StringBuffer sb = new StringBuffer();
		                sb.append("\nAction명 [").append(cmdName).append("]이(가)")
					        .append(" 중복되어 사용되고 있습니다.\n")
					        .append("해당 Command class는 아래와 같습니다.\n")
					        .append("[class name : ").append(className).append("]");
				        throw new SysException(sb.toString());
		            }
			        map.put(cmdName, className);
		        }
		        System.out.println(map);
		        
		    }
		}
		    
		System.out.println("map : " + map);
	}
	
}
