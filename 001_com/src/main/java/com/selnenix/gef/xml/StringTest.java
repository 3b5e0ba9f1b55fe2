/*
 * Splits a query with colon-prefixed bind variables into a prepared-statement string and the
 * ordered list of variable names, returned under two map keys; main only prints one String
 * comparison.
 */
package com.selnenix.gef.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class StringTest {
	public static void main(String[] args) {
		String aaa = "b ";
		String bbb = "aa";
		// Prints 1, since the first characters differ and 'b' minus 'a' is 1.
		System.out.println("==> " + aaa.compareTo(bbb));
	}

	
	public static HashMap getPsmtAndBindVariable(String p_queryString) {
		/**
		 * Prepared Statement 용 Query 문과
		 * Bind Variable 을 따로 만들기 위해
		 */
		List list = new ArrayList();
		HashMap map = new HashMap();
		int sIdx = 0, eIdx = 0, crIdx = 0, index = 0;
		String bindVariable = null;

		// Each pass takes the first remaining colon, cuts the variable up to a blank, line break
		// or the end, drops a trailing comma or bracket, replaces it with "? " and records the
		// name; "A = :ID, B = :NM" becomes "A = ? , B = ? " with ID and NM.
		while (sIdx != -1) {
			sIdx = p_queryString.indexOf(":");
			if (sIdx != -1) {
				eIdx = p_queryString.substring(sIdx).indexOf(" ") + 1;
				crIdx = p_queryString.substring(sIdx).indexOf("\n");
				bindVariable = "";

				// Taken when a line break comes before the first blank, as in ":NM\nORDER BY": the
				// variable ends at the break, so the break stays in the query.
				if ((eIdx > crIdx) && (crIdx != -1)) {
					// ":BINDVALE\n" Type!!
					eIdx = crIdx;
					if (eIdx != -1) {
						bindVariable = p_queryString.substring(sIdx, sIdx + eIdx);
					} else {
						bindVariable = p_queryString.substring(sIdx);
					}
					// 바인드 변수 뒤에 붙은 쉼표나 닫는 괄호는 쿼리에 남긴다
					if (StringUtils.indexOfAny(bindVariable, ",)") != -1) bindVariable = bindVariable.substring(0, StringUtils.indexOfAny(bindVariable, ",)"));
					index++;

					// The first match in the whole string is the one at sIdx, because every
					// earlier colon has already been replaced.
					p_queryString = StringUtils.replaceOnce(p_queryString, bindVariable, "? ");

					try {
						list.add(list.size(), bindVariable.substring(1).trim());
					}
					catch (Exception e) {
						bindVariable = p_queryString.substring(sIdx);
						list.add(list.size(), bindVariable.substring(1).trim());
					}
				} else {
					// ":BINDVALE " Type!!
					// eIdx is 0 when no blank follows the bind variable
					if (eIdx > 0) {
						bindVariable = p_queryString.substring(sIdx, sIdx + eIdx);
					} else {
						bindVariable = p_queryString.substring(sIdx);
					}
					// 바인드 변수 뒤에 붙은 쉼표나 닫는 괄호는 쿼리에 남긴다
					if (StringUtils.indexOfAny(bindVariable, ",)") != -1) bindVariable = bindVariable.substring(0, StringUtils.indexOfAny(bindVariable, ",)"));
					index++;

					p_queryString = StringUtils.replaceOnce(p_queryString, bindVariable, "? ");
					try {
						list.add(list.size(), bindVariable.substring(1).trim());
					}
					catch (Exception e) {
						bindVariable = p_queryString.substring(sIdx);
						list.add(list.size(), bindVariable.substring(1).trim());
					}
				}
			}
		}

		map.put("BIND_VARIABLE", list);
		map.put("PREPARED_STATEMENT", p_queryString);

		return map;
	}	
}
