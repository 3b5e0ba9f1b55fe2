package com.selnenix.gef.mail.utility;

import com.selnenix.gef.core.exception.CException;

import org.apache.commons.lang.StringUtils;

/**
 * <b>Mail 과 관련된 Util을 제공하는 Class 이다.</b>
 * <li>getMailMessge 메소드는 MailKey에 따라 Message를 가져오기 위해 사용한다.</li>
 * <li>replaceMsg 메소드는 메시지의 [1]~[2] 표시된 부분을 replaceArray로 대처해준다.</li>
 */
public class MailUtil
{

    /**
     * laf.mail에 저장된 메시지를 '@'를 줄바꿈으로 바꿔 return하는 메소드이다.
     * @param mailKey
     * @return Message
     * @throws CException
     */
    public static String getMailMessge(String mailKey) throws CException 
    {
        MailMessageUtil     mailMessageUtil = MailMessageUtil.getInstance();
        String      mailTxt;
        
        mailTxt = mailMessageUtil.getMailMessage(mailKey);
        
        // ==> 문자열 일괄 대체
        mailTxt = StringUtils.replaceChars(mailTxt, '@', '\n');
        
        return mailTxt;
    }
    
    /**
     * 메소드 replaceMsg입니다.<br>
     * 메시지의 [1]~[2] 표시된 부분을 p_replaceMsg로 대처해줍니다.
     * 
     * @param p_orgMsg
     * @param p_replaceMsg
     * @return String
     */
    public static String replaceMsg(String p_orgMsg , Object[] p_replaceMsg) 
    {
        int li_strtIdx;
        StringBuffer sb = new StringBuffer();
    
        // Placeholders are filled in order from [1]. The search for [i+1] starts after the text
        // already used for [i]. For example, "[1] and [2]" with {"a","b"} gives "a and b". A
        // placeholder that is not found is skipped and its value is unused.
        for(int i=1; i<=p_replaceMsg.length; i++) 
        {
            li_strtIdx = p_orgMsg.indexOf("[" + i + "]");
    
            if(li_strtIdx != -1) 
            {
                sb.append(p_orgMsg.substring(0, li_strtIdx));
                sb.append(p_replaceMsg[i-1].toString());
                // This skips the placeholder itself: "[1]" to "[9]" are 3 characters, and "[10]"
                // to "[99]" are 4.
                if(i < 10)
                    p_orgMsg = p_orgMsg.substring(li_strtIdx+3);
                else
                    p_orgMsg = p_orgMsg.substring(li_strtIdx+4);
            }
        }
    
        // Text after the last replaced placeholder is kept unchanged.
        sb.append(p_orgMsg);
        return sb.toString();        
    }
}
