/*
 * Gathers a list of throwables into one exception whose own stack trace is replaced by their
 * frames, so printing it shows every collected failure in one trace. The constructor walks the
 * list, skipping nulls, and appendStackTrace adds each throwable's frames and then those of its
 * cause chain. For example, throwable A with 3 frames and a cause of 2 frames, followed by B with
 * 1 frame, give 6 frames.
 */
package com.bytedance.exception;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompositeException extends Exception {
    private List<Throwable> throwables;

    public CompositeException(List<Throwable> throwables) {
        this.throwables = (List) ZeusTransformUtils.wrapperContextForParams(throwables, List.class, "com.bytedance.minigame.transfer.plugin");
        // For a null or empty list, the stack trace stays as Exception's constructor captured it,
        // at the point where this exception was built.
        if (this.throwables != null && !this.throwables.isEmpty()) {
            List<StackTraceElement> log = new ArrayList();
            Iterator<Throwable> iterator = this.throwables.iterator();

            while (true) {
                Throwable throwable;
                // The do-while pulls entries until one is non-null. When the iterator runs out,
                // the gathered frames become the stack trace and the constructor returns.
                do {
                    if (!iterator.hasNext()) {
                        this.setStackTrace((StackTraceElement[]) log.toArray(new StackTraceElement[log.size()]));
                        return;
                    }

                    Object o = iterator.next();
                    throwable = (Throwable) ZeusTransformUtils.preCheckCast(o, Throwable.class, "com.bytedance.minigame.transfer.plugin");
                } while (throwable == null);

                this.appendStackTrace(throwable, log);
            }
        }
    }

    // Appends the frames of the throwable and its causes; the first frame of each carries its message.
    private void appendStackTrace(Throwable throwable, List<StackTraceElement> log) {
        List<StackTraceElement> log2 = (List) ZeusTransformUtils.wrapperContextForParams(log, List.class, "com.bytedance.minigame.transfer.plugin");
        if (throwable != null) {
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            int length = stackTrace.length;

            for (int i = 0; i < length; ++i) {
                StackTraceElement stackTraceElement = stackTrace[i];
                // For example, a message "timeout" whose top frame is in class a.B turns that
                // frame's class name into "timeout\n\ta.B"; a null message gives "\n\ta.B". A
                // throwable with no frames adds nothing, but its cause is still visited.
                if (i == 0) {
                    String message = throwable.getMessage();
                    if (message == null) {
                        message = "";
                    }

                    StackTraceElement newElement = new StackTraceElement("" + message + "\n\t" + stackTraceElement.getClassName(), stackTraceElement.getMethodName(), stackTraceElement.getFileName(), stackTraceElement.getLineNumber());
                    log2.add(newElement);
                } else {
                    log2.add(stackTraceElement);
                }
            }

            this.appendStackTrace(throwable.getCause(), log2);
        }
    }

    /**
     * Returns the stored field itself; no copy is made here.
     */
    public List<Throwable> getThrowables() {
        return this.throwables;
    }
}
