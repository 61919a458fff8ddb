/*
 * Copies text to the system clipboard through one of two writers, chosen once when the class loads
 * by API level. Below Honeycomb the android.text ClipboardManager stores only the content; from
 * Honeycomb on, the android.content ClipboardManager stores label and content together as a
 * plain-text ClipData. copyText passes each argument through
 * ZeusTransformUtils.wrapperContextForParams and drops the call if any comes back null. It then
 * hands the values to the chosen writer and swallows any Throwable, so callers get no signal when
 * nothing was copied.
 */
package com.bytedance.common.utility.device;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class Clipboard {

    /**
     * Strategy for writing to the clipboard; the static block assigns exactly one implementation
     * for the life of the class.
     */
    static interface ClipboardWriter {

        void copy(Context context,CharSequence label, CharSequence content);

    }

    /**
     * Set in the static initializer and never reassigned afterwards, so every copyText call uses
     * the same writer.
     */
    private static ClipboardWriter clipboardImpl;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            clipboardImpl = new ModernClipboard();
        } else {
            clipboardImpl = new LegacyClipboard();
        }
    }

    public static void copyText(Context context, CharSequence label, CharSequence content) {
        Context c = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        label = (CharSequence) ZeusTransformUtils.wrapperContextForParams(label, CharSequence.class, "com.bytedance.minigame.transfer.plugin");
        content = (CharSequence) ZeusTransformUtils.wrapperContextForParams(content, CharSequence.class, "com.bytedance.minigame.transfer.plugin");
        // A null context, label or content makes the call a silent no-op, so the writers never see
        // null arguments through this path.
        if (c == null || label == null || content == null) {
            return;
        }
        // Catches Throwable, so a missing clipboard service or a failed cast ends quietly with the
        // clipboard left unchanged.
        try {
            clipboardImpl.copy(c, label, content);
        } catch (Throwable t) {
        }
    }

    /**
     * Used below Honeycomb; the label is wrapped but goes nowhere, because this manager's setText
     * takes only the text.
     */
    static class LegacyClipboard implements ClipboardWriter {

        @Override
        public void copy(Context context, CharSequence label, CharSequence content) {
            Context c = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
            label = (CharSequence) ZeusTransformUtils.wrapperContextForParams(label, CharSequence.class, "com.bytedance.minigame.transfer.plugin");
            content = (CharSequence) ZeusTransformUtils.wrapperContextForParams(content, CharSequence.class, "com.bytedance.minigame.transfer.plugin");
            android.text.ClipboardManager cm =
                    (android.text.ClipboardManager) ZeusTransformUtils.preCheckCast(c.getSystemService(Context.CLIPBOARD_SERVICE),
                            android.text.ClipboardManager.class, "com.bytedance.minigame.transfer.plugin");
            cm.setText(content);
        }

    }

    /**
     * Used from Honeycomb on; newPlainText carries the label alongside the text, and
     * setPrimaryClip replaces whatever clip was current.
     */
    static class ModernClipboard implements ClipboardWriter {

        @Override
        public void copy(Context context, CharSequence label, CharSequence content) {
            Context c = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
            label = (CharSequence) ZeusTransformUtils.wrapperContextForParams(label, CharSequence.class, "com.bytedance.minigame.transfer.plugin");
            content = (CharSequence) ZeusTransformUtils.wrapperContextForParams(content, CharSequence.class, "com.bytedance.minigame.transfer.plugin");
            android.content.ClipboardManager cm =
                    (android.content.ClipboardManager) ZeusTransformUtils.preCheckCast(c.getSystemService(Context.CLIPBOARD_SERVICE),
                            android.content.ClipboardManager.class, "com.bytedance.minigame.transfer.plugin");
            ClipData clip = ClipData.newPlainText(label, content);
            cm.setPrimaryClip(clip);
        }

    }
}
