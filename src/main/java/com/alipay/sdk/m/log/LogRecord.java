/*
 * Formats one comma-separated log line with a yyyyMMddHHmmssSSS timestamp taken when toString
 * runs, then tag, action, code and name, then the three extra fields. Null text fields print as
 * "null" through string concatenation.
 */
package com.alipay.sdk.m.log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.alipay.sdk.m.ar.a_2;

public final class LogRecord {
    public String action;
    public String code;
    public String extra1;
    public String extra2;
    public String extra3;
    public String name;
    public String tag;

    public LogRecord(String tag, String action, String code, String name, String extra1, String extra2, String extra3) {
        this.tag = tag;
        this.action = action;
        this.code = code;
        this.name = name;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
    }

    @Override
    public final String toString() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        StringBuffer sb = new StringBuffer(dateFormat.format(Calendar.getInstance().getTime())).append("," + this.tag).append("," + this.action).append("," + this.code).append("," + this.name);
        // Each extra is kept whole when a_2.a returns true for it or it is under 20 characters;
        // otherwise only its first 20 characters are written, so a 25-character value loses its
        // last 5.
        if (a_2.a(this.extra1) || this.extra1.length() < 20) {
            sb.append("," + this.extra1);
        } else {
            sb.append("," + this.extra1.substring(0, 20));
        }
        if (a_2.a(this.extra2) || this.extra2.length() < 20) {
            sb.append("," + this.extra2);
        } else {
            sb.append("," + this.extra2.substring(0, 20));
        }
        if (a_2.a(this.extra3) || this.extra3.length() < 20) {
            sb.append("," + this.extra3);
        } else {
            sb.append("," + this.extra3.substring(0, 20));
        }
        return sb.toString();
    }
}
