/*
 * Looks up a named SQL statement across the XML files in a configured directory and returns it as
 * prepared-statement text with its bind-variable names in order. getSQLFromXML parses each .xml
 * file and asks getSQL for the matching <sql> element, which getCondition and getColumnProp help
 * fill. getMakeSql then splices in condition fragments chosen by comparing CBox values, and
 * getPsmtAndBindVariable turns each :name marker into a ? placeholder. getMultiSQLList reads
 * grouped statements from a root element the caller has already parsed. All methods are static and
 * share no state.
 */
package com.selnenix.gef.support.xml;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.exception.SysException;
import com.selnenix.gef.pojo.proxy.handler.InvokeHandler;
import com.selnenix.gef.pojo.proxy.interfaces.ColumnProperty;
import com.selnenix.gef.pojo.proxy.interfaces.Condition;
import com.selnenix.gef.pojo.proxy.interfaces.MultiSqlObject;
import com.selnenix.gef.pojo.proxy.interfaces.SqlObject;
import com.selnenix.gef.support.collection.CBox;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Has no fields; every method works only on its arguments, plus the Configuration lookup in
 * getSQLFromXML.
 */
public class XmlSqlManager {
    
	/**
	 * XML에서 SQL구문 및 Replace Condition(Attribute)을 추출한다.
	 *
	 * @param p_sqlKey
	 * @param p_box
	 * @return
	 */
	public static HashMap getSQLFromXML(String p_sqlKey, CBox p_box)
        throws CException {

        Configuration conf = Configuration.getInstance();
		SAXBuilder    builder = new SAXBuilder();
		// Both SAX features are switched off, so external general and parameter entities in the
		// XML files are not loaded while parsing.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document      doc = null;
        // The configured value must name a directory. Its files are tried one by one, and the
        // first XML file that defines the key supplies the result.
        File          f = new File(conf.get("com.selnenix.gef.sql.xml"));
        String[]      file = f.list();
    	File[]        list = f.listFiles();
    	
        for (int i = 0 ; i < file.length ; i ++) {
        	
        	// The extension is the text after the last dot, upper-cased, so "a.xml" and "b.XML"
        	// both pass. A name with no dot gives lastIndexOf -1 + 1 = 0, so a file named "xml"
        	// also counts.
        	String ext = list[i].getName().substring(list[i].getName().lastIndexOf(".") + 1).toUpperCase();
        	
            try {
            	
        		if (ext.equals("XML")) {
	                doc = builder.build(list[i]);
	                // getSQL always returns an object. A null name on it means this file had no
	                // <sql> element with that name.
	                SqlObject so = getSQL(doc.getRootElement(), p_sqlKey);
	                
	                //-- Binding된 SQL구문을 KEY가 포함된 SQL인 경우만 리턴.
	                if (so.getSqlName() != null) {	                	
	                    // Conditions are spliced in before bind parsing, so :name markers inside
	                    // chosen fragments are also converted and listed in their final order.
	                    String sql = getMakeSql(so, p_box);
	                    HashMap map = getPsmtAndBindVariable(sql);           
		                // The caller gets a map holding BIND_VARIABLE and PREPARED_STATEMENT, plus
		                // the column properties, the description and the original box.
		                map.put("COLUMN_PROPERTY", so.getColumnProperty());
		                map.put("DESCRIPTION", so.getDescription());
		        		map.put("BOX_DATA", p_box);        		
		                so = null;
		                return map;                
	                } else {
	                	//-- 해당 XML에 SQL이 없는 경우에 JDOM PARSING을 위해.
	                	doc.removeContent();	                	
	                }
        		}
            } catch (IOException ioe) {
                // Parse and I/O errors stop the search at once rather than moving on to the next
                // file.
                throw new CException(ioe.fillInStackTrace());
            } catch (JDOMException jdome) {
                throw new CException(jdome.fillInStackTrace());
            }
        }//-- for문.
        throw new SysException("SQLNotFoundException : 입력하신 SQL [ " + p_sqlKey + " ] 가 XML에 정의 되어 있지 않습니다!\nXML의 SQL정의 부분 또는 SQL명이 대소문자가 일치하는지 확인해 주십시오.");
	}


