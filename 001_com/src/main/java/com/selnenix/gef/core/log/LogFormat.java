package com.selnenix.gef.core.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/** 로그 정보 표시를 위한 포멧 정의 */
public class LogFormat {

	/**
	 * 로그 정보를 표시하기 위한 포멧
	 * @param obj 객체
	 * @return String 한줄 로그
	 */
	public static String getObjectInfo(Object obj) {
		
		StringBuffer strBuffer;

		strBuffer = new StringBuffer();
		strBuffer.append('[');

		// A null object is logged as "[null] ".
		if (obj == null) {
			strBuffer.append("null");
		} else if (obj instanceof HttpServletRequest) {
			//웹 request 객체를 처리하는 부분( user, addr(ip), user_Agent, port:servletPath 정보를 log로 남긴다.
			HttpServletRequest req = (HttpServletRequest) obj;
			String userid = req.getRemoteUser();
			// A request with no remote user omits that part. The port is joined to the servlet
			// path, e.g. 8080 and /login give "8080/login".
			if (userid != null)
				strBuffer.append(userid + ",");
			strBuffer.append(req.getRemoteAddr());
			strBuffer.append("," + req.getHeader("User-Agent"));
			strBuffer.append("," + req.getServerPort() + req.getServletPath());
		} else {
			Class cls = obj.getClass();
			String name = cls.getName();
			String last = null;
			// The package is stripped, e.g. com.a.Foo gives "Foo:<hashCode>". A class in the
			// default package keeps its whole name.
			int idx = name.lastIndexOf('.');
			if (idx == -1) {
				last = name;
			} else {
				last = name.substring(idx + 1);
			}
			strBuffer.append(last);
			strBuffer.append(":" + obj.hashCode());
		}

		strBuffer.append("] ");

		return strBuffer.toString();

	}

	/** 
	 * 로그 종료시, 로그의 Postfix를 정의
	 * @return 로그 종료시, 표시되는 로그정보
	 */
	public String postfix() {
		// Empty by default; a subclass named in framework.log.format may override it.
		return "";
	}

	/** 
	 * 로그 시작시, 로그의 Prefix를 정의
	 * @return 로그 시작시, 표시되는 로그정보
	 */
	public String prefix() {

		// A new formatter is built on each call because SimpleDateFormat is not thread-safe. "aaa
		// hh" gives a 12-hour clock with the Korean AM/PM marker.
		SimpleDateFormat formatter = new SimpleDateFormat("[yyyy/MM/dd aaa hh:mm:ss]", Locale.KOREA);

		StringBuffer strBuffer;
		strBuffer = new StringBuffer();
		strBuffer.append(formatter.format(new Date())).append(' ');

		return strBuffer.toString();
	}

	/**
	 * 로그 시작시, 로그의 Prefix를 정의
	 * @param obj 객체
	 * @return 로그 시작시, 표시되는 로그정보
	 */
	public String prefix(Object obj) {
		return prefix() + getObjectInfo(obj);
	}

}
