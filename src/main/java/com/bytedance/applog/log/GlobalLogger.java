/*
 * Logs without an app id. It builds one entry and passes it first to LogDispatcher.dispatch, then
 * to each named handler in iterator order.
 */
package com.bytedance.applog.log;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Iterator;
import java.util.List;

public final class GlobalLogger extends DefaultLogger {

    @Override
    public void setAppId(String appId) {
        // The app id cannot be changed; the request is reported as an error instead.
        logError("You should not set appId on global logger instance");
    }

    @Override
    public void log(int level, int mask, List<String> tags, Throwable error, String msg, Object... params) {
        List tags2 = (List) ZeusTransformUtils.wrapperContextForParams(tags, List.class, "com.bytedance.minigame.transfer.plugin");
        // Returning here skips formatting and entry building when the dispatcher reports it is
        // empty.
        if (LogDispatcher.isEmpty()) {
            return;
        }
        // The message is formatted once, and this same entry object goes to every handler.
        LogEntry entry = LogEntry.builder().setLevel(level).setCategory(mask).setThrowable(error).setTags(processTags(tags2)).setMessage(format(msg, params)).build();
        LogDispatcher.dispatch(entry);
        Iterator itr = LogDispatcher.namedHandlerIterator();
        while (itr.hasNext()) {
            ((LogHandler) ZeusTransformUtils.preCheckCast(itr.next(), LogHandler.class, "com.bytedance.minigame.transfer.plugin")).handle(entry);
        }
    }
}
