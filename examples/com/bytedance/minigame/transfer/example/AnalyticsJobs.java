/*
 * Registers named jobs that drive the analytics stack end to end under Robolectric, each returning
 * a short text of what a local server, counter or log received. Most jobs first call fromStart or
 * deviceRegister, so the program is started once and the app log holds device ids. They then track
 * or report something, flush, and poll the local server's event list (AnalyticsEndpoints.EVENTS)
 * through find and uploaded. That list is shared by every job and only grows, so several jobs note
 * its size or a counter before acting and look only past it. Polling loops sleep in short steps
 * and return a "not ..." text when time runs out instead of throwing.
 */
package com.bytedance.minigame.transfer.example;

import com.bytedance.android.monitorV2.HybridMultiMonitor;
import com.bytedance.android.monitorV2.ReportStats;
import com.bytedance.android.monitorV2.event.CustomEvent;
import com.bytedance.android.monitorV2.setting.BidInfo;
import com.bytedance.apm.ApmAgent;
import com.bytedance.applog.AppLogContext;
import com.bytedance.applog.AppLogFacade;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.extract.ParamsExtractor;
import com.bytedance.applog.log.TagLogger;
import com.bytedance.bdinstall.InstallSession;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.ss.android.ugc.aweme.framework.services.ServiceHub;

import android.app.Activity;

import com.bytedance.minigame.transfer.sdk.api.applog.IApiAppLogService;
import com.bytedance.minigame.transfer.sdk.api.service.PluginServiceManager;
import com.ss.android.agilelogger.ALog;
import com.ss.android.common.AppContext;
import com.ss.android.common.applog.AppLogManager;
import com.ss.android.common.applog.UserProfile;
import com.ss.android.deviceregister.DeviceRegisterInitializer;
import com.ss.android.agilelogger.LogConfig;
import com.volcengine.zeus.ComponentManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import localserver.AnalyticsEndpoints;

/** The analytics part's jobs: app log events and upload, device registration, SDK monitor, services. */
public final class AnalyticsJobs {
    /**
     * No instances: the class only holds static jobs.
     */
    private AnalyticsJobs() {
    }

    /**
     * Keys are the names jobs are run by; put replaces any job already in the caller's map under
     * the same name, so a clashing key registered later wins.
     */
    static void register(Map<String, ExampleHost.Job> jobs) {
        jobs.put("applog-upload", AnalyticsJobs::appLog);
        jobs.put("device-register", AnalyticsJobs::deviceRegister);
        jobs.put("legacy-device-register", AnalyticsJobs::legacyDeviceRegister);
        jobs.put("sdk-monitor", AnalyticsJobs::sdkMonitor);
        jobs.put("service-registries", AnalyticsJobs::services);
        jobs.put("analytics-activities", AnalyticsJobs::activities);
        jobs.put("alog", AnalyticsJobs::alog);
        jobs.put("user-profile", AnalyticsJobs::userProfile);
        jobs.put("legacy-event-logger", AnalyticsJobs::legacyEventLogger);
        jobs.put("legacy-common-params", AnalyticsJobs::legacyCommonParams);
        jobs.put("applog-from-start", AnalyticsJobs::appLogFromStart);
        jobs.put("hybrid-monitor", AnalyticsJobs::hybridMonitor);
        jobs.put("applog-self-monitor", AnalyticsJobs::appLogSelfMonitor);
        jobs.put("applog-logging", AnalyticsJobs::appLogLogging);
        jobs.put("applog-params-extract", AnalyticsJobs::paramsExtract);
        jobs.put("applog-size-limit", AnalyticsJobs::sizeLimit);
        jobs.put("applog-network-monitor", AnalyticsJobs::networkMonitor);
    }

    /** Starts the program as the host does, once: its app log service sets up the default app log. */
    static void fromStart() throws Exception {
        // Runs StartJobs.start only while the app log is not running, so the many jobs that call
        // this start the program at most once while it keeps running.
        if (!AppLogFacade.isRunning()) {
            StartJobs.start();
        }
    }

