/*
 * Declares a dialog hook. shouldIntercept is handed a DialogParams (texts, type, Context and two
 * button listeners), and createDialog builds a DialogView for a scene string. DialogActions holds
 * two action strings.
 */
package com.ss.android.cert.manager.api;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog creation.
 */
public interface DialogFactory {
    boolean shouldIntercept(DialogParams params);

    DialogView createDialog(Context context, String scene);

    class DialogParams {
        public String title;
        public String message;
        public String type;
        public String positiveText;
        public String negativeText;
        public Context context;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
    }

    interface DialogActions {
        String RETAIN_ACTION = "face_retain";
        String RETRY_ACTION = "face_retry";
    }
}
