/*
 * Static helpers for showing dialogs. showDialog shows a PromptDialog on the given activity.
 * showAlert gets a non-cancelable AlertDialog from createAlertDialog, replaces its title and body
 * with styled, centered TextViews, shows it, and then restyles its buttons. A null context or
 * activity makes each method return without showing anything.
 */
package com.ss.android.bytedcert.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class DialogUtils {

    public static void showDialog(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity == null) return;
        new PromptDialog(activity).show();
    }

    public static void showAlert(Context context, String cancel, String confirm,
                                 String title, String message,
                                 DialogInterface.OnClickListener cancelListener,
                                 DialogInterface.OnClickListener confirmListener) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        cancelListener = (DialogInterface.OnClickListener) ZeusTransformUtils.wrapperContextForParams(cancelListener, DialogInterface.OnClickListener.class, "com.bytedance.minigame.transfer.plugin");
        confirmListener = (DialogInterface.OnClickListener) ZeusTransformUtils.wrapperContextForParams(confirmListener, DialogInterface.OnClickListener.class, "com.bytedance.minigame.transfer.plugin");
        if (context == null) {
            return;
        }

        // createAlertDialog repeats the wrapping and the null check, so it can return null, which
        // is checked next.
        AlertDialog dialog = createAlertDialog(context, cancel, confirm, title, message,
                cancelListener, confirmListener);
        if (dialog == null) {
            return;
        }
        // The title appears through a custom black, centered 17sp view rather than the builder's
        // default title.
        TextView titleView = new TextView(context);

        titleView.setText(title);
        // Padding values are raw pixels, while the text sizes are in sp.
        titleView.setPadding(0, 30, 0, 0);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        titleView.setTextColor(Color.BLACK);
        dialog.setCustomTitle(titleView);

        // The message goes into the dialog's custom view slot with the same black, centered style
        // at 15sp, padded 40 px left and right.
        TextView msgView = new TextView(context);
        msgView.setVisibility(View.VISIBLE);
        msgView.setText(message);

        msgView.setTextColor(Color.BLACK);
        msgView.setGravity(Gravity.CENTER);
        msgView.setPadding(40, 20, 40, 0);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        dialog.setView(msgView);
        // show must come before getButton; until then the buttons are not created and getButton
        // returns null.
        dialog.show();
        Button confirmBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // Both buttons share this color and a 17sp size.
        confirmBtn.setTextColor(0xff2a90d7);
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        Button cancelBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // The negative button is styled only when getButton returns one.
        if (cancelBtn != null) {
            cancelBtn.setTextColor(0xff2a90d7);
            cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
    }

    /**
     * Uses the byted_alert_dialog theme and makes the dialog non-cancelable, so back presses and
     * outside taps do not close it. A button is added only for a non-empty label, so when both
     * labels are empty the dialog has no buttons.
     */
    private static AlertDialog createAlertDialog(Context context, String cancel, String confirm,
                                                     String title, String message,
                                                     DialogInterface.OnClickListener cancelListener,
                                                     DialogInterface.OnClickListener confirmListener) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        cancelListener = (DialogInterface.OnClickListener) ZeusTransformUtils.wrapperContextForParams(cancelListener, DialogInterface.OnClickListener.class, "com.bytedance.minigame.transfer.plugin");
        confirmListener = (DialogInterface.OnClickListener) ZeusTransformUtils.wrapperContextForParams(confirmListener, DialogInterface.OnClickListener.class, "com.bytedance.minigame.transfer.plugin");
        if (context == null) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.byted_alert_dialog);
        builder.setCancelable(false);
        if (!TextUtils.isEmpty(cancel)) {
            builder.setNegativeButton(cancel, cancelListener);
        }
        if (!TextUtils.isEmpty(confirm)) {
            builder.setPositiveButton(confirm, confirmListener);

        }
        return builder.create();
    }
}
