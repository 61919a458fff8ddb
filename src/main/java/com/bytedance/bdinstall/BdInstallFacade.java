/*
 * A static facade that forwards nearly every call to one shared InstallManager and returns its
 * results unchanged. Object arguments such as contexts, callbacks, maps, app info and sessions are
 * first passed through ZeusTransformUtils.wrapperContextForParams with the plugin package name,
 * and the cast result is what the manager receives. Return values are handed back without that
 * wrapping. The class also owns one ForegroundTracker, which registerLifecycle attaches to an
 * Application, and sends its debug flag and logger straight to Logger2 instead of to the manager.
 */
package com.bytedance.bdinstall;

import android.accounts.Account;
import android.app.Application;
import android.content.Context;

import com.bytedance.bdinstall.device.DeviceInfo;
import com.bytedance.bdinstall.b.ForegroundTracker;
import com.bytedance.bdinstall.service.KeyValueStore;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

import org.json.JSONObject;

public final class BdInstallFacade {

    /**
     * Returns true unconditionally, with no check of the device or configuration.
     */
    public static final boolean isSupported() {
        return true;
    }

    /**
     * Every delegating method reaches the manager through this accessor, so all of them act on the
     * same object.
     */
    public static InstallManager impl(){
        return impl;
    }

    /**
     * Created when the class is initialized and never reassigned in this class, so impl() keeps
     * returning this instance.
     */
    private static InstallManager impl = new InstallManagerImpl();

    /**
     * Compares the wrapped argument to the shared manager by reference, not with equals, so an
     * equal but distinct manager yields false.
     */
    public static boolean isImpl(InstallManager manager) {
        return (InstallManager) ZeusTransformUtils.wrapperContextForParams(manager,InstallManager.class,"com.bytedance.minigame.transfer.plugin") == impl;
    }

    /**
     * Looks the name up in InstallManagerImpl and is true only when that lookup returns the very
     * object the facade delegates to.
     */
    public static boolean isDefaultImpl(String name) {
        return InstallManagerImpl.getInstance(name) == impl;
    }

    /**
     * Returns the named instance from InstallManagerImpl; facade calls still go to impl, not to
     * this result.
     */
    public static InstallManager getImplByName(String name) {
        return InstallManagerImpl.getInstance(name);
    }

    /**
     * Builds a fresh, unstored manager on each call, so nothing else in the facade reaches it.
     */
    public static InstallManager createImpl() {
        return new InstallManagerImpl();
    }

    /**
     * A single tracker is shared by getLifecycleCallbacks and registerLifecycle, so both expose
     * the same instance.
     */
    private static final ForegroundTracker lifecycleCallbacks = new ForegroundTracker();

    public static ForegroundTracker getLifecycleCallbacks(){
        return lifecycleCallbacks;
    }

    /**
     * Same as init with InstallConfig.DEFAULT_DOMAIN.
     */
    public static void initDefault(AppInfo config) {
        impl().bindSource(config,InstallConfig.DEFAULT_DOMAIN);
    }

    /**
     * Binds app info to a caller-chosen InstallConfig; initDefault does the same with
     * InstallConfig.DEFAULT_DOMAIN.
     */
    public static void init(final AppInfo config, final InstallConfig env) {
        impl().bindSource(config, env);
    }

    public static void start() {
        impl().start();
    }

    public static Map<String, String> getRequestHeader() {
        return impl().getRequestHeader();
    }

    public static void log(String tag, String msg, Level level) {
        impl().logTagged(tag, msg, level);
    }

    public static void logEvent(ThreadConfig config, String msg) {
        impl().logEvent(config, msg);
    }

    /**
     * The overload with a boolean passes it to addResultCallback together with the wrapped
     * callback, while the overload below omits it; the setOptions and setSettings pairs follow the
     * same pattern.
     */
    public static void configure(boolean enabled, ResultCallback callback) {
        impl().addResultCallback(enabled,(ResultCallback)ZeusTransformUtils.wrapperContextForParams(callback,ResultCallback.class,"com.bytedance.minigame.transfer.plugin"));
    }

    public static void configure(ResultCallback callback) {
        impl().addResultCallback((ResultCallback)ZeusTransformUtils.wrapperContextForParams(callback,ResultCallback.class,"com.bytedance.minigame.transfer.plugin"));
    }

    public static void setOptions(boolean enabled, JsonCallback callback) {
        impl().addConfigListener(enabled,(JsonCallback)ZeusTransformUtils.wrapperContextForParams(callback,JsonCallback.class,"com.bytedance.minigame.transfer.plugin"));
    }

