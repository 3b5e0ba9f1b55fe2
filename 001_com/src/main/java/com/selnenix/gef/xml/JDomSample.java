/*
 * Looks up a named SQL statement in the XML files of a configured directory and builds its final
 * text from optional condition fragments chosen by values in a CBox. It also turns colon-prefixed
 * bind names into ? placeholders. findSqlFile drives the path: for each .xml file it calls getSQL
 * (helped by getColumnProp and getCondition), then getMakeSql, then getPsmtAndBindVariable.
 * getMultiSQLList reads grouped statements instead, and nodeParser only prints a tree. SqlObject,
 * Condition, ColumnProperty and MultiSqlObject values are proxy instances obtained from
 * InvokeHandler by interface name.
 */
package com.selnenix.gef.xml;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.exception.SysException;
import com.selnenix.gef.pojo.proxy.handler.InvokeHandler;
import com.selnenix.gef.pojo.proxy.interfaces.ColumnProperty;
import com.selnenix.gef.pojo.proxy.interfaces.Condition;
import com.selnenix.gef.pojo.proxy.interfaces.MultiSqlObject;
import com.selnenix.gef.pojo.proxy.interfaces.SqlObject;
import com.selnenix.gef.size.ObjectProfiler;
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

public class JDomSample {
	
	/**
	 * Returns as soon as one file defines the key, so an earlier file wins when several define it;
	 * if none does, it throws SysException.
	 */
	public static HashMap findSqlFile(String p_sqlKey, CBox p_box) throws CException
	{

		// torrivel configuration load
		Configuration conf =  Configuration.getInstance();
		
		SAXBuilder builder  = new SAXBuilder();
		
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
	 	Document doc = null;
	 	
	 	File f = new File(conf.get("com.selnenix.gef.sql.xml"));
	 	
		String file[] = f.list();
		File[] list = f.listFiles();
		
		for(int i = 0; i < file.length; i++)
		{
		 	// The extension is the text after the last dot, upper-cased, so only names ending in
		 	// .xml in any case are parsed.
		 	String ext = list[i].getName().substring(list[i].getName().lastIndexOf(".")+1).toUpperCase();
		 	
		 	try
		 	{
		 		if(ext.equals("XML"))
		 		{
				 	doc = builder.build(list[i]);
				 	
					SqlObject so = getSQL(doc.getRootElement(), p_sqlKey);
					ObjectProfiler.profile(so);

					// getSQL always returns an object and sets its name only on a match, so a
					// missing name means this file lacks the key; the parsed content is dropped
					// and the search moves to the next file.
					if(so.getSqlName() == null)
					{
						doc.removeContent();
						
					} else {
						
						String sql = getMakeSql(so,p_box);
						
						HashMap map = getPsmtAndBindVariable(sql);
						
						// The map now holds PREPARED_STATEMENT, BIND_VARIABLE, COLUMN_PROPERTY and
						// DESCRIPTION.
						map.put("COLUMN_PROPERTY",so.getColumnProperty());
						
						map.put("DESCRIPTION",so.getDescription());
						
						return map;
				
					}
		 		}
		 	}
		 	catch(IOException ioe)
		 	{
		 		// A broken or unreadable file is only printed and skipped, so it never ends the
		 		// search early.
		 		System.out.println("IOException : " + ioe.fillInStackTrace());
		 	}
		 	catch(JDOMException jdome)
		 	{
		 		System.out.println("JDOMException : " + jdome.fillInStackTrace());
		 	}
	
		}
	
		throw new SysException("SQLNotFoundException : 입력하신 SQL [ " + p_sqlKey + " ] 가 XML에 정의 되어 있지 않습니다!\n" + "XML의 SQL정의 부분 또는 SQL명이 대소문자가 일치하는지 확인해 주십시오.");

	}
	
	
	/**
	 * Sets the framework.conf system property before findSqlFile runs, then times one lookup of
	 * LAST_TEST with four test values and prints the resulting map.
	 */
	public static void main(String[] args)
	{
		System.setProperty("framework.conf","C:/project/torrivel4.x/conf/framework.conf");
		
		try
		{
			CBox box = new CBox("Dummy Test");
			
			box.set("TEST1","taaa");
			box.set("TEST2","10");
			box.set("TEST3","17");
			box.set("TEST4","10");
			
			long s1 = System.currentTimeMillis();
			
			HashMap map = findSqlFile("LAST_TEST",box);
			
			long e = System.currentTimeMillis();
	
			System.out.println(" Result : " + (e -s1) + " ms");
						
			System.out.println(map);
			
		}catch(CException ce)
		{
			System.out.println("CE : " + ce.getMessage());
		}

	}

	
	/**
	 * Turns colon-prefixed names into ? placeholders. E.g. "WHERE A = :TEST1 AND B = :TEST2" gives
	 * PREPARED_STATEMENT "WHERE A = ? AND B = ? " and BIND_VARIABLE [TEST1, TEST2].
	 */
	public static HashMap getPsmtAndBindVariable(String p_queryString)
	{
		List list = new ArrayList();
		HashMap map = new HashMap();
		
		int sIdx = 0;
		int eIdx = 0;
		int crIdx = 0;
		int index = 0;
		String bindVariable ;
		
		// Each pass replaces text that begins with the first remaining colon by "? ", so the colon
		// count drops every time and the loop ends when none is left.
		while(sIdx != -1)
		{
			sIdx = p_queryString.indexOf(":");
		
			if(sIdx != -1)
			{
				// eIdx is the name length up to and including the next space, counted from the
				// colon, and is 0 when no space follows; crIdx is the offset of the next newline.
				eIdx = p_queryString.substring(sIdx).indexOf(" ")+1;
				crIdx = p_queryString.substring(sIdx).indexOf("\n");
				bindVariable = "";
								
				// A newline before that space ends the name at the newline, which stays in the
				// query. Otherwise the name runs through the space, or to the end of the string
				// when there is no space.
				if(eIdx > crIdx && crIdx != -1)
				{
					eIdx = crIdx;
					
					if(eIdx != -1)
					{
						bindVariable = p_queryString.substring(sIdx,sIdx+eIdx);
					} else {
						bindVariable = p_queryString.substring(sIdx);
					}
						
					// 바인드 변수 뒤에 붙은 쉼표나 닫는 괄호는 쿼리에 남긴다
					if (StringUtils.indexOfAny(bindVariable, ",)") != -1) bindVariable = bindVariable.substring(0, StringUtils.indexOfAny(bindVariable, ",)"));
					index++;
					
					// For "IN (:A, :B)" the cut name ":A" becomes "? ", giving "IN (? , :B)", so
					// the next pass finds :B.
					p_queryString  = StringUtils.replaceOnce(p_queryString, bindVariable, "? ");
					
					try
					{
						// The name is stored without its colon in order of appearance, so list
						// position n matches the n-th placeholder.
						list.add(list.size(),bindVariable.substring(1).trim());
					}
					catch(Exception e)
					{
						bindVariable = p_queryString.substring(sIdx);
						
						list.add(list.size(),bindVariable.substring(1).trim());
						
					}
					
				} else {
					
					if(eIdx > 0)
					{
						bindVariable = p_queryString.substring(sIdx,sIdx+eIdx);
						
					} else {
						
						bindVariable = p_queryString.substring(sIdx);
						
					}
					
					// 바인드 변수 뒤에 붙은 쉼표나 닫는 괄호는 쿼리에 남긴다
					if (StringUtils.indexOfAny(bindVariable, ",)") != -1) bindVariable = bindVariable.substring(0, StringUtils.indexOfAny(bindVariable, ",)"));
					index++;
					p_queryString  = StringUtils.replaceOnce(p_queryString,bindVariable, "? ");						
					try
					{
						list.add(list.size(),bindVariable.substring(1).trim());
					}
					catch(Exception e)
					{
						bindVariable = p_queryString.substring(sIdx);
						
						list.add(list.size(),bindVariable.substring(1).trim());
						
					}					
				}
			}
		}
		
			
		map.put("BIND_VARIABLE",list);
		
		map.put("PREPARED_STATEMENT",p_queryString);
		
		return map;
	
	}

