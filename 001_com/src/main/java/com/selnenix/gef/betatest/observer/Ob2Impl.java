/*
 * Observer that expects its argument to be an Object array of at least two items and prints the
 * observable's class name with both items; any other argument fails with a cast or index error.
 */
package com.selnenix.gef.betatest.observer;

import java.util.Observable;
import java.util.Observer;

public class Ob2Impl implements Observer {

	/* (Non Java-doc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable o, Object arg) {
		Object[] obj = (Object[])arg;
		System.out.println("=[Test2]==============================");
		System.out.println(new StringBuffer(o.getClass().getName()).append("에서 메시지가 도착\n 메시지 내용 : ").append(obj[0]).append("    >> ").append(obj[1]).toString());
	}

}
