/*
 * Wide contract for the install component: callers register listeners and callbacks, attach an
 * Application through init, bind app info and configs, and read back ids, device info, stored
 * settings and AppConfig results. Several operations come in overloaded pairs, one form taking an
 * extra boolean flag. Session operations take an InstallConfig, and the two scheduling operations
 * also take a delay and an InstallSession.
 */
package com.bytedance.bdinstall;

import android.accounts.Account;
import android.app.Application;
import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

import com.bytedance.bdinstall.device.DeviceInfo;
import com.bytedance.bdinstall.device.DeviceListener;
import com.bytedance.bdinstall.service.KeyValueStore;

public interface InstallManager {
    /**
     * Both builder methods take a Context, a StringBuilder, a boolean and a Level; appendWithKey
     * adds a key argument on top of what appendToBuilder takes.
     */
    String appendWithKey(Context context, StringBuilder builder, String key, boolean flag, Level level);

    String appendToBuilder(Context context, StringBuilder builder, boolean flag, Level level);

    void bindAccount(Account account);

    void fillHeaders(Map<String, String> headers);

    /**
     * Maps request parameters to an AppConfig, the same type that getInstallResult, getLastResult
     * and waitForResult return.
     */
    AppConfig createInstallResult(AppInfo2 requestParams);

    void addConfigListener(JsonCallback listener);

    /**
     * Overload of the single-argument form with an added boolean flag; the same pattern repeats
     * for OaidCallback and ResultCallback registration.
     */
    void addConfigListener(boolean flag, JsonCallback listener);

    void addDeviceListener(DeviceListener listener);

    void setDeviceInfo(DeviceInfo deviceInfo);

    /**
     * Id listeners are the only kind with a matching remove method, removeIdListener.
     */
    void addIdListener(IdLoadListener listener);

    void addOaidCallback(OaidCallback callback);

    void addOaidCallback(boolean flag, OaidCallback callback);

    void addResultCallback(ResultCallback callback);

    void addResultCallback(boolean flag, ResultCallback callback);

    void bindSource(AppInfo appInfo, InstallConfig config);

    void clearResult(AppConfig result);

    void closeSession(InstallConfig config);

    void endSession(InstallConfig config);

    Map<String, String> getRequestHeader();

    String getDid();

    DeviceInfo getDeviceInfo();

    DeviceListener getDeviceListener();

    AppInfo getAppInfo();

    KeyValueStore getLocalConfig();

    AppConfig getLastResult();

    InstallConfig getSession();

    InstallSettings getStorage();

    String getString(Context context, String key, boolean flag, Level level);

    void init(Application application);

    void logParams(Context context, Map<String, String> params, boolean flag, Level level);

    boolean isConfigValid(JSONObject config);

    boolean isActivated();

    AppConfig getInstallResult();

    boolean isReady();

    boolean isRegistered();

    boolean isStarted();

    void mergeJson(Context context, JSONObject json);

    void refreshSession(InstallConfig config);

    void removeIdListener(IdLoadListener listener);

    void reset(Context context);

    /**
     * retrySession and scheduleTask share one parameter list: a Context, an InstallConfig, a delay
     * and an InstallSession.
     */
    void retrySession(Context context, InstallConfig config, long delay, InstallSession session);

    void saveJson(Context context, JSONObject json);

    AppInfo2 getRequestParams();

    JSONObject getConfigJson();

    void setAppChannel(Context context, String channel);

    void setHeaderSupplier(HeaderSupplier supplier);

    void setParamSource(AppInfo appInfo);

    void setValue(String value, Level level);

    /**
     * Overload of the two-argument setValue that adds a key.
     */
    void setValue(String key, String value, Level level);

    void logEvent(ThreadConfig config, String name);

    void setRequestParams(AppInfo2 requestParams);

    void putSetting(Context context, String key, String value);

    void updateJson(Context context, JSONObject json);

    void updateSetting(Context context, String value);

    /**
     * The only method here declaring InterruptedException, so callers must handle interruption
     * when passing a timeout.
     */
    AppConfig waitForResult(long timeout) throws InterruptedException;

    void scheduleTask(Context context, InstallConfig config, long delay, InstallSession session);

    void start();

    void logTagged(String tag, String msg, Level level);

    void logMessage(String message, Level level);

    void setInstallResult(AppConfig result);
}