	/**
	 * ',' 구분자로 나워진 문자열의 내부에 특정 문자열이 존재하는지 여부를 검사한다.
	 * 
	 * @param	p_tokenList				구분자구분된 문자열
	 * @param	p_value					검색문자열
	 * @return							검색여부	
	 */
	public static boolean getTokenExists(String p_tokenList , String p_value)
	{
		// Tokens are trimmed but p_value is not, e.g. "10, 17" matches "17" but not " 17"; an
		// empty list gives false.
		StringTokenizer st = new StringTokenizer(p_tokenList,",");
		int cnt = st.countTokens();
		
		for(int i = 0; i < cnt; i++)
		{
			if(st.nextToken().trim().equals(p_value))
			{
				return true;
			}
		}
		
		return false;
	}
		
	/**
	 * Replaces each condition's replace_id marker in the query with its SQL fragment when the box
	 * value for its column passes the test. Otherwise the marker gets an empty string, including
	 * when the box lacks the column or the expr is not one of those listed.
	 */
	public static String getMakeSql(SqlObject p_so,CBox p_box)
	{
		List list = p_so.getConditions();
		
		String makeSql = p_so.getSql();
		
		for(int i = 0; i < list.size(); i++)
		{
			String sql = "";
			
			Condition c = (Condition)list.get(i);
			
			if(p_box.containsKey(c.getColumn()))
			{
			 	// equals/= and not equals/!= compare the condition's value text with the box value
			 	// by String.equals.
			 	if(c.getExpr().equals("equals") || c.getExpr().equals("="))
			 	{
			 		if(c.getValue().equals(p_box.get(c.getColumn())))
					{
			 			sql = c.getSql();
					}
			 	}
			 	else if(c.getExpr().equals("not equals") || c.getExpr().equals("!="))
			 	{
			 		if(!c.getValue().equals(p_box.get(c.getColumn())))
					{
			 			sql = c.getSql();
					}
			 	}
				
			 	else if(c.getExpr().equals(".lt."))
			 	{
			 		// less-then
			 		if(c.getValue().compareTo(p_box.get(c.getColumn())) > 0)
				 	{
				 		sql = c.getSql();
				 	}
			 	}
			 	
			 	else if(c.getExpr().equals(".gt."))
			 	{
			 		// greater-then
			 		if(c.getValue().compareTo(p_box.get(c.getColumn())) < 0)
				 	{
				 		sql = c.getSql();
				 	}
			 	}			 	

			 	else if(c.getExpr().equals(".ge."))
			 	{
			 		// greate-than equals
			 		if(c.getValue().compareTo(p_box.get(c.getColumn())) <= 0)
				 	{
				 		sql = c.getSql();
				 	}
			 	}
			 	
			 	else if(c.getExpr().equals(".le."))
			 	{
			 		// less-than equals
			 		if(c.getValue().compareTo(p_box.get(c.getColumn())) >= 0)
				 	{
				 		sql = c.getSql();
				 	}
			 	
			 	}
			 	
			 	else if(c.getExpr().equals("between"))
			 	{
			 		// between values
			 		if(c.getStart().compareTo(p_box.get(c.getColumn())) <= 0 &&
			 		   c.getEnd().compareTo(p_box.get(c.getColumn())) >= 0)
				 	{
				 		sql = c.getSql();
				 	}
			 	}
			 		

			 	else if(c.getExpr().equals("in"))
			 	{
			 		// in checks the box value against the comma list held in value, e.g. value
			 		// "10,17" with box "17" matches.
			 		if(getTokenExists(c.getValue(),p_box.get(c.getColumn())))
					{
			 			sql = c.getSql();
					}
			 	}
			 		
				else if(c.getExpr().equals("not in"))
			 	{
			 		if(!getTokenExists(c.getValue(),p_box.get(c.getColumn())))
					{
			 			sql = c.getSql();
					}
			 	}
			}
		
			// This runs for every condition, matched or not, so no marker is left in the query.
			makeSql  = StringUtils.replace(makeSql,c.getReplaceId(),sql);
		}
			
		return makeSql;
	}
	
	
	/**
	 * Builds one Condition per child of a conditions element. It copies the column, expr, value,
	 * replace_id, start and end attributes, ignores any other attribute, and takes the child's
	 * trimmed text as the SQL fragment.
	 */
	public static List getCondition(Element p_Condition)
	{
		List list = p_Condition.getChildren();
		
		List conditionList = new ArrayList();
		
		for(int i = 0; i < list.size(); i++)
		{
			 List li = ((Element)list.get(i)).getAttributes(); // getAttributes로 한개의 condition객체가 각각 나온 다.
			 
			 Condition condition = (Condition)InvokeHandler.getProxyInstance("com.selnenix.gef.pojo.proxy.interfaces.Condition");
				
			 for(int y = 0; y < li.size(); y++)
			 {
				Attribute a = (Attribute)li.get(y);

				if(a.getName().equals("column"))
			 	{
			 		condition.setColumn(a.getValue());
			 	
			 	} else if(a.getName().equals("expr")) { 
			 		
			 		condition.setExpr(a.getValue());
			 	
			 	} else if(a.getName().equals("value")) {
			 		
			 		condition.setValue(a.getValue());
			 	
			 	} else if(a.getName().equals("replace_id")) {
			 		
			 		condition.setReplaceId(a.getValue());
			 	
			 	} else if(a.getName().equals("start")) {
			 		
			 		condition.setStart(a.getValue());
			 	
			 	} else if(a.getName().equals("end")) {
			 		
			 		condition.setEnd(a.getValue());
			 	
			 	}
			 }
			 
			 condition.setSql(((Element)list.get(i)).getTextTrim());
			 
			 conditionList.add(conditionList.size(),condition);

		}
		
		return conditionList;
	
	}
	
