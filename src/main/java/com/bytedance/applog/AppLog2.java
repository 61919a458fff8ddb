/*
 * Holds one app log's state and runs its event pipeline on a single worker thread that initialize
 * creates. Tracking calls build params and pass them to record, which moves onto the worker,
 * filters the event, merges custom params, stamps session and index fields and stores the event in
 * the database. periodicFlush and flush run send, which reads packs of stored rows, adds monitor
 * events, posts each pack to the configured URLs and deletes rows only after a success answer.
 * Device ids come from the install manager, whose id callback tells the data observers and then
 * queues a settings fetch and a flush. Nothing records, starts or sends before initialize has set
 * the config.
 */
package com.bytedance.applog;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.applog.collector.EventCollector;
import com.ss.android.common.applog.EventCallback;
import com.bytedance.applog.extract.ParamsExtractPlugin;
import com.bytedance.applog.extract.ParamsExtractor;
import com.bytedance.applog.model.AppLogEvent;
import com.bytedance.applog.plugin.PluginDispatcher;
import com.bytedance.applog.plugin.PluginManager;
import com.bytedance.applog.filter.BaseStringFilter;
import com.bytedance.applog.filter.SamplingFilter;
import com.bytedance.applog.filter2.StringMatcher;
import com.bytedance.applog.isolate.DataIsolateKey;
import com.bytedance.applog.isolate.DataIsolator;
import com.bytedance.applog.forward.ForwardConfigStore;
import com.bytedance.applog.limit.EventSendControl;
import com.bytedance.applog.limit.EventSizeLimiter;
import com.bytedance.applog.log.BdInstallLogger;
import com.bytedance.applog.log.ConsoleLogger;
import com.bytedance.applog.log.DefaultLogger;
import com.bytedance.applog.log.LogDispatcher;
import com.bytedance.applog.monitor.exception.ExceptionMonitor;
import com.bytedance.applog.monitor.v3.EventCache;
import com.bytedance.applog.monitor.v3.MonitorConfig;
import com.bytedance.applog.monitor.v3.StageEventType;
import com.bytedance.applog.monitor.v3.impl.FatalErrorMonitor;
import com.bytedance.applog.monitor.v3.impl.LatencyMonitor;
import com.bytedance.applog.monitor.v3.impl.NetworkMonitor;
import com.bytedance.applog.monitor.request.RequestTracker;
import com.bytedance.applog.payload.EventPayload;
import com.bytedance.applog.params.ParamsProvider;
import com.bytedance.applog.thread.ConditionCheck;
import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.ErrorLogger;
import com.bytedance.bdinstall.HeaderSupplier;
import com.bytedance.bdinstall.HttpClient;
import com.bytedance.bdinstall.HttpClientImpl;
import com.bytedance.bdinstall.IdLoadListener;
import com.bytedance.bdinstall.InstallConfig;
import com.bytedance.bdinstall.InstallManager;
import com.bytedance.bdinstall.InstallManagerImpl;
import com.bytedance.bdinstall.InstallSession;
import com.bytedance.bdinstall.Level;
import com.bytedance.bdinstall.service.KeyValueStore;

import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app log instance: records events into its local database, uploads them in packs to the app
 * log URLs with the app's header and device ids, fetches its log settings, and registers the device
 * through the install component, telling its data observers of the ids.
 */
public class AppLog2 implements AppLogContext, com.bytedance.applog.core.AppLogContext {
    /**
     * Rows per upload request; send keeps pulling packs of this size until the database is empty
     * or a pack fails.
     */
    private static final int PACK_SIZE = 200;
    /**
     * Used until the settings give batch_event_interval; a setting of 60 turns it into 60000 ms.
     */
    private static final long DEFAULT_FLUSH_INTERVAL_MS = 30000;

