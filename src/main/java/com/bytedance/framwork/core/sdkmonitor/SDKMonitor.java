/*
 * Public monitor API for one app id. Until init runs, events are parked in a pending queue. init
 * sets up a connectivity checker, a LogSender that posts to the report URLs, an Uploader
 * registered under the aid and a MonitorManager, then replays the parked events. Each event
 * becomes a JSON item with log_type and timestamp that MonitorManager batches. LogWriter hands a
 * batch to the uploader set up here, which adds a freshly built header and gives the body to the
 * LogSender. The manager field doubles as the ready flag that decides between queuing and sending.
 */
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.bdinstall.HttpClientImpl;
import com.bytedance.framwork.core.logqueue.LogSender;
import com.bytedance.framwork.core.logqueue.LogUtils2;
import com.bytedance.framwork.core.sdklib.MonitorManager;
import com.bytedance.framwork.core.sdklib.transport.UploadResult;
import com.bytedance.framwork.core.sdklib.transport.Uploader;
import com.bytedance.framwork.core.sdklib.transport.UploaderRegistry;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The monitor of one app id: service, log and API events are queued until it starts, then
 * MonitorManager batches them; each batch goes, with the app's header, through the log queue to
 * the report URLs, which retries failed sends.
 */
public class SDKMonitor implements MonitorReporter {
    private final String aid;
    private final MonitorEventQueue pending = new MonitorEventQueue();
    private volatile List<String> configUrls = Collections.emptyList();
    /**
     * Read on every delivery instead of being captured at init, so URLs set later apply to the
     * next send.
     */
    private volatile List<String> reportUrls = Collections.emptyList();
    private volatile JSONObject header = new JSONObject();
    private volatile SDKMonitorUtils.IGetCommonParams commonParams;
    private volatile LogSender sender;
    private volatile MonitorManager manager;

    SDKMonitor(String aid) {
        this.aid = aid;
    }

    void setConfigUrls(List<String> urls) {
        configUrls = urls == null ? Collections.<String>emptyList() : new ArrayList<>(urls);
    }

    /**
     * The list is copied, so later changes to the caller's list have no effect. Null means no
     * URLs, and then every delivery fails.
     */
    void setReportUrls(List<String> urls) {
        reportUrls = urls == null ? Collections.<String>emptyList() : new ArrayList<>(urls);
    }

    synchronized void init(Context context, JSONObject header, SDKMonitorUtils.IGetCommonParams params) {
        // A non-null sender marks a finished init, so repeated calls keep the first header, params
        // and manager.
        if (sender != null) {
            return;
        }
        this.header = header == null ? new JSONObject() : header;
        this.commonParams = params;
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        LogUtils2.init(new LogUtils2.Checker() {
            @Override
            public boolean check(Context ctx) {
                // The checker ignores its argument and asks about connectivity through the context
                // captured here. A missing connectivity service or no active network counts as
                // offline.
                ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                return info != null && info.isConnected();
            }
        });
        sender = new LogSender(appContext, new LogSender.DefaultConfig() {
            @Override
            public String getLogType() {
                return "sdk_monitor_" + aid;
            }

            @Override
            public List<String> getUrls() {
                return reportUrls;
            }
        }) {
            @Override
            public boolean deliver(String type, byte[] content) {
                // URLs are tried in order, and the first post that returns without an exception
                // counts as delivered. An empty list, or every post failing, returns false, which
                // LogSendWorker treats as a failed try.
                for (String url : reportUrls) {
                    try {
                        new HttpClientImpl().postForString(url, content, null);
                        return true;
                    } catch (Exception ignored) {
                    }
                }
                return false;
            }
        };
        UploaderRegistry.registerSender(aid, new Uploader() {
            @Override
            public UploadResult send(String url, byte[] data) {
                UploadResult result = new UploadResult();
                try {
                    // The batch body is parsed again and given a freshly built header on every
                    // send, so changes to the common params show up in later reports.
                    JSONObject pack = new JSONObject(new String(data, StandardCharsets.UTF_8)).put("header", header());
                    // A code of 200 tells LogWriter the batch is done, and 0 makes it send again
                    // until its retry count runs out. A JSONException from parsing or from
                    // header() skips this line, and the result is returned as it was constructed.
                    result.resultCode = sender.sendString(pack.toString()) ? 200 : 0;
                } catch (JSONException ignored) {
                }
                return result;
            }
        });
        // The manager is created only after the uploader is registered. It is set before the
        // flush, so replayed events reach send with a non-null manager and are not dropped.
        manager = new MonitorManager(appContext, aid);
        manager.init();
        pending.flush(this);
    }

