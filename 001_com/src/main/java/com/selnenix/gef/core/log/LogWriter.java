package com.selnenix.gef.core.log;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.LogException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 로그 정보를 기록하기 위한 클래스 */
public class LogWriter extends PrintWriter {

    /** 로그의 형태 */
    private int 		    mode;
    
    /** 오늘의 날자 */
    private String			today;
    
    /** 로그 날자 형태 정의 */
    SimpleDateFormat        dateFormat;

    /**
     * 설정된 로그 디렉토리의 날짜별 파일을 지정하여 로그 Writer를 초기화 한다.
     * @param mode 로그의 형태
     * @param autoFlush 자동 플래시 할당 여부
     * @throws LogException
     */
    LogWriter(int mode, boolean autoFlush) throws LogException {
        // PrintWriter needs a non-null target, so a NullWriter is used until the real file writer
        // replaces out below. The autoFlush flag stays with PrintWriter.
        super(new NullWriter(), autoFlush);

        this.mode = mode;

        // yyyyMMdd serves both as the file-name prefix and as the key for detecting a day change.
        this.dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        // mode must be set before this call, because getWriter uses it as an index into
        // LOG_FILE_EXT.
        try {
            this.out = getWriter();
        } catch (LogException le) {
            // 로그 파일을 열 수 없으면 날짜가 바뀔 때까지 System.out으로 출력한다
            this.out = new OutputStreamWriter(System.out);
            super.println("☞ 로그가 저장될 파일을 오픈 할 수 없습니다. : "+le.getMessage());
        }
    }


    /** 날자를 체크한다. 날자가 바뀌었으면 새 로그파일을 생성한다. */
    private void checkDate() {
        // This runs on every println before the lock is taken. The file rotates only when the
        // formatted day differs from today.
        String newToday = dateFormat.format(new Date());
        if (newToday.equals(today)) {
            return;
        }
        // 날자가 바뀐 경우 새 날자의 로그 파일로 교체한다.
        synchronized (lock) {
            try {
                // Flushing before close puts buffered lines in the previous day's file rather than
                // the new one. The System.out fallback is only flushed, never closed.
                out.flush();
                if (!(out instanceof OutputStreamWriter)) out.close();
                out = getWriter();

            } catch (Exception e) {
                e.printStackTrace();
                // On failure, output goes to System.out. today was already advanced in getWriter,
                // so opening is not retried until the next day change.
                out = new OutputStreamWriter(System.out);
                // super.println skips this class's overrides, so no prefix is added and checkDate
                // is not re-entered.
                super.println("☞ 로그가 저장될 파일을 오픈 할 수 없습니다. : "+e.getMessage());
            }
        }

    }

    /** 종료시, 로그를 플래시한다. */
    public void finalize() {
        try {
            // This only flushes; the file is never closed here.
            if (null != out) super.flush();
        } catch (Exception e) {
        }
    }

    /** 로그 라이터를 적용한다. */
    private Writer getWriter() throws LogException {
        // today is set before opening, so the rotation key advances even if opening the file
        // fails.
        this.today = dateFormat.format(new Date());

        try {
            Configuration configuration = Configuration.getInstance();
            String path = configuration.get("framework.log.dir");

            // For example, mode ERR gives a name like yyyyMMdd_err.log inside framework.log.dir.
            String fname = this.today+"_"+Log.LOG_FILE_EXT[this.mode]+".log";
            File f = new File(path, fname);
            String fullpath = f.getAbsolutePath();
            
            // 설정된 로그 디렉토리에 파일이 생성된다.
            FileWriter fileofwriter = new FileWriter(fullpath, true);

            // 파일에 출력하기 위해서는 FileWriter보다는 라인 버퍼링 기능을 가진
            // BufferedWriter를 이용하는 것이 좋다.
            BufferedWriter writer = 
                new BufferedWriter(fileofwriter);
            return writer;
            
        } catch (Exception e) {
            // Any failure, from reading the setting to opening the file, is wrapped in a
            // LogException.
            throw new LogException(e);
        }
    }