    private volatile Context context;
    private volatile AppConfig config;
    /**
     * start sets it and stop clears it; periodicFlush checks it before each run, so stop ends the
     * repeating flush at its next tick.
     */
    private volatile boolean running;
    /**
     * onResume and onPause toggle it, and isActive reads it back.
     */
    private volatile boolean active;
    private final InstallManager installManager;
    /**
     * Created in initialize; record and send reach it only after their config null check.
     */
    private EventDatabase database;
    /**
     * Handler on the thread started in initialize. Recording, sending, settings fetches and the id
     * callback's follow-up work all run there, one at a time in post order.
     */
    private Handler worker;
    /**
     * Written under "custom" in every header that getHeaderJson builds; ConcurrentHashMap holds no
     * nulls, so a null value removes its key.
     */
    private final Map<String, Object> customHeaders = new ConcurrentHashMap<>();
    /**
     * Merged into each recorded event's params unless the event already sets that key, and copied
     * into the map reportCustomMap fills.
     */
    private final Map<String, String> customParams = new ConcurrentHashMap<>();
    /**
     * Told of ids and of fetched settings; copy-on-write so the install manager's callbacks can
     * iterate while listeners are added or removed.
     */
    private final CopyOnWriteArrayList<IDataObserver> dataObservers = new CopyOnWriteArrayList<>();
    /**
     * Callbacks and observers hear of each event only after it is written to the database; events
     * that record drops or fails to store never reach them.
     */
    private final CopyOnWriteArrayList<EventCallback> eventCallbacks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<EventObserver> eventObservers = new CopyOnWriteArrayList<>();
    /**
     * Incremented once for each event that reaches stamping and never reset by clearSession, so
     * indexes keep running 1, 2, 3 across sessions; a stamp whose insert then fails still uses up
     * its number.
     */
    private final AtomicLong eventIndex = new AtomicLong();
    /**
     * A random UUID; clearSession replaces it, and every event stamped afterwards carries the new
     * one.
     */
    private volatile String sessionId = UUID.randomUUID().toString();
    /**
     * Starts at 1 and grows by one with each clearSession or resetState.
     */
    private volatile int sessionCount = 1;
    /**
     * initialize overwrites it from the config, so a value set earlier is lost; stamped on each
     * event and sent in the header, as "" when null.
     */
    private volatile String userUniqueId;
    /**
     * periodicFlush reads it each time it reschedules, so a new interval from the settings takes
     * effect after the current wait.
     */
    private volatile long flushInterval = DEFAULT_FLUSH_INTERVAL_MS;
    /**
     * Delay before the first settings fetch; it only matters if set before start.
     */
    private volatile long launchDelay;
    /**
     * The config object of the last settings answer; getValue reads from it, and fetchSettings
     * compares its text to tell observers whether it changed.
     */
    private volatile JSONObject logSettings;
    /**
     * Block list or allow list, set by setBlockList, setWhiteList or clearWhiteList; record and
     * isKeyValid consult it.
     */
    private volatile BaseStringFilter filter;
    /**
     * Handed to the install manager in initialize and again by addCallback, so a supplier set
     * before initialize is still passed on.
     */
    private volatile HeaderSupplier headerSupplier;
    /**
     * Posts both the event packs and the settings request; initialize takes the config's client or
     * else a new HttpClientImpl.
     */
    private volatile HttpClient networkClient;
    /**
     * Its keys are copied last into every header, so they replace standard keys of the same name.
     */
    private volatile JSONObject headerJson;
    /**
     * Bound to the install manager in initialize and again by each setAccount.
     */
    private volatile Account account;
    private volatile boolean logEnabled;
    /**
     * send and fetchSettings both check it. While it is false, record keeps storing, so events
     * pile up in the database until it is true again.
     */
    private volatile boolean networkEnabled = true;
    private volatile String city;
    private volatile String abSdkVersion;
    private volatile String abSdkVersionLegacy;
    private volatile String stringOption;
    private volatile String scheme;
    private volatile String host;
    private volatile boolean launchEnabled;
    private volatile String userId;
    private volatile String anonymousId;
    private volatile String openUdid;
    private volatile UrlConfig interceptor;
    private volatile boolean encrypted;
    private volatile DataConfig dataConfig;
    private volatile UserProfile userProfile;
    private volatile int sessionLimit;
    private volatile IdProvider idProvider;
    private volatile boolean flagU;
    private volatile IBDAccountCallback accountCallback;
    private volatile boolean flagV;
    private volatile boolean flagW;
    private volatile boolean flagX;
    private volatile boolean flagY;
    private volatile boolean flagZ;
    private volatile Proxy proxy;
    private volatile boolean flagA;
    private volatile boolean flagB;
    private volatile boolean flagC;
    private volatile boolean flagD;
    private volatile boolean flagE;
    private volatile int retryCount;
    private volatile EventSender sender;
    /**
     * Built from the settings' sampling list and the device id; record drops the events it
     * rejects. It stays null until settings arrive while a device id is known.
     */
    private volatile SamplingFilter headerFilter;
    private volatile boolean flagG;
    private volatile boolean flagH;
    private volatile boolean flagI;
    private volatile DataIsolateKey isolateKey;
    private volatile DataIsolator dataIsolator;
    private volatile int levelD;
    private volatile int levelE;
    private volatile boolean flagJ;
    private volatile boolean flagK;
    private volatile long timeLimit;
    private volatile boolean flagL;
    private volatile int levelF;
    private volatile EventPayload eventPayload;
    private volatile PayloadFilter payloadFilter;
    private volatile StringMatcher stringMatcher;
    private volatile boolean flagM;
    private volatile int levelG;
    private volatile boolean flagN;
    private volatile boolean flagO;
    private volatile boolean flagP;
    private volatile boolean flagQ;
    private volatile boolean flagR;
    private volatile boolean flagS;
    private volatile boolean flagT;
    private volatile String tagL;
    private volatile String tagM;
    private volatile boolean flagU2;
    private volatile boolean flagV2;
    private volatile boolean flagW2;
    private volatile ParamsProvider paramsProvider;
    private volatile ErrorLogger deviceListener;
    private volatile boolean flagX2;
    private volatile String pageId;
    private volatile String tagN;
    private volatile boolean flagY2;
    private volatile boolean flagZ2;
    private volatile EventSendControl bridge;

    /** The app log's own monitors: their events go up with the next pack of events. */
    private final MonitorConfig monitorConfig = new MonitorConfig();
    /**
     * Collects upload and pack failures plus the errors ExceptionMonitor reports;
     * appendMonitorEvents drains it into packs while error reporting is on.
     */
    private final FatalErrorMonitor fatalErrors = new FatalErrorMonitor(monitorConfig);
    /**
     * Records, for each uploaded event, the seconds from its stamp to the success of its pack.
     */
    private final LatencyMonitor latencies = new LatencyMonitor(monitorConfig);
    /**
     * Gets one RequestTracker for each URL tried in send; initialize hands it the worker thread.
     */
    private final NetworkMonitor requests = new NetworkMonitor(monitorConfig);
    private volatile boolean flagA2;
    private volatile long timeout;
    /**
     * Built in initialize over the worker's looper with the session id of that moment, and handed
     * out through getNetworkClient.
     */
    private volatile ParamsExtractor paramsExtractor;
    private final PluginManager pluginManager = new PluginManager();
    private volatile boolean flagB2;

    private final com.bytedance.applog.core.UserState userState = new com.bytedance.applog.core.UserState();

    AppLog2() {
        this(new InstallManagerImpl());
    }

