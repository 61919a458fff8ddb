/*
 * Mutable state for one page visit: timing, scroll depth, and visibility, foreground and crash
 * flags. PageTransition holds two of these.
 */
package com.ss.android.common.applog;

/**
 * 页面访问行为封装
 */
class PageVisit {

    public long id;
    public String value;
    public long startTime;
    public int duration;
    public String pageName;
    public long loadTime;
    public int scrollDepth;
    public long lastVisit;
    public boolean isVisible;
    public boolean isForeground;
    public boolean isCrashed;
}
