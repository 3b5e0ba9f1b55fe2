package com.selnenix.gef.core.log;

import java.io.PrintWriter;

/** Tee개념을 도입한 프린트라이터 */
public class TeePrintWriter extends PrintWriter {

    /** 출력 스트림 */
    private PrintWriter out1;
    /**
     * Both targets must be non-null; every method uses them without a check.
     */
    private PrintWriter out2;

    /**
     * Constructor
     * @param out1 출력 스트림
     * @param out2 출력 스트림
     */ 
    public TeePrintWriter(PrintWriter out1, PrintWriter out2) {
        // Nothing reaches the inherited stream, so any write path that must reach both targets has
        // to be overridden here.
        super(new NullWriter());
		
		this.out1 = out1; 
		this.out2 = out2;
    }

    /**
     * 두 출력 스트림 중 하나라도 에러가 발생한 경우 true를 리턴한다.
     * @return 에러일 경우 true 아닐 경우 false
     */
    public boolean checkError() {
        // Reports an error if either target has one.
        if (this.out1.checkError() || this.out2.checkError())
            return true;
        return false;
    }
    
    /** 스트림을 닫는다. */
    public synchronized void close() {
        // Closes out1 first, then out2. An exception from out1 leaves out2 open.
        this.out1.close();
        this.out2.close();
    }
    
    /** 종료시, 로그를 닫는다. */
    public void finalize() {
		// The fields are nulled after closing, so a repeated call does nothing.
		if ( null != this.out1 )  {
			this.out1.flush();
			this.out1.close();
			this.out1 =null;
		}
		
		if ( null != this.out2 )  {
			this.out2.flush();
			this.out2.close();
			this.out2 =null;
		}
    }

    /** 기록한 메시지를 플래시한다. */
    public synchronized void flush() {
        this.out1.flush();
        this.out2.flush();
    }
    
    /**
     * 주어진 문자 배열을 기록한다.
     * @param cs 기록할 문자열 배열 
     */
    public synchronized void print(char[] cs) {
        // Every method writes to out1 and then out2 while holding this object's lock, so both
        // targets see the same order.
        this.out1.print(cs);
        this.out2.print(cs);
    }

    /**
     * 주어진 문자를 기록한다.
     * @param c 기록할 문자
     */
    public synchronized void print(char c) {
        this.out1.print(c);
        this.out2.print(c);
    }

    /**
     * 주어진 DOUBLE형 값을 기록한다.
     * @param d 기록할 double형 값 
     */
    public synchronized void print(double d) {
        this.out1.print(d);
        this.out2.print(d);
    }

    /**
     * 주어진 FLOAT형 값을 기록한다.
     * @param f 기록할 float형 값 
     */
    public synchronized void print(float f) {
        this.out1.print(f);
        this.out2.print(f);
    }

    /**
     * 주어진 INT형 값을 기록한다.
     * @param i 기록할 int형 값 
     */
    public synchronized void print(int i) {
        this.out1.print(i);
        this.out2.print(i);
    }

    /**
     * 주어진 LONG형 값을 기록한다.
     * @param l 기록할 long형 값 
     */
    public synchronized void print(long l) {
        this.out1.print(l);
        this.out2.print(l);
    }

    /**
     * 주어진 Object형 값을 기록한다.
     * 해당 객체가 인스턴스 변수와 그 값들을 기록하도록 두는 것보다, 기록할
     * 로그 측면을 표시하기 위해, Object형을 상속받은 객체에,
     * toString() method를 재 정의하는 것이 좋다.
     * @param obj 기록할 Object형 값 
     */
    public synchronized void print(Object obj) {
        this.out1.print(obj);
        this.out2.print(obj);
    }

    /**
     * 주어진 String형 값을 기록한다.
     * @param msg 기록할 String형 값 
     */
    public synchronized void print(String msg) {
        this.out1.print(msg);
        this.out2.print(msg);
    }

    /**
     * 주어진 boolean형 값을 기록한다.
     * @param b 기록할 boolean형 값 
     */
    public synchronized void print(boolean b) {
        this.out1.print(b);
        this.out2.print(b);
    }

