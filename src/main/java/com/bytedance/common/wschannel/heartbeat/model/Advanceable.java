/*
 * Contract for a value that produces its next value through advance().
 */
package com.bytedance.common.wschannel.heartbeat.model;

public interface Advanceable<T extends Advanceable>{

    T advance();
}