    /** An app log over the given install manager; the default app log's is bdinstall's default. */
    AppLog2(InstallManager installManager) {
        this.installManager = installManager;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public AppLog2 getAppLogInstance() {
        return this;
    }

    @Override
    public com.bytedance.applog.core.UserState getUserState() {
        return userState;
    }

    /** Keeps the context and config, opens the event database and binds device registration. */
    @Override
    public synchronized void initialize(Context context, AppConfig config) {
        // A second call returns at once, even with a different config, because config is set only
        // here; the method is synchronized, so two racing first calls cannot both get past this
        // check.
        if (this.config != null) {
            return;
        }
        // Keeps the application context when there is one, so the instance holds no activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        this.logEnabled = config.isLogEnabled();
        this.networkClient = config.getNetworkClient() != null ? config.getNetworkClient() : new HttpClientImpl();
        this.userUniqueId = config.getUserUniqueId();
        this.account = config.getAccount();
        String dbName = config.getDatabaseName();
        database = new EventDatabase(this.context, dbName);
        // One background thread per instance, named after the app id; events, uploads and settings
        // fetches queued on it run one at a time in post order.
        HandlerThread thread = new HandlerThread("applog-" + config.getAppId());
        thread.start();
        worker = new Handler(thread.getLooper());
        monitorConfig.init(this.context, config.getAppId());
        requests.init(this.context, thread, config.getAppId());
        LogDispatcher.addNamedHandler(config.getAppId(), new ConsoleLogger(this));
        AppLogRegistry.register(this);
        paramsExtractor = new ParamsExtractPlugin(this, thread.getLooper(), sessionId);
        if (config.getHeaderProvider() != null) {
            LogDispatcher.addHandler(new BdInstallLogger(config.getHeaderProvider()));
        }
        // Each error that ExceptionMonitor reports becomes one fatal-error record, with scene,
        // type, level, exception and detail joined by spaces.
        ExceptionMonitor.getInstance().setSink((scene, type, level, exception, detail) ->
                fatalErrors.recordError(scene + " " + type + " " + level + ": " + exception + " " + detail, null));

        UrlConfig urls = config.getUrlConfig();
        // Without a URL config or its header, registration uses InstallConfig.DEFAULT_DOMAIN.
        InstallConfig installConfig = urls != null && urls.getHeader() != null ? urls.getHeader() : InstallConfig.DEFAULT_DOMAIN;
        // The install manager's init is skipped when the kept context is not an Application.
        if (this.context instanceof Application) {
            installManager.init((Application) this.context);
        }
        installManager.setHeaderSupplier(headerSupplier);
        // The app info bound for registration uses the configured name, version and version code
        // where set, and the package's values otherwise.
        installManager.bindSource(new AppInfo(this.context, config.getAppId(), appName(), config.getChannel(),
                versionName(), versionCode()), installConfig);
        if (account != null) {
            installManager.bindAccount(account);
        }
        installManager.addIdListener(new IdLoadListener() {
            @Override
            public void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid,
                                      String oldSsid, String newSsid) {
                // Observers hear of new ids on whatever thread the install manager calls from,
                // before the settings fetch and flush are queued on the worker.
                for (IDataObserver observer : dataObservers) {
                    observer.onRemoteIdGet(changed, oldDid, newDid, oldIid, newIid, oldSsid, newSsid);
                }
                // Settings are asked again with the device's ids, which sampling rests on.
                worker.post(AppLog2.this::fetchSettings);
                // send returns early while getDid is empty, so events stored before registration
                // go up from this flush on.
                flush();
            }

            @Override
            public void onIdLoaded(String did, String iid, String ssid) {
                for (IDataObserver observer : dataObservers) {
                    observer.onIdLoaded(did, iid, ssid);
                }
            }
        });
        // With pending start the caller must call start itself. Until then record still stores
        // events, but registration, the first settings fetch and the periodic flush do not begin.
        if (!config.isPendingStart()) {
            start();
        }
    }

    private String appName() {
        // An empty or null configured name falls back to the package name.
        return TextUtils.isEmpty(config.getAppName()) ? context.getPackageName() : config.getAppName();
    }