	/**
	 * Prepared Statement String 및 Bind변수를 이용한 HashMap리턴.
	 *
	 * @param p_queryString
	 * @return
	 */
	private static HashMap getPsmtAndBindVariable(String p_queryString) {
        // Names are added in the order their ? placeholders appear in the returned text.
        List    list = new ArrayList();
        HashMap map = new HashMap();
        int     sIdx = 0;
        int     eIdx = 0;
        int     crIdx = 0;
        int     index = 0;

        // Each pass replaces the text starting at the first colon, which removes that colon. The
        // number of colons therefore drops by one each time, and the loop ends when none are left.
        // Every colon is taken as the start of a variable.
        while (sIdx != -1) {

            sIdx = p_queryString.indexOf(":");

            if (sIdx != -1) {
                // This is an offset from the colon, one past the first following space, so the
                // variable includes that space. A value of 0 means no space follows.
                eIdx = p_queryString.substring(sIdx).indexOf(" ") + 1;
                crIdx = p_queryString.substring(sIdx).indexOf("\n");

                String bindVariable = "";

                // When a newline comes before the next space, the variable ends at the newline,
                // and only the variable is replaced, so line breaks in the query survive.
                if (eIdx > crIdx && crIdx != -1) {

                    eIdx = crIdx;

                    if (eIdx != -1) {
                        bindVariable = p_queryString.substring(sIdx, (sIdx + eIdx));
                    } else {
                        bindVariable = p_queryString.substring(sIdx);
                    }

                    // 바인드 변수 뒤에 붙은 쉼표나 닫는 괄호는 쿼리에 남긴다
                    if (StringUtils.indexOfAny(bindVariable, ",)") != -1) bindVariable = bindVariable.substring(0, StringUtils.indexOfAny(bindVariable, ",)"));
                    index ++;
                    // replaceOnce hits the occurrence at sIdx, because no colon is left before it.
                    // The space in "? " keeps the placeholder apart from the next token.
                    p_queryString = StringUtils.replaceOnce(p_queryString, bindVariable, "? ");

                    try {
                        // The stored name drops the leading colon and surrounding whitespace.
                        list.add(list.size(), bindVariable.substring(1).trim());
                    } catch(Exception e) {
                        bindVariable = p_queryString.substring(sIdx);
                        list.add(list.size(), bindVariable.substring(1).trim());
                    }

                } else {
                    // Example "(:a, :b)": the first pass takes ":a, ", which is cut at the comma
                    // to ":a", giving "(? , :b)". The second pass finds no space, so it takes
                    // ":b)", cuts it to ":b" and gives "(? , ? )". The list is then [a, b].
                    if (eIdx > 0) {
                        bindVariable = p_queryString.substring(sIdx, (sIdx + eIdx));
                    } else {
                        bindVariable = p_queryString.substring(sIdx);
                    }

                    // 바인드 변수 뒤에 붙은 쉼표나 닫는 괄호는 쿼리에 남긴다
                    if (StringUtils.indexOfAny(bindVariable, ",)") != -1) bindVariable = bindVariable.substring(0, StringUtils.indexOfAny(bindVariable, ",)"));
                    index ++;
                    p_queryString = StringUtils.replaceOnce(p_queryString, bindVariable, "? ");

                    try {
                        list.add(list.size(), bindVariable.substring(1).trim());
                    } catch (Exception e) {
                        bindVariable = p_queryString.substring(sIdx);
                        list.add(list.size(), bindVariable.substring(1).trim());
                    }
                }
            }
        }
        
        map.put("BIND_VARIABLE", list);
        map.put("PREPARED_STATEMENT", p_queryString);
		return map;
	}

    /**
     * Token 검색
     * @param p_tokenList
     * @param p_value
     * @return
     */
    private static boolean getTokenExists(String p_tokenList, String p_value) {
        // Splits the condition value on commas and compares each trimmed token exactly. For
        // example, "A, B" with "B" gives true, and a null p_value never matches.
        StringTokenizer st = new StringTokenizer(p_tokenList,",");
        int cnt = st.countTokens();

        for (int i = 0 ; i < cnt ; i ++) {
            if (st.nextToken().trim().equals(p_value)) {
                return true;
            }
        }
        return false;
    }


