/*
 * Runs an Android CountDownTimer and forwards each tick and the final finish to an optional
 * TickListener, so callers get timer events without subclassing. Events that arrive while no
 * listener is set are dropped.
 */
package com.android.ttcjpaysdk.base.timer;

import android.os.CountDownTimer;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class CountDownHelper extends CountDownTimer {

    private TickListener listener;
    public CountDownHelper(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public TickListener getListener() {
        return listener;
    }

    public void setListener(TickListener listener) {
        this.listener = (TickListener) ZeusTransformUtils.wrapperContextForParams(listener, TickListener.class,
                "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            // The tick is forwarded as onTick2 with the milliseconds still remaining.
            listener.onTick2(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * onTick2 receives the remaining milliseconds exactly as CountDownTimer passes them to onTick.
     */
    public interface TickListener {
        void onTick2(long millisUntilFinished);
        void onFinish();
    }
}