    public void monitorStatusAndDuration(String serviceName, int status, JSONObject duration, JSONObject logExt) {
        // The duration object goes out as the metric, with no category.
        monitorEvent(serviceName, status, null, duration, logExt);
    }

    public void monitorStatusRate(String serviceName, int status, JSONObject logExt) {
        // Status only: category and metric stay null and are left out of the item.
        monitorEvent(serviceName, status, null, null, logExt);
    }

    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExt) {
        // The status is always 0 here.
        monitorEvent(serviceName, 0, category, metric, logExt);
    }

    private void monitorEvent(String serviceName, int status, JSONObject category, JSONObject metric, JSONObject logExt) {
        // The event is built on both paths, so a queued report and a direct report carry the same
        // kind of creation timestamp.
        ServiceEvent event = new ServiceEvent(serviceName, status, category, metric, logExt, null, System.currentTimeMillis());
        // Before init the event waits in the pending queue; after init it goes straight to the
        // manager with a null dimension.
        if (manager == null) {
            pending.addServiceEvent(event);
        } else {
            reportServiceEvent(serviceName, status, category, metric, logExt, null, event.timestamp);
        }
    }

    public void monitorCommonLog(String logType, JSONObject logExt) {
        LogEvent event = new LogEvent(logType, logExt, System.currentTimeMillis());
        if (manager == null) {
            pending.addLogEvent(event);
        } else {
            reportLogEvent(logType, logExt, event.timestamp);
        }
    }

    @Override
    public void reportServiceEvent(String serviceName, int status, JSONObject category, JSONObject metric,
                                   JSONObject extra, JSONObject dimension, long timestamp) {
        // JSONObject.put with a null value removes the key, so an absent category, metric, extra
        // or dimension is left out of the item.
        send(item("service_monitor", timestamp).put("service", serviceName).put("status", status)
                .put("category", category).put("metric", metric).put("extra", extra).put("dimension", dimension));
    }

    @Override
    public void reportLogEvent(String logType, JSONObject extra, long timestamp) {
        // Log events have no service key, so send passes an empty service name to the manager.
        send(item(logType, timestamp).put("extra", extra));
    }

    @Override
    public void reportApiError(String url, String host, JSONObject category, JSONObject metric, JSONObject extra,
                               int status, long timestamp) {
        reportApi(MonitorConstants.API_ERROR_TYPE, url, host, category, metric, extra, status, timestamp);
    }

    @Override
    public void reportApiAll(String url, String host, JSONObject category, JSONObject metric, JSONObject extra,
                             int status, long timestamp) {
        reportApi(MonitorConstants.API_ALL_TYPE, url, host, category, metric, extra, status, timestamp);
    }

    private void reportApi(String type, String url, String host, JSONObject category, JSONObject metric,
                           JSONObject extra, int status, long timestamp) {
        // The URL goes under "uri", and the API event type becomes the log type.
        send(item(type, timestamp).put("uri", url).put("host", host).put("status", status)
                .put("category", category).put("metric", metric).put("extra", extra));
    }

    private static Item item(String logType, long timestamp) {
        return new Item().put("log_type", logType).put("timestamp", timestamp);
    }

    /** One item, handed to the app's MonitorManager under its log type and service. */
    private void send(Item item) {
        MonitorManager current = manager;
        if (current != null) {
            // Items that arrive here before init are dropped; the public monitor methods avoid
            // that by queuing instead.
            current.recordEvent(item.json.optString("log_type"), item.json.optString("service"), item.json);
        }
    }

    /** The report header: the app's header with its aid, the session and the common params. */
    private JSONObject header() throws JSONException {
        // The header is copied through its text, so the per-report keys never touch the stored
        // header.
        JSONObject head = new JSONObject(header.toString());
        // Later puts win: aid replaces any aid in the app header, and a common param with the same
        // name replaces aid or session_id.
        head.put("aid", aid);
        SDKMonitorUtils.IGetCommonParams params = commonParams;
        if (params != null) {
            head.put("session_id", params.getSessionId());
            Map<String, String> common = params.getCommonParams();
            if (common != null) {
                for (Map.Entry<String, String> entry : common.entrySet()) {
                    head.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return head;
    }

    /** A JSON object whose puts can be chained and never throw. */
    private static final class Item {
        final JSONObject json = new JSONObject();

        /**
         * JSONObject.put throws for a null key or a non-finite number; such a pair is skipped and
         * the chain goes on.
         */
        Item put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (Exception ignored) {
            }
            return this;
        }
    }
}