	/**
	 * Make SQL 구문.
	 * 
	 * @param p_so
	 * @param p_box
	 * @return
	 */
	private static String getMakeSql(SqlObject p_so, CBox p_box) {

        // Conditions are applied in XML order, starting from the query text.
        List   list = p_so.getConditions();
        String makeSql = p_so.getSql();
        
        for (int i = 0 ; i < list.size() ; i ++) {

            String    sql = "";
            Condition c = (Condition)list.get(i);

            // A condition whose column is missing from the box is skipped, and its placeholder is
            // erased by the final loop.
            if (p_box.containsKey(c.getColumn())) {

                // Equality is an exact, case-sensitive string comparison with the box value.
                if ((c.getExpr().equals("equals") || c.getExpr().equals("=")) 
                	&& c.getValue().equals(p_box.get(c.getColumn()))) {
                	               	
                    sql = c.getSql();
                    // StringUtils.replace swaps every occurrence of the replace id. If several
                    // conditions share an id, only the first that matches takes effect, because
                    // later ones find nothing left to replace.
                    makeSql = StringUtils.replace(makeSql, c.getReplaceId(), sql);
                    
                }

                if ((c.getExpr().equals("not equals") || c.getExpr().equals("!=")) 
                	&& !c.getValue().equals(p_box.get(c.getColumn()))) {
                	
                	sql = c.getSql();
                	makeSql = StringUtils.replace(makeSql, c.getReplaceId(), sql);
                	
                }

                // xml 에 정의된 컬럼의 값과 box 에 있는 값을 숫자로 비교하고, 숫자가 아니면 문자열로 비교한다.
                if (c.getExpr().equals(".lt.")) {    // 작다 비교 한다.

                    try {
                        double xmlValue = Double.parseDouble(c.getValue());
                        double paramValue = Double.parseDouble(p_box.get(c.getColumn()));

                        // The fragment is used when the box value is below the XML value. For
                        // example, value "10" with box "5" gives 10 > 5, so it applies.
                        if (xmlValue > paramValue) {
                            sql = c.getSql();
                            makeSql = StringUtils.replace(makeSql, c.getReplaceId(), sql);
                        }
                    } catch (NumberFormatException nfe) {
                        // 문자열 비교 처리
                        if (c.getValue().compareTo(p_box.get(c.getColumn())) > 0) {
                            sql = c.getSql();
                            makeSql = StringUtils.replace(makeSql, c.getReplaceId(), sql);
                        }
                    }
                }

                if (c.getExpr().equals(".gt.")) {    // 크다 비교 한다.

                    try {
                        double xmlValue = Double.parseDouble(c.getValue());
                        double paramValue = Double.parseDouble(p_box.get(c.getColumn()));

                        // The fragment is used when the box value is above the XML value.
                        if (xmlValue < paramValue) {
                            sql = c.getSql();
                            makeSql = StringUtils.replace(makeSql, c.getReplaceId(), sql);
                        }
                    } catch (NumberFormatException nfe) {
                        // 문자열 비교 처리
                        if (c.getValue().compareTo(p_box.get(c.getColumn())) < 0) {
                            sql = c.getSql();
                            makeSql = StringUtils.replace(makeSql, c.getReplaceId(), sql);
                        }
                    }
                }

                if (c.getExpr().equals(".ge.")) {    // 크거나 같다 비교 한다.

                    try {
                        double xmlValue = Double.parseDouble(c.getValue());
                        double paramValue = Double.parseDouble(p_box.get(c.getColumn()));

                        // The fragment is used when the box value is at least the XML value.
                        if (xmlValue <= paramValue) {
                            sql = c.getSql();
                            makeSql = StringUtils.replace(makeSql, c.getReplaceId(), sql);
                        }
                    } catch (NumberFormatException nfe) {
                        // 문자열 비교 처리
                        if (c.getValue().compareTo(p_box.get(c.getColumn())) <= 0) {
                            sql = c.getSql();
                            makeSql = StringUtils.replace(makeSql, c.getReplaceId(), sql);
                        }
                    }
                }

                if (c.getExpr().equals(".le.")) {    // 작거나 같다 비교 한다.

                    try {
                        double xmlValue = Double.parseDouble(c.getValue());
                        double paramValue = Double.parseDouble(p_box.get(c.getColumn()));

                        // The fragment is used when the box value is at most the XML value.
                        if (xmlValue >= paramValue) {
                            sql = c.getSql();
                            makeSql = StringUtils.replace(makeSql, c.getReplaceId(), sql);
                        }
                    } catch (NumberFormatException nfe) {
                        // 문자열 비교 처리 
                        if (c.getValue().compareTo(p_box.get(c.getColumn())) >= 0) {
                            sql = c.getSql();
                            makeSql = StringUtils.replace(makeSql, c.getReplaceId(), sql);
                        }
                    }
                }

                if (c.getExpr().equals("between")) {    // 크거나 같고 작거나 같다. 처리

                    try {
                        double xmlStartValue = Double.parseDouble(c.getStart());
                        double xmlEndValue = Double.parseDouble(c.getEnd());
                        double paramValue = Double.parseDouble(p_box.get(c.getColumn()));

                        // Both ends are inclusive. With start 1 and end 10, a box value of "10"
                        // selects the fragment and "11" does not.
                        if ((xmlStartValue <= paramValue) && (xmlEndValue >= paramValue)) {
                            sql = c.getSql();
                            makeSql = StringUtils.replace(makeSql, c.getReplaceId(), sql);
                        }
                    } catch (NumberFormatException nfe) {
                        // 문자열 비교 처리
                        if (c.getStart().compareTo(p_box.get(c.getColumn())) <= 0 && c.getEnd().compareTo(p_box.get(c.getColumn())) >= 0) {
                            sql = c.getSql();
                            makeSql = StringUtils.replace(makeSql, c.getReplaceId(), sql);
                        }
                    }
                }

                // For example, value "A,B" with box "B" selects the fragment.
                if (c.getExpr().equals("in") && getTokenExists(c.getValue(), p_box.get(c.getColumn()))) {
                    sql = c.getSql();
                    makeSql = StringUtils.replace(makeSql, c.getReplaceId(), sql);
                }

                if (c.getExpr().equals("not in") && !getTokenExists(c.getValue(), p_box.get(c.getColumn()))) {
                    sql = c.getSql();
                    makeSql = StringUtils.replace(makeSql, c.getReplaceId(), sql);
                }
            }
        }

        // 만든 SQL 에 Replace키가 남아 있으면 해당 Replace키는 makeSql에서 지워준다.       
        for (int i = 0 ; i < list.size() ; i ++) {
            Condition c = (Condition)list.get(i);
            if (makeSql.indexOf(c.getReplaceId()) != -1) {
                makeSql = StringUtils.replace(makeSql, c.getReplaceId(), "");
            }
        }
        
		return makeSql;
	}


