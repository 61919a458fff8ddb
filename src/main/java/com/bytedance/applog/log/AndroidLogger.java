/*
 * Sends log calls to Android's Log. It builds a LogEntry from the level, the category, the
 * throwable, the tags run through processTags and the message run through format. It then writes
 * the entry's resolved message under the instance tag, at a priority chosen by level.
 */
package com.bytedance.applog.log;

import android.util.Log;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

public class AndroidLogger extends DefaultLogger {

    /**
     * Used when the no-argument constructor is chosen.
     */
    private String tag = "NativeLoggerImpl";


    public AndroidLogger() {

    }

    public AndroidLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public void log(int logLevel, int types, List<String> tags, Throwable throwable, String msg, Object... args) {
        List wrappedTags = (List) ZeusTransformUtils.wrapperContextForParams(tags, List.class, "com.bytedance.minigame.transfer.plugin");
        LogEntry logEntry = LogEntry.builder().setLevel(logLevel).setCategory(types)
                .setThrowable(throwable).setTags(processTags(wrappedTags)).setMessage(format(msg, args))
                .build();
        // Level 0 maps to verbose, 2 to info, 3 to warn, and 4 and 5 to error; every other level,
        // including 1, goes to debug.
        switch (logEntry.getLevel()) {
            case 0:
                Log.v(tag, logEntry.resolveMessage(), logEntry.getThrowable());
                break;
            case 2:
                Log.i(tag, logEntry.resolveMessage(), logEntry.getThrowable());
                break;
            case 3:
                Log.w(tag, logEntry.resolveMessage(), logEntry.getThrowable());
                break;
            case 4:
            case 5:
                Log.e(tag, logEntry.resolveMessage(), logEntry.getThrowable());
                break;
            default:
                Log.d(tag, logEntry.resolveMessage(), logEntry.getThrowable());
                break;
        }
    }
}
