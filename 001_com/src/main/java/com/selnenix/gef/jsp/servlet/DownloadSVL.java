/*
 * Sends a file to the browser for download, picking its source from request parameters. With no
 * cmd and a TYPE value, the file is first fetched through FtpUtils. With neither, a path that
 * passes the upload check is streamed directly. With cmd, a command returns the path to send, and
 * that file and its directory are deleted afterwards. Each branch re-encodes the original name
 * between the two configured encodings, sets the download headers and copies the file in 1 KB
 * chunks. GET is routed to POST, and exceptions from catchService are only logged.
 */
package com.selnenix.gef.jsp.servlet;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.BizException;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.log.Log;
import com.selnenix.gef.jsp.cmd.AbstractCMD;
import com.selnenix.gef.support.utility.FileUtils;
import com.selnenix.gef.support.utility.FtpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadSVL extends AbstractSVL {
    /**
     * Instance state shared by every request this servlet serves.
     */
    Configuration conf = Configuration.getInstance();
    String debug = null;

    public DownloadSVL() throws CException {
        debug = conf.get("framework.sql.debug");
    }

    @Override
    public void catchService(HttpServletRequest p_req, HttpServletResponse p_res) throws CException {
        ServletOutputStream sos = null;
        FileInputStream fis = null;
        File file = null;

        try {
            String ls_orgFileName = null; // 실제 파일명
            String ls_ftpFileName = null; // 서버에 저장된 파일명
            String ls_FileInfo = null; // 다운로드할 파일 경로
            String ls_tempPath = null; // 파일이 저장된 디렉토리 경로
            // A null cmd selects one of the two direct branches below; TYPE only decides between
            // them and its value is not otherwise used.
            String cmdNm = p_req.getParameter("cmd"); // 요청 파라미터의 커맨드명

            // 파일을 FTP서버에서 다운로드 할 때 사용됨
            String ftpDiv = p_req.getParameter("TYPE");

            if (cmdNm == null) {
                if (ftpDiv != null) {
                    //실제 파일이름
                    ls_orgFileName = p_req.getParameter("ORG_FILENAME");
                    // 실제 서버에 존재하는 ftp 파일명
                    ls_ftpFileName = p_req.getParameter("FTP_FILENAME");

                    // 파라미터로 전달 받은 ftpDiv를 사용하여 ftp Server에서 file을 다운로드하여 전달함.
                    String p_ftpDiv = p_req.getParameter("FTP_DIV");
                    // FtpUtils returns a path that is opened below as a local file.
                    ls_FileInfo = FtpUtils.ftpDownloadFile(p_ftpDiv, ls_ftpFileName);
                    System.out.println(new StringBuffer("p_ftpDiv : ").append(p_ftpDiv).toString());
                    System.out.println(new StringBuffer("ls_FileInfo : ").append(ls_FileInfo).toString());

                    //한글파일명 인코딩 확인용 출력
                    System.out.println("-[FileName Encoding Finder]-----------------------------------------------\n");
                    // ORG_FILENAME must be present; a null name throws NullPointerException, which
                    // is not an IOException and so escapes to doPost.
                    System.out.println(new StringBuffer("8859-1 -> UTF-8 : ").append(new String(ls_orgFileName.getBytes("8859_1"), "UTF-8")).toString());
                    System.out.println(new StringBuffer("8859-1 -> EUC-KR : ").append(new String(ls_orgFileName.getBytes("8859_1"), "euc-kr")).toString());
                    System.out.println(new StringBuffer("EUC-KR -> UTF-8 : ").append(new String(ls_orgFileName.getBytes("euc-kr"), "UTF-8")).toString());
                    System.out.println(new StringBuffer("EUC-KR -> 8859_1 : ").append(new String(ls_orgFileName.getBytes("euc-kr"), "8859_1")).toString());
                    System.out.println(new StringBuffer("Default : ").append(ls_orgFileName).toString());

                    // Encodes the name's chars with framework.source.encoding and decodes those
                    // bytes as framework.target.encoding. For example, with an ISO-8859-1 source
                    // and a UTF-8 target, the two chars U+00C3 U+00A9 become the bytes C3 A9 and
                    // then the single char é.
                    ls_orgFileName = new String(ls_orgFileName.getBytes(conf.get("framework.source.encoding")), conf.get("framework.target.encoding"));

                    sos = p_res.getOutputStream();
                    file = new File(ls_FileInfo);
                    fis = new FileInputStream(file);

                    byte[] buffer = new byte[1024];
                    int bytesRead = 0;
                    // Attachment asks the browser to save the file rather than show it; only a
                    // user agent containing MSIE 5.5 gets inline instead.
                    String disposition = "Attachment";

                    String userAgent = p_req.getHeader("User-Agent");

                    if (userAgent.indexOf("MSIE 5.5") != -1) {
                        // Internet Explorer v5.5 일 경우
                        disposition = "inline";
                    }

                    p_res.setContentType("application/octet-stream;charset=euc-kr"); // 바이트열을이용해 전송할때사용하는 타입

                    // Encodes the name to EUC-KR and carries each byte as one ISO-8859-1 char, so
                    // a container that writes headers as ISO-8859-1 sends the raw EUC-KR bytes.
                    p_res.setHeader("Content-Disposition", new StringBuffer(String.valueOf(disposition)).append("; filename=").append(new String(ls_orgFileName.getBytes("euc-kr"), "8859_1")).append(";").toString());
                    p_res.setHeader("Accept-Ranges", "bytes");

                    // Copies up to 1024 bytes per read until read returns -1; for example, a
                    // 2500-byte file is written as 1024, 1024 and 452 bytes.
                    for (bytesRead = fis.read(buffer); bytesRead != (-1); bytesRead = fis.read(buffer)) {
                        sos.write(buffer, 0, bytesRead);
                    }

                    sos.flush();
                    // The return still runs the outer finally, which closes both streams.
                    return;
                }

                //실제 파일이름
                ls_orgFileName = p_req.getParameter("ORG_FILENAME");
                //서버에 저장된 파일 경로
                ls_FileInfo = p_req.getParameter("UPD_FILENAME");
                // 업로드 디렉토리 밖의 파일은 보내지 않는다
                if (!FileUtils.isUploadFile(ls_FileInfo)) {
                    // FileNotFoundException is an IOException, so the outer catch only logs it and
                    // the response is left with no headers or body.
                    throw new FileNotFoundException(ls_FileInfo);
                }

                //한글파일명 인코딩 확인용 출력
                System.out.println("-[FileName Encoding Finder]-----------------------------------------------\n");
                System.out.println(new StringBuffer("8859-1 -> UTF-8 : ").append(new String(ls_orgFileName.getBytes("8859_1"), "UTF-8")).toString());
                System.out.println(new StringBuffer("8859-1 -> EUC-KR : ").append(new String(ls_orgFileName.getBytes("8859_1"), "euc-kr")).toString());
                System.out.println(new StringBuffer("EUC-KR -> UTF-8 : ").append(new String(ls_orgFileName.getBytes("euc-kr"), "UTF-8")).toString());
                System.out.println(new StringBuffer("EUC-KR -> 8859_1 : ").append(new String(ls_orgFileName.getBytes("euc-kr"), "8859_1")).toString());
                System.out.println(new StringBuffer("EUC-KR -> EUC-KR : ").append(new String(ls_orgFileName.getBytes("euc-kr"), "euc-kr")).toString());

                System.out.println(new StringBuffer("Default : ").append(ls_orgFileName).toString());

                //소스/타깃 인코딩이 모두 8859_1이면 변환하지 않음
                if (conf.get("framework.source.encoding").equals("8859_1") && conf.get("framework.target.encoding").equals("8859_1")) {
                    ls_orgFileName = new String(ls_orgFileName);
                    System.out.println(new StringBuffer("ORG : ").append(ls_orgFileName).toString());
                } else {
                    ls_orgFileName = new String(ls_orgFileName.getBytes(conf.get("framework.source.encoding")), conf.get("framework.target.encoding"));
                    System.out.println(new StringBuffer("ORG2 : ").append(ls_orgFileName).toString());
                }

                sos = p_res.getOutputStream();
                file = new File(ls_FileInfo);


                fis = new FileInputStream(file);

                byte[] buffer = new byte[1024];
                int bytesRead = 0;
                String disposition = "Attachment";

                String userAgent = p_req.getHeader("User-Agent");

                if (userAgent.indexOf("MSIE 5.5") != -1) {
                    // Internet Explorer v5.5 일 경우
                    disposition = "inline";
                }

                p_res.setContentType("application/octet-stream;charset=euc-kr"); // 바이트열을이용해 전송할때사용하는 타입

                p_res.setHeader("Content-Disposition", new StringBuffer(String.valueOf(disposition)).append("; filename=").append(new String(ls_orgFileName.getBytes("euc-kr"), "8859_1")).append(";").toString());
                p_res.setHeader("Accept-Ranges", "bytes");

                for (bytesRead = fis.read(buffer); bytesRead != (-1); bytesRead = fis.read(buffer)) {
                    sos.write(buffer, 0, bytesRead);
                }

                sos.flush();
                return;
            }

            // Everything thrown in the command branch becomes an error page here; only an
            // IOException from the close in the finally reaches the outer catch.
            try {
                AbstractCMD cmd = getCmd(cmdNm); // 커맨드명으로 커맨드 클래스를 생성

                ls_FileInfo = (String) cmd.execute(p_req, p_res); // 커맨드가 다운로드할 파일 경로를 반환
                // Splits at the last '/': for /tmp/dl/report.xls the name is report.xls and the
                // directory is /tmp/dl. A path with no '/' makes substring(0, -1) throw, and a
                // null return throws at once; both go to the system error page.
                ls_orgFileName = ls_FileInfo.substring(ls_FileInfo.lastIndexOf("/") + 1); // 실제파일명
                ls_tempPath = ls_FileInfo.substring(0, ls_FileInfo.lastIndexOf("/")); // 파일이 있는 디렉토리 경로

                //한글파일명 인코딩 확인용 출력
                System.out.println("-[FileName Encoding Finder]-----------------------------------------------\n");
                System.out.println(new StringBuffer("8859-1 -> UTF-8 : ").append(new String(ls_orgFileName.getBytes("8859_1"), "UTF-8")).toString());
                System.out.println(new StringBuffer("8859-1 -> EUC-KR : ").append(new String(ls_orgFileName.getBytes("8859_1"), "euc-kr")).toString());
                System.out.println(new StringBuffer("EUC-KR -> UTF-8 : ").append(new String(ls_orgFileName.getBytes("euc-kr"), "UTF-8")).toString());
                System.out.println(new StringBuffer("EUC-KR -> 8859_1 : ").append(new String(ls_orgFileName.getBytes("euc-kr"), "8859_1")).toString());
                System.out.println(new StringBuffer("Default : ").append(ls_orgFileName).toString());

                ls_orgFileName = new String(ls_orgFileName.getBytes(conf.get("framework.source.encoding")), conf.get("framework.target.encoding"));

                sos = p_res.getOutputStream();
                file = new File(ls_FileInfo);

                fis = new FileInputStream(file);

                byte[] buffer = new byte[1024];
                int bytesRead = 0;
                String disposition = "Attachment";

                String userAgent = p_req.getHeader("User-Agent");

                if (userAgent.indexOf("MSIE 5.5") != -1) {
                    // Internet Explorer v5.5 일 경우
                    disposition = "inline";
                }

                p_res.setContentType("application/octet-stream;charset=euc-kr"); // 바이트열을이용해 전송할때사용하는 타입

                p_res.setHeader("Content-Disposition", new StringBuffer(String.valueOf(disposition)).append("; filename=").append(new String(ls_orgFileName.getBytes("euc-kr"), "8859_1")).append(";").toString());
                p_res.setHeader("Accept-Ranges", "bytes");

                for (bytesRead = fis.read(buffer); bytesRead != (-1); bytesRead = fis.read(buffer)) {
                    sos.write(buffer, 0, bytesRead);
                }

                sos.flush();

            } catch (BizException be) {
                be.getStackTraceString();
                printJsp(p_req, p_res, "/common/bizException.jsp", be);
            } catch (CException le) {
                le.getStackTraceString();
                printJsp(p_req, p_res, "/common/sysException.jsp", le);
            } catch (Throwable t) {
                // Any other throwable is wrapped so its message reaches the system error page as
                // errorMsg.
                CException le = new CException(t.getMessage(), t);
                printJsp(p_req, p_res, "/common/sysException.jsp", le);
            } finally {
                // 전송한 임시 파일 삭제
                if (fis != null) {
                    // Closing first releases the file handle before the delete below.
                    fis.close();
                }
                if (file != null) {
                    file.delete();
                }

                //파일이 저장되었던 디렉토리 삭제
                if (ls_tempPath != null) {
                    // Runs on success and on error alike; File.delete removes a directory only
                    // when it is empty, so any other file left in it keeps the directory.
                    file = new File(ls_tempPath);
                    file.delete();
                }
            }
        } catch (IOException ioe) {
            // IOException from any branch, including a rejected upload path, ends here and is only
            // logged.
            Log.err.println(new StringBuffer("☞ DownloadSVL:IOException : ").append(ioe.getMessage()).toString());
        } finally {
            try {
                // sos is closed only when fis was opened, so a failure before the file opens
                // leaves the output stream to the container.
                if (fis != null) {
                    fis.close();
                    sos.close();
                }
            } catch (IOException ioe) {
                Log.err.println(new StringBuffer("☞ DownloadSVL:IOException : ").append(ioe.getMessage()).toString());
            }
        }
    }

    /**
     * GET downloads run exactly as POST; unlike the base class, REQUEST_TYPE is not set.
     */
    @Override
    protected void doGet(HttpServletRequest p_req, HttpServletResponse p_res) throws ServletException, IOException {
        doPost(p_req, p_res);
    }

    @Override
    protected void doPost(HttpServletRequest p_req, HttpServletResponse p_res) throws ServletException, IOException {
        try {
            catchService(p_req, p_res);
        } catch (Exception e) {
            Log.err.println(new StringBuffer("☞ DownloadSVL:IOException : ").append(e.getMessage()).toString());
        }
    }
}
