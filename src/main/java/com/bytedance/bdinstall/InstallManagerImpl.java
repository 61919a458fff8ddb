/*
 * Keeps one registration manager per app id, published in a static map when bindSource runs.
 * bindSource also loads any stored ids into result. start runs one registration on a daemon
 * thread: it posts the header from buildHeader, saves the answer and swaps result. It then tells
 * listeners and callbacks and releases resultLatch, which wakes waitForResult and scheduleTask
 * waiters. A context must come from init or bindSource, bindSource must run before start, and
 * clearResult makes a fresh latch for re-registering. Fields are volatile or concurrent because
 * the register thread writes what caller threads read.
 */
package com.bytedance.bdinstall;

import android.accounts.Account;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.bdinstall.device.DeviceInfo;
import com.bytedance.bdinstall.device.DeviceListener;
import com.bytedance.bdinstall.service.KeyValueStore;
import com.bytedance.bdinstall.util.DeviceRegisterUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Registers the device: POSTs the app's and device's header to the register URL of the bound
 * InstallConfig, keeps the did, iid, ssid and cdid it gets back (preferences, the account's data
 * and a cache file), and tells the id listeners and result callbacks. Stored ids are loaded first,
 * so a registered device has its ids before the network answers.
 */
public class InstallManagerImpl implements InstallManager {
    /**
     * Prefix of the cache file name written by save.
     */
    private static final String PREFS = "bdinstall_";
    /**
     * Preferences key holding the last AppConfig as JSON text.
     */
    private static final String KEY_RESULT = "install_result";
    /**
     * Preferences key for a random UUID that is made once and then reused in every header.
     */
    private static final String KEY_OPENUDID = "openudid";
    /**
     * Maps app id to manager; a later bindSource with the same id replaces the earlier entry.
     */
    private static final Map<String, InstallManager> INSTANCES = new ConcurrentHashMap<>();

    /**
     * Copy-on-write lists let listeners be added while the register thread iterates; each
     * iteration sees a snapshot.
     */
    private final CopyOnWriteArrayList<IdLoadListener> idListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ResultCallback> resultCallbacks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<JsonCallback> configListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OaidCallback> oaidCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Extra header keys written after the standard ones, so a custom key replaces a standard field
     * of the same name.
     */
    private final Map<String, String> customValues = new ConcurrentHashMap<>();
    private final InstallSettings settings = new InstallSettings();
    /**
     * Counted down once per register run; clearResult swaps in a new latch so later waiters block
     * again.
     */
    private volatile CountDownLatch resultLatch = new CountDownLatch(1);
    private volatile Context context;
    private volatile AppInfo appInfo;
    private volatile InstallConfig installConfig;
    private volatile AppConfig result;
    /**
     * The result a registration replaced, or the one handed to clearResult.
     */
    private volatile AppConfig lastResult;
    /**
     * Set by start and cleared in register's finally block, so a later start can run again
     * whatever the outcome.
     */
    private volatile boolean started;
    private volatile Account account;
    private HeaderSupplier headerSupplier;
    private DeviceInfo deviceInfo;
    private DeviceListener deviceListener;
    private KeyValueStore localConfig;
    private AppInfo2 requestParams;
    /**
     * Replaced wholesale by saveJson, and listeners are given this object itself.
     */
    private JSONObject configJson = new JSONObject();

    /**
     * Gives null for an app id no bindSource has published.
     */
    public static InstallManager getInstance(String name) {
        return INSTANCES.get(name);
    }

    @Override
    public void init(Application application) {
        // Keeps the Application itself; bindSource falls back to appInfo's context only while this
        // is unset.
        context = application;
    }

    @Override
    public void bindSource(AppInfo appInfo, InstallConfig config) {
        this.appInfo = appInfo;
        this.installConfig = config;
        // The application context is taken instead of the given one, so a shorter-lived context
        // such as an Activity is not held.
        if (context == null && appInfo.getContext() != null) {
            context = appInfo.getContext().getApplicationContext();
        }
        // Published before loadStored, so getInstance finds the manager even when no ids are
        // stored.
        INSTANCES.put(appInfo.getAppId(), this);
        // Needs a context, and loads nothing when a result is already held.
        loadStored();
    }