	/**
	 * Builds one Condition per child element of <conditions>, whatever the child's tag name. Only
	 * the column, expr, value, replace_id, start and end attributes are read, and any others are
	 * ignored.
	 */
	private static List getCondition(Element p_Condition) {
	    List list  = p_Condition.getChildren();
	    List conditionList = new ArrayList();
	    
	    for (int i = 0 ; i< list.size() ; i ++) {
	        List li = ((Element)list.get(i)).getAttributes();
	
	        Condition condition = (Condition)InvokeHandler.getProxyInstance("com.selnenix.gef.pojo.proxy.interfaces.Condition");

	        for (int y = 0 ; y < li.size() ; y ++) {
	            Attribute a = (Attribute)li.get(y);
	
	            if (a.getName().equals("column")) {
	                condition.setColumn(a.getValue());
	            } else if (a.getName().equals("expr")) {
	                condition.setExpr(a.getValue());
	            } else if (a.getName().equals("value")) {
	                condition.setValue(a.getValue());
	            } else if (a.getName().equals("replace_id")) {
	                condition.setReplaceId(a.getValue());
	            } else if (a.getName().equals("start")) {
	                condition.setStart(a.getValue());
	            } else if (a.getName().equals("end")) {
	                condition.setEnd(a.getValue());
	            }
	        }
	        // The element's trimmed text becomes the fragment that replaces the condition's
	        // replace id.
	        condition.setSql(((Element)list.get(i)).getTextTrim());
	        conditionList.add(conditionList.size(), condition);
	    }
	    
	    return conditionList;
	}

		
	/**
	 * Builds one ColumnProperty per child element, reading only the name, type, size and key
	 * attributes.
	 */
	private static List getColumnProp(Element p_Column) { 
	    List    list  = p_Column.getChildren();
	    List    cpList = new ArrayList();
	    
	    for (int i = 0 ; i< list.size() ; i ++) {
	        List li = ((Element)list.get(i)).getAttributes();
	        ColumnProperty cp = (ColumnProperty)InvokeHandler.getProxyInstance("com.selnenix.gef.pojo.proxy.interfaces.ColumnProperty");

	        for (int y = 0 ; y < li.size() ; y ++) {
	            Attribute a = (Attribute)li.get(y);	
	            if (a.getName().equals("name")) {
	                cp.setName(a.getValue());
	            } else if (a.getName().equals("type")) {
	                cp.setType(a.getValue());
	            } else if (a.getName().equals("size")) {
	                cp.setSize(a.getValue());
	            } else if (a.getName().equals("key")) {
	                cp.setKey(a.getValue());
	            }
	        }//-- for문.
	        cpList.add(cpList.size(), cp);
	    }//-- for문.
		return cpList;		
	}

	
	/**
	 * Scans the root's <sql> children for a name equal to p_sqlName, case-sensitively. If several
	 * match, later ones overwrite the fields set by earlier ones.
	 */
	private static SqlObject getSQL(Element p_root, String p_sqlName) {
	    
	    SqlObject so = (SqlObject)InvokeHandler.getProxyInstance("com.selnenix.gef.pojo.proxy.interfaces.SqlObject");
	    List sqlElement = p_root.getChildren("sql");	    	    
	    
	    for (int i = 0; i < sqlElement.size(); i++) {	
	        Element e = (Element)sqlElement.get(i);	        	        
	        if (e.getAttributeValue("name").equals(p_sqlName)) {
	            so.setSqlName(p_sqlName);
	            List   ll = e.getChildren();	            
	            for (int k = 0; k < ll.size(); k++) {
	                if (((Element)ll.get(k)).getName().equals("description")) {
	                    // getText keeps the whitespace untrimmed here.
	                    so.setDescription(((Element)ll.get(k)).getText());
	                } else if (((Element)ll.get(k)).getName().equals("query")) {
	                    // The query text is kept untrimmed, so its line breaks reach the bind
	                    // parser, which ends a variable at a newline.
	                    so.setSql(((Element)ll.get(k)).getText());
	                } else if (((Element)ll.get(k)).getName().equals("column_property")) {
	                    so.setColumnProperty(getColumnProp((Element)ll.get(k)));
	                } else if (((Element)ll.get(k)).getName().equals("conditions")) {
	                    so.setConditions(getCondition((Element)ll.get(k)));	
	                }
	            }//-- for문. 
	        }
	    }//-- for문.	    
		return so;
	}
		