    /**
     * Any failure of the package lookup gives null, which the version getters turn into "" and 0.
     */
    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    private String versionName() {
        if (!TextUtils.isEmpty(config.getVersion())) {
            return config.getVersion();
        }
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private long versionCode() {
        // Only a positive configured code wins; 0 or a negative one means the package's code is
        // read.
        if (config.getVersionCode() > 0) {
            return config.getVersionCode();
        }
        PackageInfo info = packageInfo();
        // versionCode is the package's int field, widened to long here.
        return info == null ? 0 : info.versionCode;
    }

    /** Registers the device, fetches the log settings and flushes on the interval they give. */
    @Override
    public void start() {
        // Before initialize, or while running, this does nothing; after stop it can run again and
        // post a new fetch and flush chain.
        if (config == null || running) {
            return;
        }
        running = true;
        installManager.start();
        // The first settings fetch waits launchDelay ms and the first periodic flush waits
        // flushInterval ms, both counted from start.
        worker.postDelayed(this::fetchSettings, launchDelay);
        worker.postDelayed(periodicFlush, flushInterval);
    }

    /**
     * Sends, then posts itself again with the interval current at that moment; once stop clears
     * running it returns without rescheduling, which ends the chain.
     */
    private final Runnable periodicFlush = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            send();
            worker.postDelayed(this, flushInterval);
        }
    };

    @Override
    public void stop() {
        // Only the periodic flush reads this; record and explicit flush calls keep working after
        // stop.
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public AppConfig getConfig() {
        return config;
    }

    /** The header every pack and the settings request carry. */
    @Override
    public JSONObject getHeaderJson() {
        JSONObject header = new JSONObject();
        // Before initialize the header is an empty object.
        if (config == null) {
            return header;
        }
        try {
            header.put("aid", config.getAppId());
            header.put("app_name", appName());
            header.put("channel", config.getChannel());
            header.put("app_version", versionName());
            header.put("version_code", versionCode());
            header.put("package", context.getPackageName());
            header.put("os", "Android");
            header.put("os_version", Build.VERSION.RELEASE);
            header.put("device_model", Build.MODEL);
            header.put("language", Locale.getDefault().getLanguage());
            // A configured region wins; without one, the default locale's country is sent.
            header.put("region", config.getRegion() == null ? Locale.getDefault().getCountry() : config.getRegion());
            header.put("sdk_version", com.bytedance.bdinstall.BuildConfig.VERSION_NAME);
            header.put("device_id", getDid());
            header.put("install_id", getIid());
            header.put("ssid", getSsidValue());
            header.put("user_unique_id", userUniqueId == null ? "" : userUniqueId);
            JSONObject custom = new JSONObject();
            for (Map.Entry<String, Object> entry : customHeaders.entrySet()) {
                custom.put(entry.getKey(), entry.getValue());
            }
            header.put("custom", custom);
            // Extra keys go in last, so an extra key such as "channel" replaces the standard one.
            JSONObject extra = headerJson;
            if (extra != null) {
                for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    header.put(key, extra.get(key));
                }
            }
        } catch (Exception ignored) {
        }
        return header;
    }

    @Override
    public void setHeaderJson(JSONObject header) {
        headerJson = header;
    }

    /**
     * Records one event_v3 on the app log's thread, after what was handed to it before (the params
     * its extractor stores): kept in the database until an upload takes it.
     */
    void record(String name, JSONObject params) {
        // Returns with nothing stored or reported for an empty name, before initialize, or when
        // the config disables events.
        if (config == null || TextUtils.isEmpty(name) || !config.isEventEnabled()) {
            return;
        }
        Handler thread = worker;
        // A call from any other thread re-posts itself to the worker and returns, so storing and
        // indexing follow the order calls arrived. The caller's params object is read only when
        // the posted call runs, so changes made to it in the meantime show up in the event.
        if (thread != null && Looper.myLooper() != thread.getLooper()) {
            thread.post(() -> record(name, params));
            return;
        }
        BaseStringFilter current = filter;
        // The list gets no params, so it decides on the name alone.
        if (current != null && !current.isEventAllowed(name, null)) {
            return;
        }
        SamplingFilter sampling = headerFilter;
        // Sampling runs after the list check and sees the caller's params before custom params are
        // merged.
        if (sampling != null && sampling.isRejectedEvent(name, params)) {
            return;
        }
        JSONObject copy;
        try {
            // Copying through the text means the merge below never changes the caller's object.
            copy = params == null ? new JSONObject() : new JSONObject(params.toString());
            for (Map.Entry<String, String> param : customParams.entrySet()) {
                // Event params win over custom params: custom {"a":"1"} with params {"a":"2"}
                // stores "a":"2".
                if (!copy.has(param.getKey())) {
                    copy.put(param.getKey(), param.getValue());
                }
            }
            String raw = copy.toString();
            // The limiter gets the params as text and may return a trimmed text; the copy is
            // rebuilt only when the text changed.
            String checked = EventSizeLimiter.clearOversizedParams(getAppId(), StageEventType.V3_EVENT, name, raw);
            if (!checked.equals(raw)) {
                copy = new JSONObject(checked);
            }
            long now = System.currentTimeMillis();
            JSONObject event = new JSONObject();
            event.put("event", name);
            event.put("params", copy);
            event.put("local_time_ms", now);
            // datetime is the same instant as local_time_ms, formatted in the device's time zone.
            event.put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now)));
            event.put("session_id", sessionId);
            event.put("tea_event_index", eventIndex.incrementAndGet());
            event.put("user_unique_id", userUniqueId == null ? "" : userUniqueId);
            // Stored under the event name; send reads the rows back as a pair of row id and this
            // JSON object.
            database.insert(name, event);
            if (ExceptionMonitor.getInstance().isEnabled()) {
                ExceptionMonitor.getInstance().recordEvent(StageEventType.V3_EVENT, name, now, event.toString().length());
            }
        } catch (Exception e) {
            return;
        }
        for (EventCallback callback : eventCallbacks) {
            // Callbacks and observers receive the merged, size-checked params, not the whole
            // stored event.
            callback.onEvent("event_v3", name, null, 0, 0, false, copy.toString());
        }
        for (EventObserver observer : eventObservers) {
            observer.onEvent("event_v3", name, sessionId, System.currentTimeMillis(), 0, copy.toString());
        }
    }

    /** Uploads what the database holds, a pack at a time; a pack stays when every URL fails. */
    private void send() {
        // Returns early, leaving rows for a later call, when sending is disabled, the network
        // switch is off, the instance is not initialized, or no device id exists yet.
        if (config == null || !config.isSendEnabled() || !networkEnabled || TextUtils.isEmpty(getDid())) {
            return;
        }
        UrlConfig urls = config.getUrlConfig();
        String[] targets = urls == null ? null : urls.getAppLogUrls();
        if (targets == null || targets.length == 0) {
            return;
        }
        // Plugins are flushed once per send, before the first pack is read.
        PluginDispatcher.flushPlugins(this);
        while (true) {
            // Reads at most PACK_SIZE rows. The loop moves on to the next pack only after this one
            // was accepted, so a failure leaves this pack and all later rows for the next send.
            List<Object[]> rows = database.query(PACK_SIZE);
            if (rows.isEmpty()) {
                return;
            }
            JSONArray events = new JSONArray();
            for (Object[] row : rows) {
                JSONObject event = (JSONObject) row[1];
                JSONObject params = event.optJSONObject("params");
                if (params != null) {
                    // Plugin transforms rewrite the params of the event in memory, so the database
                    // keeps the stored params; a failing transform leaves that event's params as
                    // stored.
                    try {
                        event.put("params", PluginDispatcher.applyJsonTransforms(
                                new AppLogEvent(getAppId(), event.optString("event")), params));
                    } catch (Exception ignored) {
                    }
                }
                events.put(event);
            }
            // Monitor events are taken from their monitors for each pack before the upload is
            // tried.
            appendMonitorEvents(events);
            boolean sent = false;
            try {
                JSONObject pack = new JSONObject();
                pack.put("magic_tag", "ss_app_log");
                pack.put("header", getHeaderJson());
                pack.put("event_v3", events);
                // local_time is in seconds, unlike the events' local_time_ms.
                pack.put("local_time", System.currentTimeMillis() / 1000);
                byte[] body = pack.toString().getBytes(StandardCharsets.UTF_8);
                // URLs are tried in order until one answers with message "success". With two URLs,
                // a throw or any other message from the first moves on to the second.
                for (String target : targets) {
                    RequestTracker tracker = new RequestTracker(requests, getAppId(), target);
                    tracker.setRequestBody(body);
                    try {
                        // The install manager appends its request parameters, ids included, to the
                        // target URL.
                        String answer = networkClient.postForString(buildRequestString(context, target, true, Level.L1), body, null);
                        // Status 200 is recorded for any answer that comes back, even one whose
                        // message is not success.
                        tracker.setStatusCode(200);
                        if ("success".equals(new JSONObject(answer).optString("message"))) {
                            sent = true;
                            break;
                        }
                    } catch (Exception e) {
                        tracker.setError(e);
                        DefaultLogger.newLogger().log("upload to {} failed", e, target);
                        fatalErrors.recordError("upload to " + target + " failed", e);
                    } finally {
                        // Each tracker is finished whether the post succeeded, got another answer
                        // or threw.
                        tracker.onFinish();
                    }
                }
            } catch (Exception e) {
                // A pack that cannot be built counts as not sent.
                fatalErrors.recordError("pack failed", e);
            }
            // Without a success the rows stay in the database and this send stops; the next flush
            // tries the same oldest rows again.
            if (!sent) {
                return;
            }
            long now = System.currentTimeMillis();
            for (Object[] row : rows) {
                // Rows are deleted only after some URL accepted their pack.
                database.delete((Long) row[0]);
                if (monitorConfig.isLatencyReportEnable()) {
                    long created = ((JSONObject) row[1]).optLong("local_time_ms", now);
                    // Latency in whole seconds from the event's stamp to now: stamped at 1000 ms
                    // and accepted at 6500 ms gives 5; a row without local_time_ms gives 0.
                    latencies.recordLatency(-1, StageEventType.V3_EVENT, (int) ((now - created) / 1000));
                }
            }
        }
    }

    /** Adds what the monitors hold, up to the request size the monitor config allows. */
    private void appendMonitorEvents(JSONArray events) {
        if (!monitorConfig.isEnabled()) {
            return;
        }
        // The budget starts at getMaxRequestBodySize, and each poll hands back what remains. Fatal
        // errors are served first, then latencies, then network records, and a monitor is skipped
        // once nothing is left.
        long capacity = monitorConfig.getMaxRequestBodySize();
        for (EventCache<JSONObject> monitor : Arrays.<EventCache<JSONObject>>asList(fatalErrors, latencies)) {
            // Fatal errors are not polled while error reporting is off, so they stay in their
            // monitor.
            if (capacity <= 0 || (monitor == fatalErrors && !monitorConfig.isErrorReportEnable())) {
                continue;
            }
            android.util.Pair<Map<String, JSONObject>, Long> polled = monitor.pollEvents(capacity);
            if (polled.first != null) {
                monitor.appendEvents(polled.first, events);
            }
            capacity = polled.second;
        }
        // The network monitor keeps its requests until they are handed back, once they are in the pack.
        if (capacity > 0) {
            android.util.Pair<Map<String, NetworkMonitor.NetworkInfo2>, Long> network = requests.pollEvents(capacity);
            if (network.first != null) {
                requests.appendEvents(network.first, events);
                requests.putEvents(network.first);
            }
        }
    }

    /** Asks the settings URL for this app's log settings and tells the data observers. */
    private void fetchSettings() {
        // Runs on the worker, posted by start and by the id callback.
        UrlConfig urls = config.getUrlConfig();
        if (urls == null || TextUtils.isEmpty(urls.getSettingsUrl()) || !networkEnabled) {
            return;
        }
        try {
            // The body carries only the magic tag and the current header, so a fetch after
            // registration sends the new device ids.
            byte[] body = new JSONObject().put("magic_tag", "ss_app_log").put("header", getHeaderJson())
                    .toString().getBytes(StandardCharsets.UTF_8);
            JSONObject answer = new JSONObject(networkClient.postForString(
                    buildRequestString(context, urls.getSettingsUrl(), true, Level.L1), body, null));
            JSONObject settings = answer.optJSONObject("config");
            // An answer without a config object changes nothing and tells no observer.
            if (settings == null) {
                return;
            }
            // Change is judged on the JSON text, so the same keys in another order count as a
            // change.
            boolean changed = logSettings == null || !logSettings.toString().equals(settings.toString());
            logSettings = settings;
            monitorConfig.updateConfig(settings.optJSONObject("monitor_v3"));
            ForwardConfigStore.saveFromJson(this, settings);
            // batch_event_interval is in seconds, so 15 makes flushes every 15000 ms from the next
            // reschedule; zero, negative or absent keeps the current interval.
            long interval = settings.optLong("batch_event_interval", 0);
            if (interval > 0) {
                flushInterval = interval * 1000;
            }
            // Without a device id the previous sampling filter stays; otherwise the previous
            // filter is passed in along with the new list.
            if (!TextUtils.isEmpty(getDid())) {
                headerFilter = SamplingFilter.create(this, settings.optJSONObject(SamplingFilter.SAMPLING_LIST),
                        headerFilter, getDid());
            }
            for (IDataObserver observer : dataObservers) {
                observer.onRemoteConfigGet(changed, settings);
            }
        } catch (Exception e) {
            // A failure is logged and observers are not told; whatever was updated before it
            // stays.
            DefaultLogger.newLogger().log("log settings failed", e);
        }
    }

    @Override
    public void flush() {
        // Queues send on the worker, so uploads never run on the caller's thread; before
        // initialize there is no worker and nothing happens.
        if (worker != null) {
            worker.post(this::send);
        }
    }

    @Override
    public void flushNow() {
        // flushNow, flushCache and syncData all queue the same send.
        flush();
    }

    @Override
    public void flushCache() {
        flush();
    }

    @Override
    public void syncData() {
        flush();
    }

    @Override
    public void trackJsonEvent(String name, JSONObject params) {
        record(name, params);
    }

    @Override
    public void trackPage(String eventName, JSONObject params) {
        record(eventName, params);
    }

    @Override
    public void onEvent(String category, String name) {
        // The category becomes the only param; a null category gives empty params.
        record(name, params("category", category));
    }

    @Override
    public void trackEventSimple(String category, String action, String label, long duration, long value) {
        // Stores category, label, duration and value under the action name; null strings are left
        // out, while duration and value are always written.
        JSONObject params = params("category", category);
        put(params, "label", label);
        put(params, "duration", duration);
        put(params, "value", value);
        record(action, params);
    }

    @Override
    public void trackEventWithExtra(String category, String tag, String ext, long duration, long value, JSONObject extJson) {
        // The caller's extJson is written into directly, so it ends up holding these four keys
        // before record copies it.
        JSONObject params = extJson == null ? new JSONObject() : extJson;
        put(params, "category", category);
        put(params, "label", ext);
        put(params, "duration", duration);
        put(params, "value", value);
        record(tag, params);
    }

    @Override
    public void trackWithTags(String eventName, JSONObject params, String tag, String label, String extra) {
        // The tags go into the caller's own params object; a null tag, label or extra leaves that
        // key out.
        JSONObject copy = params == null ? new JSONObject() : params;
        put(copy, "tag", tag);
        put(copy, "label", label);
        put(copy, "extra", extra);
        record(eventName, copy);
    }

    @Override
    public void trackBundleEvent(String eventName, Bundle bundle) {
        record(eventName, toJson(bundle));
    }

    @Override
    public void trackBundleWithTags(String eventName, Bundle bundle, String tag, String label, String extra) {
        trackWithTags(eventName, toJson(bundle), tag, label, extra);
    }

    /**
     * Each bundle value goes in through put, so a null value is skipped rather than removing
     * anything.
     */
    private static JSONObject toJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                put(json, key, bundle.get(key));
            }
        }
        return json;
    }

    private static JSONObject params(String key, Object value) {
        JSONObject json = new JSONObject();
        put(json, key, value);
        return json;
    }

    /**
     * Null values are skipped instead of removing the key, and any put failure is swallowed.
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            if (value != null) {
                json.put(key, value);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public String getDid() {
        return installManager.getDid();
    }

    @Override
    public String getIid() {
        com.bytedance.bdinstall.AppConfig result = installManager.getInstallResult();
        // Before registration yields an install result, the iid, ssid and cdid getters all read
        // "".
        return result == null ? "" : result.getInstallId();
    }

    @Override
    public String getSsidValue() {
        com.bytedance.bdinstall.AppConfig result = installManager.getInstallResult();
        return result == null ? "" : result.getSsid();
    }

    @Override
    public String getClientUdid() {
        com.bytedance.bdinstall.AppConfig result = installManager.getInstallResult();
        return result == null ? "" : result.getCdid();
    }

    @Override
    public InstallManager getAbConfig() {
        return installManager;
    }

    @Override
    public HttpClient getDeviceSession() {
        return networkClient;
    }

    /** Waits up to timeOut ms for the device ids, registering when needed. */
    @Override
    public void initWithTimeout(Context context, boolean retry, long timeOut, InstallSession callback) {
        installManager.scheduleTask(context, null, timeOut, callback);
    }

    @Override
    public void setTimeoutCallback(long timeout, InstallSession callback) {
        // Both timeout methods hand the timeout and callback to scheduleTask with no extra params;
        // this one uses the context kept by initialize.
        installManager.scheduleTask(context, null, timeout, callback);
    }

    @Override
    public String buildRequestString(Context context, String url, boolean withIds, Level level) {
        // send and fetchSettings build their request URLs through this call.
        return installManager.getString(context, url, withIds, level);
    }

    @Override
    public String buildRequestStringTo(Context context, StringBuilder builder, boolean withIds, Level level) {
        return installManager.appendToBuilder(context, builder, withIds, level);
    }

    @Override
    public void reportCustomMap(Context context, Map<String, String> params, boolean withIds, Level level) {
        // The install manager fills the map first; custom params are copied in afterwards, so they
        // replace same-named keys it wrote.
        installManager.logParams(context, params, withIds, level);
        params.putAll(customParams);
    }

    @Override
    public Map<String, String> getRequestHeader() {
        return installManager.getRequestHeader();
    }

    @Override
    public void addListener(IDataObserver observer) {
        dataObservers.add(observer);
        // A listener added after ids exist is told of them at once, on the caller's thread, so it
        // does not miss the earlier onIdLoaded.
        String did = getDid();
        if (!TextUtils.isEmpty(did)) {
            observer.onIdLoaded(did, getIid(), getSsidValue());
        }
    }

    @Override
    public void removeListener(IDataObserver observer) {
        dataObservers.remove(observer);
    }

    @Override
    public void registerListenerR(EventCallback eventCallback) {
        eventCallbacks.add(eventCallback);
    }

    @Override
    public void unregisterListenerR(EventCallback eventCallback) {
        eventCallbacks.remove(eventCallback);
    }

    @Override
    public void addFilterR(EventObserver eventObserver) {
        eventObservers.add(eventObserver);
    }

    @Override
    public void setPriority(int priority, EventObserver eventObserver) {
        // Adds the observer to the same list that addFilterR uses.
        eventObservers.add(eventObserver);
    }

    @Override
    public void removeFilter(EventObserver eventObserver) {
        eventObservers.remove(eventObserver);
    }

    @Override
    public void addCallback(HeaderSupplier supplier) {
        // Kept so initialize can pass it on if it runs later, and handed to the install manager
        // now.
        headerSupplier = supplier;
        installManager.setHeaderSupplier(supplier);
    }

    @Override
    public void setHeaderParams(HashMap<String, Object> params) {
        if (params != null) {
            // Merged into the existing headers, so keys missing from the map keep their values;
            // ConcurrentHashMap throws on a null value inside the map.
            customHeaders.putAll(params);
        }
    }

    @Override
    public void setHeaderValue(String key, Object value) {
        // A null value removes the key, since the map cannot store it.
        if (value == null) {
            customHeaders.remove(key);
        } else {
            customHeaders.put(key, value);
        }
    }

    @Override
    public void setCustomParams(String key, String value) {
        if (value == null) {
            customParams.remove(key);
        } else {
            customParams.put(key, value);
        }
    }

    @Override
    public void setExtraParams(Map<String, String> params) {
        if (params != null) {
            customParams.putAll(params);
        }
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public int getSessionCount() {
        return sessionCount;
    }

    @Override
    public void clearSession() {
        // Events stamped afterwards carry the new id; the count goes up by one, and the event
        // index keeps running.
        sessionId = UUID.randomUUID().toString();
        sessionCount++;
    }

    @Override
    public void resetState() {
        // Only starts a new session; filters, ids and custom params are kept.
        clearSession();
    }

    @Override
    public String getAppId() {
        return config == null ? null : config.getAppId();
    }

    @Override
    public void setUserUniqueId(String userUniqueId) {
        // Events stamped and headers built afterwards carry the new id; stored events keep the old
        // one.
        this.userUniqueId = userUniqueId;
    }

    @Override
    public String getUserUniqueId() {
        return userUniqueId;
    }

    @Override
    public void setAccount(Account account) {
        this.account = account;
        // Also passed to the install manager, so registration uses the new account.
        installManager.bindAccount(account);
    }

    @Override
    public void onResume(Context context) {
        active = true;
    }

    @Override
    public void onPause(Context context) {
        active = false;
        // Going to the background queues an upload of what is stored.
        flush();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setLaunchDelay(long delay) {
        // Affects only a start that has not happened yet.
        launchDelay = delay;
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        // initialize overwrites this from the config, so a value set before it is lost.
        logEnabled = enabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    @Override
    public boolean isEventEnabled() {
        return config != null && config.isEventEnabled();
    }

    @Override
    public void setNetworkEnabled(Context context, boolean enable) {
        // The context is not read; the switch gates only send and fetchSettings.
        networkEnabled = enable;
    }

    /** Events whose names are listed are dropped from then on (a block list). */
    @Override
    public void setBlockList(List<String> names, boolean enabled) {
        // A disabled or null list clears any filter, an allow list included, because both kinds
        // share one field.
        filter = enabled && names != null ? new com.bytedance.applog.filter.BlacklistFilter(this, new HashSet<>(names), new HashMap<>()) : null;
    }

    /** Only events whose names are listed are kept from then on (an allow list). */
    @Override
    public void setWhiteList(HashSet<String> names, int paramType, int businessType) {
        // An allow list replaces any block list in the shared field, and a null set clears it.
        filter = names == null ? null : new com.bytedance.applog.filter.WhitelistFilter(this, names, new HashMap<>());
    }

    @Override
    public void clearWhiteList() {
        filter = null;
    }

    @Override
    public BaseStringFilter getFilter() {
        return filter;
    }

    @Override
    public boolean isKeyValid(String key) {
        BaseStringFilter current = filter;
        // With no filter every key is valid.
        return current == null || current.isEventAllowed(key, null);
    }

    @Override
    public boolean isEventValid(String name, JSONObject params) {
        // Validity rests on the name alone; the params are not looked at.
        return isKeyValid(name);
    }

    /** The log settings last fetched, read by key; defValue when absent or of another type. */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T defValue, Class<T> expectType) {
        JSONObject settings = logSettings;
        Object value = settings == null ? null : settings.opt(key);
        // The type check is by class, so asking for Long when the settings hold the Integer 5
        // gives defValue.
        return value != null && expectType.isInstance(value) ? (T) value : defValue;
    }

    @Override
    public void logError(String message, Throwable throwable) {
        // Errors go to the config's header provider, which serves as the error logger; without a
        // config or provider they are dropped.
        ErrorLogger logger = config == null ? null : config.getHeaderProvider();
        if (logger != null) {
            logger.logError(message, throwable);
        }
    }

    @Override
    public void setChannel(String channel) {
        if (config != null) {
            // Ignored before initialize, since there is no config yet; headers built later carry
            // the new channel.
            config.setChannel(channel);
        }
    }

    @Override
    public void setPrivacyStatus(boolean webViewScroll, String twelveId) {
    }

    @Override
    public void setAppName(String name) {
        if (config != null) {
            // Later headers show the new name only when it is not empty, and the package name
            // otherwise.
            config.setAppName(name);
        }
    }

    @Override
    public void setRegion(String string) {
        if (config != null) {
            // A null region makes headers send the locale's country again.
            config.setRegion(string);
        }
    }

    @Override
    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getAbSdkVersion() {
        return abSdkVersion;
    }

    @Override
    public String getAbSdkVersionLegacy() {
        return abSdkVersionLegacy;
    }

    @Override
    public void setStringOption(String scanArray) {
        this.stringOption = scanArray;
    }

    @Override
    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    @Override
    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public void bindViewEvent(View view, String root_layout, String flagClick, JSONObject jsonObject) {
    }

    @Override
    public boolean isLaunchEnabled() {
        return launchEnabled;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getAnonymousId() {
        return anonymousId;
    }

    @Override
    public String getOpenUdid() {
        return openUdid;
    }

    @Override
    public void setInterceptor(UrlConfig urlBuilder) {
        this.interceptor = urlBuilder;
    }

    @Override
    public boolean isDebug(Context context) {
        // Always false, whatever the context.
        return false;
    }

    @Override
    public KeyValueStore getDeviceInfo(Context context) {
        // No store is provided, so callers always get null.
        return null;
    }

    @Override
    public boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public void trackActivityChange(Activity activity, int mSid) {
    }

    @Override
    public void setIntValue(String ishmac, int dura) {
    }

    @Override
    public void setDataConfig(DataConfig config) {
        this.dataConfig = config;
    }

    @Override
    public DataConfig getDataConfig() {
        return dataConfig;
    }

    @Override
    public void setUserProfile(UserProfile cusEvenType) {
        this.userProfile = cusEvenType;
    }

    @Override
    public UserProfile getUserProfile() {
        return userProfile;
    }

    @Override
    public void setSessionLimit(int filter) {
        this.sessionLimit = filter;
    }

    @Override
    public void setIdProvider(IdProvider idPreProvider) {
        this.idProvider = idPreProvider;
    }

    @Override
    public void setFlagU(boolean flagU) {
        this.flagU = flagU;
    }

    @Override
    public boolean isFlagU() {
        return flagU;
    }

    @Override
    public void setAccountCallback(IBDAccountCallback accountCallback) {
        this.accountCallback = accountCallback;
    }

    @Override
    public IBDAccountCallback getAccountCallback() {
        return accountCallback;
    }

    @Override
    public void setFlagV(boolean flagV) {
        this.flagV = flagV;
    }

    @Override
    public boolean isFlagV() {
        return flagV;
    }

    @Override
    public void setFlagW(boolean flagW) {
        this.flagW = flagW;
    }

    @Override
    public boolean isFlagW() {
        return flagW;
    }

    @Override
    public boolean isFlagX() {
        return flagX;
    }

    @Override
    public void setFlagX(boolean flagX) {
        this.flagX = flagX;
    }

    @Override
    public void setFlagY(boolean flagY) {
        this.flagY = flagY;
    }

    @Override
    public void setFlagZ(boolean flagZ) {
        this.flagZ = flagZ;
    }

    @Override
    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void setFlagA(boolean flagA) {
        this.flagA = flagA;
    }

    @Override
    public boolean isFlagA() {
        return flagA;
    }

    @Override
    public void setFlagB(boolean firstPurchase) {
        this.flagB = firstPurchase;
    }

    @Override
    public boolean isFlagB() {
        return flagB;
    }

    @Override
    public void setFlagC(boolean firstPurchase) {
        this.flagC = firstPurchase;
    }

    @Override
    public void setFlagD(boolean firstPurchase) {
        this.flagD = firstPurchase;
    }

    @Override
    public void setFlagE(boolean frequency) {
        this.flagE = frequency;
    }

    @Override
    public void stopSync() {
    }

    @Override
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public Integer getRetryCount() {
        // The int field is boxed, so this never returns null; it is 0 until set.
        return retryCount;
    }

    @Override
    public void setSender(EventSender sender) {
        this.sender = sender;
    }

    @Override
    public EventSender getSender() {
        return sender;
    }

    @Override
    public void addObserver(EventWatcher watcher) {
    }

    @Override
    public void removeObserver(EventWatcher watcher) {
    }

    @Override
    public SamplingFilter getHeaderFilter() {
        return headerFilter;
    }

    @Override
    public void setFlagG(boolean ipChange) {
        this.flagG = ipChange;
    }

    @Override
    public void saveState() {
    }

    @Override
    public void setFlagH(boolean packageInfo) {
        this.flagH = packageInfo;
    }

    @Override
    public boolean isFlagH() {
        return flagH;
    }

    @Override
    public void removeConditionCheck(ConditionCheck conditionCheck) {
    }

    @Override
    public void addCollector(EventCollector collector) {
    }

    @Override
    public void setFlagI(boolean objArray) {
        this.flagI = objArray;
    }

    @Override
    public void setIsolateKey(DataIsolateKey isolateKey) {
        this.isolateKey = isolateKey;
    }

    @Override
    public void setDataIsolator(DataIsolator isolator) {
        this.dataIsolator = isolator;
    }

    @Override
    public void setLevelD(int emulatorFile) {
        this.levelD = emulatorFile;
    }

    @Override
    public void setLevelE(int nValue) {
        this.levelE = nValue;
    }

    @Override
    public void setFlagJ(boolean jDevice) {
        this.flagJ = jDevice;
    }

    @Override
    public void setStringIntPair(String key, String cType, int time) {
    }

    @Override
    public void setFlagK(boolean jDevice) {
        this.flagK = jDevice;
    }

    @Override
    public void setTimeLimit(long nAdId) {
        this.timeLimit = nAdId;
    }

    @Override
    public void setFlagL(boolean urls) {
        this.flagL = urls;
    }

    @Override
    public void setLevelF(int domain) {
        this.levelF = domain;
    }

    @Override
    public void setEventPayload(EventPayload payload) {
        this.eventPayload = payload;
    }

    @Override
    public void setPayloadFilter(PayloadFilter payFilter) {
        this.payloadFilter = payFilter;
    }

    @Override
    public void setStringMatcher(StringMatcher matcher) {
        this.stringMatcher = matcher;
    }

    @Override
    public void setFlagM(boolean sender) {
        this.flagM = sender;
    }

    @Override
    public void setCustomPair(String event, String AppConfig) {
    }

    @Override
    public void setLevelG(int catalog) {
        this.levelG = catalog;
    }

    @Override
    public void setFlagN(boolean sender) {
        this.flagN = sender;
    }

    @Override
    public void setFlagO(boolean sender) {
        this.flagO = sender;
    }

    @Override
    public void setFlagP(boolean sender) {
        this.flagP = sender;
    }

    @Override
    public void setFlagQ(boolean sender) {
        this.flagQ = sender;
    }

    @Override
    public void setFlagR(boolean sender) {
        this.flagR = sender;
    }

    @Override
    public void setFlagS(boolean sender) {
        this.flagS = sender;
    }

    @Override
    public void setFlagT(boolean sender) {
        this.flagT = sender;
    }

    @Override
    public void setTagL(String identifier) {
        this.tagL = identifier;
    }

    @Override
    public void setTagM(String tag) {
        this.tagM = tag;
    }

    @Override
    public void setFlagU2(boolean isImmediateUpload) {
        this.flagU2 = isImmediateUpload;
    }

    @Override
    public void setFlagV2(boolean urlConfig) {
        this.flagV2 = urlConfig;
    }

    @Override
    public void setContextJson(Context context, JSONObject installNewDevice) {
    }

    @Override
    public void removeCollector(EventCollector collector) {
    }

    @Override
    public void setFlagW2(boolean sender) {
        this.flagW2 = sender;
    }

    @Override
    public ParamsProvider getParamsProvider() {
        return paramsProvider;
    }

    @Override
    public void setDeviceListener(ErrorLogger deviceListener) {
        this.deviceListener = deviceListener;
    }

    @Override
    public void setFlagX2(boolean addedHeader) {
        this.flagX2 = addedHeader;
    }

    @Override
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public void setTagN(String pageTag) {
        this.tagN = pageTag;
    }

    @Override
    public void setFlagY2(boolean addedHeader) {
        this.flagY2 = addedHeader;
    }

    @Override
    public void setFlagZ2(boolean autoUpdateHeaderAb) {
        this.flagZ2 = autoUpdateHeaderAb;
    }

    @Override
    public EventSendControl getBridge() {
        return bridge;
    }

    @Override
    public void setFlagA2(boolean flagA2) {
        this.flagA2 = flagA2;
    }

    @Override
    public boolean isFlagA2() {
        return flagA2;
    }

    @Override
    public void setNamedInt(String key, int nValue) {
    }

    @Override
    public void setTimeout(long nAdId) {
        this.timeout = nAdId;
    }

    @Override
    public ParamsExtractor getNetworkClient() {
        // Returns the params extractor built in initialize, or null before it.
        return paramsExtractor;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public boolean isReady() {
        // Mirrors isRunning: true from start until stop.
        return running;
    }

    @Override
    public FatalErrorMonitor getMonitor() {
        // The same fatal error monitor that send and the ExceptionMonitor sink write to.
        return fatalErrors;
    }

    @Override
    public boolean isFlagB2() {
        return flagB2;
    }

    @Override
    public void setFlagB2(boolean flagB2) {
        this.flagB2 = flagB2;
    }
}
