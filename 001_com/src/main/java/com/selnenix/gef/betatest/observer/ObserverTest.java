/*
 * Makes one setAa call on ObObj so both observers print their messages.
 */
package com.selnenix.gef.betatest.observer;

public class ObserverTest {

	public ObserverTest() {
		super();
	}

	public static void main(String[] args) {
		ObObj os = new ObObj();
		os.setAa("내용 변경~", "test");
	}
}