	/**
	 * Builds one ColumnProperty per child of a column_property element from its name, type, size
	 * and key attributes, ignoring any other attribute.
	 */
	public static List getColumnProp(Element p_Column)
	{
		List list = p_Column.getChildren();
		
		List cpList = new ArrayList();
		
		for(int i = 0; i < list.size(); i++)
		{
			 List li = ((Element)list.get(i)).getAttributes(); // getAttributes로 한개의 컬럼객체가 각각 나온 다.
			 
			 ColumnProperty cp = (ColumnProperty)InvokeHandler.getProxyInstance("com.selnenix.gef.pojo.proxy.interfaces.ColumnProperty");
			 
			 for(int y = 0; y < li.size(); y++)
			 {
				Attribute a = (Attribute)li.get(y);
				
				if(a.getName().equals("name"))
			 	{
			 		cp.setName(a.getValue());
			 	
			 	} else if(a.getName().equals("type")) {
			 		
			 		cp.setType(a.getValue());
			 	
			 	} else if(a.getName().equals("size")) {
			 		
			 		cp.setSize(a.getValue());
			 	
			 	} else if(a.getName().equals("key")) {
			 		
			 		cp.setKey(a.getValue());
			 	
			 	} 

			 }
				
				cpList.add(cpList.size(),cp);
			
		}
		
		return cpList;
	
	}
	
