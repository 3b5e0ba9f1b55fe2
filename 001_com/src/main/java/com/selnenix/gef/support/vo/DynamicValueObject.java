/*
 * Holds a keyed record of typed values plus a row list, and also acts as a pager that renders HTML
 * navigation for a list screen. Each typed set overload stores the value in fields and records a
 * type tag under the same key in fieldType; fieldType also holds the header, pageNo and totalCnt
 * metadata. The pager side needs its counters set through setTotalCnt and one of the init
 * overloads before getPageInfo, because only calculate fills the page and group totals. The hidden
 * inputs that getPageInfo writes are read back by init(CBox) on the next request.
 */
package com.selnenix.gef.support.vo;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.utility.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class DynamicValueObject implements Cloneable, Serializable 
{
	private static final long serialVersionUID = 121279081113735624L;
	/**
	 * Maps each key to its value; the typed getters cast what they find here to the wrapper class
	 * named by the key's tag.
	 */
	protected HashMap fields = null;
	/**
	 * Maps each key to a type tag such as "int" or "String", and also holds the reserved keys
	 * "header", "pageNo" and "totalCnt". A field stored under one of those keys shares the slot
	 * with that metadata.
	 */
	protected HashMap fieldType = null;
	/**
	 * Row storage, filled by add and read by size and get(int); it is kept apart from the keyed
	 * fields.
	 */
	protected List list;
	
	public DynamicValueObject() throws CException {	
		fields 		= new HashMap();
		fieldType 	= new HashMap();
		list 		= new ArrayList();
	}

	public boolean containsKey(String key) {
		return fields.containsKey(key);
	}
	
	public void putDvoBox(String p_key, DynamicValueObject p_dvo) {
		fields.put(p_key, p_dvo);	
	}

	/**
	 * Writes one line per key, in the HashMap's iteration order, so line order is not stable
	 * between runs.
	 */
	public String toString() {
		Set set = fields.keySet();
		Object[] key = set.toArray();
		
		StringBuffer sb = new StringBuffer();
		
		for(int i = 0 ; i < key.length ; i++) {
			String ls_key = (String)key[i];
			sb.append(" 컬럼명 : ").append(ls_key).append(" -> 값 : ");
			sb.append(fields.get(ls_key)).append("\n");
		}
		
		return sb.toString();
	}
	
	public void setHeader(int[] p_header) {
		fieldType.put("header", p_header);	
	}
	
	public void setPageNo(int p_pageNo) {
		fieldType.put("pageNo", new Integer(p_pageNo));	
	}
	
	/**
	 * Returns -1 until setPageNo has been called.
	 */
	public int getPageNo() {
		if( !fieldType.containsKey("pageNo") )
			return -1;

		return ((Integer)fieldType.get("pageNo")).intValue();
	}		

	public void setRsltCnt(int p_totalCnt) {
		fieldType.put("totalCnt", new Integer(p_totalCnt));	
	}
	
	/**
	 * Reads fieldType's "totalCnt" slot, which is separate from the pager total li_Total used by
	 * getTotalCnt.
	 */
	public int getRsltCnt() {
		if( !fieldType.containsKey("totalCnt") )
			return -1;

		return ((Integer)fieldType.get("totalCnt")).intValue();
	}		
	

	public int[] getHeader() {
		if( !fieldType.containsKey("header") )
			return null;
		return (int[])fieldType.get("header");
	}	
	
	public void add(Object object)
	{
		list.add(object);
	}
	
	
	public Object[] keys() {
		Set set = fields.keySet();
		Object[] key = set.toArray();
		return key;
	}

	public int size() {
		int result = 0;
		try{
			result = list.size();
			return result;
		} catch(Exception ex) {
			return 0;
		}
	}	
	
	/**
	 * Negative indexes and indexes above the size throw with a custom message. An index equal to
	 * the size passes this check and reaches List.get, which throws its own
	 * IndexOutOfBoundsException.
	 */
	public Object  get(int index) {
		if(index < 0)
			throw new IndexOutOfBoundsException("인덱스가 잘못지정되었습니다! \n인덱스는 0보다 커야 합니다.");
		else if(index > list.size())
			throw new IndexOutOfBoundsException(new StringBuffer("인덱스가 잘못지정되었습니다! \n인덱스는 [").append(list.size()).append("] 보다 같거나 작아야합니다.").toString());
		else
			return list.get(index);
	}	
	
	/**
	 * A missing key gives null; a value that is not a DynamicValueObject throws
	 * ClassCastException.
	 */
	public Object  getDvoBox(String key) {
		if(!fields.containsKey(key))
			return null;
		return (DynamicValueObject)fields.get(key);
	}
	
	/**
	 * A missing key gives "" rather than null, so callers can chain string calls. A value stored
	 * through a non-String set overload throws ClassCastException.
	 */
	public String get(String key) throws CException {
		if(!fields.containsKey(key))
			return "";
		return ((String)fields.get(key)).toString();
	}
	
	/**
	 * Strips every hyphen, so a stored "123-456" comes back as "123456".
	 */
	public String getSsn(String key) throws CException {
		return StringUtils.replace(get(key),"-","");
	}
	
	/**
	 * Returns the stored value cast to String whatever its type tag; a missing key gives "".
	 */
	public String getString(String key) {
		if(!fields.containsKey(key))
			return "";
		else
			if(((String)fieldType.get(key)).equals("String"))
		        return (String)fields.get(key);
		    else
		        return (String)fields.get(key);
	}
	
	/**
	 * The typed getters read the key's tag first, so a key that was never set throws
	 * NullPointerException. A value of a different wrapper class throws ClassCastException.
	 */
	public boolean getBoolean(String key) {
		if(((String)fieldType.get(key)).equals("boolean"))
	        return ((Boolean)fields.get(key)).booleanValue();
	    else
	        return ((Boolean)fields.get(key)).booleanValue();
	}
	
	public long getLong(String key) {
		if(((String)fieldType.get(key)).equals("long"))
	        return ((Long)fields.get(key)).longValue();
	    else
	        return ((Long)fields.get(key)).longValue();
	}
	
	/**
	 * An Integer stored by set(key, int) is returned as is; any other value must be a digit
	 * string.
	 */
	public int getInt(String key) {
		// For a value stored by set(key, String), for example "42", parseInt gives 42; "4a" throws
		// NumberFormatException.
		if(((String)fieldType.get(key)).equals("int"))
	  	  return  ((Integer)fields.get(key)).intValue();
	    else
	    	 return  Integer.parseInt((String)fields.get(key));
	}
	
	public byte getByte(String key) {
		if(((String)fieldType.get(key)).equals("byte"))
	        return ((Byte)fields.get(key)).byteValue();
	    else
	        return ((Byte)fields.get(key)).byteValue();
	}
	
	public double getDouble(String key) {
		if(((String)fieldType.get(key)).equals("double"))
	        return ((Double)fields.get(key)).doubleValue();
	    else
	        return ((Double)fields.get(key)).doubleValue();
	}

	/**
	 * Hyphens are removed before the value and option are handed to DateUtil, so "2000-01-31"
	 * arrives as "20000131".
	 */
	public String getDate(String key, String option) throws CException{
		return DateUtil.getDate(StringUtils.replace(get(key), "-", ""), option);
	}
	
	
	public char getChar(String key) {
		if(((String)fieldType.get(key)).equals("char"))
	        return ((Character)fields.get(key)).charValue();
	    else
	        return ((Character)fields.get(key)).charValue();
	}
	
	public float getFloat(String key) {
		if(((String)fieldType.get(key)).equals("float"))
	        return ((Float)fields.get(key)).floatValue();
	    else
	        return ((Float)fields.get(key)).floatValue();
	}
	
	public short getShort(String key) {
		if(((String)fieldType.get(key)).equals("short"))
	        return ((Short)fields.get(key)).shortValue();
	    else
	        return ((Short)fields.get(key)).shortValue();
	}

	public Object getObject(String key) {
		if(((String)fieldType.get(key)).equals("Object"))
	        return fields.get(key);
	    else
	        if(((String)fieldType.get(key)).equals("String"))
	            return fields.get(key);
	        else
	            return fields.get(key);
	}
	
	/**
	 * Returns null for a key never set through a set overload.
	 */
	public String getType(String key) {
	    return (String)fieldType.get(key);
	}

	public boolean isExist(String key) {
		return fields.containsKey(key);
	}
		
	/**
	 * Each set overload overwrites both the value and its tag, so the last call for a key decides
	 * which getter works.
	 */
	public void set(String key, String arg) {
		fields.put(key, arg);
		fieldType.put(key, "String");
	}
	
	public void set(String key, boolean arg) {
		fields.put(key, new Boolean(arg));
		fieldType.put(key, "boolean");
	}
	
	public void set(String key, long arg) {
		fields.put(key, new Long(arg));
		fieldType.put(key, "long");
	}
	
	public void set(String key, int arg) {
		fields.put(key, new Integer(arg));
		fieldType.put(key, "int");
	}
	
	public void set(String key, byte arg) {
		fields.put(key, new Byte(arg));
		fieldType.put(key, "byte");
	}
	
	public void set(String key, double arg) {
		fields.put(key, new Double(arg));
		fieldType.put(key, "double");
	}
	
	public void set(String key, char arg) {
		fields.put(key, new Character(arg));
		fieldType.put(key, "char");
	}
	
	public void set(String key, float arg) {
		fields.put(key, new Float(arg));
		fieldType.put(key, "float");
	}
	
	public void set(String key, short arg) {
		fields.put(key, new Short(arg));
		fieldType.put(key, "short");
	}
	
	public void set(String key, Object arg) {
		fields.put(key, arg);
		fieldType.put(key, "Object");
	}
	
	 /**
	  * Pager state: li_CurrentPage and li_CurrentGroup are zero-based, li_MaxLine is rows per page
	  * and li_MaxBlock is page links per group. The getters below also store their intermediate
	  * results in the li_ fields that follow.
	  */
	 private int li_CurrentGroup = 0;    
     private int li_CurrentPage  = 0;    
     private int li_MaxLine      = 10;   
     private int li_MaxBlock     = 10;   
     private int li_Total;               
     
     private int li_PageSize;            
     private int li_PageGroup;           
     private int li_Start;               
     private int li_Last;                
     private int li_Limit;               
     private int li_PageListStart;  
     private int li_PageListEnd;         
     
     /**
      * Form name written into the generated script as document.<name>; change it through setForm
      * before calling getPageInfo.
      */
     private String ls_formName = "form1";
     
     public void setCurrentGroup(int groupNum) 
     { li_CurrentGroup = groupNum; }
     
     public void setCurrentPage(int nCurrentPage) 
     { li_CurrentPage = nCurrentPage; }
     
     public void setMaxLine(int nMaxLine) 
     { li_MaxLine = nMaxLine; }
     
     public int getMaxLine() 
     { return li_MaxLine; }
     
     public void setMaxBlock(int nMaxBlock) 
     { li_MaxBlock = nMaxBlock; }
     
     public void setTotalCnt(int nTotal) 
     { li_Total = nTotal; }
     
     /**
      * Recomputes the page and group totals from values already set, for example through
      * setTotalCnt.
      */
     public void init() 
     {     
         calculate();
     }
     
     public void init(CBox p_cbox) 
     { 
        // Saved position is restored only when coFromLink is "Y", which the generated pageInfo
        // script sets before it submits. Any other request starts again at page 0 of group 0.
        if ( p_cbox.get("coFromLink").equals("Y") ) {
        	if ( p_cbox.containsKey("coCurrentGroup") )
            	li_CurrentGroup  = p_cbox.getInt("coCurrentGroup");
            if ( p_cbox.containsKey("coCurrentPage") )
            	li_CurrentPage   = p_cbox.getInt("coCurrentPage");
        }
        else {
            li_CurrentGroup  = 0;	
            li_CurrentPage   = 0;	
        }
        if ( p_cbox.containsKey("coMaxLine") )
        	li_MaxLine       = p_cbox.getInt("coMaxLine");
        if ( p_cbox.containsKey("coMaxBlock") )
        	li_MaxBlock      = p_cbox.getInt("coMaxBlock");
       
        // The total is not read from the box; it keeps whatever li_Total already holds, so
        // setTotalCnt must come before this call.
        li_Total = getTotalCnt();
        
        calculate();
    }
     
     public void init(int nCurrentGroup, int nCurrentPage, int nMaxLine, int nMaxBlock, int nTotal) 
     {    
        li_CurrentGroup  = nCurrentGroup;    
        li_CurrentPage   = nCurrentPage; 
        li_MaxLine       = nMaxLine; 
        li_MaxBlock      = nMaxBlock; 
        li_Total         = nTotal; 
        
        calculate();
     }
     
     /**
      * Both totals use ceiling division. Example: 250 rows at 10 lines give 25 pages, and 25 pages
      * at 10 links per block give 3 groups. A li_MaxLine or li_MaxBlock of 0 throws
      * ArithmeticException.
      */
     public void calculate() {
       
        if (li_Total%li_MaxLine == 0)
       		li_PageSize = li_Total/li_MaxLine; 
       	else 
       		li_PageSize = li_Total/li_MaxLine + 1;
    
       	if (li_PageSize%li_MaxBlock == 0)
       		li_PageGroup = li_PageSize/li_MaxBlock;
       	else 
       		li_PageGroup = li_PageSize/li_MaxBlock + 1;
     }   

     /**
      * Returns the same ceiling of pages over block size that calculate stores in li_PageGroup;
      * getPageInfo subtracts 1 from it to get the last group's index.
      */
     public int getLastPageBlock() {
        if (li_PageSize%li_MaxBlock == 0) 
        	return li_PageSize/li_MaxBlock;
        else
        	return li_PageSize/li_MaxBlock + 1; 
     }  
     
     /**
      * Gives a 1-based first row number: page 2 with 10 lines sets li_Start to 20 and returns 21.
      */
     public int getStart() 
     {         
         li_Start = li_CurrentPage * li_MaxLine;         
         return (li_Start + 1);     
     }          
     
     /**
      * Caps the last page at the remaining rows. With 95 rows, 10 lines and page 9, the limit is
      * min(10, 5) = 5, so the result is 95.
      */
     public int getLast() 
     {        
         li_Limit = Math.min(li_MaxLine, (li_Total - (li_CurrentPage * li_MaxLine)));        
         li_Last = (li_CurrentPage * li_MaxLine) + li_Limit;          
         return li_Last;   
     }
     
     public boolean hasPrev () 
     {       
         if (li_CurrentGroup > 0) 
         	return true;        
         else 
         	return false;   
     }
     
     /**
      * With li_PageGroup 3, only groups 0 and 1 have a next group.
      */
     public boolean hasNext () 
     {        
         if (li_CurrentGroup < li_PageGroup-1) 
         	return true;        
         else 
         	return false;   
    }
     
     public int getPrevPageGroupLastPage() {
     	return getPageListStart() - 1;
     }
     
     public int getNextPageGroupFirstPage() {
    	return getPageListEnd() + 1;
    }
     
     /**
      * These bounds form a half-open range of zero-based page indexes for the current group.
      */
     public int getPageListStart() 
     {    
         li_PageListStart = li_CurrentGroup * li_MaxBlock;    
          
         return li_PageListStart;
     }
     
     public int getPageListEnd() 
     {     
         // With 25 pages, 10 per block and group 2, the limit is min(10, 5) = 5 and the end is 25,
         // so the loop shows pages 21 to 25.
         li_Limit = Math.min(li_MaxBlock, li_PageSize - (li_CurrentGroup * li_MaxBlock));    
         li_PageListEnd =  (li_CurrentGroup * li_MaxBlock) + li_Limit;    
         return li_PageListEnd;
     }
     
    
     /**
      * Jumps to the last page of the previous group: group 2 with block 10 gives page 19.
      * getPrevPageEnd gives group 1 to go with it.
      */
     public int getPrevPageStart() 
     {    
         return li_MaxBlock * li_CurrentGroup - 1;
     }
     
     public int getPrevPageEnd() 
     {    
         return li_CurrentGroup - 1;
     }
     
     /**
      * Jumps to the first page of the next group: group 0 with block 10 gives page 10, paired with
      * group 1 from getNextPageEnd.
      */
     public int getNextPageStart() 
     {    
         return li_MaxBlock * (li_CurrentGroup + 1);
     }
     
     public int getNextPageEnd() 
     {    
         return li_CurrentGroup + 1;
     }
     
     /**
      * Returns the page count, not the group count.
      */
     public int getTotalPageGroup() 
     {    
         return li_PageSize;
     }
     
     public int getCurrentPage() { return li_CurrentPage; }
     
     public int getCurrentGroup() { return li_CurrentGroup; }  
     
     public int getTotalCnt() { return li_Total; }
     
     public int getMaxBlock() { return li_MaxBlock; }
     
     public void setForm(String p_formName)
     {
        ls_formName = p_formName;
     }
     
     /**
      * Relies on calculate having run; otherwise li_PageSize and li_PageGroup are still 0.
      */
     public String getPageInfo() {

     	     StringBuffer sb = new StringBuffer();
     	     
     	     // These hidden inputs carry the pager state back on submit for init(CBox). coFromLink
     	     // is left empty here and is set to 'Y' only by the script.
     	     sb.append("<input type=hidden name=coCurrentGroup value='")
			 .append(getCurrentGroup()).append("'> \n")
     	 	 .append("<input type=hidden name=coCurrentPage  value='")
			 .append(getCurrentPage()).append("'> \n")
     	 	 .append("<input type=hidden name=coMaxLine      value='")
			 .append(getMaxLine()).append("'> \n")
     	 	 .append("<input type=hidden name=coMaxBlock     value='")
			 .append(getMaxBlock()).append("'> \n")
     	 	 .append("<input type=hidden name=coFromLink     value=''> \n")
			 .append("<input type=hidden name=coTotal        value='")
			 .append(getTotalCnt()).append("'> \n");

        	 // pageInfo first selects every option of the oHyunEmp and oHyunEmpInfo lists so they
        	 // are submitted. The try/catch lets forms without those lists still page. It then
        	 // writes the target page and group, marks the request as coming from a link and
        	 // submits the form.
        	 sb.append("<script> \n")
     	 	 .append("function pageInfo(currentPage, currentGroup) { \n")
     	 	 .append(" try {\n")
     	          .append("\t  \tfor (i=0; i < document.").append(ls_formName).append(".oHyunEmp.options.length; i++) { \n")
     	          .append("\t\t  \tdocument.").append(ls_formName).append(".oHyunEmp.options[i].selected = true; \n")
     	          .append("     } \n ")
     	          .append("\t  \tfor (i=0; i < document.").append(ls_formName).append(".oHyunEmpInfo.options.length; i++) { \n")
     	          .append("\t\t  \tdocument.").append(ls_formName).append(".oHyunEmpInfo.options[i].selected = true; \n")
     	          .append("     } \n ")
 	  	 .append(" } catch(exception) {}\n")			
     	 	 .append("\t\tdocument.").append(ls_formName).append(".coCurrentPage.value = currentPage; \n")
     	 	 .append("     document.").append(ls_formName).append(".coCurrentGroup.value = currentGroup; \n") 
     	 	 .append("     document.").append(ls_formName).append(".coFromLink.value='Y'; \n")
     	 	 .append("     document.").append(ls_formName).append(".submit(); \n") 
     	 	 .append("} \n")
     	 	 .append("</script> \n\n\n");

             // With zero rows only the hidden inputs and the script are returned, with no
             // navigation table.
             if ( getTotalCnt() > 0 ) {
        		sb.append("<table width='100%' border='0' cellspacing='0' cellpadding='0'>");
                sb.append("<tr class='tit_sub'>");
                // The first-page cell is plain text on page 0 and otherwise a link to page 0 of
                // group 0.
                if ( getCurrentPage() == 0 )
                    sb.append("<td width='30%' height='20' align='right' bgcolor='#E8E8E8' class='tit_sub'>1 Page</td>");
                else
                    sb.append("<td width='30%' height='20' align='right' bgcolor='#E8E8E8' class='tit_sub'><a href=javascript:pageInfo(0,0)>1 Page</a></td>");
			
 	       	    if ( hasPrev() ) {
	                sb.append("<td width='20' height='20' bgcolor='#E8E8E8' class='tit_sub'>")
	                  .append("<a href='javascript:pageInfo(").append(getPrevPageStart())
	                  .append(",").append(getPrevPageEnd())
	                  .append(");'><img src='/_gcwork/img/icon-ss.gif' ></a></td>");
				
	             } else {
	                sb.append("<td width='20' height='20' bgcolor='#E8E8E8' class='tit_sub'><img src='/_gcwork/img/icon-ss.gif' ></td>");
  			
	             }  
		                      
         	
                	sb.append("<td width='40%' height='20' align='center'  class='tit_sub'>");
                    	// Every page in the group becomes a link except the current one, which is
                    	// shown in bold. Indexes are zero-based but the labels shown are i+1.
                    	for (int i = getPageListStart(); i < getPageListEnd(); i++)
                        	if ( getCurrentPage() == i ) // 현재페이지이면 감싸기
                        		sb.append("&nbsp;<b>").append(i+1).append("</b>&nbsp;");
                        	else
                        		sb.append("<a href='javascript:pageInfo(").append(i).append(",")
                        		.append(getCurrentGroup()).append(");'>")
                        		.append("&nbsp;")
                        		.append(i+1)
                        		.append("&nbsp;</a>");
              
                	sb.append("</td>");
                
	            if ( hasNext() ) {
	                sb.append("<td width='20' height='20' bgcolor='#E8E8E8' class='tit_sub'>")
	                  .append("<a href='javascript:pageInfo(").append(getNextPageStart())
	                  .append(",").append(getNextPageEnd())
	                  .append(");'><img src='/_gcwork/img/icon-ff.gif'></a></td>");
	            } else {
	                sb.append("<td width='20' height='20' bgcolor='#E8E8E8' class='tit_sub'><img src='/_gcwork/img/icon-ff.gif' ></td>");
	                }
                  
                	// The last-page link targets page PageSize-1 in group LastPageBlock-1. With 25
                	// pages and block 10, that is pageInfo(24, 2).
                	if ( getCurrentPage() == getTotalPageGroup()-1 ) {  
                		sb.append("<td width='30%' height='20' align='left' class='tit_sub' bgcolor='#E8E8E8' class='pagenumber_text'>");
                		sb.append(getTotalPageGroup()).append(" Page").append("</td>");
                	}
                	else {
                		sb.append("<td width='30%' height='20' class='tit_sub' align='left' bgcolor='#E8E8E8' class='pagenumber_text'>");
                		sb.append("<a href=javascript:pageInfo(").append(getTotalPageGroup()-1).append(",")
                		.append(getLastPageBlock()-1).append(")>")
                		.append(getTotalPageGroup()).append(" Page</a>");
                    	sb.append("</td>");
                	}
                sb.append("</tr>");
                sb.append("<tr>");
                // The two closing rows span colspan 5, matching the five cells of the navigation
                // row.
                sb.append("<td height='1' colspan='5' bgcolor='#BBBFB7'></td>");
                sb.append("</tr>");
                sb.append("<tr>");
                sb.append("<td height='5' colspan='5' bgcolor='#EFEFEF'></td>");
                sb.append("</tr>");
                sb.append("</table>");
    }
    return sb.toString(); 
 } 
}