    /** Registration gives the device its ids, which the app log then reports. */
    static String deviceRegister() throws Exception {
        fromStart();
        // The session answers through callbacks; the future hands its AppConfig to this thread, or
        // null when onFailure ran.
        CompletableFuture<com.bytedance.bdinstall.AppConfig> ids = new CompletableFuture<>();
        AppLogFacade.initWithTimeout(RuntimeEnvironment.getApplication(), false, 10000, new InstallSession() {
            @Override
            public void onSuccess(com.bytedance.bdinstall.AppConfig result) {
                ids.complete(result);
            }

            @Override
            public void onFailure() {
                ids.complete(null);
            }
        });
        // Throws TimeoutException if neither callback comes within 15 s, so the job fails rather
        // than reporting missing ids.
        com.bytedance.bdinstall.AppConfig result = ids.get(15, TimeUnit.SECONDS);
        // A null result can only come from onFailure; otherwise the four ids are joined into one
        // line.
        return result == null ? "no ids" : "did " + result.getDid() + ", iid " + result.getInstallId()
                + ", ssid " + result.getSsid() + ", cdid " + result.getCdid();
    }

    /**
     * Device registration through the legacy register, as a host app that uses it does after the
     * start: bdinstall registers the device and the register's listener gets its ids.
     */
    static String legacyDeviceRegister() throws Exception {
        fromStart();
        CompletableFuture<String> ids = new CompletableFuture<>();
        // The listener completes the future with the device id and the register's info; the four
        // trailing flags are passed as they stand.
        DeviceRegisterInitializer.init(RuntimeEnvironment.getApplication(), false,
                (did, info) -> ids.complete("did " + did + ", " + info), false, false, false, false);
        // Waits up to 15 s and throws TimeoutException if the listener never fires.
        return ids.get(15, TimeUnit.SECONDS);
    }

    /** An event is stored, then uploaded with the device's ids. */
    static String appLog() throws Exception {
        // Registration first, so the uploaded event carries a device_id in its header.
        deviceRegister();
        AppLogFacade.trackJsonEvent("example_host_event", new JSONObject().put("source", "example"));
        // Flushing asks for the upload now instead of on the app log's own schedule.
        AppLogFacade.flush();
        JSONObject event = uploaded("example_host_event");
        // getJSONObject and getString throw JSONException if the server's copy lacks params,
        // _header or device_id.
        return event == null ? "not uploaded" : "uploaded " + event.getString("event") + " " + event.getJSONObject("params")
                + " with device_id " + event.getJSONObject("_header").getString("device_id");
    }

