/*
 * Wraps a response stream so that the request context's read observer gets onReadStart before and
 * onReadEnd after each of the three read methods. The observer is looked up again on every call
 * and skipped when null. The finally blocks make onReadEnd run even when the underlying read
 * throws. The context must be non-null, since every read dereferences it.
 */
package com.bytedance.frameworks.baselib.network;

import com.bytedance.frameworks.baselib.network.http.HttpRequestContext;
import com.bytedance.frameworks.baselib.network.http.WrappedInputStream;
import com.bytedance.retrofit2.b.RawCall;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.InputStream;

/*
 *
 *
 * @Description 封装InputStream，在每次读取前后通知请求上下文中的读取观察者
 *
 */
public class TimedInputStream extends WrappedInputStream {
    /**
     * Its readObserver is read on each call rather than cached, so an observer set after
     * construction is still notified.
     */
    private HttpRequestContext trace;

    public TimedInputStream(InputStream in, RawCall call, HttpRequestContext trace) {
        super(in, (RawCall) ZeusTransformUtils.wrapperContextForParams(call, RawCall.class, "com.bytedance.minigame.transfer.plugin"));
        this.trace = trace;
    }

    @Override
    public int read(byte[] buffer) {
        if (this.trace.readObserver != null) {
            this.trace.readObserver.onReadStart();
        }
        try {
            int read = super.read(buffer);
            // The end-of-stream value -1 passes through unchanged, and the observer pair still
            // fires.
            return read;
        } finally {
            if (this.trace.readObserver != null) {
                this.trace.readObserver.onReadEnd();
            }
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) {
        if (this.trace.readObserver != null) {
            this.trace.readObserver.onReadStart();
        }
        try {
            int read = super.read(buffer, byteOffset, byteCount);
            return read;
        } finally {
            if (this.trace.readObserver != null) {
                this.trace.readObserver.onReadEnd();
            }
        }
    }

    @Override
    public int read() {
        if (this.trace.readObserver != null) {
            this.trace.readObserver.onReadStart();
        }
        try {
            // Single-byte reads are bracketed too, so a byte-by-byte consumer fires the observer
            // pair once per byte.
            int read = super.read();
            return read;
        } finally {
            if (this.trace.readObserver != null) {
                this.trace.readObserver.onReadEnd();
            }
        }
    }
}
