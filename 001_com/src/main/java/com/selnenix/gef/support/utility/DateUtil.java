package com.selnenix.gef.support.utility;

import com.selnenix.gef.core.exception.CException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 날짜 유틸리티. 마스크는 대소문자 구분 없는 Oracle 형식이다.
 * YYYY, YY, MM(월), DD, HH24/HH(시, 0-23), MI 또는 시 다음의 MM(분), SS, MS(밀리초)
 */
public class DateUtil {

	/**
	 * 현재 시각을 마스크대로 돌려준다.
	 * @param p_mask 예) YYYYMMDD, YYYY-MM-DD hh24:mm:ss, YYYYMMDDhhmmssms
	 * @return String
	 */
	public static String getDate(String p_mask) throws CException {
		return format(new Date(), p_mask);
	}

	/**
	 * 숫자로 된 날짜(yyyyMMdd, yyyyMM, yyyyMMddHHmmss)를 마스크대로 바꾼다.
	 * @param p_date 숫자로 된 날짜
	 * @param p_mask 마스크
	 * @return String
	 */
	public static String getDate(String p_date, String p_mask) throws CException {
		return format(parse(p_date), p_mask);
	}

	/**
	 * yyyyMMdd 날짜에 년('Y'), 월('M'), 일('D')을 더한 날짜를 마스크대로 돌려준다.
	 * @param p_date yyyyMMdd
	 * @param p_mask 마스크
	 * @param p_unit 'Y', 'M', 'D'
	 * @param p_amount 더할 값 (음수면 이전)
	 * @return String
	 */
	public static String getDate(String p_date, String p_mask, char p_unit, int p_amount) throws CException {
		Calendar cal = Calendar.getInstance();
		cal.setTime(parse(p_date));
		switch (Character.toUpperCase(p_unit)) {
		case 'Y':
			cal.add(Calendar.YEAR, p_amount);
			break;
		case 'M':
			cal.add(Calendar.MONTH, p_amount);
			break;
		case 'D':
			cal.add(Calendar.DATE, p_amount);
			break;
		default:
			throw new CException("[" + p_unit + "] 날짜 단위는 Y, M, D 만 사용할 수 있습니다.");
		}
		return format(cal.getTime(), p_mask);
	}

	private static Date parse(String p_date) throws CException {
		String ls_pattern = null;
		if (p_date != null && p_date.length() == 6) {
			ls_pattern = "yyyyMM";
		} else if (p_date != null && p_date.length() == 8) {
			ls_pattern = "yyyyMMdd";
		} else if (p_date != null && p_date.length() == 14) {
			ls_pattern = "yyyyMMddHHmmss";
		}
		try {
			if (ls_pattern == null) {
				throw new ParseException(p_date, 0);
			}
			SimpleDateFormat sdf = new SimpleDateFormat(ls_pattern);
			sdf.setLenient(false);
			return sdf.parse(p_date);
		} catch (ParseException pe) {
			throw new CException("[" + p_date + "] 날짜는 yyyyMMdd, yyyyMM, yyyyMMddHHmmss 형식이어야 합니다.", pe);
		}
	}

	/** Oracle 형식의 마스크를 SimpleDateFormat 패턴으로 바꾸어 포맷한다. */
	private static String format(Date p_date, String p_mask) throws CException {
		if (p_mask == null) {
			throw new CException("날짜 마스크가 없습니다.");
		}
		String ls_mask = p_mask.toUpperCase();
		StringBuffer sb = new StringBuffer();
		boolean lb_hour = false;
		int i = 0;
		while (i < ls_mask.length()) {
			if (ls_mask.startsWith("YYYY", i)) {
				sb.append("yyyy");
				i += 4;
			} else if (ls_mask.startsWith("YY", i)) {
				sb.append("yy");
				i += 2;
			} else if (ls_mask.startsWith("HH24", i)) {
				sb.append("HH");
				lb_hour = true;
				i += 4;
			} else if (ls_mask.startsWith("HH", i)) {
				sb.append("HH");
				lb_hour = true;
				i += 2;
			} else if (ls_mask.startsWith("MI", i)) {
				sb.append("mm");
				i += 2;
			} else if (ls_mask.startsWith("MM", i)) {
				sb.append(lb_hour ? "mm" : "MM");
				i += 2;
			} else if (ls_mask.startsWith("MS", i)) {
				sb.append("SSS");
				i += 2;
			} else if (ls_mask.startsWith("DD", i)) {
				sb.append("dd");
				i += 2;
			} else if (ls_mask.startsWith("SS", i)) {
				sb.append("ss");
				i += 2;
			} else {
				char c = p_mask.charAt(i);
				if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == '\'') {
					// 패턴 끝의 ' 는 인용 문자열의 끝뿐이므로 거기에 이어 붙인다. ('A''B' 는 A'B 로 찍힌다)
					if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '\'') {
						sb.setLength(sb.length() - 1);
					} else {
						sb.append('\'');
					}
					sb.append(c == '\'' ? "''" : String.valueOf(c)).append('\'');
				} else {
					sb.append(c);
				}
				i++;
			}
		}
		return new SimpleDateFormat(sb.toString()).format(p_date);
	}
}
