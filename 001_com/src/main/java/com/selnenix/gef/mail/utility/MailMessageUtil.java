/*
 * Loads a key/value message file into a Properties object and returns its entries decoded as
 * Korean text. getInstance hands out one shared static instance: it either reloads that instance
 * in place or builds a new one, depending on the instance's div name. The constructor and refresh
 * both read the file path from getMailFileLocation. refresh rereads only when the file's
 * modification time has changed, so repeated getInstance calls cost a file check rather than a
 * full parse.
 */
package com.selnenix.gef.mail.utility;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.exception.ConfException;
import com.selnenix.gef.core.exception.SysException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 *<b>MailMessageUtil</b>는 laf.mail에 값을 가져오는 Util 클래스이다.<br>
 *<b>getInstance()</b>메소드를 이용해서 인스턴스 생성후 사용한다.<br>
 */
public class MailMessageUtil
{
    
    /**
     * getInstance and the constructor compare this with "default" to choose between reloading the
     * shared instance and building a new one; the constructor always sets it to "default".
     */
    private String                    ls_mailDivNm                  = "";
    
    /**
     * Shared instance returned by getInstance; it is read and replaced under the class lock.
     */
    private static MailMessageUtil    genMaps                       = null;
    
    private Properties                mail_props;
    
    /**
     * File modification time seen at the last load; refresh compares it with the current time to
     * decide whether to reread.
     */
    private long                      last_mail_modified;
    
    private String                    laf_mail_file_name;
    

    /**
     * MailMessageUtil를 생성자
     * @throws ConfException
     * @throws CException
     */
    public MailMessageUtil() throws ConfException, CException
    {
        this.ls_mailDivNm = "default";
        mail_props = null;
        this.last_mail_modified = 0;
        this.laf_mail_file_name = null;
        
        //최초 생성시 로딩 시킨다.
        if (genMaps == null)
        {
            // Loading happens only when no shared instance exists yet or the shared one's name is
            // not "default"; otherwise the new object keeps mail_props and the file name null.
            laf_mail_file_name = getMailFileLocation();
            this.refresh();
        }
        else
        {
            //마지막으로 생성된게 default가 아닐 경우 파일 위치를 조회 하여 가져온다.
            if (!genMaps.ls_mailDivNm.equals("default"))
            {
                laf_mail_file_name = getMailFileLocation();
                this.refresh();
            }
        }
    }
    

    /**
     * 인스턴스 객체를 return 하는 메소드 이다.
     * 초기 생성후 파일위치를 조회하여 파일을 로딩한후 저장한다.
     * @return MailMessageUtil
     * @throws ConfException
     * @throws CException
     */
    synchronized public static MailMessageUtil getInstance() throws ConfException, CException
    {
        if (genMaps == null)
        {
            genMaps = new MailMessageUtil();
        }
        else
        {
            // A "default" instance is reused and only rechecked against the file; any other
            // instance is discarded and rebuilt.
            if (genMaps.ls_mailDivNm.equals("default"))
                genMaps.refresh();
            else
                genMaps = new MailMessageUtil();
        }
        
        return genMaps;
    }
    

    /**
     * laf.mail 파일이 있는 위치를 가져오는 메소드 이다.
     * @return String
     * @throws CException
     */
    public static String getMailFileLocation() throws CException
    {
        File file = null;
        
        try
        {
            Configuration conf = Configuration.getInstance();
            String file_name = (String)conf.getProperties().get("laf.mail.message");
            
            // Without the laf.mail.message setting, the path falls back to laf.mail.default in the
            // user's home directory; any failure, including one from Configuration, becomes a
            // SysException.
            if (file_name == null)
            {
                file = new File(System.getProperty("user.home"), "laf.mail.default");
            }
            else
            {
                file = new File(file_name);
            }
        }
        catch (Exception e)
        {
            throw new SysException("MailFileLocationException : " + e.getMessage());
        }
        return file.getAbsolutePath();
    }
    

    /**
     * laf.mail에 저장된 메시지를 return하는 메소드이다.
     * @param p_key               - LAF.MAIL파일에 등록된 key를 입력한다.
     * @return String  메시지
     * @throws CException
     */
    public String getMailMessage(String p_key) throws CException
    {
        String ls_returnMsg = null;
        
        try
        {
            ls_returnMsg = mail_props.getProperty(p_key);
            
            if (ls_returnMsg == null)
            {
                throw new CException();
            }
            else
            {
                // Properties.load reads the file as ISO-8859-1, so turning the value back into
                // those bytes and decoding them as KSC5601 recovers Korean text stored in that
                // encoding.
                ls_returnMsg = new String(ls_returnMsg.getBytes("8859_1"), "KSC5601");
            }
        }
        catch (CException ce)
        {
            System.out.println(this.getClass().getName() + "." + "execute()" + "=>" + ce.getStackTraceString());
            throw new CException("Check the laf.mail File : 해당 MAIL이름이 파일에 없습니다. : " + p_key, ce);
        }
        catch (Exception e)
        {
            // Reached for other failures, such as an unsupported charset or mail_props still being
            // null.
            throw new CException("Check the laf.mail File : illegal String Key. : " + p_key, e);
        }
        
        return ls_returnMsg;
    }
    

    /**
     * 해당 laf.mail파일을 최신화 하는 메소드 이다.<br>
     * 파일이 변경되었거나 아직 로딩되지 않은 경우 다시 로딩한다.<br>
     * @throws ConfException
     */
    synchronized public void refresh() throws ConfException
    {
        final File file = new File(this.laf_mail_file_name);
        
        // A missing or unreadable file fails before any state changes, so the previously loaded
        // properties stay in place.
        if (!file.canRead())
        {
            throw new ConfException(this.laf_mail_file_name + " is not readable");
        }
        try
        {
            if (this.last_mail_modified != file.lastModified() || mail_props == null)
            {
                last_mail_modified = file.lastModified();
                
                // The existing Properties object is cleared and refilled rather than replaced, so
                // keys removed from the file disappear too.
                if (mail_props != null)
                {
                    mail_props.clear();
                }
                else
                {
                    mail_props = new Properties();
                }
                
                final FileInputStream fis = new FileInputStream(file);
                mail_props.load(new BufferedInputStream(fis));
                fis.close();
            }
        }
        catch (Exception ex)
        {
            throw new ConfException("Can't load configuration file", ex);
        }
    }
    
}
