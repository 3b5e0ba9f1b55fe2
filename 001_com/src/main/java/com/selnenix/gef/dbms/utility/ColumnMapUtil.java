/*
 * Loads a properties file of named SQL statements. For each statement it builds the ordered list
 * of column names that feed its parameters, plus a map from upper-case column names to camel-case
 * attribute names. getInstance keeps one shared instance per division name: it refreshes that
 * instance when the division matches and otherwise builds a new one. refresh reloads the file only
 * when its modification time changes, and each reload clears both maps and rebuilds them through
 * generateColumns, which sends each statement to the INSERT parser or to the generic placeholder
 * parser.
 */
package com.selnenix.gef.dbms.utility;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.exception.ConfException;
import com.selnenix.gef.core.exception.SysException;
import com.selnenix.gef.core.log.Log;
import com.selnenix.gef.support.utility.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class ColumnMapUtil {

	/**
	 * Division name that selects which configured SQL file backs this instance; the no-argument
	 * constructor sets "default" and reads the framework.sql.file key.
	 */
	private String ls_sqlDivNm ="";
	
	/**
	 * Shared instance returned by getInstance; the constructors compare its division to decide
	 * whether to load anything at all.
	 */
	private static ColumnMapUtil cmu = null;

	/**
	 * SQL name to a Vector of upper-case column names, one per placeholder in order, or one per
	 * listed column for an INSERT.
	 */
	protected HashMap gc;
	/**
	 * Upper-case column name to camel-case attribute name, filled by convertColToAttri.
	 */
	protected HashMap convToColAttribute;

	private Properties sql_props;

	/**
	 * Modification time of the SQL file at its last load; refresh compares against it to skip
	 * files that have not changed.
	 */
	private long last_sql_modified;
	private String sqlFileName;
    
	public ColumnMapUtil() throws ConfException,CException{
		ls_sqlDivNm = "default";
		
		this.gc = null;
		this.convToColAttribute = null;
		
		this.sql_props = null;
		this.last_sql_modified = 0;
		this.sqlFileName = null;
		
		// Loads only when no shared instance exists or the shared one holds another division;
		// otherwise the maps, properties and file name stay null. getInstance never builds an
		// object in that state, because it refreshes the existing instance instead.
		if(ColumnMapUtil.cmu == null){
			this.sqlFileName = getSqlFileLocation();
			this.gc = new HashMap();
			this.convToColAttribute = new HashMap();
			this.refresh();
		}else{
			if(!ColumnMapUtil.cmu.ls_sqlDivNm.equals("default")){
				this.sqlFileName = getSqlFileLocation();
				this.gc = new HashMap();
				this.convToColAttribute = new HashMap();
				this.refresh();				
			}

		}
	}

	public ColumnMapUtil(String p_sqlDivNm) throws ConfException,CException{

		ls_sqlDivNm = p_sqlDivNm;
		
		this.gc = null;
		this.convToColAttribute = null;
		
		this.sql_props = null;
		this.last_sql_modified = 0;
		this.sqlFileName = null;
		
		// Same rule as the no-argument constructor, with the shared instance's division compared
		// against p_sqlDivNm.
		if(ColumnMapUtil.cmu == null){
			this.sqlFileName = getSqlFileLocation(p_sqlDivNm);
			this.gc = new HashMap();
			this.convToColAttribute = new HashMap();
			this.refresh();
		}else{
			if(!ColumnMapUtil.cmu.ls_sqlDivNm.equals(p_sqlDivNm)){
				this.sqlFileName = getSqlFileLocation(p_sqlDivNm);
				this.gc = new HashMap();
				this.convToColAttribute = new HashMap();
				this.refresh();				
			}

		}

	}
	/**
	 * Matches, ignoring case, the tokens that can sit directly before a placeholder without being
	 * a column, including another "?".
	 */
	public boolean checkKeywordString(String s)
	{
		if ( s.equalsIgnoreCase("BETWEEN") || s.equalsIgnoreCase("AND")   || s.equalsIgnoreCase("IN") 
			||s.equalsIgnoreCase("LIKE")   || s.equalsIgnoreCase("?") )
		{
			return true;
		}
		return false;
	}

	/**
	 * Lowercases the name, then deletes each underscore and uppercases the character that slides
	 * into its place. "USER_NAME" becomes "username" after the deletion at index 4, then
	 * "userName", stored under "USER_NAME"; a repeated column overwrites its entry.
	 */
	public void convertColToAttri(String s)
	{
		String p;
		StringBuffer sb = new StringBuffer(s.toLowerCase());

		for(int k=0 ; k<sb.length() ; k++)
		{
			if ( sb.charAt(k) == '_' )
			{
				sb.deleteCharAt(k);
				p = sb.substring(k , k+1);
				sb.replace( k, k+1, p.toUpperCase());
			}
		}
		convToColAttribute.put(s.toUpperCase(), sb.toString());
	}

	/**
	 * columns are the SELECT text split on dots and spaces, so a qualifier such as "A" in
	 * "A.USER_ID" becomes a separate token.
	 */
	public void convertSelectColToAttri(Vector columns)
	{
		String q="";
		Vector selVect = new Vector();

		for(int i=0 ; i<columns.size(); i++)
		{
			String t = (String) columns.get(i);
			for (int k=0; k< t.length(); k++)
			{
				if (t.charAt(k) == ',' )
				{
					q=q+" , ";
				}
				else
				{
					q=q+t.substring(k, k+1);
				}
			}
			q=q+" ";
		}
		// Commas were padded with spaces, so retokenizing on whitespace makes every comma a
		// standalone token.
		StringTokenizer st = new StringTokenizer(q);
		while ( st.hasMoreTokens())
		{
			String m = st.nextToken();
			selVect.add(m);
		}
	
		// For "SELECT A.USER_ID, B.USER_NM AS NM FROM T" the tokens are SELECT A USER_ID , B
		// USER_NM AS NM FROM T, so USER_ID (before the comma) and NM (before FROM) are converted.
		for(int j=0 ; j<selVect.size(); j++)
		{
			String k= (String)selVect.get(j);
			// FROM is tested before the comma and ends the scan, so commas in later clauses are
			// ignored.
			if (k.toUpperCase().equals("FROM"))
			{
				convertColToAttri((String)selVect.get(j-1));
				break;
			}
			if ( k.equals(","))
			{
				convertColToAttri((String)selVect.get(j-1));
			}
		}
	}

    /**
     * Rebuilds both maps from every loaded statement; refresh calls it after each reload.
     */
    public void generateColumns() {
			
    	if(gc != null){
    		
    		gc.clear();
    		
    	}
    	
    	if(convToColAttribute != null){

    		convToColAttribute.clear();

    	}
    	
    	try{
    		
    		Enumeration ensql = sql_props.propertyNames();

    		while ( ensql.hasMoreElements() )
    		{
    			Vector tempVect = new Vector();
    			Vector selVect = new Vector();

    			String nsql = (String) ensql.nextElement();
    			StringTokenizer st = new StringTokenizer (getSqlString(nsql));
    			while (st.hasMoreTokens())
				{
    				// Passing delimiters to nextToken switches the tokenizer to them for all later
    				// tokens, so "A.COL=?" yields A, COL, ?.
    				String m = st.nextToken(".,=<>!() ");
    				tempVect.add(m);
				}
    			// The first token chooses the parser; an empty statement makes get(0) throw.
    			String kk = (String)tempVect.get(0);
    			if(kk.toUpperCase().equals("INSERT")){
					generateInsertColumns(nsql,tempVect);
    			}else if(kk.toUpperCase().equals("SELECT") ){
    				// The SELECT text is split again on dots and spaces only, keeping commas
    				// attached, for the select-list scan.
    				StringTokenizer st2 = new StringTokenizer (getSqlString(nsql));
    				while (st2.hasMoreTokens())
    				{
    					selVect.add(st2.nextToken(". "));
    				}
    				
    				// A SELECT fills both maps: its placeholder columns go to gc and its
    				// select-list names go to the attribute map.
    				generateOthersColumns(nsql, tempVect);
    				convertSelectColToAttri(selVect);
    			}else{
					generateOthersColumns(nsql,tempVect);
    			}
    		}
    		
    	}catch (Exception e) {
    		
    		// Failures are only logged: the loop stops, the remaining statements get no entries,
    		// and refresh still completes.
    		Log.err
			.println(" GenerateColumns Exception : " + e.fillInStackTrace());
    	}

    }

    // "?" 앞이 BETWEEN, AND, IN, LIKE 같은 키워드이면 그 앞의 컬럼명을 사용한다
    public void generateOthersColumns(String nsql, Vector tempVect)
	{
		// Each "?" adds exactly one entry, so the Vector lines up with the placeholders in order.
		// For "COL IN (?, ?)" the tokens are COL, IN, ?, ?: the first ? follows IN and records
		// COL, and the second follows ? and reuses COL.
		Vector retVect = new Vector();
		String prevStr = null;
		for (int i = 0; i < tempVect.size(); i++)
		{ // where 문에 대한 column명을 구하고
			String p = (String) tempVect.get(i);
			String q = "";
			// For "AGE BETWEEN ? AND ?" this yields [AGE, AGE]. A ? after BETWEEN, IN or LIKE takes
			// the token two back, and a ? after AND or another ? reuses it. prevStr is reset by a
			// placeholder preceded by a plain column.
			if (p.equals("?"))
			{
				// A "?" as the first token, or one right after a keyword at index 1, indexes
				// before the start and throws.
				q = (String) tempVect.get(i - 1);
				if (checkKeywordString(q))
				{
					if (prevStr == null || q.equalsIgnoreCase("BETWEEN") || q.equalsIgnoreCase("IN") || q.equalsIgnoreCase("LIKE"))
					{
						prevStr = (String) tempVect.get(i - 2);
						retVect.add(prevStr.toUpperCase());
					}
					else
					{
						retVect.add(prevStr.toUpperCase());
					}
				}
				else
				{
					retVect.add(q.toUpperCase());
					prevStr = null;
				}
				convertColToAttri(tempVect.get(i - 1).toString());
			}
		}
		gc.put(nsql, retVect);
	}

    // INTO 다음의 테이블명을 건너뛰고 VALUES 전까지의 토큰을 컬럼명으로 사용한다
    public void generateInsertColumns(String nsql, Vector tempVect)
	{
		// For "INSERT INTO T (A_ID, A_NM) VALUES (?, ?)" the i++ skips T and the loop stops at
		// VALUES, giving [A_ID, A_NM]. Tokens before INTO are ignored, and a statement without
		// INTO yields an empty list.
		Vector retVect = new Vector();
		boolean intoFlag = false;
		for (int i = 0; i < tempVect.size(); i++)
		{
			String get = (String)tempVect.get(i);	
			if(get.equalsIgnoreCase("INTO")){
				i++;
				intoFlag = true;
			}
			else if(get.equalsIgnoreCase("VALUES"))
			{
				break;
			}
			else
			{
				if(intoFlag){
					retVect.add(get.toUpperCase());
					convertColToAttri(get);
				}
			}
		}
		gc.put(nsql, retVect);

	}

	/**
	 * Returns the field itself, so the caller sees it cleared and refilled by each later refresh.
	 */
	public HashMap getConvertedColToAttri() {

	    	return convToColAttribute;

	}

	public HashMap getGeneratedColumns() {

	    	return gc;

	}

	/**
	 * Synchronized on the class so concurrent callers share one instance. A "default" instance is
	 * refreshed so edits to the file are picked up; an instance of any other division is replaced
	 * by a new default one.
	 */
	synchronized public static ColumnMapUtil getInstance() throws ConfException,CException{

    	if(ColumnMapUtil.cmu == null){
    		
    		ColumnMapUtil.cmu = new ColumnMapUtil();
    		
    	}else{
    		if(ColumnMapUtil.cmu.ls_sqlDivNm.equals("default")){
    			
    			ColumnMapUtil.cmu.refresh();
    			
    		}else{
    			ColumnMapUtil.cmu = new ColumnMapUtil();

    		}

    	}
    	
    	return ColumnMapUtil.cmu;

	}

	/**
	 * Same as the no-argument form, keyed on p_sqlDivNm.
	 */
	synchronized public static ColumnMapUtil getInstance(String p_sqlDivNm) throws ConfException,CException{
    	if(ColumnMapUtil.cmu == null){
    		
    		ColumnMapUtil.cmu = new ColumnMapUtil(p_sqlDivNm);
    		
    	}else{    		
    		if(ColumnMapUtil.cmu.ls_sqlDivNm.equals(p_sqlDivNm)){
    			
    			ColumnMapUtil.cmu.refresh();
    			
    		}else{
    			ColumnMapUtil.cmu = new ColumnMapUtil(p_sqlDivNm);

    		}
    	}
    	
    	return ColumnMapUtil.cmu;

	}
	
	/**
	 * Falls back to default.sql in the user's home directory when the key is absent; any failure,
	 * including a configuration error, surfaces as SysException.
	 */
	public static String getSqlFileLocation() throws CException {
			
			File file = null;
			
			try{
				
				Configuration conf = Configuration.getInstance();
				
				String path = (String)conf.getProperties().get("framework.sql.file");
					
				if (path == null){
					
					file = new File (System.getProperty("user.home"), "default.sql");
					
				}else{
					
					file = new File (path);
					
				}
				
				return file.getAbsolutePath();
			
			}catch(Exception e){
				
				throw new SysException("ColumnMapUtil Exception : " + e.getMessage()); 
			}	
		}

	/**
	 * Same lookup with the division appended, so division "batch" reads framework.sql.file.batch.
	 */
	public static String getSqlFileLocation(String p_sqlDivNm) throws CException {
		
		File file = null;
		
		try{
			
			Configuration conf = Configuration.getInstance();
			
			String path = (String)conf.getProperties().get("framework.sql.file." + p_sqlDivNm);
			if (path == null){
				
				file = new File (System.getProperty("user.home"), "default.sql");
				
			}else{
				
				file = new File (path);
				
			}
			
			return file.getAbsolutePath();
		
		}catch(Exception e){
			
			throw new SysException("ColumnMapUtil Exception : " + e.getMessage()); 
		}	
	}


	/**
	 * A missing key throws a CException that this method's own handler catches, logs and rethrows
	 * with the key in the message. Other failures, such as a null key or no loaded properties,
	 * become the "illegal String Key" CException. Found text passes through StringUtil.E2K before
	 * it is returned.
	 */
	public String getSqlString (String p_key) throws CException
	{				
		try{
			
			String sql = sql_props.getProperty(p_key);
			if (sql == null)
			{
				throw new CException();
			}
		
			return StringUtil.E2K(sql);
		}catch (CException e){
			Log.err.println(getClass().getName() + "." + "execute()" + "=>" + e.getStackTraceString());
			throw new CException("☞ Check the default.sql File : 해당 SQL이름이 파일에 없습니다. : " + p_key, e);
			
		}catch (Exception e) {
			
			throw new CException("☞ Check the default.sql File : illegal String Key. : " + p_key, e);
		}
	}
	
	/**
	 * Looks up p_sqlKey in this instance's loaded statements, with the same error handling as the
	 * one-argument form.
	 */
	public String getSqlString (String p_sqlDivNm,String p_sqlKey) throws CException
	{	
		try{
			
			String sql = sql_props.getProperty(p_sqlKey);
			
			if (sql == null)
			{
				throw new CException();
			}
		
			return StringUtil.E2K(sql);		
		
		}catch (CException ce){
			Log.err.println(getClass().getName() + "." + "execute()" + "=>" + ce.getStackTraceString());
			throw new CException("☞ Check the default.sql File : 해당 SQL이름이 파일에 없습니다. : " + p_sqlKey, ce);
			
		}catch (Exception e) {
			
			throw new CException("☞ Check the default.sql File : illegal String Key. : " + p_sqlKey, e);
		}
	}

	/**
	 * Writes each SQL name's column list, then each column-to-attribute pair, to the debug log;
	 * both maps must be non-null.
	 */
	public void print(){
	    Set s = gc.keySet();
	    Iterator iter = s.iterator();
	    int i = 0;
	    while (iter.hasNext()) {
	        String key = (String)iter.next();
	
	        Vector columnNames = (Vector)gc.get(key);
	        for(int j=0; j < columnNames.size(); j++){
	Log.debug.println(columnNames.get(j));
	        }
	        i++;
	    }
	        Set a = convToColAttribute.keySet();
	        Iterator attr_iter = a.iterator();
	        i = 0;
	        while (attr_iter.hasNext()) {
	            String colName = (String)attr_iter.next();
	Log.debug.print( "ColumnName : "+colName );
	            Log.debug.println( "\t\tAttributeName : "+convToColAttribute.get(colName));
	            i++;
	        }
	}

	/**
	 * Synchronized, so two refreshes of the same instance cannot interleave a reload with a map
	 * rebuild.
	 */
	synchronized public void refresh() throws ConfException {

		File file = new File(this.sqlFileName);

		// An unreadable or missing file fails before any state changes.
		if (!file.canRead()) {

			throw new ConfException("☞ [" + this.sqlFileName + "] is not readable");

		}else{

			try{
				// Reloads when the timestamp differs or nothing has been loaded yet; for an
				// unchanged file it returns without touching the maps.
				if(this.last_sql_modified != file.lastModified() || this.sql_props == null){

					this.last_sql_modified = file.lastModified();

					// 파일이 바뀌었으면 기존 sql_props 를 비우고 다시 읽는다
					if(this.sql_props != null){

						this.sql_props.clear();

					}else{

						this.sql_props = new Properties();

					}

					FileInputStream fis = new FileInputStream(file);
					this.sql_props.load(new BufferedInputStream(fis));
					fis.close();
					// The maps are rebuilt only after a load; parse errors inside generateColumns
					// are logged there and do not make refresh fail.
					generateColumns();
				}
			}catch(Exception e){
				
				throw new ConfException("☞ Can't load configuration file",e);
			}
		}
	}

}