	/**
	 * Scans the root's sql children for one whose name attribute equals p_sqlName. A match fills
	 * in the description, the untrimmed query text, the column properties and the conditions from
	 * its children. Without a match the name is never set, which findSqlFile checks through
	 * getSqlName.
	 */
	public static SqlObject getSQL(Element p_root, String p_sqlName)
	{
		
		SqlObject so = (SqlObject)InvokeHandler.getProxyInstance("com.selnenix.gef.pojo.proxy.interfaces.SqlObject");
		
		List sqlElement = p_root.getChildren("sql");
		
		for (int i = 0; i < sqlElement.size(); i++)
		{
			Element e = (Element)sqlElement.get(i);
		 	
			if(e.getAttributeValue("name").equals(p_sqlName))
		 	{
		 		// The loop keeps going after a match, so if several sql elements share the name,
		 		// later ones overwrite the fields set by earlier ones.
		 		so.setSqlName(p_sqlName);
		 		
		 		List ll = e.getChildren();
		 		
				for(int k = 0; k < ll.size(); k++)
				{
				    if(((Element)ll.get(k)).getName().equals("description"))
				    {
				    	so.setDescription(((Element)ll.get(k)).getText());
				    	
				    } else if (((Element)ll.get(k)).getName().equals("query")){
				    	
				    	so.setSql(((Element)ll.get(k)).getText());
				    	
				    } else if (((Element)ll.get(k)).getName().equals("column_property")){
				    	
				    	so.setColumnProperty(getColumnProp((Element)ll.get(k)));
				    
				    } else if (((Element)ll.get(k)).getName().equals("conditions")){
				    	
				    	so.setConditions(getCondition((Element)ll.get(k)));				    	
			    
				    }
				    
				}
				
		 	}
	
		}

		return so;
	
	}

