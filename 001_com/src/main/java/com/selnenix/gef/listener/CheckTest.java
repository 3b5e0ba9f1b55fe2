/*
 * Runnable whose run prints a fixed marker line to standard output.
 */
package com.selnenix.gef.listener;

public class CheckTest implements Runnable {

	/*
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		System.out.println("run~~~~~");
	}

}
