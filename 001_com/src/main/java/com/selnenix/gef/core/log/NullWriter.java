/*
 * Supplies a Writer whose write, flush and close all do nothing, so every character written is
 * discarded.
 */
package com.selnenix.gef.core.log;

import java.io.Writer;

/** 출력을 모두 버리는 Writer */
public class NullWriter extends Writer {

    public void write(char[] cbuf, int off, int len) {
    }

    public void flush() {
    }

    public void close() {
    }
}