    /** The first event of this name the server got, waiting up to 10 s for it; null if none came. */
    static JSONObject uploaded(String name) throws InterruptedException {
        // 100 rounds of 100 ms give about 10 s; find scans from index 0, so an event of the same
        // name uploaded by an earlier job would be returned first.
        for (int i = 0; i < 100; i++) {
            JSONObject event = find(name);
            if (event != null) {
                return event;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** A monitor event queued before start reaches the collect URL in the monitor's first batch. */
    static String sdkMonitor() throws Exception {
        fromStart();
        // The event is queued before the report URL and initMonitor below, so it can only go out
        // once the monitor starts.
        SDKMonitorUtils.getInstance("example_aid").monitorEvent("example_service",
                new JSONObject().put("step", "start"), new JSONObject().put("cost", 12), null);
        SDKMonitorUtils.setDefaultReportUrl("example_aid", Collections.singletonList("https://monitor.example/monitor/collect/"));
        SDKMonitorUtils.initMonitor(RuntimeEnvironment.getApplication(), "example_aid",
                new JSONObject().put("host_aid", "example_host"), null);
        // Events are matched by service, not by position, so other jobs' monitor items in the list
        // are passed over; 100 rounds advance the main looper by 100 s in all, time for several
        // ticks.
        for (int i = 0; i < 100; i++) {
            for (JSONObject item : AnalyticsEndpoints.EVENTS) {
                if ("example_service".equals(item.optString("service"))) {
                    return "collected " + item.optString("log_type") + " " + item.optString("service")
                            + " metric " + item.optJSONObject("metric") + " for aid " + item.getJSONObject("_header").optString("aid");
                }
            }
            Thread.sleep(100);
            // A second passes: the monitor batches on its 30-second tick.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // Reached only after every round found no item for this service.
        return "not collected";
    }

    /** Services registered with the two registries are found again, one shared instance each. */
    static String services() throws Exception {
        fromStart();
        Runnable task = () -> { };
        // The registered object is compared by identity below, so news is true only when the very
        // same instance comes back.
        com.bytedance.news.common.service.manager.ServiceManager.register(Runnable.class, task);
        boolean news = com.bytedance.news.common.service.manager.ServiceManager.getService(Runnable.class) == task;
        // Here a factory is registered, not an instance.
        ServiceHub.getInstance().register(StringBuilder.class, StringBuilder::new);
        StringBuilder first = ServiceHub.getInstance().getService(StringBuilder.class);
        // True only when two lookups return one object, i.e. the hub keeps the first instance its
        // factory built rather than building one per lookup.
        boolean hub = first != null && first == ServiceHub.getInstance().getService(StringBuilder.class);
        return "service manager found " + news + ", service hub found one shared instance " + hub;
    }

    /** The device-register activities behind their stubs open; the migrate detector closes at once. */
    static String activities() throws Exception {
        fromStart();
        // The plug-in is loaded first so the component manager can map each stub to its target
        // activity.
        ExampleHost.loadPlugin(RuntimeEnvironment.getApplication());
        StringBuilder result = new StringBuilder();
        for (String stub : new String[]{"ActivityMigrateDetectorActivity", "ActivityAActivity"}) {
            // get(0) takes the first target of the stub and throws if it has none.
            String target = ComponentManager.getTargetActivities(
                    "com.bytedance.minigame.transfer.sdk.api.plugin.StubActivity$" + stub).get(0);
            // setup drives the activity through create, start and resume; isFinishing then shows
            // whether it called finish during that.
            Activity activity = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class)).setup().get();
            result.append(stub).append(" -> ").append(activity.getClass().getSimpleName())
                    .append(activity.isFinishing() ? " (closed)" : " (open)").append("; ");
        }
        return result.toString();
    }

    /** The agile logger writes what its level lets through (to the console: no native writer). */
    static String alog() throws Exception {
        fromStart();
        // INFO as the level lets the warn line through and holds the debug line back.
        ALog.init(new LogConfig.Builder(RuntimeEnvironment.getApplication()).level(android.util.Log.INFO).build());
        // Clearing drops log items from earlier jobs, so only this job's two calls can show.
        ShadowLog.clear();
        ALog.d("ExampleHost", "hidden below the level");
        ALog.w("ExampleHost", "written at warn");
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExampleHost")) {
            logged.append(item.msg).append("; ");
        }
        return "logged: " + logged;
    }

    /** The host app as the legacy layer sees it. */
    public static AppContext hostApp() {
        return new AppContext() {
            @Override
            public int getAid() {
                return 1128;
            }

            @Override
            public android.content.Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public int getManifestVersionCode() {
                return 100;
            }

            @Override
            public String getAppName() {
                return "example_host";
            }

            @Override
            public String getVersion() {
                return "1.0.0";
            }

            @Override
            public int getUpdateVersionCode() {
                return 100;
            }

            @Override
            public int getVersionCode() {
                return 100;
            }

            @Override
            public String getChannel() {
                return "example";
            }
        };
    }

    /**
     * The legacy layer's common params on a URL, after the host hands it its app: the register's
     * app fields and the device's ids, the URL's own params kept.
     */
    static String legacyCommonParams() throws Exception {
        // Registration first, so the device ids exist before they are added to the URL.
        deviceRegister();
        // The host config must be set before addCommonParamsToUrl, which reads the app fields from
        // it.
        AppLogManager.setHostConfig(hostApp());
        return AppLogManager.addCommonParamsToUrl("https://api.example/feed?channel=own", true);
    }

    /**
     * The legacy layer's event logger, as a host app that uses it does after the start: a v3
     * event and a legacy (category and tag) event go up through the default app log.
     */
    static String legacyEventLogger() throws Exception {
        deviceRegister();
        // No user: the core params that earlier jobs' logins left (the app log's user id...) are cleared.
        com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator.get(
                com.bytedance.minigame.transfer.sdk.event.listener.TransferEventListener.class).onPermissionDenied();
        // This is the legacy facade of the same name, not the imported one that flush below is
        // called on.
        com.ss.android.common.applog.AppLogFacade legacy = com.ss.android.common.applog.AppLogFacade.getInstance();
        long now = System.currentTimeMillis();
        // The v3 event carries its params as JSON and no label or value.
        legacy.logEvent("event_v3", "legacy_v3_event", null, 0, 0, 0, now, new JSONObject().put("from", "legacy"));
        // The legacy event carries a category, tag, label and value 5 but no JSON params.
        legacy.logEvent("umeng", "legacy_click", "example_label", 5, 0, 0, now, null);
        AppLogFacade.flush();
        StringBuilder found = new StringBuilder();
        // Stops as soon as both events are found or after 100 rounds; each round rescans the whole
        // list.
        for (int i = 0; i < 100 && found.length() == 0; i++) {
            Thread.sleep(100);
            JSONObject v3 = null;
            JSONObject click = null;
            for (JSONObject event : AnalyticsEndpoints.EVENTS) {
                // Later matches overwrite earlier ones, so the last upload of each name is the one
                // reported.
                if ("legacy_v3_event".equals(event.optString("event"))) {
                    v3 = event;
                } else if ("legacy_click".equals(event.optString("event"))) {
                    click = event;
                }
            }
            if (v3 != null && click != null) {
                found.append("uploaded legacy_v3_event ").append(v3.getJSONObject("params"))
                        .append(", legacy_click ").append(click.getJSONObject("params"));
            }
        }
        return found.length() == 0 ? "not uploaded" : found.toString();
    }

    /**
     * The legacy layer's user profile POST, with the app log's app id and device id, through
     * the legacy HTTP client that the program's network start-up installs.
     */
    static String userProfile() throws Exception {
        deviceRegister();
        // The device id is read after registration; it forms the server's key for the stored
        // profile.
        String did = AppLogFacade.getDid();
        CompletableFuture<String> outcome = new CompletableFuture<>();
        UserProfile.setProfile("level", 7, new UserProfile.UserProfileCallback() {
            @Override
            public void onFail(int code) {
                outcome.complete("failed " + code);
            }

            @Override
            public void onSuccess() {
                outcome.complete("set");
            }
        });
        // Each round sleeps 50 ms and then runs the main looper, so callbacks posted to the main
        // thread can complete the outcome; stops when done or after 100 rounds.
        for (int i = 0; i < 100 && !outcome.isDone(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // getNow gives "pending" if neither callback ran; the server keys profiles as appId + "/"
        // + did and yields null for a profile it never got.
        return "profile " + outcome.getNow("pending") + ", server holds "
                + AnalyticsEndpoints.PROFILES.get(AppLogFacade.getAppId() + "/" + did);
    }

    /**
     * Event upload from the program's start: the host starts the plug-in, whose start waits for the
     * app log's device ids, then hands an event to the app log service, which uploads it.
     */
    static String appLogFromStart() throws Exception {
        fromStart();
        // The plug-in side's app log service is looked up and handed the event, rather than the
        // facade tracking it directly.
        PluginServiceManager.getService(IApiAppLogService.class)
                .onEvent("host_started_event", new JSONObject().put("from", "example_host"));
        AppLogFacade.flush();
        JSONObject event = uploaded("host_started_event");
        // The header and params are only read once an upload was found.
        if (event == null) {
            return "not uploaded";
        }
        JSONObject header = event.getJSONObject("_header");
        JSONObject params = event.getJSONObject("params");
        // The start's params, not those that earlier jobs' logins add (user, session, auth host).
        return "uploaded from " + params.opt("from") + ", launch_from " + params.opt("launch_from") + ", mp_id "
                + params.opt("mp_id") + " with device_id " + header.getString("device_id")
                + ", mp_id " + header.getJSONObject("custom").optString("mp_id");
    }

    /** How many reports the hybrid monitor has checked against its sampling (or let through) so far. */
    static long count(Map<String, java.util.concurrent.atomic.AtomicLong> counts) {
        return counts.values().stream().mapToLong(java.util.concurrent.atomic.AtomicLong::get).sum();
    }

    /**
     * The total of the hybrid monitor's sampling checks so far, read before and after a report to
     * isolate its own.
     */
    static long checks() {
        return count(ReportStats.INSTANCE.getChecks());
    }

    /**
     * A bridge call's custom event, as the bridge's monitor reporter builds it (no bid of its
     * own), is sampled by the default bid's settings: dropped while there are none, handed to the
     * APM once they let its sample level through; the URL's bid is reported with it.
     */
    static String hybridMonitor() throws Exception {
        fromStart();
        String url = "https://game.example/page?bd_hybrid_monitor_bid=example_bid";
        // Baselines: checks, hits and the APM's event count before this job, so the result shows
        // only this job's deltas.
        long checked = checks();
        long hits = count(ReportStats.INSTANCE.getHits());
        int apm = ApmAgent.EVENTS.size();
        // Reported with sample level 2 and no bid config yet, so sampling is expected to drop it;
        // the category names it "dropped".
        HybridMultiMonitor.getInstance().customReport(new CustomEvent.Builder("bdx_bridge_call")
                .setCategory(new JSONObject().put("method", "dropped")).setUrl(url).setSample(2).build());
        // Earlier jobs' reports were checked too: this one's check is the next.
        for (int i = 0; i < 100 && checks() == checked; i++) {
            // Waits at most 100 × 50 ms for the counter to move past the baseline.
            Thread.sleep(50);
        }
        // A config for the default bid with customP2 set, placed into the primary settings and
        // replacing any config already under that bid.
        BidInfo.BidConfig config = new BidInfo.BidConfig(BidInfo.defaultBid);
        config.customP2 = true;
        HybridMultiMonitor.getInstance().getHybridSettingManager().getPrimary().bidInfoMap.put(BidInfo.defaultBid, config);
        // The same report again, now marked "kept", sent after the default bid's config lets its
        // sample level through.
        HybridMultiMonitor.getInstance().customReport(new CustomEvent.Builder("bdx_bridge_call")
                .setCategory(new JSONObject().put("method", "kept")).setUrl(url).setSample(2).build());
        for (int i = 0; i < 100; i++) {
            // Only APM events added after the baseline index are scanned; the report sits two
            // levels down under extra.
            for (int k = apm; k < ApmAgent.EVENTS.size(); k++) {
                JSONObject extra = ApmAgent.EVENTS.get(k).getJSONObject("extra").getJSONObject("extra");
                // The first new APM event with a client_category is taken as this report.
                if (extra.has("client_category")) {
                    return "reported " + extra.getJSONObject("client_category") + " bid_info " + extra.getJSONObject("bid_info")
                            + "; checks " + (checks() - checked) + ", hits " + (count(ReportStats.INSTANCE.getHits()) - hits);
                }
            }
            Thread.sleep(100);
        }
        return "not reported";
    }

    /**
     * The app log's own monitors ride its packs: a delivered pack's latency goes up with the
     * next one, and a burst of events over the frequency window goes up as an sdk_fatal notice.
     */
    static String appLogSelfMonitor() throws Exception {
        deviceRegister();
        // Earlier jobs' packs had monitor events of their own.
        int from = AnalyticsEndpoints.EVENTS.size();
        AppLogFacade.trackJsonEvent("self_monitor_first", new JSONObject());
        AppLogFacade.flush();
        // Waits up to 10 s for the first event to be delivered, so its latency is measured before
        // the burst is sent.
        for (int i = 0; i < 100 && find("self_monitor_first") == null; i++) {
            Thread.sleep(100);
        }
        // i runs from 0 to 100 inclusive: 101 events, each with its index, sent in one go to pass
        // the frequency window.
        for (int i = 0; i <= 100; i++) {
            AppLogFacade.trackJsonEvent("self_monitor_burst", new JSONObject().put("i", i));
        }
        AppLogFacade.flush();
        for (int i = 0; i < 100; i++) {
            // Both monitor events must be found past the baseline; each round scans again.
            JSONObject latency = find("sdk_event_latency", from);
            JSONObject fatal = find("sdk_fatal", from);
            if (latency != null && fatal != null) {
                // The notice ends with the counts of every event in its window, earlier jobs' included.
                return "uploaded sdk_event_latency " + latency.getJSONObject("params") + "; sdk_fatal "
                        + fatal.getJSONObject("params").getString("message").replaceAll(" \\{.*", "");
            }
            Thread.sleep(100);
        }
        // The text shows which of the two never came (null for each missing one).
        return "monitor events not uploaded: latency " + find("sdk_event_latency", from) + ", fatal " + find("sdk_fatal", from);
    }

    private static JSONObject find(String name) {
        // Searches the whole list from its start.
        return find(name, 0);
    }

    /** The first event of this name the server got after its first {@code from} events. */
    private static JSONObject find(String name, int from) {
        // Returns the first match at or after from, or null when none is there or from is past the
        // end; events with no "event" key give an empty string and never match a non-empty name.
        for (int i = from; i < AnalyticsEndpoints.EVENTS.size(); i++) {
            if (name.equals(AnalyticsEndpoints.EVENTS.get(i).optString("event"))) {
                return AnalyticsEndpoints.EVENTS.get(i);
            }
        }
        return null;
    }

    /**
     * The app log's own logging: what its parts log through the shared logger (here a tagged
     * logger) reaches the app log's console logger and the logger the host's app log service set.
     */
    static String appLogLogging() throws Exception {
        fromStart();
        // Clearing first, so only what the line below causes appears under the two tags.
        ShadowLog.clear();
        // The message is given as a supplier, built only when the logger writes it.
        new TagLogger("example").log("AnalyticsJobs", () -> "logged through the shared logger");
        StringBuilder logged = new StringBuilder();
        // Collects under the app log's console tag and the tag of the logger the app log service
        // set, showing each tag with its items.
        for (String tag : new String[]{"AppLog", "AppLogService"}) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                logged.append(tag).append(": ").append(item.msg).append("; ");
            }
        }
        return "logged: " + logged;
    }

    /**
     * Common params kept once under an id (the app log's params extractor, in its params
     * store), an event that carries only the id, and the upload with the params filled back.
     */
    static String paramsExtract() throws Exception {
        deviceRegister();
        // The app log's network client is used as its params extractor.
        ParamsExtractor extractor = AppLogFacade.getNetworkClient();
        // The common params are kept under the returned id, which is shown in the result.
        String cpId = extractor.extractParams(new JSONObject().put("game_id", "example_game").put("scene", "lobby"));
        JSONObject params = new JSONObject().put("score", 3);
        // The event's own params are given the id before tracking, so the event carries only the
        // score and the id.
        extractor.saveParams(params, cpId);
        AppLogFacade.trackJsonEvent("params_extract_event", params);
        AppLogFacade.flush();
        JSONObject event = uploaded("params_extract_event");
        // The uploaded params show whether the kept params were filled back.
        return event == null ? "not uploaded" : "cp id " + cpId + ", uploaded " + event.getJSONObject("params");
    }

    /** An event whose params pass the size limit goes up with its params' size in their place. */
    static String sizeLimit() throws Exception {
        deviceRegister();
        StringBuilder blob = new StringBuilder();
        // Appends 16 characters until the length passes 1024 × 1024 = 1048576; as that is a
        // multiple of 16, the loop stops at 1048592 characters.
        while (blob.length() <= 1024 * 1024) {
            blob.append("0123456789abcdef");
        }
        AppLogFacade.trackJsonEvent("oversized_event", new JSONObject().put("blob", blob));
        AppLogFacade.flush();
        JSONObject event = uploaded("oversized_event");
        // The params printed are the server's copy, not the blob that was tracked.
        return event == null ? "not uploaded" : "uploaded oversized_event with params " + event.getJSONObject("params");
    }

    /**
     * The server's monitor settings sample the app's requests from its next start on: a later
     * start of the program's app log (same config) reports its uploads as sdk_network.
     */
    static String networkMonitor() throws Exception {
        fromStart();
        AppLogContext program = AppLogFacade.getInstance();
        // The settings are stored on the local server under the program's app id; the sdk_network
        // match below also checks this aid.
        String aid = program.getAppId();
        AnalyticsEndpoints.SETTINGS.put(aid, new JSONObject().put("monitor_v3", new JSONObject().put("network_coldstart_sampling_rate", 10000)));
        CompletableFuture<JSONObject> settings = new CompletableFuture<>();
        // A separate app log instance, initialized with the program's config, fetches the new
        // settings.
        AppLogContext next = AppLogFacade.createInstance();
        // Only onRemoteConfigGet acts: it completes the future when the settings arrive; the other
        // callbacks are ignored.
        next.addListener(new IDataObserver() {
            public void onIdLoaded(String did, String iid, String ssid) {
            }
            public void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
            }
            public void onRemoteConfigGet(boolean changed, JSONObject config) {
                settings.complete(config);
            }
            public void onRemoteAbConfigGet(boolean changed, JSONObject abConfig) {
            }
            public void onAbVidsChange(String vids, String extVids) {
            }
        });
        // The program's app log fetched its settings before these were set: a later start of the
        // app fetches and keeps them, and the start after it samples its requests.
        next.initialize(RuntimeEnvironment.getApplication(), program.getConfig());
        // Waits up to 15 s for the fetch; the config's content is not used, only its arrival.
        settings.get(15, TimeUnit.SECONDS);
        // A third instance, started after the settings were kept, is the one expected to sample
        // its requests.
        AppLogContext later = AppLogFacade.createInstance();
        later.initialize(RuntimeEnvironment.getApplication(), program.getConfig());
        // Up to three rounds of track and flush, each polling 30 × 100 ms, since one upload may
        // not be sampled or answered in time.
        for (int i = 0; i < 3; i++) {
            later.trackJsonEvent("network_monitor_event", new JSONObject());
            later.flush();
            for (int j = 0; j < 30; j++) {
                for (JSONObject event : AnalyticsEndpoints.EVENTS) {
                    // Events from other app ids share the list, so the header's aid must match
                    // too.
                    if ("sdk_network".equals(event.optString("event")) && aid.equals(event.getJSONObject("_header").optString("aid"))) {
                        return "sdk_network " + event.getJSONObject("params");
                    }
                }
                Thread.sleep(100);
            }
        }
        // Reached only when no round produced a matching sdk_network event.
        return "no sdk_network";
    }
}
