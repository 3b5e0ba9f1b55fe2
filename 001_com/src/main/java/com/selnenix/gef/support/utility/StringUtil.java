package com.selnenix.gef.support.utility;

import com.selnenix.gef.core.exception.CException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

import java.util.Base64;

public class StringUtil extends StringUtils {

	/**
	 * 매개변수로 넘어온 String 배열에 기준문자열이 존재하는지 검색한다.
	 *
	 * @param p_val	기준문자열
	 * @param p_arr	검색대상문자열 배열
	 * @return	존재하면 true 없으면 false
	 */
	public static boolean searchString(String p_val, String[] p_arr) {
		if (p_arr == null || p_arr.length == 0)
			return false;

		for (int i = 0; i < p_arr.length; i++) {
			if (p_val.equals(p_arr[i]))
				return true;
		}

		return false;
	}
	/**
	 * 문자를 암호화한다.
	 * @param p_string
	 * @return
	 * @throws CException
	 */
	public static String encrypt(String p_string) throws CException {
		try {
			if (p_string == null)
				p_string = "";

			MessageDigest md = MessageDigest.getInstance("MD5");

			md.reset();
			md.update(p_string.getBytes());

			byte[] hash = md.digest();
			StringBuffer sb = new StringBuffer("");

			for (int i = 0; i < hash.length; i++) {

				int v = hash[i] & 0xff;
				if (v < 16)
					sb.append("0");
				sb.append(Integer.toString(v, 16));

			}

			return Base64.getEncoder().encodeToString(sb.toString().getBytes());
		} catch (Exception e) {
			throw new CException(e.getMessage(), e);
		}
	}
	/**
	 * SQL 문자열과 바인딩 변수를 포함하고 있는 배열을 이용하여 원래 SQL을 반환한다.
	 * ex)
	 *  sql : select * from table where name=?
	 *  변수값 : gef
	 *  반환값 : select * from table where name='gef'
	 * @param p_string
	 * @param p_bind
	 * @return
	 */
	public static String replaceBind(String p_string, Object[] p_bind) {
		String query = p_string;
		StringBuffer sb = new StringBuffer(System.getProperty("line.separator"));
		// bind 변수 개수 산정
		if (p_bind != null) {
			int bindLength = p_bind.length;
			countMatches(query, "?");
		}
		int bidx = 0;
		int loc = -1;
		while ((loc = query.indexOf("?")) > -1) {
			sb.append(query.substring(0, loc));
			if (p_bind[bidx] == null) {
				sb.append(p_bind[bidx]);
			} else if (p_bind[bidx].getClass().getName().equalsIgnoreCase("java.lang.String")) {
				sb.append(new StringBuffer("'").append(p_bind[bidx]).append("'").toString());
			} else {
				sb.append(p_bind[bidx]);
			}
			if (loc < query.length())
				query = query.substring(loc + 1);
			bidx++;
		}
		sb.append(query);
		return sb.toString();
	}
	/**
	 * \{ \}로 구분 되어진 부분에 객체 배열 내용을 대입한다.
	 * @param p_string
	 * @param p_obj
	 * @return
	 */
	public static String replace(String p_string, Object[] p_obj) {

		if(p_obj == null)
			return p_string;

		String src = p_string;
		String rep = null;
		for(int i = 0; i < p_obj.length; i++){
			rep = new StringBuffer("{").append(i).append("}").toString();
			if(p_obj[i] == null)
				src = replace(src, rep, " ");
			else
				src = replace(src, rep, p_obj[i].toString());
		}
		return src;
	}
	/**
	 * 문자열의 오른쪽에 공백 문자를 채운다.
	 * '1234560', 8 경우 '1234560'은 7자리이므로 오른쪽으로 공백 문자 1개를 붙여 반환한다.
	 * '12345678', 8 경우 '12345678'은 8자리이므로 처리하지 않고 그대로 반환한다.
	 * '접수', 5 경우 '접수'는 2자리이지만 한글 하나가 두자리 문자열길이를 차지하므로 1자리 Space가 붙여진다.
	 * @param p_str
	 * @param p_length
	 * @return
	 */
	public static String fillSpaceToRight(String p_str, int p_length) {
		byte[] b = p_str.getBytes();
		StringBuffer sb = new StringBuffer();
		sb.append(p_str);
		for (int i = b.length; i < p_length; i++)
			sb.append(" ");
		return sb.toString();
	}
	/**
	 * 문자열의 왼쪽으로 특정 문자를 채운다.
	 * '1234560', ' ', 8 경우 '1234560'은 7자리이므로 왼쪽으로 ' ' 문자 1개를 붙여 반환한다.
	 * '12345678', ' ', 8 경우 '12345678'은 8자리이므로 처리하지 않고 그대로 반환한다.
	 * '접수', '0', 5 경우 '접수'는 2자리이지만 한글 하나가 두자리 문자열길이를 차지하므로 1자리 '0'가 붙여진다.
	 * @param p_str
	 * @param p_length
	 * @return
	 */
	public static String fillToLeft(String p_str, char p_char, int p_length) {
		byte[] b = p_str.getBytes();
		StringBuffer sb = new StringBuffer();
		for (int i = b.length; i < p_length; i++)
			sb.append(p_char);
		sb.append(p_str);
		return sb.toString();
	}
	/**
	 * 문자열의 오른쪽으로 특정 문자를 채운다.
	 * '1234560', '0', 8 경우 '1234560'은 7자리이므로 오른쪽으로 '0' 문자 1개를 붙여 반환한다.
	 * '12345678', '0', 8 경우 '12345678'은 8자리이므로 처리하지 않고 그대로 반환한다.
	 * '접수', '0', 5 경우 '접수'는 2자리이지만 한글 하나가 두자리 문자열길이를 차지하므로 1자리 '0'가 붙여진다.
	 * @param p_str
	 * @param p_length
	 * @return
	 */
	public static String fillToRight(String p_str, char p_char, int p_length) {
		byte[] b = p_str.getBytes();
		StringBuffer sb = new StringBuffer();
		sb.append(p_str);
		for (int i = b.length; i < p_length; i++)
			sb.append(p_char);

		return sb.toString();
	}
	/**
	 * 문자열을 지정한 byte 길이만큼 자른다.
	 * 잘린 끝 문자가 깨졌으면 온전한 문자까지 한 byte씩 적게 다시 자른다.
	 * @param p_src
	 * @param p_len
	 * @return
	 */
	public static String getCuttedString(String p_src, int p_len){

		byte[] src = p_src.getBytes();

		if(src.length < p_len)
			return new String(src);

		byte[] result = new byte[p_len];

		System.arraycopy(src,0,result,0,p_len);

		String str = new String(result);
		while(!p_src.startsWith(str)){
			result = new byte[--p_len];
			System.arraycopy(src,0,result,0,p_len);
			str = new String(result);
		}
		return  str;
	}
	/**
	 * 문자열의 첫번째 문자가  한글인지 구분한다.
	 * @param p_string
	 * @return
	 */
	public static boolean isKorean(String p_string) {
		if (p_string == null || p_string.trim().equals(""))
			return false;
		return isKorean(p_string.charAt(0));
	}
	/**
	 * 문자가 한글인지 구분한다.
	 * @param p_char
	 * @return
	 */
	public static boolean isKorean(char p_char) {
		if (p_char >= 0xac00 && p_char <= 0xd7a3)
			return true;
		else
			return false;
	}
	/**
	 *	텍스트 안의 개행문자("\n")를 &lt;br&gt;으로 변경한다.
	 *  텍스트 안의 스페이스(" ")에 &amp;nbsp;를 붙인다.
	 * @param p_string	문자열
	 * @return 변화된 문자열
	 */
	public static String toBR(String p_string) {
		StringBuffer sb = new StringBuffer();
		// 개행문자를 <br>로 replace
		if (p_string.indexOf("\n") != -1) {
			while (true) {
				if (p_string.indexOf(10) == -1) {
					sb.append(p_string);
					break;
				} else {
					int nl = p_string.indexOf(10);
					// 바로 앞의 CR 은 함께 제거
					int end = (nl > 0 && p_string.charAt(nl - 1) == '\r') ? nl - 1 : nl;
					sb.append(p_string.substring(0, end)).append("<br>");
					p_string = p_string.substring(nl + 1);
				}
			}
		} else
			sb.append(p_string);

		p_string = sb.toString();
		sb.setLength(0);

		// 일반 공백(32) 뒤에 &nbsp;를 붙임, 단 첫째 자리 공백은 &nbsp;로 변환.
		if (p_string.indexOf(" ") != -1) {
			while (true) {
				if (p_string.indexOf(" ") == -1) {
					sb.append(p_string);
					break;
				} else if (p_string.indexOf(" ") == 0) {
					sb.append("&nbsp;");
					p_string = p_string.substring(p_string.indexOf(" ") + 1);
				} else {
					sb.append(p_string.substring(0, p_string.indexOf(" ") + 1)).append("&nbsp;");
					p_string = p_string.substring(p_string.indexOf(" ") + 1);
				}
			}
		} else
			sb.append(p_string);

		return sb.toString();
	}
	/**
	 * 문자열에서 특정 구분자를 제거한다.
	 * @param s	문자열
	 * @param delim	구분자
	 * @return 결과 문자열
	 */
	public static String removeDelim(String s, char delim) {
		if (s == null)
			return null;

		if (s.indexOf(delim) != -1) {
			StringBuffer buf = new StringBuffer();

			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);

				if (c != delim)
					buf.append(c);
			}
			return buf.toString();
		} else {
			return s;
		}
	}
	/**
	 * 주민등록번호 문자열을 반환한다. (앞 6자리 뒤에 '-'를 넣는다)
	 * @param regNumber 주민등록번호
	 * @return 서식적용한 주민등록번호 문자열
	 */
	public static String getFormatRegNumber(String regNumber) {
		String formatRegNumber = "";
		if (regNumber == null || regNumber.equals(""))
			return "";
		if (regNumber.length() < 13)
			return regNumber.substring(0, regNumber.length());
		else
			formatRegNumber = new StringBuffer(String.valueOf(regNumber.substring(0, 6))).append("-").append(regNumber.substring(6)).toString();
		return formatRegNumber;
	}
	/**
	 * 문자열을 특정 구분자로 나눠서 n번째 문자열을 반환한다.
	 * @param str 분리할 문자열
	 * @param delim 구분자
	 * @param re 인덱스
	 * @return
	 */
	public static String divideText(String str, String delim, int re) {
		String returnStr = "";
		if (str == null || str.equals("")) {
			return "";
		} else {
			StringTokenizer token = new StringTokenizer(str, delim);

			int i = 0;
			while (token.hasMoreTokens()) {
				String tempVal = token.nextToken();

				if (i == re) {
					returnStr = tempVal;
					break;
				}

				i++;
			}
			return returnStr;
		}
	}
	/**
	 * 문자열을 특정 기준 문자열로 구분하여 배열로 만든다.
	 * @param str 분리할 문자열
	 * @param delim  기준문자열 
	 * @param length   배열 길이 
	 * @return
	 * @exception e 배열길이가 실제보다 작은 경우 IndexOutOfBounds Exception 
	 * --------------------------------------------------------------------	*
	 * - 기능 :   : 입력한 문자열전체에서 주어진 delim을 기준으로 하여	       
	 *              문자열전체를 배열(strArray)로 반환					   
	 * - 입력값   : 전체 문자열, delim, 배열길이
	 * - 출력값   : 문자열을 나눈 값이 들어간 배열(strArray)    	    
	 * - 입력값 예:
	 *    1) 전체 문자열 : 1234*5678*9101
	 *    2) delim     :   *
	 *    3) 배열길이    :    5
	 * - 출력값 예:                                                        
	 *    strArray[0] = 1234
	 *    strArray[1] = 5678
	 *    strArray[2] = 9101
	 * -----------------------------------------------------------       
	 */
	public static String[] getDividedArray(String str, String delim, int length) {
		String[] strArray = new String[length];

		StringTokenizer token = new StringTokenizer(str, delim);

		int i = 0;
		while (token.hasMoreTokens()) {
			strArray[i] = token.nextToken().trim();
			i++;
		}
		return strArray;
	}
	/**
	 * 문자열이 null인 경우, 공백, null문자일떄, 지정하는 문자로 바꾸어서 반환한다.
	 * @param str 체크 문자
	 * @param NVLstr 바꿀 문자
	 * @return 변환된 문자값
	 */
	public static String NVL(String str, String NVLstr) {

		if (str == null || str.equals("") || str.equals("null")) {
			return NVLstr;
		} else {
			return str;
		}

	}
	/**
	 * 문자열이 null인 경우, 공백, null문자일때, 공백으로 바꾸어서 반환한다. 
	 * @param str
	 * @return
	 */
	public static String NVL(String str) {
		return NVL(str, "");
	}
	/** 
	 * 주민번호 형식으로 입력한 문자열을  
	 * 앞부분만 살리고 뒷부분은 "*" character로 바꾸어서 반환한다.
	 * @param str
	 * @return
	 */
	public static String getStrNbno(String str) {

		String number = "";
		String number1 = "";
		String number2 = "";
		StringTokenizer token = new StringTokenizer(str, "-");

		int i = 0;
		while (token.hasMoreTokens()) {
			if (i != 0) {
				number1 = token.nextToken();

				number2 = "";
				for (int j = 0; j < number1.length(); j++) {
					number2 = new StringBuffer(String.valueOf(number2)).append("*").toString();
				}
				number = new StringBuffer(String.valueOf(number)).append("-").append(number2).toString();
			} else
				number = token.nextToken();
			i++;
		}
		return number;
	}
	/**
	 * 숫자를 규정에 맞게 변환한다.
	 * ex) 3000000 ->  3,000,000
	 *     3000000.4546 ->  3,000,000.4546
	 * @param moneyString
	 * @return
	 */
	public static String makeMoneyType(String moneyString) {
		String ls_Part1 = "";
		String ls_Part2 = "";

		if(moneyString == null || moneyString.length() == 0) 
			return "0";

		try {
			Double.parseDouble(moneyString);
		}
		catch (NumberFormatException nfe) {
			return moneyString;
		}

		if (moneyString.indexOf(".") != -1) {
			ls_Part1 = moneyString.substring(0, moneyString.indexOf("."));
			ls_Part2 = moneyString.substring(moneyString.indexOf("."));
		} else {
			ls_Part1 = moneyString;
		}

		DecimalFormat df = new DecimalFormat();
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();

		dfs.setGroupingSeparator(',');

		df.setGroupingSize(3);
		df.setDecimalFormatSymbols(dfs);

		try {
			return new StringBuffer(String.valueOf(df.format(Long.parseLong(ls_Part1)).toString())).append(ls_Part2).toString();
		}
		// 정수부가 없거나(.5) 지수 형식(1e5)이면 그대로 돌려준다
		catch (NumberFormatException nfe) {
			return moneyString;
		}
	}
	/**
	 * 문자열의 길이를 기준으로 오른쪽에서 공백을 제거한다.
	 * @param p_str
	 * @return
	 */
	public static String rtrim(String p_str) {
		int len = p_str.length();
		for (int i = len; i > 0; i--) {
			if (p_str.substring(i - 1).equals(" "))
				p_str = p_str.substring(0, i - 1);
			else
				break;
		}
		return p_str;
	}
	/**
	 * 8859_1 캐릭터셋을 euc_kr 길로 변환시킨다
	 * @param p_str
	 * @return
	 */
	public static String E2K(String p_str) {
		try {
			return new String(p_str.getBytes("8859_1"), "euc-kr");
		} catch (UnsupportedEncodingException usee) {
			return null;
		}
	}
	/**
	 * 숫자를 원하는 Format으로 만든다.
	 * @param pValue 대상데이타
	 * @param pFormat 자릿수
	 * @return
	 * @throws CException
	 */
	public static String getFormatNumber(double pValue, String pFormat) throws CException {
		DecimalFormat format = new DecimalFormat(pFormat);
		return format.format(pValue);
	}
	/**
	 * 숫자를 원하는 Format으로 만든다.
	 * @param pValue 대상데이타
	 * @param pFormat 자릿수
	 * @return
	 * @throws CException
	 */
	public static String getFormatNumber(int pValue, String pFormat) throws CException {
		DecimalFormat format = new DecimalFormat(pFormat);
		return format.format(pValue);
	}
	/**
	 * 숫자를 원하는 Format으로 만든다.
	 * @param pValue 대상데이타
	 * @param pFormat 자릿수
	 * @return
	 * @throws CException
	 */
	public static String getFormatNumber(long pValue, String pFormat) throws CException {
		DecimalFormat format = new DecimalFormat(pFormat);
		return format.format(pValue);
	}
	/**
	 * 6자리 숫자의 첫 자리(0~4)를 영문자(A~E)로 변경한다.
	 * @param p_date
	 * @return
	 */
	public static String getDate6ToA(String p_date) {
		String ls_Year = "";

		switch (Integer.parseInt(p_date.substring(0, 1))) {
		case 0:
			ls_Year = "A";
			break;
		case 1:
			ls_Year = "B";
			break;
		case 2:
			ls_Year = "C";
			break;
		case 3:
			ls_Year = "D";
			break;
		case 4:
			ls_Year = "E";
			break;
		}
		return new StringBuffer(String.valueOf(ls_Year)).append(p_date.substring(1)).toString();
	}
}
