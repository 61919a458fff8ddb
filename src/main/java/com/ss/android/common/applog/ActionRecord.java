/*
 * Mutable holder for one action; type starts at TYPE_DEFAULT, and every other field starts at its
 * Java default.
 */
package com.ss.android.common.applog;

class ActionRecord {

    public static final int TYPE_DEFAULT = 0;

    public long id;
    public int type = TYPE_DEFAULT;
    public long startTime;
    public int level;
    public long eventTime;
    public String value;
}
