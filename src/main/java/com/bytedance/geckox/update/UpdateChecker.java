/*
 * Asks the update server which resource packages each local channel should move to, and passes
 * that list to the next interceptor in a pipeline. configure must run first: it stores the config,
 * the custom parameters and the listener that later calls read. On process, the local (channel,
 * version) pairs become a JSON body plus an encoded query string, which are posted to the host's
 * v2 package endpoint, and the reply is parsed with Gson. Server strategies are applied and each
 * returned package is tagged with the access key and its local version. Packages whose server
 * version is below the local one are rolled back on disk before chain.proceed receives the list.
 */
package com.bytedance.geckox.update;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.bytedance.geckox.GeckoDebugInfo;
import com.bytedance.geckox.listener.UpdateListener;
import com.bytedance.geckox.log.GeckoLogger;
import com.bytedance.geckox.model.CheckRequestBodyModel;
import com.bytedance.geckox.model.Common;
import com.bytedance.geckox.model.ComponentModel;
import com.bytedance.geckox.model.Response;
import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.geckox.net.NetResponse;
import com.bytedance.geckox.utils.ServiceFilter;
import com.bytedance.geckox.utils.AppInfoUtils;
import com.bytedance.geckox.utils.ExecutorHolder;
import com.bytedance.geckox.utils.FileUtils;
import com.bytedance.geckox.deployment.DeploymentHelper;
import com.bytedance.geckox.json.JsonManager;
import com.bytedance.pipeline.Interceptor;
import com.bytedance.pipeline.InterceptorChain;
import com.google.gson.reflect.TypeToken;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdateChecker extends Interceptor {
    /**
     * Supplies the root directory, access key, host, net client, context and device data; set by
     * configure and read by every request step.
     */
    private GeckoDebugInfo config;
    /**
     * Sent unchanged in the request body under the access key.
     */
    private Map<String, Object> customParams;
    /**
     * Handed to DeploymentHelper.applyStrategies along with the universal strategies the server
     * returns.
     */
    private UpdateListener listener2;

    @Override
    public Object process(InterceptorChain chain, Object o) {
        // The pipeline input is expected to be the list of (channel, local version) pairs; both
        // arguments get the same wrapping cast used throughout before checkUpdate runs.
        return checkUpdate((InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class, "com.bytedance.minigame.transfer.plugin"),
                (List) ZeusTransformUtils.preCheckCast(o, List.class, "com.bytedance.minigame.transfer.plugin"));
    }

    @Override
    public void configure(Object... objs) {
        super.configure(objs);
        // Arguments are positional: index 0 is the config, 1 the custom params, 2 the listener;
        // fewer than three elements throws ArrayIndexOutOfBoundsException.
        this.config = (GeckoDebugInfo) ZeusTransformUtils.preCheckCast(objs[0], GeckoDebugInfo.class, "com.bytedance.minigame.transfer.plugin");
        this.customParams = (Map<String, Object>) ZeusTransformUtils.preCheckCast(objs[1], Map.class, "com.bytedance.minigame.transfer.plugin");
        this.listener2 = (UpdateListener) ZeusTransformUtils.preCheckCast(objs[2], UpdateListener.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Runs one full check: the request, then a rollback pass, then hands the possibly shortened
     * list down the chain. Any exception from the request step propagates before proceed is
     * called, so later interceptors never see a partial result.
     */
    public Object checkUpdate(InterceptorChain<List<UpdatePackage>> chain, List<Pair<String, Long>> localChannels) {

        chain = (InterceptorChain<List<UpdatePackage>>) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");
        localChannels = (List<Pair<String, Long>>) ZeusTransformUtils.wrapperContextForParams(localChannels, List.class, "com.bytedance.minigame.transfer.plugin");
        GeckoLogger.debug("gecko-debug-tag", "start get server channel version[v2]... local channel version:", localChannels);

        // Returns an empty list for status 2000 or an empty package map; otherwise throws on any
        // network, parse or status failure.
        List<UpdatePackage> collect = requestPackages(localChannels);

        // Must run before proceed because it can remove entries from collect in place.
        collectRollbacks(collect);

        return chain.proceed(collect);
    }

    private void collectRollbacks(List<UpdatePackage> collect) {
        collect = (List<UpdatePackage>) ZeusTransformUtils.wrapperContextForParams(collect, List.class, "com.bytedance.minigame.transfer.plugin");
        // An explicit Iterator is kept so rollbackVersions can call iterator.remove() without a
        // ConcurrentModificationException.
        for (Iterator<UpdatePackage> iterator = collect.iterator(); iterator.hasNext(); ) {
            UpdatePackage next = iterator.next();
            next = (UpdatePackage) ZeusTransformUtils.preCheckCast(next, UpdatePackage.class, "com.bytedance.minigame.transfer.plugin");
            long local = next.getLocalVersion();
            long latest = next.getVersion();
            // Only a server version strictly below the local one counts as a rollback; equal or
            // newer versions pass through unchanged.
            if (latest >= local) continue;

            rollbackVersions(iterator, next, local, latest);
        }
    }

    /**
     * Example: local 5, latest 3, with directories 3, 4, 5 and tmp under the channel. tmp fails
     * parsing and is skipped, 4 and 5 are renamed and deleted in the background, and 3 matches
     * latest, so the package is removed from the list because that version is already on disk.
     */
    private void rollbackVersions(Iterator<UpdatePackage> iterator, UpdatePackage next, long local, long latest) {
        iterator = (Iterator<UpdatePackage>) ZeusTransformUtils.wrapperContextForParams(iterator, Iterator.class, "com.bytedance.minigame.transfer.plugin");
        GeckoLogger.debug("gecko-debug-tag", next.getChannel(), "rollback：", local, "->", latest);

        // Version directories live at rootDir/accessKey/channel, each named by its numeric
        // version.
        final File channelDir = new File(config.getRootDir(), config.getAccessKey() + File.separator + next.getChannel());
        File[] versionDirs = channelDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        // listFiles returns null when the channel directory is missing or unreadable; then nothing
        // is deleted and the package stays in the list.
        if (versionDirs != null && versionDirs.length != 0) {
            for (final File versionDir : versionDirs) {
                long version;
                try {
                    version = Long.parseLong(versionDir.getName());
                } catch (Exception ignored) {
                    // Non-numeric names, including earlier --pending-delete directories, are
                    // ignored.
                    continue;
                }

                if (version > latest) {
                    // Renaming first takes the directory out of the numeric names at once, so the
                    // slow recursive delete can run later on the IO executor.
                    final File pendingDelete = new File(versionDir.getParent(), versionDir.getName() + "--pending-delete");
                    versionDir.renameTo(pendingDelete);
                    ExecutorHolder.getIoExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.delete(pendingDelete);
                        }
                    });
                } else if (version == latest) {
                    // Reached when a directory for exactly the target version exists, so nothing
                    // needs downloading for this package.
                    iterator.remove();
                }
            }
        }
    }


    /**
     * Performs the HTTP exchange and turns the reply into packages or an exception:
     * RequestException for transport errors or a non-200 code, JsonParseException when Gson cannot
     * read the body, CheckUpdateException for unusable contents.
     */
    private List<UpdatePackage> requestPackages(List<Pair<String, Long>> localChannels) {
        localChannels = (List<Pair<String, Long>>) ZeusTransformUtils.wrapperContextForParams(localChannels, List.class, "com.bytedance.minigame.transfer.plugin");
        String params = buildQueryParams();
        String body = buildRequestBody(localChannels);
        // The query carries app and device identifiers; the channel list goes in the POST body.
        String url = "https://" + config.getHost() + "/gecko/server/v2/package?" + params;
        String responseBody;
        try {
            NetResponse response = config.getNetClient().fetchPackage(url, body);
            // The NetworkErrorException is caught just below and rewrapped, so callers only see
            // RequestException.
            if (response.code != 200)
                throw new NetworkErrorException("net work get failed, code: " + response.code + ", url:" + url);
            responseBody = response.responseBody;
            GeckoLogger.debug("gecko-debug-tag", "response:", responseBody);
        } catch (Exception e) {
            throw new RequestException("request failed：url:" + url + ", caused by:" + e.getMessage(), e);
        }

        Response<ComponentModel> responseData;
        try {
            // An anonymous TypeToken subclass keeps the generic Response<ComponentModel> type for
            // Gson, which a plain class literal would lose.
            Type checkType = new TypeToken<Response<ComponentModel>>() {
            }.getType();
            responseData = (Response<ComponentModel>) ZeusTransformUtils.preCheckCast(JsonManager.getInstance().getGson().fromJson(responseBody, checkType), Response.class, "com.bytedance.minigame.transfer.plugin");
        } catch (Exception e) {
            throw new JsonParseException("json parse failed：" + responseBody + " caused by:" + e.getMessage(), e);
        }

        // Status 0 means success and 2000 means nothing to update; any other value falls through
        // to the final throw.
        if (responseData.status == 0) {
            if (responseData.data == null) {
                throw new CheckUpdateException("check update error：response.data==null");
            } else {
                // 处理服务端下发的宿主公共策略
                DeploymentHelper.applyStrategies((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(config.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), ((ComponentModel) ZeusTransformUtils.preCheckCast(responseData.data, ComponentModel.class, "com.bytedance.minigame.transfer.plugin")).getUniversalStrategies(), config.getRootDir(), listener2);

                // Packages are keyed by access key; only the entry for this config's key is used.
                Map<String, List<UpdatePackage>> packages = ((ComponentModel) ZeusTransformUtils.preCheckCast(responseData.data, ComponentModel.class, "com.bytedance.minigame.transfer.plugin")).getPackages();
                // An absent or empty package map clears stored deployments and yields an empty
                // list, leaving the rollback pass and the next interceptor nothing to do.
                if (packages == null || packages.isEmpty()) {
                    //所有的都没有更新
                    DeploymentHelper.clearDeployments(config);
                    return new ArrayList<>();
                }
                List<UpdatePackage> updatePackages = (List<UpdatePackage>) ZeusTransformUtils.preCheckCast(packages.get(config.getAccessKey()), List.class, "com.bytedance.minigame.transfer.plugin");
                if (updatePackages != null && !updatePackages.isEmpty()) {
                    for (Object item : updatePackages) {
                        UpdatePackage pkg = (UpdatePackage) ZeusTransformUtils.preCheckCast(item, UpdatePackage.class, "com.bytedance.minigame.transfer.plugin");
                        // Each package is tagged in place with the access key and its local
                        // version, which collectRollbacks later compares with the server version.
                        pkg.setAccessKey(config.getAccessKey());
                        // A channel the server returns but the client did not send gets local
                        // version 0.
                        pkg.setLocalVersion(findLocalVersion(localChannels, pkg.getChannel()));
                    }
                    return updatePackages;
                }
                //业务更新的所有通道都没有更新
                throw new CheckUpdateException("check update error：response.data.getPackages().get(mConfig.getAccessKey())==null");
            }
        } else if (responseData.status == 2000) {
            // Status 2000 behaves like an empty package map: deployments cleared, empty list
            // returned.
            DeploymentHelper.clearDeployments(config);
            return new ArrayList<>();
        }
        throw new CheckUpdateException("check update error，unknow status code，response.status：" + responseData.status);
    }

    /**
     * Linear scan returning the version of the first pair whose channel equals queryChannel; null
     * pairs are skipped and 0 is returned when nothing matches.
     */
    private long findLocalVersion(List<Pair<String, Long>> localChannels, String queryChannel) {
        localChannels = (List<Pair<String, Long>>) ZeusTransformUtils.wrapperContextForParams(localChannels, List.class, "com.bytedance.minigame.transfer.plugin");
        for (Object item : localChannels) {
            Pair<String, Long> channel = (Pair<String, Long>) ZeusTransformUtils.preCheckCast(item, Pair.class, "com.bytedance.minigame.transfer.plugin");
            if (channel == null) continue;
            if (((String) ZeusTransformUtils.preCheckCast(channel.first, String.class, "com.bytedance.minigame.transfer.plugin")).equals(queryChannel)) {
                return (Long) ZeusTransformUtils.preCheckCast(channel.second, Long.class, "com.bytedance.minigame.transfer.plugin");
            }
        }
        return 0;
    }

    /**
     * Builds a key=value&key=value string from seven fixed keys, each key and value URL-encoded;
     * HashMap iteration means their order is not fixed.
     */
    private String buildQueryParams() {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("app_name", AppInfoUtils.getAppName((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(config.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin")));
        queryMap.put("aid", "" + config.getAid());
        queryMap.put("ac", ServiceFilter.getAccessType((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(config.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin")));
        queryMap.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        queryMap.put("device_platform", "android");
        queryMap.put("device_type", Build.MODEL);
        queryMap.put("device_id", config.getDeviceId());

        StringBuilder params = new StringBuilder();
        for (Object item : queryMap.entrySet()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) ZeusTransformUtils.preCheckCast(item, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
            params.append("&").append(URLEncoder.encode((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.bytedance.minigame.transfer.plugin")))
                    .append("=").append(URLEncoder.encode((String) ZeusTransformUtils.preCheckCast(entry.getValue(), String.class, "com.bytedance.minigame.transfer.plugin")));
        }
        // Each pair was prefixed with &, so dropping the first character removes the leading one;
        // the map always holds seven entries, so the builder is never empty here.
        return params.substring(1, params.length());
    }

    /**
     * Serializes the check request with Gson: common app and device fields, the local channel
     * versions and the custom params both keyed by access key, plus the current deployments.
     */
    private String buildRequestBody(List<Pair<String, Long>> localChannels) {
        localChannels = (List<Pair<String, Long>>) ZeusTransformUtils.wrapperContextForParams(localChannels, List.class, "com.bytedance.minigame.transfer.plugin");

        CheckRequestBodyModel bodyModel = new CheckRequestBodyModel();
        Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(config.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
        String appName = AppInfoUtils.getAppName(context);
        String access = ServiceFilter.getAccessType(context);
        bodyModel.setCommon(new Common(config.getAid(), config.getAppVersion(), config.getDeviceId(), appName, access));

        //local channels
        List<CheckRequestBodyModel.ChannelInfo> channelInfos = new ArrayList<>();
        for (int i = 0; i < localChannels.size(); i++) {
            Pair<String, Long> pair = (Pair<String, Long>) ZeusTransformUtils.preCheckCast(localChannels.get(i), Pair.class, "com.bytedance.minigame.transfer.plugin");
            // Null pairs are dropped, as in findLocalVersion.
            if (pair != null) {
                channelInfos.add(new CheckRequestBodyModel.ChannelInfo((String) ZeusTransformUtils.preCheckCast(pair.first, String.class, "com.bytedance.minigame.transfer.plugin"), ((Long) ZeusTransformUtils.preCheckCast(pair.second, Long.class, "com.bytedance.minigame.transfer.plugin")).longValue()));
            }
        }
        bodyModel.setDeployments(DeploymentHelper.getDeployments(config));
        Map<String, Map<String, Object>> customMaps = new HashMap<>();
        // Custom params are wrapped in a one-entry map so the server sees them under the same
        // access key as the channels.
        customMaps.put(config.getAccessKey(), customParams);
        bodyModel.setCustom(customMaps);
        bodyModel.putChannelInfo(config.getAccessKey(), channelInfos);

        return JsonManager.getInstance().getGson().toJson(bodyModel);
    }

    /**
     * Thrown for transport failures and non-200 codes, keeping the original cause.
     */
    public static class RequestException extends RuntimeException {
        RequestException(String msg, Throwable e) {
            super(msg, e);
        }
    }

    /**
     * Thrown when the reply parses but its status or contents cannot be used; it carries no cause.
     */
    public static class CheckUpdateException extends RuntimeException {
        CheckUpdateException(String msg) {
            super(msg);
        }
    }

    /**
     * Thrown when Gson fails on the response body; the message includes the raw body.
     */
    public static class JsonParseException extends RuntimeException {
        JsonParseException(String msg, Throwable e) {
            super(msg, e);
        }
    }
}