    @Override
    public void setParamSource(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public AppInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public InstallConfig getSession() {
        return installConfig;
    }

    /** Registers on a background thread; callers learn of the ids through listeners and callbacks. */
    @Override
    public void start() {
        // Before bindSource, start does nothing, and a second call while a run is active is
        // ignored.
        if (started || appInfo == null || installConfig == null) {
            return;
        }
        started = true;
        Thread thread = new Thread(this::register, "bdinstall-register");
        // A daemon thread does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    private SharedPreferences prefs() {
        return DeviceRegisterUtils.getAppPreferences(context, appInfo);
    }

    private void loadStored() {
        // A result already in memory is not overwritten by older stored ids.
        if (context == null || result != null) {
            return;
        }
        try {
            // A missing key parses as {}, which fromJson turns into null, so an unregistered
            // device keeps result null. Stored ids mark the device registered before any network
            // call, and corrupt stored text is ignored.
            AppConfig stored = AppConfig.fromJson(new JSONObject(prefs().getString(KEY_RESULT, "{}")));
            if (stored != null) {
                result = stored;
                settings.setRegistered(true);
                // Only listeners already added hear this; later ones get the ids from
                // addIdListener.
                for (IdLoadListener listener : idListeners) {
                    listener.onIdLoaded(stored.getDid(), stored.getInstallId(), stored.getSsid());
                }
            }
        } catch (Exception ignored) {
        }
    }

    private String storedId(String key) {
        SharedPreferences prefs = prefs();
        String value = prefs.getString(key, null);
        // Empty counts as missing, so a blank stored value is replaced by a new random UUID that
        // later calls reuse.
        if (TextUtils.isEmpty(value)) {
            value = UUID.randomUUID().toString();
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }

    /** The header that registration sends: the app, the device and the ids it holds. */
    JSONObject buildHeader() throws Exception {
        JSONObject header = new JSONObject();
        header.put("aid", appInfo.getAppId());
        header.put("app_name", appInfo.getAppName());
        header.put("channel", appInfo.getChannel());
        header.put("app_version", appInfo.getVersion());
        header.put("version_code", appInfo.getVersionCode());
        header.put("package", context.getPackageName());
        header.put("os", "Android");
        header.put("os_version", Build.VERSION.RELEASE);
        header.put("os_api", Build.VERSION.SDK_INT);
        header.put("device_model", Build.MODEL);
        header.put("device_brand", Build.BRAND);
        header.put("device_manufacturer", Build.MANUFACTURER);
        header.put("language", Locale.getDefault().getLanguage());
        // Raw offset in whole hours, ignoring daylight saving; integer division truncates, so
        // +5:30 (19800000 ms) gives 5.
        header.put("timezone", TimeZone.getDefault().getRawOffset() / 3600000);
        header.put("cdid", CdidManager.getCdid(appInfo));
        header.put("openudid", storedId(KEY_OPENUDID));
        header.put("sdk_version", BuildConfig.VERSION_NAME);
        // Supplier headers come after the built-in ones and replace any with the same key; a null
        // map is skipped.
        if (headerSupplier != null) {
            HashMap<String, String> extra = headerSupplier.getHeaders(Level.L0);
            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    header.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // Custom values come last and override both, so setAppChannel replaces the channel.
        for (Map.Entry<String, String> entry : customValues.entrySet()) {
            header.put(entry.getKey(), entry.getValue());
        }
        // Ids already held are sent on re-registration; a first registration has none to send.
        AppConfig current = result;
        if (current != null) {
            header.put("device_id", current.getDid());
            header.put("install_id", current.getInstallId());
        }
        return header;
    }

    private void register() {
        // Captured before the request so listeners compare against the ids held when the run
        // began.
        AppConfig old = result;
        try {
            JSONObject body = new JSONObject().put("magic_tag", "ss_app_log").put("header", buildHeader())
                    .put("_gen_time", System.currentTimeMillis());
            // Posts to installConfig's register URL with the body as UTF-8 JSON text.
            String answer = new HttpClientImpl().postForString(installConfig.getRegisterUrl(),
                    body.toString().getBytes(StandardCharsets.UTF_8), null);
            JSONObject json = new JSONObject(answer);
            // The server's answer gets the local cdid added, so the saved record carries it.
            json.put("cdid", CdidManager.getCdid(appInfo));
            AppConfig fresh = AppConfig.fromJson(json);
            // An answer without a usable device id counts as a failure and goes to the catch
            // block.
            if (fresh == null) {
                throw new IllegalStateException("no device id in " + answer);
            }
            // Saved before result is swapped, so stored and in-memory ids agree by the time
            // listeners run.
            save(fresh);
            lastResult = old;
            result = fresh;
            settings.setRegistered(true);
            settings.setFinished(true);
            // The ssid is left out of changed, and a first registration (old null) always counts
            // as changed; the same did and iid with a new ssid gives false.
            boolean changed = old == null || !old.getDid().equals(fresh.getDid())
                    || !old.getInstallId().equals(fresh.getInstallId());
            for (IdLoadListener listener : idListeners) {
                // Each listener hears onRemoteIdGet and then onIdLoaded with the fresh ids.
                listener.onRemoteIdGet(changed, old == null ? null : old.getDid(), fresh.getDid(),
                        old == null ? null : old.getInstallId(), fresh.getInstallId(),
                        old == null ? null : old.getSsid(), fresh.getSsid());
                listener.onIdLoaded(fresh.getDid(), fresh.getInstallId(), fresh.getSsid());
            }
            for (ResultCallback callback : resultCallbacks) {
                callback.onResult(fresh);
            }
        } catch (Exception e) {
            // A failure still marks the run finished and increments the retry count; result keeps
            // its old value.
            settings.setFinished(true);
            settings.setRetryCount(settings.getRetryCount() + 1);
        } finally {
            // Runs on success and failure alike, so started is cleared and waiters always wake.
            started = false;
            resultLatch.countDown();
        }
    }

    /** Keeps the ids in preferences, in the bound account's data and in a cache file. */
    private void save(AppConfig fresh) {
        String json = fresh.toJson().toString();
        // apply writes asynchronously, while the cache file below is written synchronously.
        prefs().edit().putString(KEY_RESULT, json).apply();
        // Account data is written only after bindAccount has set an account; errors there are
        // swallowed so the file is still written.
        Account bound = account;
        if (bound != null) {
            try {
                android.accounts.AccountManager manager = android.accounts.AccountManager.get(context);
                manager.setUserData(bound, "device_id", fresh.getDid());
                manager.setUserData(bound, "install_id", fresh.getInstallId());
                manager.setUserData(bound, "ssid", fresh.getSsid());
                manager.setUserData(bound, "cdid", fresh.getCdid());
            } catch (Exception ignored) {
            }
        }
        // The file sits in the app's files directory, named from the prefix, the app id and .dat.
        // It is rewritten on each save and closed by try-with-resources.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), PREFS + appInfo.getAppId() + ".dat"))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }

    @Override
    public AppConfig waitForResult(long timeout) throws InterruptedException {
        // Returns at once when ids are held; otherwise it waits until register finishes or timeout
        // ms pass, and can return null.
        if (result == null) {
            resultLatch.await(timeout, TimeUnit.MILLISECONDS);
        }
        return result;
    }

    @Override
    public void retrySession(Context context, InstallConfig config, long delay, InstallSession session) {
        // Retrying is the same call as scheduling.
        scheduleTask(context, config, delay, session);
    }

    /** Waits up to delay ms for the ids (registering if needed) and tells the session. */
    @Override
    public void scheduleTask(Context context, InstallConfig config, final long delay, final InstallSession session) {
        // A null config keeps the one already bound.
        if (config != null) {
            installConfig = config;
        }
        // start does nothing while a run is active, so this waiter joins that run's latch.
        start();
        Thread thread = new Thread(() -> {
            AppConfig found = null;
            try {
                found = waitForResult(delay);
            } catch (InterruptedException ignored) {
                // Restores the interrupt flag; found stays null, so the session hears failure.
                Thread.currentThread().interrupt();
            }
            if (session != null) {
                // Ids loaded from storage count as success too, since waitForResult returns them
                // without waiting.
                if (found != null) {
                    session.onSuccess(found);
                } else {
                    session.onFailure();
                }
            }
        }, "bdinstall-wait");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public String getDid() {
        AppConfig current = result;
        // Empty string, not null, before any ids are known.
        return current == null ? "" : current.getDid();
    }

    @Override
    public AppConfig getInstallResult() {
        return result;
    }

    @Override
    public AppConfig getLastResult() {
        return lastResult;
    }

    @Override
    public boolean isRegistered() {
        // True once stored ids load or a registration succeeds; clearResult and
        // setInstallResult(null) make it false.
        return settings.isRegistered();
    }

    @Override
    public boolean isReady() {
        // Reads result directly, unlike isRegistered, which reads the settings flag.
        return result != null;
    }

    @Override
    public boolean isActivated() {
        return settings.isActivated();
    }

    @Override
    public InstallSettings getStorage() {
        return settings;
    }

    @Override
    public void addIdListener(IdLoadListener listener) {
        idListeners.add(listener);
        AppConfig current = result;
        // A late listener gets the current ids at once, so it never misses an earlier load.
        if (current != null) {
            listener.onIdLoaded(current.getDid(), current.getInstallId(), current.getSsid());
        }
    }

    @Override
    public void removeIdListener(IdLoadListener listener) {
        idListeners.remove(listener);
    }

    @Override
    public void addResultCallback(ResultCallback callback) {
        addResultCallback(false, callback);
    }

    /** With now set, a callback added after registration is told the result at once. */
    @Override
    public void addResultCallback(boolean now, ResultCallback callback) {
        // Without now, a late callback hears only the next registration.
        resultCallbacks.add(callback);
        AppConfig current = result;
        if (now && current != null) {
            callback.onResult(current);
        }
    }

    @Override
    public void addConfigListener(JsonCallback listener) {
        addConfigListener(false, listener);
    }

    @Override
    public void addConfigListener(boolean now, JsonCallback listener) {
        configListeners.add(listener);
        if (now) {
            // The current config object itself is passed, not a copy.
            listener.onData(configJson);
        }
    }

    @Override
    public void addOaidCallback(OaidCallback callback) {
        addOaidCallback(false, callback);
    }

    /** No OAID provider answers on this device: a callback asking now is told there is none. */
    @Override
    public void addOaidCallback(boolean now, OaidCallback callback) {
        oaidCallbacks.add(callback);
        if (now) {
            callback.onOaidResult(new OaidCallback.OaidInfo(null, false));
        }
    }

    /** The ids and the app's identity as request headers. */
    @Override
    public Map<String, String> getRequestHeader() {
        // A new map is made on each call and filled by fillHeaders.
        Map<String, String> headers = new HashMap<>();
        fillHeaders(headers);
        return headers;
    }

    @Override
    public void fillHeaders(Map<String, String> headers) {
        AppConfig current = result;
        // Ids are added only once held, and aid only once an AppInfo is set, so early calls can
        // give an empty map.
        if (current != null) {
            headers.put("device_id", current.getDid());
            headers.put("install_id", current.getInstallId());
            headers.put("ssid", current.getSsid());
        }
        if (appInfo != null) {
            headers.put("aid", appInfo.getAppId());
        }
    }

    /** The common params that requests carry: app, device and ids. */
    @Override
    public void logParams(Context context, Map<String, String> params, boolean withIds, Level level) {
        // Nothing is added before an AppInfo is bound.
        if (appInfo == null) {
            return;
        }
        params.put("aid", appInfo.getAppId());
        params.put("app_name", appInfo.getAppName());
        params.put("channel", appInfo.getChannel());
        params.put("version_name", appInfo.getVersion());
        params.put("version_code", String.valueOf(appInfo.getVersionCode()));
        params.put("device_platform", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_type", Build.MODEL);
        params.put("device_brand", Build.BRAND);
        params.put("language", Locale.getDefault().getLanguage());
        AppConfig current = result;
        // Ids need withIds and a held result; ssid and cdid also need Level.L0.
        if (withIds && current != null) {
            params.put("device_id", current.getDid());
            params.put("iid", current.getInstallId());
            if (level == Level.L0) {
                params.put("ssid", current.getSsid());
                params.put("cdid", current.getCdid());
            }
        }
    }

    /** The url with the common params added to its query, leaving those it already has. */
    @Override
    public String getString(Context context, String url, boolean withIds, Level level) {
        // Null or empty URLs are returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Map<String, String> params = new HashMap<>();
        logParams(context, params, withIds, level);
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Keys already in the query keep their value, and null values are skipped; url?aid=1
            // keeps aid=1 and gets the other params appended.
            if (uri.getQueryParameter(param.getKey()) == null && param.getValue() != null) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }

    @Override
    public String appendToBuilder(Context context, StringBuilder builder, boolean withIds, Level level) {
        String url = getString(context, builder.toString(), withIds, level);
        // The builder's content is replaced with the full URL.
        builder.setLength(0);
        builder.append(url);
        return url;
    }

    @Override
    public String appendWithKey(Context context, StringBuilder builder, String key, boolean withIds, Level level) {
        // key is not used; this is the same as appendToBuilder.
        return appendToBuilder(context, builder, withIds, level);
    }

    @Override
    public void bindAccount(Account account) {
        // Binding after registration writes the held ids to the account at once; binding before it
        // lets the next save do so.
        this.account = account;
        AppConfig current = result;
        if (current != null && context != null) {
            save(current);
        }
    }

    @Override
    public AppConfig createInstallResult(AppInfo2 requestParams) {
        // requestParams is not used; gives the current result, which can be null.
        return result;
    }

    @Override
    public void clearResult(AppConfig old) {
        // With result cleared and a new latch, a waitForResult call blocks until the next
        // registration.
        result = null;
        lastResult = old;
        settings.setRegistered(false);
        // A new latch is needed because the old one is already at zero and would release waiters
        // at once.
        resultLatch = new CountDownLatch(1);
        if (context != null && appInfo != null) {
            // Removes the stored ids so a later bindSource does not reload them; the cache file
            // and account data stay.
            prefs().edit().remove(KEY_RESULT).apply();
        }
    }

    @Override
    public void reset(Context context) {
        // context is not used; the current ids become lastResult.
        clearResult(result);
    }

    @Override
    public void closeSession(InstallConfig config) {
        // Only clears started, so a running register thread carries on.
        started = false;
    }

    @Override
    public void endSession(InstallConfig config) {
        started = false;
    }

    @Override
    public void refreshSession(InstallConfig config) {
        installConfig = config;
        // Replaces the config, then registers unless a run is active.
        start();
    }

    @Override
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public void addDeviceListener(DeviceListener listener) {
        this.deviceListener = listener;
    }

    @Override
    public DeviceListener getDeviceListener() {
        return deviceListener;
    }

    @Override
    public KeyValueStore getLocalConfig() {
        return localConfig;
    }

    @Override
    public boolean isConfigValid(JSONObject config) {
        // Valid means non-null with at least one key.
        return config != null && config.length() > 0;
    }

    @Override
    public JSONObject getConfigJson() {
        return configJson;
    }

    /** Merges the keys into the config that registration and config listeners see. */
    @Override
    public void mergeJson(Context context, JSONObject json) {
        if (json == null) {
            return;
        }
        // Any error leaves configJson as it was and tells no listener.
        try {
            // Copies through text, so the merge builds a new object and the one listeners already
            // hold is not changed.
            JSONObject merged = new JSONObject(configJson.toString());
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Incoming keys overwrite existing ones, and nested objects are replaced rather
                // than merged.
                merged.put(key, json.get(key));
            }
            saveJson(context, merged);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void saveJson(Context context, JSONObject json) {
        // null resets the config to an empty object; listeners are then told in the order they
        // were added.
        configJson = json == null ? new JSONObject() : json;
        for (JsonCallback listener : configListeners) {
            listener.onData(configJson);
        }
    }

    @Override
    public void updateJson(Context context, JSONObject json) {
        mergeJson(context, json);
    }

    @Override
    public AppInfo2 getRequestParams() {
        return requestParams;
    }

    @Override
    public void setRequestParams(AppInfo2 requestParams) {
        this.requestParams = requestParams;
    }

    @Override
    public void setAppChannel(Context context, String channel) {
        // Stored as a custom value, so the next header's channel is this one rather than
        // AppInfo's.
        customValues.put("channel", channel);
    }

    @Override
    public void setHeaderSupplier(HeaderSupplier supplier) {
        this.headerSupplier = supplier;
    }

    @Override
    public void setValue(String value, Level level) {
        // The one-argument form stores under the key custom.
        setValue("custom", value, level);
    }

    @Override
    public void setValue(String key, String value, Level level) {
        // A null value removes the key, so it drops out of the next header.
        if (value == null) {
            customValues.remove(key);
        } else {
            customValues.put(key, value);
        }
    }

    @Override
    public void putSetting(Context context, String key, String value) {
        // level is ignored; this is setValue with L0.
        setValue(key, value, Level.L0);
    }

    @Override
    public void updateSetting(Context context, String value) {
        // Stores value under the key custom rather than as a key.
        setValue(value, Level.L0);
    }

    @Override
    public void logEvent(ThreadConfig config, String name) {
    }

    @Override
    public void logTagged(String tag, String msg, Level level) {
        // Joins tag and message with a colon and a space.
        logMessage(tag + ": " + msg, level);
    }

    @Override
    public void logMessage(String message, Level level) {
        // level is ignored, and every message goes to Logger2.d.
        Logger2.d(message);
    }

    @Override
    public void setInstallResult(AppConfig result) {
        // Sets the ids directly, with no save, no listener calls and no latch release; null marks
        // the device unregistered.
        this.result = result;
        settings.setRegistered(result != null);
    }
}
