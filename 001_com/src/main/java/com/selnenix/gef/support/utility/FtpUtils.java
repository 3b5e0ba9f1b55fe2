/*
 * Static helpers that each open their own FTP session, do one job and disconnect: upload one or
 * many local files, delete a remote file, download a file to a local folder, or list a remote
 * path. Every method reads the server address, user, password and root folder from Configuration
 * under "framework.default.ftp.*" or, in the overloads, "framework.<p_SysDivCd>.ftp.*". Each one
 * logs in and changes to the root folder before its command, and disconnects in finally. No state
 * is shared between calls, but the methods handle an IOException differently: some return false
 * and some throw.
 */
package com.selnenix.gef.support.utility;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.BizException;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.exception.SysException;
import com.selnenix.gef.support.vo.TorrivelValueObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class FtpUtils {
    @SuppressWarnings("unused")
	public static boolean ftpUploadFile(String p_FileFullPath) throws CException {
        FileInputStream  fis      = null;
        FTPClient        ftp      = null;
        Configuration    conf     = null;
        File             sendFile = null;
        
        conf  = Configuration.getInstance();
        ftp   = new FTPClient();
        // The control channel uses euc-kr, so Korean file names in FTP commands are sent in that
        // charset.
        ftp.setControlEncoding("euc-kr");
        
        try {
                ftp.connect(conf.get("framework.default.ftp.url"));

                boolean result = ftp.login(conf.get("framework.default.ftp.userid")
                                          ,conf.get("framework.default.ftp.password"));
                // A rejected login throws BizException with the configured URL in the message; the
                // catch below takes only IOException, so this propagates to the caller.
                if( !result ){
                    throw new BizException("[" +
                                                    conf.get("framework.default.ftp.url") +
                                                    "]주소의 FTP서버 접속에 실패했습니다."
                                            );
                }
                
                result = ftp.changeWorkingDirectory(conf.get("framework.default.ftp.root"));
                // Binary mode keeps the file bytes unchanged; commons-net starts in ASCII mode,
                // which can rewrite line endings.
                result = ftp.setFileType(FTP.BINARY_FILE_TYPE);

                sendFile  = new File(p_FileFullPath);
                // Only "/" is taken as a separator: "/data/up/a.txt" gives "a.txt", and a path
                // with no "/" gives lastIndexOf -1, +1 = 0, so the whole string is kept.
                String ls_FileName   = p_FileFullPath.substring(p_FileFullPath.lastIndexOf("/")+1);
         
                fis = new FileInputStream(sendFile);
             

                // The remote target is the configured root plus "/" plus the bare name, so the
                // local folder layout is not copied to the server.
                result = ftp.storeFile( conf.get("framework.default.ftp.root") + "/" + ls_FileName ,fis);
                if(!result){
                   throw new BizException("[" +
                                                   conf.get("framework.default.ftp.url") +
                                                   "]주소의 FTP서버에 파일 전송에 실패했습니다.");
                }
                // 전송한 로컬 파일만 지운다
                fis.close();
                // The stream is closed just above so that the file is no longer held open when it
                // is deleted; the local file is removed only after storeFile has reported success.
                sendFile.delete();
                return true;
        } catch(IOException ioe) {
              // An IOException (failed connect, missing local file, broken transfer) gives false
              // and the local file stays in place.
              return false;   
        }finally {  
              // The finally block closes the stream a second time and disconnects; both calls are
              // wrapped so that a failure there does not replace the return value or the exception
              // already under way.
              try{fis.close();}catch(Exception e){}
              try{ftp.disconnect();}catch(Exception e){}
              
        }
	}
	
    @SuppressWarnings("unused")
	public static boolean ftpUploadFile(String p_SysDivCd, String p_FileFullPath) throws CException {
        FileInputStream  fis      = null;
        FTPClient        ftp      = null;
        Configuration    conf     = null;
        File             sendFile = null;
        
        conf  = Configuration.getInstance();
        ftp   = new FTPClient();
        ftp.setControlEncoding("euc-kr");
        
        try {
                ftp.connect(conf.get("framework." + p_SysDivCd + ".ftp.url"));

                boolean result = ftp.login(conf.get("framework." + p_SysDivCd + ".ftp.userid")
                                          ,conf.get("framework." + p_SysDivCd + ".ftp.password"));
                if( !result ){
                    throw new BizException("[" +
                                                    conf.get("framework." + p_SysDivCd + ".ftp.url") +
                                                    "]주소의 FTP서버 접속에 실패했습니다."
                                            );
                }
                
                result = ftp.changeWorkingDirectory(conf.get("framework." + p_SysDivCd + ".ftp.root"));
                result = ftp.setFileType(FTP.BINARY_FILE_TYPE);

                sendFile  = new File(p_FileFullPath);
                String ls_FileName   = p_FileFullPath.substring(p_FileFullPath.lastIndexOf("/")+1);
         
                fis = new FileInputStream(sendFile);
             

                result = ftp.storeFile( conf.get("framework." + p_SysDivCd + ".ftp.root") + "/" + ls_FileName ,fis);
                if(!result){
                   throw new BizException("[" +
                                                   conf.get("framework." + p_SysDivCd + ".ftp.url") +
                                                   "]주소의 FTP서버에 파일 전송에 실패했습니다.");
                }
                // 전송한 로컬 파일만 지운다
                fis.close();
                sendFile.delete();
                return true;
        } catch(IOException ioe) {
              return false;   
        }finally {  
              try{fis.close();}catch(Exception e){}
              try{ftp.disconnect();}catch(Exception e){}
              
        }
	}
    
    /**
     * <pre>
     * 멀티 파일 FTP전송 및 전송후 로컬파일 삭제
     * </pre>
     * @param p_SysDivCd
     * @param p_voList
     */
    @SuppressWarnings("unused")
	public static boolean ftpMultiUploadFile(String p_SysDivCd, TorrivelValueObject p_voList) throws CException {
        // All entries are sent over one login, each taking its local path from the UPLOAD_FILENAME
        // field of the list item.
        FileInputStream  fis      = null;
        FTPClient        ftp      = null;
        Configuration    conf     = null;
        File             sendFile = null;
        TorrivelValueObject vo       = null;
        
        conf  = Configuration.getInstance();
        ftp   = new FTPClient();
        ftp.setControlEncoding("euc-kr");
        
        try {
                ftp.connect(conf.get("framework." + p_SysDivCd + ".ftp.url"));

                boolean result = ftp.login(conf.get("framework." + p_SysDivCd + ".ftp.userid")
                                          ,conf.get("framework." + p_SysDivCd + ".ftp.password"));
                if( !result ){
                    throw new BizException("[" +
                                                    conf.get("framework." + p_SysDivCd + ".ftp.url") +
                                                    "]주소의 FTP서버 접속에 실패했습니다."
                                            );
                }
                
                result = ftp.changeWorkingDirectory(conf.get("framework." + p_SysDivCd + ".ftp.root"));
                result = ftp.setFileType(FTP.BINARY_FILE_TYPE);
                
                // Each stream is closed right after its storeFile call and before the result is
                // checked. The first failed transfer throws, so no local file is deleted if any
                // upload fails, but files already sent stay on the server.
                for(int i = 0 ; i < p_voList.size() ; i++ ){
	                vo            = p_voList.get(i);
	                sendFile      = new File(vo.get("UPLOAD_FILENAME"));
	                String ls_FileName   = vo.get("UPLOAD_FILENAME").substring(vo.get("UPLOAD_FILENAME").lastIndexOf("/")+1);
	                fis           = new FileInputStream(sendFile);
		            result        = ftp.storeFile( conf.get("framework." + p_SysDivCd + ".ftp.root") + "/" + ls_FileName ,fis);
		            fis.close();
		            if(!result){
		               throw new BizException("[" +
		                                               conf.get("framework." + p_SysDivCd + ".ftp.url") +
		                                               "]주소의 FTP서버에 파일 전송에 실패했습니다.");
		            }
                }
                // 모두 전송한 뒤에 로컬 파일을 지운다
                for(int i = 0 ; i < p_voList.size() ; i++ ){
                    // Deletion runs only after every upload has succeeded, re-reading
                    // UPLOAD_FILENAME from each item.
                    vo            = p_voList.get(i);
                    sendFile      = new File(vo.get("UPLOAD_FILENAME"));
                    sendFile.delete();
                }
                return true;
        } catch(IOException e) {
              // Unlike the single-file uploads, an IOException here becomes a SysException rather
              // than a false result.
              throw new SysException ("FTP-IOExcepton : " + e.getMessage());
        }finally {  
              // fis holds only the last opened stream; earlier ones were already closed inside the
              // loop.
              try{fis.close();}catch(Exception e){}
              try{ftp.disconnect();}catch(Exception e){}
              
        }        
    }
    
    

	@SuppressWarnings("unused")
	public static boolean ftpDeleteFile(String p_FileName) throws CException {
	    Configuration conf = Configuration.getInstance();
		FTPClient ftp      = new FTPClient();
		ftp.setControlEncoding("euc-kr");
		try{
		        ftp.connect(conf.get("framework.default.ftp.url"));
		
		        boolean result = ftp.login(conf.get("framework.default.ftp.userid")
		                                  ,conf.get("framework.default.ftp.password"));
		        if( !result )
		            throw new BizException("[" +
		                                            conf.get("framework.default.ftp.url") +
		                                            "]주소의 FTP서버 접속에 실패했습니다."
		                                    );
		        result = ftp.changeWorkingDirectory(conf.get("framework.default.ftp.root"));
		        ftp.deleteFile(p_FileName);
		        return true;
		}catch(IOException ioe) {
		        return false;
		}finally {
		        try{ftp.disconnect();}catch(Exception e){}
		}
	}

	@SuppressWarnings("unused")
	public static boolean ftpDeleteFile(String p_SysDivCd, String p_FileName) throws CException {
	    Configuration conf = Configuration.getInstance();
		FTPClient ftp      = new FTPClient();
		ftp.setControlEncoding("euc-kr");
		try{
		        ftp.connect(conf.get("framework." + p_SysDivCd + ".ftp.url"));
		
		        boolean result = ftp.login(conf.get("framework." + p_SysDivCd + ".ftp.userid")
		                                  ,conf.get("framework." + p_SysDivCd + ".ftp.password"));
		        if( !result )
		            throw new BizException("[" +
		                                            conf.get("framework." + p_SysDivCd + ".ftp.url") +
		                                            "]주소의 FTP서버 접속에 실패했습니다."
		                                    );
		        result = ftp.changeWorkingDirectory(conf.get("framework." + p_SysDivCd + ".ftp.root"));
		        ftp.deleteFile(p_FileName);
		        return true;
		}catch(IOException ioe) {
		        return false;
		}finally {
		        try{ftp.disconnect();}catch(Exception e){}
		}
	}

	public static String ftpDownloadFile(String p_FileName) 
		throws CException {
		Configuration conf = Configuration.getInstance();
		FTPClient ftp = new FTPClient();
        ftp.setControlEncoding("euc-kr");
		try{
			ftp.connect(conf.get("framework.default.ftp.url"));
			
			boolean result = ftp.login(conf.get("framework.default.ftp.userid"),
					conf.get("framework.default.ftp.password"));
			if (!result)
				throw new BizException("[" + conf.get("framework.default.ftp.url") +
						"]주소의 FTP서버 접속에 실패했습니다.");
			result = ftp.changeWorkingDirectory(conf.get("framework.default.ftp.root"));
			result = ftp.setFileType(FTP.BINARY_FILE_TYPE);
		
			// The name is checked before the output stream is opened, so a rejected name creates
			// no local file.
			File ls_LocalFile = getLocalDownloadFile(conf, p_FileName);
			OutputStream os = new FileOutputStream(ls_LocalFile);
			
			// retrieveFile reads the name relative to the working directory set above and writes
			// the bytes into os.
			result = ftp.retrieveFile(p_FileName,os);
			
			if (!result)
				throw new BizException("[" + conf.get("framework.default.ftp.url") +
						"]주소의 FTP서버로 부터 첨부 파일을 다운로드 실패했습니다.");
			
			os.close();

			// The returned path joins the configured folder and the name as given, not the
			// canonical path checked earlier.
			return conf.get("framework.file.download")+"/"+p_FileName;
		}catch(IOException ioe){
		        // An IOException, including the one raised for a name outside the download folder,
		        // is wrapped in CException.
		        throw new CException(ioe);
		}finally {  
		        try{ftp.disconnect();}catch(Exception e){}
		}
	}
	
	public static String ftpDownloadFile(String p_SysDivCd, String p_FileName) 
		throws CException {
		Configuration conf = Configuration.getInstance();
		FTPClient ftp = new FTPClient();
        ftp.setControlEncoding("euc-kr");
		try{
			ftp.connect(conf.get("framework." + p_SysDivCd + ".ftp.url"));
			
			boolean result = ftp.login(conf.get("framework." + p_SysDivCd + ".ftp.userid"),
					conf.get("framework." + p_SysDivCd + ".ftp.password"));
			if (!result)
				throw new BizException("[" + conf.get("framework." + p_SysDivCd + ".ftp.url") +
						"]주소의 FTP서버 접속에 실패했습니다.");
			result = ftp.changeWorkingDirectory(conf.get("framework." + p_SysDivCd + ".ftp.root"));
			result = ftp.setFileType(FTP.BINARY_FILE_TYPE);
		
			File ls_LocalFile = getLocalDownloadFile(conf, p_FileName);
			OutputStream os = new FileOutputStream(ls_LocalFile);
			
			result = ftp.retrieveFile(p_FileName,os);
			
			if (!result)
				throw new BizException("[" + conf.get("framework." + p_SysDivCd + ".ftp.url") +
						"]주소의 FTP서버로 부터 첨부 파일을 다운로드 실패했습니다.");
			
			os.close();

			return conf.get("framework.file.download")+"/"+p_FileName;
		}catch(IOException ioe){
		        throw new CException(ioe);
		}finally {  
		        try{ftp.disconnect();}catch(Exception e){}
		}
	}
	
    /**
     * Canonicalizes the download folder and the target, then walks up the target's parents until
     * one equals the folder. "sub/a.pdf" under "/files/dl" reaches "/files/dl/sub", then
     * "/files/dl", and passes. "../etc/x" becomes "/files/etc/x" and climbs through "/files/etc",
     * "/files" and "/" to null, so an IOException is thrown. The walk starts at the parent, so a
     * target that resolves to the folder itself is also rejected.
     */
    private static File getLocalDownloadFile(Configuration conf, String p_FileName) throws IOException, CException {
        String baseDir = conf.get("framework.file.download");
        File base = new File(baseDir + "/").getCanonicalFile();
        File target = new File(baseDir + "/" + p_FileName).getCanonicalFile();
        File parent = target.getParentFile();
        while (parent != null && !parent.equals(base)) {
            parent = parent.getParentFile();
        }
        if (parent == null) {
            throw new IOException("Invalid download file name : " + p_FileName);
        }
        return target;
    }

    /**
     * Lists p_FtpPath on the default server, resolved from the root folder. The FTPFile entries
     * are returned after the connection is closed, so only their already-read fields can be used.
     */
    public static FTPFile[] ftpGetFileList(String p_FtpPath) 
        throws CException {
    	Configuration conf = Configuration.getInstance();
		FTPClient ftp = new FTPClient();
        ftp.setControlEncoding("euc-kr");
        try{
    		ftp.connect(conf.get("framework.default.ftp.url"));
    		
    		boolean result = ftp.login(conf.get("framework.default.ftp.userid"),
    				conf.get("framework.default.ftp.password"));
    		if (!result)
    			throw new BizException("[" + conf.get("framework.default.ftp.url") +
    					"]주소의 FTP서버 접속에 실패했습니다.");
    		result = ftp.changeWorkingDirectory(conf.get("framework.default.ftp.root"));
    
    		FTPFile[] ftpFileList = ftp.listFiles(p_FtpPath);

    		return ftpFileList;
    	}catch(IOException ioe){
    	        throw new CException(ioe);
    	}finally {
    	        try{ftp.disconnect();}catch(Exception e){}
    	}
    }
    
    
    
    public static FTPFile[] ftpGetFileList(String p_SysDivCd, String p_FtpPath) 
        throws CException {
    	Configuration conf = Configuration.getInstance();
		FTPClient ftp = new FTPClient();
        ftp.setControlEncoding("euc-kr");
        try{
    		ftp.connect(conf.get("framework." + p_SysDivCd + ".ftp.url"));
    		
    		boolean result = ftp.login(conf.get("framework." + p_SysDivCd + ".ftp.userid"),
    				conf.get("framework." + p_SysDivCd + ".ftp.password"));
    		if (!result)
    			throw new BizException("[" + conf.get("framework." + p_SysDivCd + ".ftp.url") +
    					"]주소의 FTP서버 접속에 실패했습니다.");
    		result = ftp.changeWorkingDirectory(conf.get("framework." + p_SysDivCd + ".ftp.root"));
    
    		FTPFile[] ftpFileList = ftp.listFiles(p_FtpPath);

    		return ftpFileList;
    	}catch(IOException ioe){
    	        throw new CException(ioe);
    	}finally {
    	        try{ftp.disconnect();}catch(Exception e){}
    	}
    }
}
