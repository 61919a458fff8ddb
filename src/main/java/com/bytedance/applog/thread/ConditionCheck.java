/*
 * Declares one boolean check, isEnabled, for callers to test a condition.
 */
package com.bytedance.applog.thread;

/**
 * 检查
 **/
public interface ConditionCheck {

     boolean isEnabled();
}
