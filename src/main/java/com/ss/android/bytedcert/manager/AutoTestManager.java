/*
 * Holds process-wide state for automated testing in one lazily created instance. The state is a
 * mode flag, an injected face image with its dimensions, a motion string and front and back image
 * paths. initHook loads a test class by name and calls its init method only when its isgHook check
 * returns false. outputLog forwards lines to a registered callback, but only while auto-test mode
 * is on.
 */
package com.ss.android.bytedcert.manager;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AutoTestManager {

    /**
     * The holder class is initialized on the first call, so the JVM creates the instance lazily
     * and exactly once without explicit locking.
     */
    public static AutoTestManager getInstance() {
        return InstanceHolder.instance;
    }


    private byte[] mAutoTestFace = null;

    public boolean isAutoTest() {
        return mIsAutoTest;
    }

    public void setAutoTest(boolean IsAutoTest) {
        mIsAutoTest = IsAutoTest;
    }

    public byte[] getAutoTestFace() {
        return mAutoTestFace;
    }

    public void setAutoTestFace(byte[] autoTestFace) {
        // Writes are synchronized on the instance, while getAutoTestFace reads without the lock.
        synchronized (this) {
            mAutoTestFace = autoTestFace;
        }
    }

    private boolean mIsAutoTest;

    public int getImageH() {
        return mImageH;
    }

    public void setImageH(int imageH) {
        mImageH = imageH;
    }

    public int getImageW() {
        return mImageW;
    }

    public void setImageW(int imageW) {
        mImageW = imageW;
    }

    /**
     * Volatile, so dimension updates made on one thread are visible to readers on another.
     */
    private volatile int mImageH;
    private volatile int mImageW;

    public String getMotionStr() {
        return motionStr;
    }

    public void setMotionStr(String motionStr) {
        this.motionStr = motionStr;
    }

    private String motionStr;

    public void initHook() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, ClassNotFoundException {
        // The class is loaded by name through ZeusTransformUtils with the plugin package;
        // reflection errors are thrown to the caller, not caught.
        Class SHookCls = ZeusTransformUtils.forName("com.ss.android.bytedcert.certTest.SHook", "com.bytedance.minigame.transfer.plugin");
        Method isgHook = SHookCls.getMethod("isgHook");
        Object isgHookRet = isgHook.invoke(null);
        // init runs only when isgHook returns false; the Boolean is unboxed, so a null result
        // throws NullPointerException.
        if (!(Boolean) ZeusTransformUtils.preCheckCast(isgHookRet, Boolean.class, "com.bytedance.minigame.transfer.plugin")) {
            Method init = SHookCls.getMethod("init");
            init.invoke(null);
        }
    }

    public interface  LogCallback {
       void outputLog(String msg);
    }

    public LogCallback callback;

    public static void outputLog(String log) {
        // Both the mode flag and a non-null callback are required, and each forwarded message gets
        // a trailing newline.
        if (getInstance().isAutoTest() && null != getInstance().callback) {
            getInstance().callback.outputLog(log + "\n");
        }
    }

    private static class InstanceHolder {
        static final AutoTestManager instance = new AutoTestManager();
    }

    public static final String TAG = "AutoTest";

    private String frontImagePath;
    private String backImagePath;

    public String getFrontImagePath() {
        return frontImagePath;
    }

    public void setFrontImagePath(String frontImagePath) {
        this.frontImagePath = frontImagePath;
    }

    public String getBackImagePath() {
        return backImagePath;
    }

    public void setBackImagePath(String backImagePath) {
        this.backImagePath = backImagePath;
    }
}
