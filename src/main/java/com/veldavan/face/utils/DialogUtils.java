/*
 * Stores consent as a boolean in private shared preferences. Agreeing sets it, while resetDialog
 * and a Z1040 refusal remove it, so the dialog appears again on the next run. showDialog reports
 * through the callback: success with an empty string, or Z1040 when the user refuses.
 */
package com.veldavan.face.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.minigame.transfer.plugin.R;
import com.veldavan.face.network.APICallback;

/**
 * The protocol dialog: the user's consent is kept, so it is asked once until reset.
 */
public class DialogUtils {
    private static final String PREFS = "dtf_protocol";
    private static final String KEY_AGREED = "agreed";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void resetDialog(Activity activity) {
        // apply updates the in-memory value at once, so reads in this process see the cleared
        // consent immediately.
        prefs(activity).edit().remove(KEY_AGREED).apply();
    }

    /** A refused protocol (Z1040) is asked again on the next run. */
    public static void handleErrorZ1040(Context context) {
        if (context != null) {
            prefs(context).edit().remove(KEY_AGREED).apply();
        }
    }

    /** Without content, or once agreed, the dialog is not shown and the callback succeeds. */
    public static void showDialog(final Activity activity, String title, String content, boolean cancelable,
                                  final APICallback<String> callback) {
        // Empty content counts like earlier consent; callback must be non-null on this path and on
        // every other.
        if (TextUtils.isEmpty(content) || prefs(activity).getBoolean(KEY_AGREED, false)) {
            callback.onSuccess("");
            return;
        }
        // When cancelable, back or an outside tap cancels the dialog, and that is reported as the
        // same Z1040 refusal as the cancel button.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.dtf_message_box_btn_ok_tip, (dialog, which) -> {
                    // Consent is stored before success is reported, so a later showDialog skips
                    // the dialog.
                    prefs(activity).edit().putBoolean(KEY_AGREED, true).apply();
                    callback.onSuccess("");
                })
                .setNegativeButton(R.string.dtf_message_box_btn_cancel_tip, (dialog, which) ->
                        callback.onError("Z1040", "protocol refused", null))
                .setOnCancelListener(dialog ->
                        callback.onError("Z1040", "protocol refused", null))
                .show();
    }
}
