/*
 * Observer that prints the observable's class name and the argument it received; given ObObj's
 * array, it prints the array's default text, not its items.
 */
package com.selnenix.gef.betatest.observer;

import java.util.Observable;
import java.util.Observer;

public class ObTargetImpl implements Observer {

	/* (Non Java-doc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable o, Object arg) {
		System.out.println("=[Test1]==============================");
		System.out.println(new StringBuffer(o.getClass().getName()).append("에서 메시지가 도착\n 메시지 내용 : ").append(arg).toString());
	}

}
