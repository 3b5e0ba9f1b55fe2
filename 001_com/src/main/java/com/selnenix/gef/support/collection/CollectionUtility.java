/*
 * Builds CBox objects from servlet requests: from request parameters, attributes or cookies, or
 * from a multipart upload whose files are saved to disk. getJspDataBox picks the multipart path by
 * content type. Otherwise it copies parameters as String[] values and sets the box's request type
 * from the REQUEST_TYPE attribute. For uploads, the static UPLOAD_TYPE chooses the configured save
 * directory, and the saved files are described in the box as parallel lists under fixed keys. Also
 * wraps URL encoding and decoding so that failures surface as CException.
 */
package com.selnenix.gef.support.collection;

import com.oreilly.servlet.MultipartRequest;
import com.oreilly.servlet.multipart.DefaultFileRenamePolicy;
import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.log.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class CollectionUtility
{
	private static final long serialVersionUID = 121279081113735624L;
	/**
	 * Upload type codes that select the save directory in getMultipartBox.
	 */
	public static final int PDS  		= 0;
	public static final int MAIL 		= 1;
	public static final int BIZ  		= 2;
	/**
	 * Static, so a setUploadType call applies to every later upload on all threads, not only to
	 * the caller's request; 0 selects PDS.
	 */
	private static int 		UPLOAD_TYPE = 0;
 
	/**********************************************************************************************
	 * decode
	 * 
	 * @return String
	 * @throws CException
	 **********************************************************************************************/
 	public static String decode(String p_str,String p_enc) throws CException
 	{
 		String decStr = null;
 		try
 		{
 			// Any failure, an unknown encoding included, is rethrown as CException carrying only
 			// the message.
 			decStr = URLDecoder.decode(p_str,p_enc);
 		}catch(Exception e) {
 			throw new CException(e.getMessage());
 		}
 		return decStr;
 	}

	/**********************************************************************************************
	 * encode
	 * 
	 * @return String
	 * @throws CException
	 **********************************************************************************************/
 	public static String encode(String p_str,String p_enc) throws CException
 	{
		String encStr = null;
		try 
		{
			// Only an unsupported encoding name fails here, and it becomes a CException.
			encStr = URLEncoder.encode(p_str,p_enc);
		}catch(UnsupportedEncodingException e) {
			throw new CException(e.getMessage());
		}
		return encStr; 		
 	}

    /**********************************************************************************************
	 * getAttributeBox
	 * 
	 * @return CBox
	 * @throws void
	 **********************************************************************************************/
	public static CBox getAttributeBox(HttpServletRequest p_req)
	{
		CBox cbox = new CBox("Http Attribute");
		Enumeration e = p_req.getAttributeNames();
		while ( e.hasMoreElements() ) 
		{
			String key = (String) e.nextElement();
			// getAttribute returns Object, so this resolves to HashMap.put and values are stored
			// unconverted, arrays included.
			cbox.put(key,p_req.getAttribute(key));
		}
		return cbox;
	}
    /**********************************************************************************************
	 * getJspDataBox
	 * 
	 * @return CBox
	 * @throws CException
	 **********************************************************************************************/
	public static CBox getJspDataBox(HttpServletRequest req) throws CException
	{
		// Any failure in the multipart path, an over-size file included, reaches the caller as
		// CException.
		if (isMultipart(req)) 
		{
			try {
				return getMultipartBox(req);
			} catch(Exception e) {				
				throw new CException(e.getMessage(), e);
			}
		}	
		return getRequestBox(req);
	}	
   /**********************************************************************************************
	* getTorrivelDataBox
	* 
	* @return CBox
	* @throws CException
	**********************************************************************************************/
	public static CBox getTorrivelDataBox(HttpServletRequest p_req) throws CException
	{
		CBox cbox = new CBox("Http Request");
		Enumeration e = p_req.getParameterNames();
		while ( e.hasMoreElements() ) 
		{
			String key = (String) e.nextElement();
			// Each value is the full String[] from getParameterValues, stored through HashMap.put
			// unconverted; getString reads its first element.
			cbox.put(key,p_req.getParameterValues(key));
   		}
		// An attribute of "GET" gives GET, any other non-null value gives POST, and a missing
		// attribute defaults to GET.
		if(p_req.getAttribute("REQUEST_TYPE") != null)
		{
			if ( ((String) p_req.getAttribute("REQUEST_TYPE") ).equals("GET") ) 
				cbox.setRequestType("GET");
			else
				cbox.setRequestType("POST");
			
		}else{
			cbox.setRequestType("GET");
		}
		return cbox;
	}	

	
	/**********************************************************************************************
	 * isMultipart
	 * 
	 * @return boolean
	 * @throws CException
	 **********************************************************************************************/
	public static boolean isMultipart(HttpServletRequest p_req) throws CException
	{
		String contentType 	= null;
		String serchStr 	= "multipart/form-data";
		contentType = p_req.getContentType();
		// Requires more than 19 characters and the case-sensitive prefix multipart/form-data, so
		// "multipart/form-data; boundary=x" matches while the bare 19-character type does not.
		if(contentType != null && contentType.length() > 19
			&& serchStr.equals(contentType.substring(0,19))) 
			return true;
		else
			return false;
	}
	/**********************************************************************************************
	 * getUploadType
	 * 
	 * @param  void
	 * @return int
	 * @throws void
	 **********************************************************************************************/
	public static int getUploadType()
	{
		return UPLOAD_TYPE;
	}

	/**********************************************************************************************
	 * setUploadType
	 * 
	 * @return void
	 * @throws void
	 **********************************************************************************************/
	public static void setUploadType(int p_uploadType)
	{
		UPLOAD_TYPE = p_uploadType;
	}

	/**********************************************************************************************
	 * getRequestBox
	 * 
	 * @return CBox
	 * @throws CException
	 **********************************************************************************************/
	private static CBox getRequestBox(HttpServletRequest p_req) throws CException
	{
		// Builds the same box as getTorrivelDataBox, with the same REQUEST_TYPE rule.
		CBox cbox = new CBox("Http Request");
		Enumeration e = p_req.getParameterNames();
		while ( e.hasMoreElements() ) 
		{
			String key = (String) e.nextElement();
			cbox.put(key,p_req.getParameterValues(key));
   		}
		
		if(p_req.getAttribute("REQUEST_TYPE") != null)
		{
			if ( ((String) p_req.getAttribute("REQUEST_TYPE") ).equals("GET") ) 
				cbox.setRequestType("GET");
			else
				cbox.setRequestType("POST");
			
		}else{
			cbox.setRequestType("GET");
		}
		
		return cbox;
	}	
	
	/**********************************************************************************************
	 * getMultipartBox
	 * 
	 * @return CBox
	 * @throws CException
	 **********************************************************************************************/
	private static CBox getMultipartBox(HttpServletRequest p_req) throws CException
	{
		// Total request limit handed to MultipartRequest, 1048576000 bytes.
		int sizeLimit = 1048576000;// 1000M
		
		// Per-file limit of 104857600 bytes, checked after saving; a larger file is deleted and
		// the upload fails.
		int userSizeLimit = 104857600;//100M

		Configuration conf = Configuration.getInstance();
		String savePath = null;
		
		// Unknown codes fall back to the PDS directory.
		switch(UPLOAD_TYPE) {
			case PDS:savePath = conf.get("framework.file.upload.pds");break;
			case MAIL:savePath = conf.get("framework.file.upload.mail");break;
			case BIZ:savePath = conf.get("framework.file.upload.biz");break;
			default :
				savePath = conf.get("framework.file.upload.pds");
		}
		CBox cbox = new CBox("Http Multipart/Request");
		
		Vector lv_orgFileName = new Vector();
		Vector lv_uploadFileName = new Vector();
		Vector lv_fileSize = new Vector();
		Vector lv_keys = new Vector();
		Vector lv_fileFullPath = new Vector();
		
		MultipartRequest mreq = null;
		try {
            // Parsing writes the uploaded files into savePath. DefaultFileRenamePolicy may rename
            // a file when one of the same name already exists, so system and original names are
            // kept apart below.
            mreq = new MultipartRequest( p_req, savePath,sizeLimit, conf.get("framework.file.multipart.encode"), new DefaultFileRenamePolicy() );
            Enumeration e = mreq.getParameterNames();
            while ( e.hasMoreElements() ) 
            {
                String key = (String) e.nextElement();
                String value[] = mreq.getParameterValues(key);
                // A single value is stored as a String through set and several as a String[]
                // through setVector, so getString returns the first value and getVector all of
                // them.
                if(value.length == 1)
				{
					cbox.set(key,mreq.getParameter(key));
                }else if(value.length > 1){
                	Vector v = new Vector();
                	for(int i = 0;i < value.length; i ++){
                		v.add(v.size(), value[i]);
                	}
					cbox.setVector(key,v);
                }
            }
            
			Enumeration fileEnum = mreq.getFileNames();
			int idx = 0;
			while ( fileEnum.hasMoreElements() ) 
			{
				String key = (String) fileEnum.nextElement();
			    String fileName = mreq.getFilesystemName(key);
			    String orgFileName = mreq.getOriginalFileName(key);
			    // Size read from the saved file on disk; 0 when no file was sent for this field.
			    long filesize = getFileNameLength(savePath,fileName);
			    
			    // Fields without an original name are skipped, so idx counts only files actually
			    // sent.
			    if ( orgFileName != null ) 
			    {
			    	idx++;
			    	File file = mreq.getFile(key);
			    	// 업로드 최대허용 컨텐츠 용량 100M
			    	if ( file.length() > userSizeLimit )
			    	{
			    		// 생성된 파일을 지우고.
			    		StringBuffer sb = new StringBuffer();
			    		sb.append(savePath).append("/").append(fileName);
			    		deleteFile(sb.toString());
						throw new Exception("첨부 파일은 10메가까지만 첨부 가능합니다.");
			    	}		    	
					// The five vectors grow together, so index i in each list describes the same
					// file.
					lv_orgFileName.add(lv_orgFileName.size(),orgFileName);
			   		lv_uploadFileName.add(lv_uploadFileName.size(),fileName);
			   		lv_fileSize.add(lv_fileSize.size(), String.valueOf(filesize));
			   		lv_keys.add(lv_keys.size(),key);
			   		lv_fileFullPath.add(lv_fileFullPath.size(), new StringBuffer(String.valueOf(savePath)).append("/").append(fileName).toString());
			   		cbox.set("ATTACHED_FILE_COUNT",Integer.toString(idx));
				    cbox.set("ATTACHED_FILE_YN","Y");
			    }
			    // Rewritten on every pass, so after the loop they hold all files; with no file
			    // fields at all these keys are absent.
			    cbox.setVector("KEYS",lv_keys);
			    cbox.setVector("ATTACHED_ORIGINAL_FILE",lv_orgFileName);
			    cbox.setVector("ATTACHED_UPLOAD_FILE",lv_uploadFileName);
			    cbox.setVector("ATTACHED_FILE_SIZE",lv_fileSize);
			    cbox.setVector("ATTACHED_SERVER_FILE_FULLPATH",lv_fileFullPath);
			}
			// get returns an empty string when ATTACHED_FILE_YN was never set, so a request
			// without files ends with N.
			if(!cbox.get("ATTACHED_FILE_YN").equals("Y")){
				cbox.set("ATTACHED_FILE_YN","N");				
			}
		}catch ( IOException ioe ) {
		    // I/O errors are wrapped directly, while other errors take the cleanup path below.
		    throw new CException(ioe);
		}catch ( Exception e ) {
		    Log.err.println("Multipart Request Parser Error : " + e.fillInStackTrace());
		    // 이 요청으로 저장된 파일을 모두 지우고 오류를 알린다
		    if (mreq != null) {
		    	// Every file saved by this request is removed before the error is rethrown, not
		    	// only an oversize one.
		    	for (Enumeration fe = mreq.getFileNames(); fe.hasMoreElements(); ) {
		    		File file = mreq.getFile((String) fe.nextElement());
		    		if (file != null) file.delete();
		    	}
		    }
		    throw new CException(e.getMessage(), e);
		}
       return cbox;
	}
	/**********************************************************************************************
	 * getFileNameLength
	 * 
	 * @return long
	 * @throws void
	 **********************************************************************************************/
	private static long getFileNameLength(String savePath,String orgFileName)
	{
		if(orgFileName == null) return 0L;
		// Joins the path with File.separator and returns File.length, which is 0 when the file
		// does not exist.
		return new File(new StringBuffer(String.valueOf(savePath)).append(File.separator).append(orgFileName).toString()).length();
	}

	/**********************************************************************************************
	 * deleteFile
	 * 
	 * @return void
	 * @throws void
	 **********************************************************************************************/
	public static void deleteFile(String p_FilePath) 
	{
		File file = new File(p_FilePath);
	    // Only regular files are deleted; a directory or a missing path is left alone.
	    if(file.isFile()) file.delete();
	}
    /**********************************************************************************************
	 * getBoxFromCookie
	 * 
	 * @param  HttpServletRequest
	 * @return CBox
	 * @throws void
	 **********************************************************************************************/
   public static CBox getBoxFromCookie(HttpServletRequest p_req)
   {
	   CBox cbox = new CBox("Cookie");
	   Cookie cookie[] = p_req.getCookies();
	   // A request without cookies yields an empty box.
	   if( cookie == null ) return cbox;
       for( int i = 0;cookie != null && i < cookie.length;i++ )
	   {
		  String name = cookie[i].getName();
		  String value = cookie[i].getValue();
		  if(value == null) value = "";
		  // Stored as one-element arrays so getString returns the value as it does for request
		  // parameters; a later cookie with the same name replaces an earlier one.
		  cbox.put(name,new String[]{value});
	   }
	   return cbox;
   }
	
}
