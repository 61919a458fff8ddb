/*
 * Three integer parser states: idle, reading and done, numbered 0 to 2.
 */
package com.bytedance.frameworks.baselib.network.http.parser;

public class ParserConstants {
    public final static int STATE_IDLE = 0;
    public final static int STATE_READING = 1;
    public final static int STATE_DONE = 2;
}
