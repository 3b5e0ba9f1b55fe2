package com.selnenix.gef.core.log;

import com.selnenix.gef.configuration.Configuration;

import java.io.PrintWriter;
import java.util.Observable;
import java.util.Observer;

/**
 * 사용자가 정의한 Configuration 을 이용, 글로벌로그로써 활용가능하도록 만들었습니다.
 * @see java.io.PrintWriter
 */
public class Log implements Observer {

    /** Constructor */
    private Log() {
    }
    
    /** 로그 구분을 위한 상수 정의 : 메인로그  */ 
    static final int        MAIN = 0;
    
    /** 로그 구분을 위한 상수 정의 : 시스템로그 */ 
    static final int        SYS = 1;
    
    /** 로그 구분을 위한 상수 정의 : 에러 로그 */ 
    static final int        ERR = 2;
    
    /** 로그 구분을 위한 상수 정의 : 경고 로그 */ 
    static final int        WARN = 3;
    
    /** 로그 구분을 위한 상수 정의 : 정보 로그 */ 
    static final int        INFO = 4;
    
    /** 로그 구분을 위한 상수 정의 : 디버깅 로그 */ 
    static final int        DEBUG = 5;
    
    /** 로그 구분을 위한 상수 정의 : 데이터 랩핑 로그 */
    static final int        DBWRAP = 6;

    /** 로그 구분을 위한 상수 정의 : 로그 사이즈 */
    static final int        LOG_COUNT = 7;

    /** 로그 구분을 위한 상수 정의 : 트레이스 플래그 */ 
    static final String[]    TRACE_FLAG = {
        "framework.log.main.trace", "framework.log.sys.trace", "framework.log.err.trace",
        "framework.log.warn.trace", "framework.log.info.trace", 
        "framework.log.debug.trace", "framework.log.dbwrap.trace"
    };

    /** 로그 구분을 위한 상수 정의 : 로그 파일 확장명 */ 
    static final String[]    LOG_FILE_EXT = {
        "main", "sys", "err", "warn", "info", "debug", "dbwrap"
    };
    
    /** 로그 파일 배열 */
    static PrintWriter[]    logArr = new PrintWriter[LOG_COUNT];
    
    /** 메인 로그 */
    static public PrintWriter    main    = logArr[MAIN];
    
    /** 시스템 로그 */
    static public PrintWriter    sys        = logArr[SYS];
    
    /** 에러 로그 */
    static public PrintWriter    err    = logArr[ERR];
    
    /** 경고 로그 */
    static public PrintWriter warn = logArr[WARN];
    
    /** 정보 로그 */
    static public PrintWriter info = logArr[INFO];
    
    /** 디버그 로그 */
    static public PrintWriter debug      = logArr[DEBUG];

    /** 데이터 랩핑 로그 */
    static public PrintWriter dbwrap      = logArr[DBWRAP];
    
    /** 로그 포멧 설정 */
    static LogFormat            format;

    /** 로그의 초기화 수행 후, 설정 변경시 다시 초기화되도록 옵저버로 등록 */
    static {

        // This runs once, when Log is first used. Any exception is printed and swallowed, so
        // loading the class never fails here.
        try {
            // 로그 초기화 수행
            init();
            
            // 사용자 정의 Configuration 설정
            Configuration configuration = Configuration.getInstance();
            // A fresh Log instance registered as observer makes every Configuration change call
            // update, which rebuilds all seven writers.
            configuration.addObserver(new Log());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 로그 포멧 설정
     * @return LogFormat
     */
    private static LogFormat getLogFormat() {
        LogFormat format = null;
        
        try {
            Configuration configuration = Configuration.getInstance();
            // framework.log.format must name a LogFormat subclass with an accessible no-arg
            // constructor. Any failure, including a bad name or a wrong type, falls back to the
            // base LogFormat.
            Class cls = Class.forName(configuration.get("framework.log.format"));
            format = (LogFormat) cls.newInstance();
            
        } catch (Exception e) {
            // 로그 포멧 설정에 실패한 경우 기본 포멧을 이용한다.
            format = new LogFormat();
            System.out.println("☞ 로그 포멧 설정 초기화에 실패했습니다. : "+e.getMessage());
        }
        return format;
    }

    /**  로그의 초기화 수행.*/
    private static void init() {

        try {
            System.out.println("==========================================================================");
            System.out.println(" ☞ 로그 파일 환경 초기화를 시작합니다...");
            System.out.println("--------------------------------------------------------------------------");
            System.out.println(" - 로깅 정보 관련 현재 셋팅은 아래와 같습니다.");
            System.out.println("==========================================================================");
            
            // 사용자 정의의 Configuration을 얻어온다.
            Configuration configuration = Configuration.getInstance();
            
            // 로그 자동 플래시 여부 설정 
            boolean autoFlush = configuration.getBoolean("framework.log.autoflush");
            
            // 로그 포멧 설정
            format = getLogFormat();

            // 각각의 로그 타입에 해당하는 파일을 생성한다.
            for (int idx = 0; idx < LOG_COUNT; idx++) {
                // Prints each trace flag so the active settings show on the console at startup and
                // after every reload.
                System.out.println(TRACE_FLAG[idx] + " = " + configuration.getBoolean(TRACE_FLAG[idx]));

                // idx runs over MAIN..DBWRAP, so TRACE_FLAG and LOG_FILE_EXT must keep this order
                // and exactly LOG_COUNT entries.
                switch (idx) {
                    case MAIN:
                    case SYS:
                    case ERR: {
                        if (configuration.getBoolean(TRACE_FLAG[idx])) {
                            // MAIN, SYS and ERR go both to System.err (auto-flushing) and to the
                            // day's file.
                            logArr[idx] = new TeePrintWriter( new PrintWriter(System.err, true), new LogWriter(idx, autoFlush));
                        } else {
                            // A disabled log still gets a writer that discards output, so callers
                            // never need a null check.
                            logArr[idx] = new NullPrintWriter();
                        }
                        break;
                    }    
                    case WARN:
                    case INFO:
                    case DEBUG:
                    case DBWRAP: {
                        if (configuration.getBoolean(TRACE_FLAG[idx])) {
                            // WARN, INFO, DEBUG and DBWRAP write to the file only.
                            logArr[idx] = new LogWriter(idx, autoFlush);
                        } else {
                            logArr[idx] = new NullPrintWriter();
                        }
                        break;
                    }
                }
            }

            // The public fields were copied from logArr before init first ran, so they stay null
            // until this point. Reassigning them here also makes callers see the new writers after
            // a reload.
            main = logArr[MAIN];
            sys = logArr[SYS];
            err = logArr[ERR];
            warn = logArr[WARN];
            info = logArr[INFO];
            debug = logArr[DEBUG];
            dbwrap = logArr[DBWRAP];
            
        } catch (Exception e) {
            // A LogException from any LogWriter ends the loop. Later slots and all the public
            // fields then keep their previous values.
            e.printStackTrace();
        }

        System.out.println("==========================================================================");
        System.out.println(" ☞ 로그 파일 초기화에 성공했습니다.");
        System.out.println("==========================================================================");
    }
    
    public void update(Observable o, Object arg) {
        // The arguments are ignored; any Configuration notification re-runs the full init.
        init();
    }


}//end of class
