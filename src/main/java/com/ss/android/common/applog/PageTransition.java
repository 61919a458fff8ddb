/*
 * Pairs the PageVisit left with the PageVisit entered, plus pause and active flags and a last
 * time.
 */
package com.ss.android.common.applog;

/**
 * 页面切换记录封装，对应一次页面切换的结果
 */
class PageTransition extends BaseEvent {

    public PageVisit fromState;
    public PageVisit toState;
    public boolean isPaused;
    public long lastTime;
    public boolean isActive;
}