	/**
	 * Reads one <sql> element of a group: its name and type attributes and the text of its <query>
	 * child. Conditions and column properties are not read.
	 */
	private static SqlObject getMultiSQL(Element p_sqlElement) {
	    
	    SqlObject so = (SqlObject)InvokeHandler.getProxyInstance("com.selnenix.gef.pojo.proxy.interfaces.SqlObject");
	    so.setSqlName(p_sqlElement.getAttributeValue("name"));
        so.setType(p_sqlElement.getAttributeValue("type"));	    	    
        List   ll = p_sqlElement.getChildren();
        
        for (int k = 0; k < ll.size(); k++) {
            if (((Element)ll.get(k)).getName().equals("query")) {
                so.setSql(((Element)ll.get(k)).getText());
            }
        }//-- for문. 
        	    
		return so;
	}


	/**
	 * Collects, in document order, every <sql> child of each <multi_sqls> element whose name
	 * matches. If no group matches, the result holds an empty list.
	 */
	public static MultiSqlObject getMultiSQLList(Element p_root, String p_sqlName) {
	    
	    MultiSqlObject  so = (MultiSqlObject)InvokeHandler.getProxyInstance("com.selnenix.gef.pojo.proxy.interfaces.MultiSqlObject");
	    List sqlElement = p_root.getChildren("multi_sqls");
	    List sqls = new ArrayList();
	    
	    for (int i = 0; i < sqlElement.size(); i++) {
	        Element e = (Element)sqlElement.get(i);	        	        
	        if (e.getAttributeValue("name").equals(p_sqlName)) {	            
	            Element   ee = (Element)sqlElement.get(i);
	            List    sqlList = ee.getChildren();	 	            
	            for (int k = 0; k < sqlList.size(); k ++) {
	                if (((Element)sqlList.get(k)).getName().equals("sql")) {
	                    sqls.add(sqls.size(), getMultiSQL((Element)sqlList.get(k)));
	                }
	            }
	        }
	    }//-- for문.
	    
	    so.setSqlList(sqls);	    
		return so;
	}


	/**
	 * Walks the element tree depth first and prints to standard output each leaf with non-blank
	 * text, then each attribute of every element visited.
	 */
	private static void nodeParser(Element p_el) {
		List list = p_el.getChildren();
		Iterator it = list.iterator();
		while (it.hasNext()) {

			Element e = (Element) it.next();
			List li = e.getChildren();

			if (li.size() != 0) { // CHILDEN ELEMENT 가 있는경우
				nodeParser(e);
			} else {

				if (!e.getValue().trim().equals("")) {
					System.out.println("parent node : " + e.getParentElement().getName() + " current  node : " + e.getName());
					System.out.println("value : " + e.getValue());

					if (e.getName().equals("condition")) {
					}

				}// -- if문.
			}// -- else문.

			List att = e.getAttributes();
            
			if (att.size() != 0) {
				Iterator i = att.iterator();
				while (i.hasNext()) {
					Attribute at = (Attribute) i.next();

					if (at.getName().equals("expr")) {
						System.out.println("------^^------");
					} else if (at.getName().equals("value")) {

					} else if (at.getName().equals("type")) {

					}
                    
					System.out.println("node : " + e.getName());
					System.out.println("attribute : " + at.getName() + "   attribute value : " + at.getValue());
				}
			}
		}
	}
	    
}