	/**
	 * Turns one sql element inside a multi_sqls group into a SqlObject holding its name and type
	 * attributes and its query text; conditions and column properties are not read here.
	 */
	private static SqlObject getMultiSQL(Element p_sqlElement)
	{
		SqlObject so = (SqlObject)InvokeHandler.getProxyInstance("com.selnenix.gef.pojo.proxy.interfaces.SqlObject");
		
	 	so.setSqlName(p_sqlElement.getAttributeValue("name"));
	 	so.setType(p_sqlElement.getAttributeValue("type"));
	 	
	 	List ll = p_sqlElement.getChildren();
	 	
	 	for(int k = 0; k < ll.size(); k++)
		{
	 		if (((Element)ll.get(k)).getName().equals("query"))
			{
	 			so.setSql(((Element)ll.get(k)).getText());
	 		
	 		}
	 	
	 	}
	 		 	
	 	return so;
	 	
	}
	
	
	/**
	 * Gathers the sql children of every multi_sqls element with a matching name into one list, in
	 * document order; with no match the list is empty.
	 */
	public static MultiSqlObject getMultiSQLList(Element p_root, String p_sqlName)
	{
		MultiSqlObject so = (MultiSqlObject)InvokeHandler.getProxyInstance("com.selnenix.gef.pojo.proxy.interfaces.MultiSqlObject");
		
		List sqlElement = p_root.getChildren("multi_sqls");
		
		List sqls = new ArrayList();
		
		for (int i = 0; i < sqlElement.size(); i++)
		{
			Element e = (Element)sqlElement.get(i);
		 		
			if(e.getAttributeValue("name").equals(p_sqlName))
		 	{
			 	Element ee = (Element)sqlElement.get(i);
			 		
			 	List sqlList = ee.getChildren();
			 	
			 	for(int k = 0; k < sqlList.size(); k++)
				{
	
					if (((Element)sqlList.get(k)).getName().equals("sql"))
					{
						sqls.add(sqls.size(),getMultiSQL((Element)sqlList.get(k)));

					}
				}    
		 	}
		}
		
		so.setSqlList(sqls);
		
		return so;
	
	}
	
	
	
	/**
	 * Walks the child elements depth-first and prints each leaf element that has non-blank text,
	 * with its parent's name, and then every attribute of each element. An expr attribute also
	 * prints a marker line. It builds and returns nothing.
	 */
	public static void nodeParser(Element p_el)
	{
		List list = p_el.getChildren();
		
		Iterator it = list.iterator();
		
		while(it.hasNext())
		{
			Element e = (Element)it.next();
			
			List li = e.getChildren(); // getChildren 메소드는 리스트를 반환한다.
			
			// An element with children recurses before its own attributes print, so a parent's
			// attributes appear after its whole subtree.
			if(li.size() != 0)
			{
				nodeParser(e);
			} else {
				
				if(!e.getValue().trim().equals(""))
				{
					System.out.println("parent node : " + e.getParentElement().getName() + " current  node : " + e.getName());
					System.out.println("value : " + e.getValue());
					
					if(e.getName().equals("condition"))
					{
						
					}
				}
			}
	
			List att = e.getAttributes(); // 자신 node의 속성(attribute) 목록을 가져온다.
	
			if(att.size() != 0)
			{
				Iterator i  = att.iterator();
				
				while(i.hasNext())
				{
					Attribute at = (Attribute)i.next();
					
					if(at.getName().equals("expr"))
					{
						System.out.println("------^^------");
					}
					
					if(at.getName().equals("value"))
					{
						
					} else if(at.getName().equals("type")) {
					
					} 
					
					
					System.out.println("node : " + e.getName());
					System.out.println("attribute : " + at.getName() + "   attribute value : " + at.getValue());
				}
			}
		}
		
	}

}