    public static void setOptions(JsonCallback callback) {
        impl().addConfigListener((JsonCallback)ZeusTransformUtils.wrapperContextForParams(callback,JsonCallback.class,"com.bytedance.minigame.transfer.plugin"));
    }

    public static void setSettings(boolean enabled, OaidCallback callback) {
        impl().addOaidCallback(enabled,(OaidCallback)ZeusTransformUtils.wrapperContextForParams(callback,OaidCallback.class,"com.bytedance.minigame.transfer.plugin"));
    }

    public static void setSettings(OaidCallback callback) {
        impl().addOaidCallback((OaidCallback)ZeusTransformUtils.wrapperContextForParams(callback,OaidCallback.class,"com.bytedance.minigame.transfer.plugin"));
    }

    public static void addCallback(IdLoadListener listener) {
        impl().addIdListener((IdLoadListener)ZeusTransformUtils.wrapperContextForParams(listener,IdLoadListener.class,"com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * The listener is wrapped here exactly as in addCallback, so removeIdListener receives the
     * same kind of object that was added.
     */
    public static void removeCallback(IdLoadListener listener) {
        impl().removeIdListener((IdLoadListener)ZeusTransformUtils.wrapperContextForParams(listener,IdLoadListener.class,"com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * This and the following context-taking setters wrap only the Context and forward the key,
     * value or JSON unchanged.
     */
    public static void setHeaderValue(Context context, String key) {
        impl().updateSetting((Context)ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"),key);
    }

    public static void setJsonParams(Context context, JSONObject json) {
        impl().updateJson((Context)ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"),json);
    }

    public static void setPair(Context context, String key, String value) {
        impl().putSetting((Context)ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"),key,value);
    }

    public static void setAccountKey(Context context, String key) {
        impl().setAppChannel((Context)ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"),key);
    }

    public static void setExtraJson(Context context, JSONObject json) {
        impl().mergeJson((Context)ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"),json);
    }

    public static void setAccount(Account account) {
        impl().bindAccount(account);
    }

    public static JSONObject getJsonConfig() {
        return impl().getConfigJson();
    }

    public static boolean checkJson(JSONObject json) {
        return impl().isConfigValid(json);
    }

    public static void setMapParams(Map<String, String> map) {
        // The wrapped map is cast to a raw Map before fillHeaders receives it.
        impl().fillHeaders((Map)ZeusTransformUtils.wrapperContextForParams(map,Map.class,"com.bytedance.minigame.transfer.plugin"));
    }

    public static InstallConfig getConfig() {
        return impl().getSession();
    }

    /**
     * Forwards env to the manager's endSession.
     */
    public static void setConfig(InstallConfig env) {
        impl().endSession(env);
    }

    public static AppConfig getStatus() {
        return impl().getInstallResult();
    }

    public static String getDid() {
        return impl().getDid();
    }

    private static AppConfig prepareState(AppInfo2 appInfo2) {
        return impl().createInstallResult((AppInfo2)ZeusTransformUtils.wrapperContextForParams(appInfo2,AppInfo2.class,"com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * Same as appendWithKey with a null key: both end in the manager's appendWithKey, and this
     * overload fixes the key argument to null.
     */
    public static String append(Context context, StringBuilder builder, boolean enabled, Level level) {
        return impl().appendWithKey((Context)ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"),builder,null,enabled,level);
    }

    public static String appendWithKey(Context context, StringBuilder builder, String key, boolean enabled, Level level) {
        return impl().appendWithKey((Context)ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"),builder,key,enabled,level);
    }

    public static String getString(Context context, String value, boolean enabled, Level level) {
        return impl().getString((Context)ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"),value,enabled,level);
    }

    public static void logLevel(String message, Level level) {
        impl().logMessage(message,level);
    }

    /**
     * Delegates to waitForResult with the caller's timeout and propagates any InterruptedException
     * unchanged.
     */
    public static AppConfig awaitResult(long timeoutMillis) throws InterruptedException {
        return impl().waitForResult(timeoutMillis);
    }

    public static AppConfig getResult() {
        return impl().getLastResult();
    }

    public static boolean isInstallReady() {
        return impl().isReady();
    }

    public static void logMap(Context context, Map<String, String> map, boolean enabled, Level level) {
        impl().logParams((Context)ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"),(Map)ZeusTransformUtils.wrapperContextForParams(map,Map.class,"com.bytedance.minigame.transfer.plugin"),enabled,level);
    }

    public static void setDebug(Boolean debug) {
        // Writes the flag directly on Logger2, bypassing the manager.
        Logger2.DEBUG = debug;
    }

    public static void registerListener(HeaderSupplier headerSupplier) {
        impl().setHeaderSupplier((HeaderSupplier)ZeusTransformUtils.wrapperContextForParams(headerSupplier,HeaderSupplier.class,"com.bytedance.minigame.transfer.plugin"));
    }

    public static KeyValueStore getStore() {
        return impl().getLocalConfig();
    }

    public static boolean isEnabled() {
        return impl().isRegistered();
    }

    /**
     * True when ZeusTransformUtils.forName returns a non-null class for the named implementation;
     * a null lookup leaves available false, and a ClassNotFoundException prints its stack trace
     * and returns false.
     */
    public static boolean isNuModeAvailable() {
        boolean available = false;
        try {
            if (false) {
                throw new ClassNotFoundException();
            }
            return ZeusTransformUtils.forName("com.bytedance.bdinstall.nu.NUModeServiceImpl","com.bytedance.minigame.transfer.plugin") != null ? true : available;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Deprecated
    public static boolean isLegacyEnabled() {
        // Reports the manager's isStarted, while isEnabled above reports isRegistered.
        return impl().isStarted();
    }

    public static void setTask(AppInfo2 appInfo2) {
        impl().setRequestParams((AppInfo2)ZeusTransformUtils.wrapperContextForParams(appInfo2,AppInfo2.class,"com.bytedance.minigame.transfer.plugin"));
    }

    public static AppInfo2 getState() {
        return impl().getRequestParams();
    }

    @Deprecated
    public static void setProvider(DeviceInfo deviceInfo) {
        impl().setDeviceInfo((DeviceInfo)ZeusTransformUtils.wrapperContextForParams(deviceInfo,DeviceInfo.class,"com.bytedance.minigame.transfer.plugin"));
    }

    public static DeviceInfo getProvider() {
        return impl().getDeviceInfo();
    }

    public static void setAppInfo(AppInfo appInfo) {
        impl().setParamSource((AppInfo)ZeusTransformUtils.wrapperContextForParams(appInfo,AppInfo.class,"com.bytedance.minigame.transfer.plugin"));
    }

    public static AppInfo getAppInfo() {
        return impl().getAppInfo();
    }

    /**
     * Package-private, and returns the same getSession value as getConfig.
     */
    static InstallConfig getCallbacks() {
        return impl().getSession();
    }

    /**
     * Attaches the shared lifecycleCallbacks tracker to the wrapped Application.
     */
    static void registerLifecycle(Application application) {
        ((Application)ZeusTransformUtils.wrapperContextForParams(application,Application.class,"com.bytedance.minigame.transfer.plugin")).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public static void setLogger(ErrorLogger logger) {
        // The logger goes to Logger2 statically, not to the manager, so it takes effect regardless
        // of which manager instance is in use.
        Logger2.setLogger((ErrorLogger)ZeusTransformUtils.wrapperContextForParams(logger,ErrorLogger.class,"com.bytedance.minigame.transfer.plugin"));
    }

    public static void setStatus(AppConfig result) {
        impl().setInstallResult(result);
    }

    /**
     * resetConfig and stopConfig both forward env to refreshSession and behave identically.
     */
    public static void resetConfig(InstallConfig env) {
        impl().refreshSession(env);
    }

    public static void stopConfig(InstallConfig env) {
        impl().refreshSession(env);
    }

    /**
     * startWithDelay and scheduleWithDelay both wrap the Context and InstallSession and pass the
     * same four arguments to scheduleTask.
     */
    public static void startWithDelay(Context context, InstallConfig env, long delayMillis, InstallSession installSession) {
        impl().scheduleTask((Context)ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"),env,delayMillis,(InstallSession)ZeusTransformUtils.wrapperContextForParams(installSession,InstallSession.class,"com.bytedance.minigame.transfer.plugin"));
    }

    public static void scheduleWithDelay(Context context, InstallConfig env, long delayMillis, InstallSession installSession) {
        impl().scheduleTask((Context)ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"),env,delayMillis,(InstallSession)ZeusTransformUtils.wrapperContextForParams(installSession,InstallSession.class,"com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * Wraps the context and forwards it to the manager's reset.
     */
    public static void clearCache(Context context) {
        impl().reset((Context)ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"));
    }

    public static InstallSettings getSettings() {
        return impl().getStorage();
    }

    public static void setJsonData(Context context, JSONObject json) {
        // Wraps the context and forwards the JSON to saveJson.
        impl().saveJson((Context)ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"),json);
    }

}
