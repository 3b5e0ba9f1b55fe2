package com.selnenix.gef.support.utility;

import com.selnenix.gef.support.collection.CBox;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 세션 유틸리티
 */
public class SessionUtil {

	/**
	 * 세션의 속성(로그인시 SESSION_USER_ID, SESSION_USER_NAME 등)을 CBox 에 담아 돌려준다.
	 * @param p_req 요청
	 * @param p_box 속성을 담을 CBox
	 * @return CBox
	 */
	public static CBox getSession(HttpServletRequest p_req, CBox p_box) {
		HttpSession session = p_req.getSession(false);
		if (session != null) {
			Enumeration names = session.getAttributeNames();
			while (names.hasMoreElements()) {
				String ls_name = (String) names.nextElement();
				p_box.set(ls_name, session.getAttribute(ls_name));
			}
		}
		return p_box;
	}
}
