/*
 * BaseEvent subclass that adds one numeric field, extraId.
 */
package com.ss.android.common.applog;

class ExtendedEvent extends BaseEvent {

    public long extraId;
}