    /**
     * 주어진 문자 배열을 기록하고, 라인종결자를 붙인다.
     * @param cs 기록할 문자 배열
     */
    public void println(char[] cs) {
       // The date check runs first, then prefix, value, postfix and line end are written under the
       // lock so concurrent lines do not interleave. Only the println overloads do this; inherited
       // print and write go straight to the current file. Log.format must be set, and init sets it
       // before creating any LogWriter.
       checkDate();
       synchronized (lock) {
           super.print(Log.format.prefix());
           super.print(cs);
           super.print(Log.format.postfix());
           super.println();
       }
    }

    /**
     * 주어진 문자를 기록하고, 라인종결자를 붙인다.
     * @param c 기록할 문자
     */
    public void println(char c) {
       checkDate(); 
       synchronized (lock) {
           super.print(Log.format.prefix());
           super.print(c);
           super.print(Log.format.postfix());
           super.println();
       }
    }

    /**
     * 주어진 DOUBLE형 값을 기록하고, 라인종결자를 붙인다.
     * @param d 기록할 double 형 값
     */
    public void println(double d) {
        checkDate();
        synchronized (lock) {
            super.print(Log.format.prefix());
            super.print(d);
            super.print(Log.format.postfix());
            super.println();
        }
    }

    /**
     * 주어진 FLOAT형 값을 기록하고, 라인종결자를 붙인다.
     * @param f 기록할 float 형 값
     */
    public void println(float f) {
        checkDate();
        synchronized (lock) {
            super.print(Log.format.prefix());
            super.print(f);
            super.print(Log.format.postfix());
            super.println();
        }
    }

    /**
     * 주어진 INT형 값을 기록하고, 라인종결자를 붙인다.
     * @param i 기록할 int 형 값
     */
    public void println(int i) {
        checkDate();
        synchronized (lock) {
            super.print(Log.format.prefix());
            super.print(i);
            super.print(Log.format.postfix());
            super.println();
        }
    }

    /**
     * 주어진 LONG형 값을 기록하고, 라인종결자를 붙인다.
     * @param l 기록할 long 형 값
     */
    public void println(long l) {
        checkDate();
        synchronized (lock) {
            super.print(Log.format.prefix());
            super.print(l);
            super.print(Log.format.postfix());
            super.println();
        }
    }

    /**
     * 주어진 Object형 값을 기록하고, 라인종결자를 붙인다. 
     * 해당 객체가 인스턴스 변수와 그 값들을 기록하도록 두는 것보다, 기록할
     * 로그 측면을 표시하기 위해, Object형을 상속받은 객체에,
     * toString() method를 재 정의하는 것이 좋다.
     * @param obj 기록할 Object 형 값
     */
    public void println(Object obj) {
        checkDate();
        synchronized (lock) {
            super.print(Log.format.prefix());
            super.print(obj);
            super.print(Log.format.postfix());
            super.println();
        }
    }

    /**
     * Object형 값의 prefix를 포함해, 주어진 값을 기록하고, 라인종결자를 붙인다. 
     * 해당 객체가 인스턴스 변수와 그 값들을 기록하도록 두는 것보다, 기록할
     * 로그 측면을 표시하기 위해, Object형을 상속받은 객체에,
     * toString() method를 재 정의하는 것이 좋다.
     * @param obj prefix를 위한 Object 형 값
     * @param msg 기록할 String형 값
     */
    public void println(Object obj, String msg) {
        checkDate();
        synchronized (lock) {
            // prefix(obj) appends request or class info after the timestamp.
            super.print(Log.format.prefix(obj));
            super.print(msg);
            super.print(Log.format.postfix());
            super.println();
        }
    }

    /**
     * 주어진 String형 값을 기록하고, 라인종결자를 붙인다.
     * @param msg 기록할 String형 값
     */
    public void println(String msg) {
        checkDate();
        synchronized (lock) {
            super.print(Log.format.prefix());
            super.print(msg);
            super.print(Log.format.postfix());
            super.println();
        }
    }

    /**
     * 주어진 boolean형 값을 기록하고, 라인종결자를 붙인다.
     * @param b 기록할 boolean형 값
     */
    public void println(boolean b) {
        checkDate();
        synchronized (lock) {
            super.print(Log.format.prefix());
            super.print(b);
            super.print(Log.format.postfix());
            super.println();
        }
    }


}