    /** 라인종결자를 출력한다. */
    public synchronized void println() {
        // In Log, out1 is an auto-flushing System.err writer, so each line end shows on the
        // console at once.
        this.out1.println();
        this.out2.println();
    }

    /**
     * 주어진 문자 배열을 기록하고, 라인종결자를 붙인다.
     * @param cs 기록할 문자열 배열 
     */
    public synchronized void println(char[] cs) {
        this.out1.println(cs);
        this.out2.println(cs);
    }

    /**
     * 주어진 문자를 기록하고, 라인종결자를 붙인다.
     * @param c 기록할 문자 
     */
    public synchronized void println(char c) {
        this.out1.println(c);
        this.out2.println(c);
    }

    /**
     * 주어진 DOUBLE형 값을 기록하고, 라인종결자를 붙인다.
     * @param d 기록할 double형 값 
     */
    public synchronized void println(double d) {
        this.out1.println(d);
        this.out2.println(d);
    }

    /**
     * 주어진 FLOAT형 값을 기록하고, 라인종결자를 붙인다.
     * @param f 기록할 float형 값 
     */
    public synchronized void println(float f) {
        this.out1.println(f);
        this.out2.println(f);
    }

    /**
     * 주어진 INT형 값을 기록하고, 라인종결자를 붙인다.
     * @param i 기록할 int형 값 
     */
    public synchronized void println(int i) {
        this.out1.println(i);
        this.out2.println(i);
    }

    /**
     * 주어진 LONG형 값을 기록하고, 라인종결자를 붙인다.
     * @param l 기록할 long형 값 
     */
    public synchronized void println(long l) {
        this.out1.println(l);
        this.out2.println(l);
    }

    /**
     * 주어진 Object형 값을 기록하고, 라인종결자를 붙인다.
     * 해당 객체가 인스턴스 변수와 그 값들을 기록하도록 두는 것보다, 기록할
     * 로그 측면을 표시하기 위해, Object형을 상속받은 객체에,
     * toString() method를 재 정의하는 것이 좋다.
     * @param obj 기록할 Object형 값 
     */
    public synchronized void println(Object obj) {
        // This delegates to out2.println. When out2 is a LogWriter, the file copy gets the
        // timestamp prefix and the console copy does not.
        this.out1.println(obj);
        this.out2.println(obj);
    }

    /**
     * 주어진 String형 값을 기록하고, 라인종결자를 붙인다.
     * @param msg 기록할 String형 값 
     */
    public synchronized void println(String msg) {
        this.out1.println(msg);
        this.out2.println(msg);
    }

    /**
     * 주어진 boolean형 값을 기록하고, 라인종결자를 붙인다.
     * @param b 기록할 boolean형 값 
     */
    public synchronized void println(boolean b) {
        this.out1.println(b);
        this.out2.println(b);
    }


    /**
     * 주어진 문자 배열을 기록한다.
     * @param cb 문자열 배열
     */
    public synchronized void write(char[] cb) {
        // These write calls reach LogWriter's inherited write, so they add no prefix and skip the
        // day check.
        this.out1.write(cb);
        this.out2.write(cb);
    }

    /**
     * 주어진 문자 배열의 일부를 기록한다.
     * @param cb 문자열 배열
     * @param offset 시작 위치   
     * @param len 길이
     */
    public synchronized void write(char[] cb, int offset, int len) {
        this.out1.write(cb, offset, len);
        this.out2.write(cb, offset, len);
    }

    /**
     * 주어진 INT형 값을 기록한다.
     * @param c 기록할 int형 값 
     */
    public synchronized void write(int c) {
        this.out1.write(c);
        this.out2.write(c);
    }

    /**
     * 주어진 String형 값을 기록한다.
     * @param s 기록할 String형 값 
     */
    public synchronized void write(String s) {
        this.out1.write(s);
        this.out2.write(s);
    }

    /**
     * 주어진 String형 값의 일부를 기록한다.
     * @param s 기록할 String형 값 
     * @param offset 시작 위치   
     * @param len 길이
     */
    public synchronized void write(String s, int offset, int len) {
        this.out1.write(s, offset, len);
        this.out2.write(s, offset, len);
    }
    
    
}//End of class
