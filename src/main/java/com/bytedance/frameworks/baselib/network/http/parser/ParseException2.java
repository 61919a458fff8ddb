/*
 * Checked exception holding only an optional message.
 */
package com.bytedance.frameworks.baselib.network.http.parser;

public class ParseException2 extends Exception {
    public ParseException2() {
    }

    public ParseException2(String msg) {
        super(msg);
    }
}
