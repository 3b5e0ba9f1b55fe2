package com.selnenix.gef.core.log;

import java.io.PrintWriter;

/** 사용하지 않는 로그 채널의 PrintWriter : 출력을 모두 버린다. */
public class NullPrintWriter extends PrintWriter {

    public NullPrintWriter() {
        super(new NullWriter());
    }
}
