/*
 * Empty marker type for objects a fragment can hold as its page host.
 */
package com.android.ttcjpaysdk.base.framework;

public interface PageHost {
}
