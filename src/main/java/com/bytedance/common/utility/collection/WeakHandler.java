package com.bytedance.common.utility.collection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.ref.WeakReference;

/**
 * A version of handler that keeps a weak reference to a handler implementation. Makes it possible
 * to safely declare these handlers inside classes without causing memory leak.
 * 
 * <p/>The encapsulated handler implements the handler interface (declared below).
 * 
 */
public class WeakHandler extends Handler {
  /**
   * Implemented by the real receiver. Only a weak reference to it is held, so it must stay
   * reachable elsewhere or its messages are dropped.
   */
  public interface IHandler {
    void handleMsg(Message msg);
  }

  WeakReference<IHandler> mRef;

  public WeakHandler(IHandler handler) {
    // Falls back to the main looper when the calling thread has no looper of its own.
    this(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper(),
            (IHandler) ZeusTransformUtils.wrapperContextForParams(handler, IHandler.class, "com.bytedance.minigame.transfer.plugin"));
  }

  /**
     * Constructor.
     * 
     * <p/>If looper not specified the handler is attached to the thread that
     * runs the constructor, or to the main thread if that thread has no looper.
     * 
     * @param handler
     *            The handler implementation (see the IHandler interface
     *            above).
     */
  public WeakHandler(Looper looper, IHandler handler) {
    super(looper);
    handler = (IHandler)ZeusTransformUtils.wrapperContextForParams(handler, IHandler.class, "com.bytedance.minigame.transfer.plugin");
    mRef = new WeakReference<IHandler>(handler);
  }

  @Override
  public void handleMessage(Message msg) {
    // Once the receiver has been collected, queued messages are discarded without notice. Null
    // messages are ignored as well.
    IHandler handler = (IHandler)ZeusTransformUtils.preCheckCast(mRef.get(), IHandler.class, "com.bytedance.minigame.transfer.plugin");
    if (handler != null && msg != null) {
      handler.handleMsg(msg);
    }
  }
}
