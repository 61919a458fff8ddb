/*
 * A dialog handle with only show and dismiss, returned by DialogFactory.createDialog.
 */
package com.ss.android.cert.manager.api;

public interface DialogView {
    void show();
    void dismiss();
}
