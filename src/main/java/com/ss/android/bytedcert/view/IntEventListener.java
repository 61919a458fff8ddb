/*
 * Declares three callbacks, each taking one int value, for implementers to handle.
 */
package com.ss.android.bytedcert.view;

public interface IntEventListener {

    void onEventA(int errCode);

    void onEventH(int status);

    void onEventG(int errCode);
}
