/*
 * Turns SQL text into runnable form. getMakeAutoBindSql rewrites :name bind variables to ?
 * placeholders and returns the names in order. getSQL loads a named query from an XML file chosen
 * through Configuration and can keep it in the XmlSqlCacheObject singleton, keyed per file and
 * query. The replaceQuery and getInCondition helpers splice fragments or IN lists into query text.
 */
package com.selnenix.gef.dbms.utility;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class XmlSqlUtils
{
	/**
	 * Each pass finds the first ':' left, cuts the variable at the next space, newline or comma,
	 * replaces it once with a placeholder and appends the name without ':', so list order matches
	 * placeholder order. The loop ends when no ':' remains, and every ':' counts as a marker. "A =
	 * :a AND B = :b" becomes "A = ? AND B = :b", then "A = ? AND B = ? ", with list [a, b].
	 */
	public static HashMap getMakeAutoBindSql(String sql)
	{
		List list					  	= new ArrayList();
		HashMap map					  	= new HashMap();
		int sIdx = 0, eIdx = 0, crIdx = 0, index = 0;

		while( sIdx != -1 )
		{
			sIdx = sql.indexOf(":");

			if( sIdx != -1 )
			{
			    String bindVariable			= "";
				// eIdx counts through the space, so a cut with it keeps one trailing space; crIdx
				// is -1 when there is no newline.
				eIdx						= sql.substring(sIdx).indexOf(" ") + 1;
				crIdx						= sql.substring(sIdx).indexOf("\n");

				// A newline before the first space ends the variable at the newline instead.
				if( (eIdx > crIdx) && (crIdx != -1) )
				{
					eIdx 		= crIdx;
					if( eIdx != -1 )
					{
					    if( sql.substring(sIdx, sIdx+eIdx).indexOf(",") != -1 )
					    	bindVariable = sql.substring(sIdx, (sIdx+(eIdx-1)));
					    else
					    	bindVariable = sql.substring(sIdx, (sIdx+eIdx));
					}
					else
					    bindVariable	 = sql.substring(sIdx);

					index++;
					// sIdx is the first ':' left, so this replaces the variable at sIdx; a comma cut
					// off above stays in the SQL.
					sql = StringUtils.replaceOnce(sql, bindVariable, "? ");

					try
					{
						list.add(list.size(), bindVariable.substring(1).trim());
					}
					catch(Exception e )
					{
						bindVariable = sql.substring(sIdx);
						list.add(list.size(), bindVariable.substring(1).trim());
					}
				}
				else
				{
					// eIdx is 0 when no space follows the bind variable
					if( eIdx > 0 )
					    bindVariable	 = sql.substring(sIdx, sIdx+eIdx);
					else
					    bindVariable	 = sql.substring(sIdx);

					index++;

					// A comma ends the variable early: ":a, :b" becomes "?, :b", keeping the comma
					// and its space.
					if( bindVariable.indexOf(",") != -1 )
					{
						bindVariable 	 = bindVariable.substring(0, bindVariable.indexOf(","));

						sql = StringUtils.replaceOnce(sql, bindVariable, "?");
					}
					else
						sql = StringUtils.replaceOnce(sql, bindVariable, "? ");

					try
					{
						list.add(list.size(), bindVariable.substring(1).trim());
					}
					catch(Exception e )
					{
						bindVariable = sql.substring(sIdx);
						list.add(list.size(), bindVariable.substring(1).trim());
					}
				}
			}
		}

		map.put("BIND_VARIABLE", list);
		map.put("PREPARED_STATEMENT", sql);
		return map;
	}

	/**
	 * SQL XML File로 부터 SQL Query 추출
	 *  XML파일의 구성은 아래와 같다.
	 *  <sql>
	 *		<sql name="SQL이름">
	 *			<query DBType="DBType">
	 *				SQL Query
	 *			</query>
	 *		</sql>
	 *  </sql>
	 * @param sqlKey 요청된 SQL Query 이름
	 * @return SQL Query (실패시 NULL)
	 */
	public static String getSQL(String p_sqlDiv, String sqlKey) throws CException {
		Configuration conf = Configuration.getInstance();
		XmlSqlCacheObject cache = XmlSqlCacheObject.getInstance();

		// Entries are cached by p_sqlDiv and sqlKey together, so each "framework.sql.xml." file
		// keeps its own queries.
		String ls_cacheKey = p_sqlDiv + "." + sqlKey;
		// A cache hit skips the file; a miss parses the file and stores the result, null included,
		// under the combined key.
		if(conf.getBoolean("framework.sql.cache")) {
			if(cache.exist(ls_cacheKey)) {
				return cache.getSql(ls_cacheKey);
			} else {
				SAXBuilder builder = new SAXBuilder();
				// External entities are off, so the parser fetches no outside content named in the
				// XML.
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document doc = null;

				try {
					// The path is the configuration value for "framework.sql.xml." plus p_sqlDiv;
					// I/O and parse errors become CException with only the message.
					doc = builder.build(new File(conf.get(new StringBuffer("framework.sql.xml.").append(p_sqlDiv).toString())));
				} catch (IOException ioe) {
					throw new CException(ioe.getMessage());
				} catch (JDOMException jdome) {
					throw new CException(jdome.getMessage());
				}
				Element root = doc.getRootElement();
				String sql = getSQL(root, sqlKey);
				cache.addSql(ls_cacheKey, sql);
				return sql;
			}
		} else {
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = null;

			try {
				doc = builder.build(new File(conf.get(new StringBuffer("framework.sql.xml.").append(p_sqlDiv).toString())));
			} catch (IOException ioe) {
				throw new CException(ioe.getMessage());
			} catch (JDOMException jdome) {
				throw new CException(jdome.getMessage());
			}
			Element root = doc.getRootElement();
			return getSQL(root, sqlKey);
		}
	}

    /**
     * Looks only at direct sql children of the root and returns the text of the first query child
     * of the first name match. The DBType attribute is not checked, and null is returned when no
     * name matches.
     */
    private static String getSQL(Element p_root, String p_sql) {
        List sqlElement = p_root.getChildren("sql");
        for(int i=0; i<sqlElement.size(); i++) {
            Element e= (Element)sqlElement.get(i);
            if(e.getAttributeValue("name").equals(p_sql)) {
                return e.getChildText("query");
            }
        }
        return null;
    }

	/**
	 * p_orgSql must contain "[D]"; +3 skips the marker, so "FROM [D] WHERE" with "T1" gives "FROM
	 * T1 WHERE".
	 */
	public static String replaceQuery(String p_orgSql, String p_replaceSql) {
		int li_strtIdx				     	 =  p_orgSql.indexOf("[D]");
		StringBuffer sb						 =  new StringBuffer();
		sb.append(p_orgSql.substring(0, li_strtIdx)).append(p_replaceSql).append(p_orgSql.substring(li_strtIdx+3));
		return sb.toString();
	}

	/**
	 * Each marker [i] is searched only after the previous one, so markers must appear in ascending
	 * order. A marker that is not found is skipped and its value dropped, and [10] onward take
	 * four characters. "A=[1] AND B=[2]" with {x, y} gives "A=x AND B=y".
	 */
	public static String replaceQuery(String p_orgSql, Object[] p_replaceSql) {
		StringBuffer sb						 =  new StringBuffer();
		for(int i=1; i<=p_replaceSql.length; i++) {
			int li_strtIdx				     	 =  p_orgSql.indexOf(new StringBuffer("[").append(i).append("]").toString());
			if( li_strtIdx != -1 ) {
				sb.append(p_orgSql.substring(0, li_strtIdx));
				sb.append(p_replaceSql[i-1].toString());
				if(i < 10) p_orgSql= p_orgSql.substring(li_strtIdx+3);
				else p_orgSql= p_orgSql.substring(li_strtIdx+4);
			}
		}
		sb.append(p_orgSql);
		return sb.toString();
	}


	public static String getInCondition(String[] valueList) {
		StringBuffer inQuery = new StringBuffer();

		// An empty array gives "('')", so the IN list is never empty.
		if (valueList.length == 0) {
		    return "('')";
		}

		inQuery.append("(");

		for (int i=0; i<valueList.length; i++ ) {
			if (i!=0) { inQuery.append(", "); }
			// Quotes are doubled: {"a", "O'K"} gives "('a' , 'O''K' ) ".
			inQuery.append("'").append(StringUtils.replace(valueList[i], "'", "''")).append("' ");
		}

		inQuery.append(") ");

		return inQuery.toString();
	}

	/**
	 * Values are unquoted and there is no empty check: {1.0, 2.5} gives "( 1.0 ,  2.5 ) ", and an
	 * empty array gives "() ".
	 */
	public static String getInCondition(double[] valueList) {
		StringBuffer inQuery = new StringBuffer();

		inQuery.append("(");

		for (int i=0; i<valueList.length; i++ ) {
			if (i!=0) { inQuery.append(", "); }
			inQuery.append(" ").append(valueList[i]).append(" ");
		}

		inQuery.append(") ");

		return inQuery.toString();
	}
}
