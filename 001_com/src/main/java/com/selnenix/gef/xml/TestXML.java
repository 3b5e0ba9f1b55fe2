/*
 * Runs DatasetDef.init() once and prints any exception it throws.
 */
package com.selnenix.gef.xml;

public class TestXML {
	public static void main(String[] args) {
		try {
			DatasetDef.init();
		}
		catch (Exception e) {
			System.out.println(e.fillInStackTrace());
		}
	}
}
