/*
 * Draws a circular record button and turns touches into start and stop events, with a red progress
 * ring that fills toward a maximum duration. Touch handling, the delayed long-press runnable and
 * the main-looper handler all pass through one internal listener, recordCallback. That listener
 * updates the shared recording flag and start time, then forwards each event to the listener set
 * from outside. While recording, a tick message repeats about every 100 ms to report elapsed time,
 * advance the ring and stop on timeout. A quick tap toggles recording; a hold of 500 ms starts it,
 * and lifting the finger stops it.
 */
package com.ss.android.bytedcert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class VideoRecordButton extends View {
    /**
     * Hold time in ms after ACTION_DOWN before a press counts as long and starts recording.
     */
    private static final int PRESS_DELAY_MS = 500;
    /**
     * MSG_START begins a recording after a long press; MSG_TICK is resent while recording to
     * update progress and check the limit.
     */
    private static final int MSG_START = 1;
    private static final int MSG_TICK = 2;
    /**
     * Listener set from outside; every forward checks it for null first.
     */
    private RecordListener recordListener;
    private Paint strokePaint;
    private Paint fillPaint;
    private RectF arcRect;
    private RectF innerRect;
    private float ringRadius;
    private float circleRadius;
    private float innerRadius;
    /**
     * Sweep angle in degrees for the red arc, from 0 up to below 360, recomputed on each tick.
     */
    private float progress;
    /**
     * Single path for every start, stop and progress event: it keeps the recording flag and tick
     * loop in step, then forwards to recordListener.
     */
    private final RecordListener recordCallback = new RecordListener() {
        @Override
        public void onRecordStart() {
            VideoRecordButton.this.recording = true;
            VideoRecordButton.this.startTime = System.currentTimeMillis();
            // The first tick is sent at once, so progress updates straight away rather than after
            // 100 ms.
            handler.sendEmptyMessage(MSG_TICK);
            if (recordListener != null) {
                recordListener.onRecordStart();
            }
        }

        @Override
        public void onRecordStop(StopType stopType) {
            VideoRecordButton.this.recording = false;
            // Dropping the pending tick ends the loop; otherwise a stale tick could report
            // progress or a timeout after the stop.
            handler.removeMessages(MSG_TICK);
            if (recordListener != null) {
                recordListener.onRecordStop(stopType);
            }
        }

        @Override
        public void onRecordProgress(long duration) {
            if (recordListener != null) {
                recordListener.onRecordProgress(duration);
            }
        }
    };

    private boolean recording = false;
    private boolean longPressed = false;
    /**
     * Recording limit in ms, read on every tick; 20000 gives a 20 second maximum.
     */
    private int maxDuration = 20000;
    private long startTime;

    /**
     * Bound to the main looper, so state changes and invalidate calls from ticks happen on the UI
     * thread.
     */
    private final Handler handler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message message) {
                    switch (message.what) {
                        case MSG_START:
                            // Marks the press as long, so the coming ACTION_UP or ACTION_CANCEL
                            // stops with RELEASE instead of toggling.
                            longPressed = true;
                            recordCallback.onRecordStart();
                            break;
                        case MSG_TICK:
                            long duration = System.currentTimeMillis() - startTime;
                            // A zero or negative limit stops on the first tick, so the division
                            // below is never reached with a zero limit.
                            if (duration >= maxDuration) {
                                recording = false;
                                recordCallback.onRecordStop(StopType.TIMEOUT);
                                invalidate();
                            } else {
                                recordCallback.onRecordProgress(duration);
                                // Maps elapsed time to degrees: 5000 ms of a 20000 ms limit gives
                                // 0.25 * 360 = 90, a quarter ring.
                                progress = (duration / (float) maxDuration) * 360;
                                handler.sendEmptyMessageDelayed(MSG_TICK, 100);
                                invalidate();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * Posted on ACTION_DOWN with PRESS_DELAY_MS and removed on ACTION_UP or ACTION_CANCEL, so it
     * fires only if the finger stays down at least 500 ms.
     */
    private final Runnable longPressRunnable =
            new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(MSG_START);
                }
            };

    public VideoRecordButton(Context context) {
        super((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"));
        init();
    }

    public VideoRecordButton(Context context, AttributeSet attrs) {
        super((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet)ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"));
        init();
    }

    public VideoRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet)ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), defStyleAttr);
        init();
    }

    /**
     * RELEASE ends a long-press recording when the finger lifts, TIMEOUT ends it at maxDuration,
     * and CLICK ends it with a tap.
     */
    public enum StopType {
        RELEASE,
        TIMEOUT,
        CLICK
    }

    private void init() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        arcRect = new RectF();
        innerRect = new RectF();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizes come from the shorter side: a 200 x 200 view gives ringRadius 95, circleRadius
        // about 52.8 and innerRadius about 40.8. The 10 px arc stroke centred on 95 reaches
        // exactly 100.
        ringRadius = Math.min(w, h) / 2f - 5f;
        circleRadius = ringRadius / 1.8f;
        innerRadius = circleRadius - 12f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Both paints are shared by the two branches and recoloured on every draw, so each colour
        // and stroke width must be set before use.
        if (recording) {
            fillPaint.setColor(Color.GRAY);
            canvas.drawCircle(cx, cy, ringRadius + 5f, fillPaint);
            strokePaint.setColor(Color.RED);
            strokePaint.setStrokeWidth(10f);
            arcRect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
            // Starts at -90 degrees, the top, and sweeps clockwise by progress degrees.
            canvas.drawArc(arcRect, -90, progress, false, strokePaint);

            fillPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, innerRadius - 8f, fillPaint);
            fillPaint.setColor(Color.RED);
            innerRect.set(cx - innerRadius / 3, cy - innerRadius / 3, cx + innerRadius / 3, cy + innerRadius / 3);
            canvas.drawRoundRect(innerRect, 8f, 8f, fillPaint);
        } else {

            strokePaint.setColor(Color.WHITE);
            strokePaint.setStrokeWidth(6f);
            canvas.drawCircle(cx, cy, circleRadius, strokePaint);
            fillPaint.setColor(Color.RED);
            canvas.drawCircle(cx, cy, innerRadius, fillPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                if (!recording) {
                    // The long press is armed only when idle; while recording, the release below
                    // is treated as a CLICK stop.
                    handler.postDelayed(longPressRunnable, PRESS_DELAY_MS);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                // True only if MSG_START was handled during this press, meaning the hold itself
                // started the recording.
                if (longPressed) {
                    if (recording) {
                        recordCallback.onRecordStop(StopType.RELEASE);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (recording) {
                        recordCallback.onRecordStop(StopType.CLICK);
                    } else {
                        recordCallback.onRecordStart();
                    }
                }
                invalidate();
                break;
            default:
        }
        // Consumes every event, including ACTION_DOWN, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }

    /**
     * Clears pending ticks, long presses and queued starts without telling the listener, and
     * returns the drawing to the idle look.
     */
    public void reset() {
        invalidate();
        recording = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void setOnRecordListener(RecordListener recordListener) {
        this.recordListener = (RecordListener)ZeusTransformUtils.wrapperContextForParams(recordListener, RecordListener.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * In ms; a change takes effect at the next tick, even during a recording.
     */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public interface RecordListener {
        void onRecordStart();

        void onRecordStop(StopType stopType);

        void onRecordProgress(long duration);
    }
}
