/*
 * Wraps a Cronet diagnosis request that is built by reflection, forwarding the caller's start,
 * cancel and extra commands to it and routing its completion back to an IDiagnosisCallback. The
 * constructor stores scene, hosts, count, interval and flags and builds the underlying request at
 * once. Cancel and extra commands have no effect until start has run. Every state change happens
 * under the object's monitor, and the inner adapter reads the callback field that start sets.
 */
package com.bytedance.melveren.diagnosis;

import com.bytedance.frameworks.baselib.network.http.cronet.callback.CronetDiagnosisRequest;
import com.bytedance.frameworks.baselib.network.http.cronet.callback.CronetDiagnosisRequest.CronetDiagnosisCallback;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

class ReflectiveDiagnosisRequest implements IDiagnosisRequest {
    private static final String CRONET_REQUEST_CLASS_NAME = "org.chromium.diagnosis.CronetDiagnosisRequestImpl";
    private static final String TAG = "a";
    private IDiagnosisCallback callback;
    private CronetDiagnosisRequest cronetRequest;
    /**
     * Each flag only goes from false to true, so start and cancel each act at most once.
     */
    private boolean started;
    private boolean cancelled;
    /**
     * Kept so that info set before start can still be sent once the request runs.
     */
    private String userExtraInfo;
    private int scene;
    private List<String> hosts;
    private int count;
    private int interval;
    private int flags;
    private CronetDiagnosisRequest.CronetDiagnosisCallback listener;

    public ReflectiveDiagnosisRequest(int scene, List<String> hosts, int count, int interval, int flags) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        hosts = (List<String>) ZeusTransformUtils.wrapperContextForParams(hosts, List.class, "com.bytedance.minigame.transfer.plugin");
        // The adapter must exist before initCronetRequest, because the reflected constructor
        // receives it as the completion listener.
        this.listener = new DiagnosisCallbackAdapter();
        this.started = false;
        this.cancelled = false;
        this.scene = scene;
        this.hosts = hosts;
        this.count = count;
        this.interval = interval;
        this.flags = flags;
        initCronetRequest();
    }

    // The Cronet implementation is loaded by reflection through the plugin class loader.
    private void initCronetRequest() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (this.cronetRequest == null) {
            Class<?>  clazz = loadClass(CRONET_REQUEST_CLASS_NAME);
            // loadClass turns any loading failure into null, and that null becomes
            // ClassNotFoundException here, so construction fails.
            if (clazz == null) {
                throw new ClassNotFoundException("org.chromium.diagnosis.CronetDiagnosisRequestImpl class not found");
            }
            // The target constructor takes the listener, then scene, hosts, count, interval and
            // flags in that order, with the int values boxed for reflection.
            Object instance = clazz.getDeclaredConstructor(new Class[]{CronetDiagnosisRequest.CronetDiagnosisCallback.class, Integer.TYPE, List.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}).newInstance(new Object[]{this.listener, Integer.valueOf(this.scene), this.hosts, Integer.valueOf(this.count), Integer.valueOf(this.interval), Integer.valueOf(this.flags)});
            // If the created object is not a CronetDiagnosisRequest, cronetRequest stays null and
            // no error is raised.
            if (ZeusTransformUtils.instanceOf(instance, CronetDiagnosisRequest.class)) {
                this.cronetRequest = (CronetDiagnosisRequest) ZeusTransformUtils.preCheckCast(instance, CronetDiagnosisRequest.class, "com.bytedance.minigame.transfer.plugin");
            }
        }
    }

    private Class<?> loadClass(String className) {
        try {
            // Any Throwable from the lookup, linkage errors included, is swallowed and yields
            // null.
            Class<?> clazz = ZeusTransformUtils.forName(className, "com.bytedance.minigame.transfer.plugin");
            return clazz;
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Override
    public void start(IDiagnosisCallback callback) {
        callback = (IDiagnosisCallback) ZeusTransformUtils.wrapperContextForParams(callback, IDiagnosisCallback.class, "com.bytedance.minigame.transfer.plugin");
        synchronized (this) {
            // A repeated start is ignored and keeps the first callback.
            if (this.started)
                return;
            // The callback is stored before the request starts, so a completion that arrives right
            // after start finds it.
            this.callback = callback;
            this.cronetRequest.start();
            this.started = true;
            // Replays info set before start, which doExtraCommand dropped at that time; started is
            // already true, and the monitor is reentrant.
            if (this.userExtraInfo != null && !this.userExtraInfo.isEmpty())
                doExtraCommand("extra_info", this.userExtraInfo);
        }
    }

    @Override
    public void cancel() {
        synchronized (this) {
            if (!this.started || this.cancelled)
                return;
            this.cronetRequest.cancel();
            this.cancelled = true;
        }
    }

    @Override
    public void doExtraCommand(String command, String value) {
        synchronized (this) {
            // Commands sent before start are dropped silently.
            if (!this.started)
                return;
            this.cronetRequest.doExtraCommand(command, value);
        }
    }

    @Override
    public void setUserExtraInfo(String extraInfo) {
        synchronized (this) {
            // The value is stored even when the forward below is dropped, so start can send it
            // later.
            this.userExtraInfo = extraInfo;
            doExtraCommand("extra_info", extraInfo);
            return;
        }
    }

    class DiagnosisCallbackAdapter implements CronetDiagnosisCallback {
        @Override
        public void onDiagnosisComplete(String result) {
            // Before start the field is null, and the result is discarded.
            if (callback != null)
                callback.onDiagnosisComplete(result);
        }
    }
}
