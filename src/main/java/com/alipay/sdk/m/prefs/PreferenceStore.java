/*
 * Wraps one named SharedPreferences file. String writes and removals are staged on a lazily
 * created editor and take effect only on commit. commit also stamps the reserved key "t" with the
 * current time in milliseconds unless noTimestamp is set, then re-fetches the preferences under
 * the same namespace. If the constructor gets no context, prefs stays null, every write does
 * nothing and reads return an empty string.
 */
package com.alipay.sdk.m.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class PreferenceStore {
    public String namespace;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public Context context;
    public boolean noTimestamp = false;

    /**
     * Creates the editor on the first write, then keeps reusing it, across commits as well.
     */
    private void ensureEditor() {
        if (this.editor == null && this.prefs != null) {
            this.editor = this.prefs.edit();
        }

    }

    // The key "t" is reserved for the commit timestamp.
    public void putString(String key, String value) {
        // Empty keys and the reserved "t" are dropped silently.
        if (!TextUtils.isEmpty(key) && !key.equals("t")) {
            this.ensureEditor();
            if (this.editor != null) {
                this.editor.putString(key, value);
            }

        }
    }

    public void remove(String key) {
        if (!TextUtils.isEmpty(key) && !key.equals("t")) {
            this.ensureEditor();
            if (this.editor != null) {
                this.editor.remove(key);
            }

        }
    }

    public boolean commit() {
        // Starts as true, so a commit with nothing staged (no editor) reports success.
        boolean committed = true;
        long currentTimestamp = System.currentTimeMillis();
        if (this.editor != null) {
            if (!this.noTimestamp && this.prefs != null) {
                // The timestamp is written in the same commit as the staged changes.
                this.editor.putLong("t", currentTimestamp);
            }

            boolean ok = this.editor.commit();
            if (!ok) {
                committed = false;
            }
        }

        if (this.prefs != null && this.context != null) {
            // Re-opens the same file in mode 0 (private), but only if preferences were opened
            // before.
            this.prefs = this.context.getSharedPreferences(this.namespace, 0);
        }

        return committed;
    }

    public String getString(String key) {
        if (this.prefs != null) {
            // A missing key and a stored empty string both come back as "", so callers cannot tell
            // them apart.
            String value = this.prefs.getString(key, "");
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        return "";
    }

    public PreferenceStore(Context context1, String packageName, String namespace1, boolean hasName, boolean noTimestamp1) {
        // The parameter and the stored context are both passed through ZeusTransformUtils wrappers
        // tied to a fixed plugin identifier before use.
        context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context1, Context.class, "com.bytedance.minigame.transfer.plugin");
        this.namespace = "";
        this.prefs = null;
        this.editor = null;
        this.context = ZeusTransformUtils.wrapperContext(null, "com.bytedance.minigame.transfer.plugin");
        this.noTimestamp = false;
        this.noTimestamp = noTimestamp1;
        this.namespace = namespace1;
        this.context = ZeusTransformUtils.wrapperContext(context1, "com.bytedance.minigame.transfer.plugin");
        // Preferences are opened in mode 0 (private) only when a context was given.
        if (context1 != null) {
            this.prefs = context1.getSharedPreferences(namespace1, 0);
        }

    }
}
