/*
 * Shows a message prompt as a separate activity rather than as a Dialog. The Builder collects the
 * title, message, labels, listeners and a cancelable flag, and show hands it to
 * startDialogActivity. That method copies the strings and the flag into Intent extras, parks each
 * listener in the static pendingListeners map and sends only its key. onCreate reads the extras
 * back into the byted_common_dialog layout and looks the listeners up by key. A button click runs
 * its listener and finishes the activity, and onDestroy removes both keys once the activity is
 * finishing.
 */
package com.ss.android.bytedcert.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageDialog extends AppCompatActivity {

    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_NEGATIVE_LABEL = "negative_label";
    private static final String KEY_NEGATIVE_LISTENER_HASH = "negative_listener_hash";
    private static final String KEY_POSITIVE_LABEL = "positive_label";
    private static final String KEY_POSITIVE_LISTENER_HASH = "positive_listener_hash";
    /**
     * Intent extra keys; the two hash keys carry map keys, never the listeners themselves.
     */
    private static final String KEY_CANCELABLE = "cancelable";

    /**
     * Takes no arguments, so a listener cannot tell which dialog or button called it unless a
     * separate one is made for each button.
     */
    public interface ClickListener {
        void onClick();
    }

    /**
     * Setters only store values and return the builder, and nothing is checked until show.
     * cancelable defaults to false, and unset labels travel as null extras, which hide their
     * buttons.
     */
    public static class Builder {
        private String title;
        private String message;
        private String negativeLabel;
        private ClickListener negativeListener;
        private String positiveLabel;
        private ClickListener positiveListener;
        private boolean cancelable;
        private final Context context;

        /**
         * The context is wrapped twice, first as a parameter and then by wrapperContext, and is
         * kept for building and starting the Intent.
         */
        public Builder(Context context) {
            Context paramContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
            this.context = ZeusTransformUtils.wrapperContext(paramContext, "com.bytedance.minigame.transfer.plugin");
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String negativeLabel, ClickListener listener) {
            ClickListener listener2 = (ClickListener) ZeusTransformUtils.wrapperContextForParams(listener, ClickListener.class, "com.bytedance.minigame.transfer.plugin");
            this.negativeLabel = negativeLabel;
            this.negativeListener = listener2;
            return this;
        }

        public Builder setPositiveButton(String positiveLabel, ClickListener listener) {
            ClickListener listener2 = (ClickListener) ZeusTransformUtils.wrapperContextForParams(listener, ClickListener.class, "com.bytedance.minigame.transfer.plugin");
            this.positiveLabel = positiveLabel;
            this.positiveListener = listener2;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each call starts a new activity and registers the listeners again under the same keys.
         */
        public void show() {
            MessageDialog.startDialogActivity(this);
        }
    }

    //---------------------------- static ----------------------------

    // Listeners can't travel through the Intent, so they are parked here keyed by their hash
    private static final Map<String, ClickListener> pendingListeners = new ConcurrentHashMap<>();

    /**
     * Called only from Builder.show.
     */
    private static void startDialogActivity(Builder builder) {
        Intent intent = new Intent((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(builder.context, "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), MessageDialog.class);
        // A context that is not an Activity cannot start an activity in its own task, so
        // FLAG_ACTIVITY_NEW_TASK is added; an Activity context starts it in the current task.
        if (!ZeusTransformUtils.instanceOf((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(builder.context, "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), Activity.class)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_TITLE, builder.title);
        intent.putExtra(KEY_MESSAGE, builder.message);
        intent.putExtra(KEY_NEGATIVE_LABEL, builder.negativeLabel);
        if (builder.negativeListener != null) {
            // The key is the listener's hashCode. Two pending dialogs whose listeners share a hash
            // overwrite each other's entry. The entry is removed only when the dialog finishes, so
            // a dialog that never starts leaves its listener in the map.
            String negativeKey = String.valueOf(builder.negativeListener.hashCode());
            pendingListeners.put(negativeKey, builder.negativeListener);
            intent.putExtra(KEY_NEGATIVE_LISTENER_HASH, negativeKey);
        }
        intent.putExtra(KEY_POSITIVE_LABEL, builder.positiveLabel);
        if (builder.positiveListener != null) {
            // If the same listener is passed for both buttons, both keys are equal and both
            // buttons call it.
            String positiveKey = String.valueOf(builder.positiveListener.hashCode());
            pendingListeners.put(positiveKey, builder.positiveListener);
            intent.putExtra(KEY_POSITIVE_LISTENER_HASH, positiveKey);
        }
        // Read back in onCreate for outside taps and used again in onBackPressed.
        intent.putExtra(KEY_CANCELABLE, builder.cancelable);
        ZeusTransformUtils.startActivity((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(builder.context, "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), intent, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Copied from the Intent in onCreate; stays false when the Intent is missing.
     */
    private boolean cancelable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the window rejects feature requests once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.byted_common_dialog);
        Intent intent = getIntent();
        // Without an Intent there is nothing to display, so the activity closes at once.
        if (intent == null) {
            finish();
            return;
        }
        cancelable = intent.getBooleanExtra(KEY_CANCELABLE, false);
        // A tap outside the window finishes the activity only when cancelable is true.
        setFinishOnTouchOutside(cancelable);
        TextView mMessageView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.tv_message), TextView.class, "com.bytedance.minigame.transfer.plugin");
        // A missing message extra leaves the view empty.
        mMessageView.setText(intent.getStringExtra(KEY_MESSAGE));
        TextView mCancelView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.tv_cancel), TextView.class, "com.bytedance.minigame.transfer.plugin");
        String negativeLabel = intent.getStringExtra(KEY_NEGATIVE_LABEL);
        // Null when the builder had no negative listener; the map lookup is then skipped.
        String negativeKey = intent.getStringExtra(KEY_NEGATIVE_LISTENER_HASH);
        // Uses get, not remove, so an instance recreated on a configuration change (a rotation)
        // still finds the listeners; onDestroy removes them once the dialog finishes.
        final ClickListener mNegativeListener = (ClickListener) ZeusTransformUtils.preCheckCast(negativeKey == null ? null : MessageDialog.pendingListeners.get(negativeKey), ClickListener.class, "com.bytedance.minigame.transfer.plugin");
        // A null or empty label hides the button. Any listener for it is never called.
        if (TextUtils.isEmpty(negativeLabel)) {
            mCancelView.setVisibility(View.GONE);
        } else {
            mCancelView.setText(negativeLabel);
            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before finish, while the activity is still shown; with no
                    // listener, the click only closes the dialog.
                    if (mNegativeListener != null) {
                        mNegativeListener.onClick();
                    }
                    MessageDialog.this.finish();
                }
            });
        }
        TextView mConfirmView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.tv_confirm), TextView.class, "com.bytedance.minigame.transfer.plugin");
        String positiveLabel = intent.getStringExtra(KEY_POSITIVE_LABEL);
        String positiveKey = intent.getStringExtra(KEY_POSITIVE_LISTENER_HASH);
        final ClickListener mPositiveListener = (ClickListener) ZeusTransformUtils.preCheckCast(positiveKey == null ? null : MessageDialog.pendingListeners.get(positiveKey), ClickListener.class, "com.bytedance.minigame.transfer.plugin");
        // Same empty-label rule as the cancel button.
        if (TextUtils.isEmpty(positiveLabel)) {
            mConfirmView.setVisibility(View.GONE);
        } else {
            mConfirmView.setText(positiveLabel);
            mConfirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same order as the negative button: listener first, then finish.
                    if (mPositiveListener != null) {
                        mPositiveListener.onClick();
                    }
                    MessageDialog.this.finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // When not cancelable, back presses are swallowed and the activity stays open.
        if (cancelable) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent intent = getIntent();
        // isFinishing is false while the activity is being recreated, and the entries are kept in
        // that case.
        if (isFinishing() && intent != null) {
            // Either extra may be null when its listener was not set, and the null check skips it.
            // With one listener passed for both buttons, both keys match and the second remove
            // finds nothing.
            for (String key : new String[]{intent.getStringExtra(KEY_NEGATIVE_LISTENER_HASH), intent.getStringExtra(KEY_POSITIVE_LISTENER_HASH)}) {
                if (key != null) {
                    pendingListeners.remove(key);
                }
            }
        }
    }
}
