/*
 * Pairs one configured host app (a ModuleConfig) with a context and answers whether an ability can
 * be launched there, and through which activity. resolveHosts turns the shared OpenDouyinConfig
 * and an InvokeStrategy into an ordered list of these objects. Callers call canOpen first and only
 * then read getActivityName, getPackageName and getHostName. canOpen combines the config's on/off
 * flags, the ability's minimum API and an installed-version check through AppInstallUtils, plus a
 * signature check for authorization. A share check on the douyinLite host may cache a legacy share
 * activity that getActivityName(2) then prefers.
 */
package com.bytedance.sdk.open.tt;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.CommonConstants;
import com.bytedance.sdk.open.aweme.utils.AppInstallUtils;
import com.bytedance.sdk.open.aweme.utils.AppSignatureUtils;
import com.bytedance.sdk.open.aweme.utils.LogUtils2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 宿主应用
 */
public class HostApp {
    /**
     * Suffixes appended to the fixed package literal in getActivityPath. They are public and
     * non-final, so reassigning one changes every later default lookup.
     */
    public static String authorizeActivityPath = ".openauthorize.AwemeAuthorizedActivity";

    public static String shareActivityPath = ".share.SystemShareActivity";

    public static String contactsActivityPath = ".openshare.ShareToContactsActivity";

    public static String abilityActivityPath = ".openability.CommonAbilityActivity";

    public static String cameraActivityPath = ".opensdk.OpenCameraActivity";

    /**
     * Tried in this order by resolveLiteActivity inside the lite package; the first one that
     * resolves and is exported wins.
     */
    private static final String[] legacyShareActivities = {
            "com.ss.android.ugc.aweme.share.SystemShareActivity",
            "com.ss.android.ugc.aweme.opensdk.share.SystemShareActivity",
    };

    private final Context context;
    private final ModuleConfig config;
    /**
     * Null until resolveLiteActivity succeeds. The cache is per instance, and resolveHosts builds
     * new instances on every call, so it lasts only for one request's host list.
     */
    private String resolvedActivity = null;

    public HostApp(Context context, ModuleConfig config) {
        Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        this.config = config;
        this.context = ZeusTransformUtils.wrapperContext(context1, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * A null context gives an empty list, which makes every caller's host loop end with false. A
     * null strategy is treated as AUTO.
     */
    public static ArrayList<HostApp> resolveHosts(Context outerContext, CommonConstants.InvokeStrategy strategy) {
        Context context = (Context) ZeusTransformUtils.wrapperContextForParams(outerContext, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context == null) {
            return new ArrayList<>();
        }
        if (strategy == null) {
            strategy = CommonConstants.InvokeStrategy.AUTO;
        }
        OpenDouyinConfig config = OpenDouyinConfig.getInstance();
        List<ModuleConfig> finalConfigList = new ArrayList<>();
        // Fixed-key strategies add their entries in the order listed. A strategy not named here
        // hits default and leaves the list empty.
        switch (strategy) {
            default:
                break;
            case AUTO:
                // The sort works on a copy, so the shared config list keeps its order. Ascending
                // autoPriority means priorities 3, 1, 2 come out as 1, 2, 3. Collections.sort is
                // stable, so equal priorities keep their configured order.
                List<ModuleConfig> sortedList = new ArrayList<>(config.appConfigList);
                Collections.sort(sortedList, new Comparator<ModuleConfig>() {
                    public int comparePriority(ModuleConfig o1, ModuleConfig o2) {
                        return o1.autoPriority - o2.autoPriority;
                    }

                    @Override
                    public int compare(ModuleConfig first, ModuleConfig second) {
                        return comparePriority((ModuleConfig) ZeusTransformUtils.preCheckCast(first, ModuleConfig.class, "com.bytedance.minigame.transfer.plugin"), (ModuleConfig) ZeusTransformUtils.preCheckCast(second, ModuleConfig.class, "com.bytedance.minigame.transfer.plugin"));
                    }
                });
                finalConfigList.addAll(sortedList);
                break;
            case DOUYIN_ONLY:
                finalConfigList.add(config.findEntryByKey("douyin"));
                break;
            case LITE_ONLY:
                finalConfigList.add(config.findEntryByKey("douyinLite"));
                break;
            case HOTSOON_ONLY:
                finalConfigList.add(config.findEntryByKey("dyhts"));
                break;
            case SEARCH_ONLY:
                finalConfigList.add(config.findEntryByKey("douyinSearch"));
                break;
            case SELECT_ONLY:
                finalConfigList.add(config.findEntryByKey("douyinSelect"));
                break;
            case MAYA_ONLY:
                finalConfigList.add(config.findEntryByKey("douyinMaya"));
                break;
            case DOUYIN_AND_LITE:
                finalConfigList.add(config.findEntryByKey("douyin"));
                finalConfigList.add(config.findEntryByKey("douyinLite"));
                break;
            case DOUYIN_AND_HOTSOON:
                finalConfigList.add(config.findEntryByKey("douyin"));
                finalConfigList.add(config.findEntryByKey("dyhts"));
                break;
            case LITE_AND_HOTSOON:
                finalConfigList.add(config.findEntryByKey("douyinLite"));
                finalConfigList.add(config.findEntryByKey("dyhts"));
                break;
        }

        ArrayList<HostApp> hostApps = new ArrayList<>();
        for (ModuleConfig appConfig : finalConfigList) {
            ModuleConfig moduleConfig = (ModuleConfig) ZeusTransformUtils.preCheckCast(appConfig, ModuleConfig.class, "com.bytedance.minigame.transfer.plugin");
            // Null entries are skipped rather than turned into hosts, so the returned list can be
            // shorter than the strategy's key list.
            if (moduleConfig != null) {
                hostApps.add(new HostApp(context, moduleConfig));
            }
        }
        return hostApps;
    }

    /**
     * Prefers the config's signature. A null config, or an empty or missing signature, falls back
     * to the built-in default value.
     */
    private String getSignature() {
        if (this.config != null && !TextUtils.isEmpty(this.config.signature)) {
            LogUtils2.debugMessage("OpenCheckHelper", "use config signature=" + this.config.signature);
            return this.config.signature;
        }
        return "aea615ab910015038f73c47e45d21466"; // 默认签名
    }


    /**
     * Default activity class under the fixed package for abilities 1 to 5: 4 maps to the camera
     * path and 5 to the ability path. Any other type gives an empty string.
     */
    public static String getActivityPath(int type) {
        switch (type) {
            case 1:
                return "com.ss.android.ugc.aweme" + authorizeActivityPath;
            case 2:
                return "com.ss.android.ugc.aweme" + shareActivityPath;
            case 3:
                return "com.ss.android.ugc.aweme" + contactsActivityPath;
            case 4:
                return "com.ss.android.ugc.aweme" + cameraActivityPath;
            case 5:
                return "com.ss.android.ugc.aweme" + abilityActivityPath;
        }
        return "";
    }

    /**
     * Returns false at once if the configured package is not installed. Otherwise it resolves each
     * legacy activity in the fixed lite package with MATCH_DEFAULT_ONLY and caches the first
     * exported one.
     */
    private boolean resolveLiteActivity() {
        if (!isInstalled()) {
            return false;
        }
        for (String act : legacyShareActivities) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.ss.android.ugc.aweme.lite", act));
            PackageManager pm = this.context.getPackageManager();
            ActivityInfo info = intent.resolveActivityInfo(pm, PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null && info.exported) {
                resolvedActivity = act;
                return true;
            }
        }
        return false;
    }

    private boolean verifySignature() {
        return AppSignatureUtils.verifySignature(this.context, getPackageName(), getSignature());
    }

    public String getPackageName() {
        return this.config.packageName;
    }

    /**
     * 是否支持指定能力类型
     *
     * @param abilityId 能力类型
     * @return true 表示支持，false 表示不支持
     */
    public boolean supportsAbility(int abilityId) {
        //APP关闭
        if (this.config.enabled != 1) {
            return false;
        }

        //能力没有配置
        ModuleConfig.Ability ability = this.config.findAbility(abilityId);
        // Both the app flag and the ability flag must be exactly 1, so 0 or any other value counts
        // as off. An ability missing from the list counts as unsupported.
        if (ability == null) {
            return false;
        }

        //能力单独关闭
        return ability.enabled == 1;
    }

    public String getHostName() {
        return this.config.supportName;
    }

    /**
     * Lookup order: the cached legacy activity, for share (2) only; then the ability's
     * remote_activity if set; then getActivityPath. Example: ability 3 with no remote_activity
     * gives the package literal plus contactsActivityPath.
     */
    public String getActivityName(int ability) {
        if (ability == 2 && !TextUtils.isEmpty(resolvedActivity)) {
            return resolvedActivity;
        }
        ModuleConfig.Ability config = this.config.findAbility(ability);
        if (config != null && !TextUtils.isEmpty(config.remoteActivity)) {
            return config.remoteActivity;
        }
        return getActivityPath(ability);
    }

    public boolean isInstalled() {
        return AppInstallUtils.isAppInstalled(this.context, this.config.packageName);
    }

    /**
     * A failed supportsAbility returns false, which also makes sure findAbility is non-null for
     * the lookups below. requiredApi is the larger of the caller's version and the ability
     * minimum: apiVersion 3 with minRequiredApi 5 checks against 5.
     */
    public boolean canOpen(int abilityId, int apiVersion) {
        if (!supportsAbility(abilityId)) {
            return false;
        }
        //运用到的接口版本
        int requiredApi = Math.max(apiVersion, this.config.findAbility(abilityId).minRequiredApi);
        switch (abilityId) {
            case 2:
                // For share at these three versions, two checks combine. The share activity is
                // checked against the ability's own minimum, and the authorize activity against
                // apiVersion minus 10000. Example: 10007 needs version 7 of getActivityName(1).
                if (apiVersion == 10003 || apiVersion == 10007 || apiVersion == 10008) {
                    boolean versionOk1 = AppInstallUtils.isVersionSupported(this.context, getPackageName(),
                            getActivityName(abilityId), this.config.findAbility(abilityId).minRequiredApi);
                    // On the douyinLite host at 10003, the legacy-activity lookup decides instead,
                    // and it fills resolvedActivity as a side effect. When the minimum is left at
                    // 1, the version check is dropped entirely.
                    if (apiVersion == 10003 && TextUtils.equals(getHostName(), "douyinLite")) {
                        if (this.config.findAbility(abilityId).minRequiredApi == 1) {
                            return resolveLiteActivity(); //检查精简版客户端接口
                        } else {
                            return resolveLiteActivity() && versionOk1;
                        }
                    }
                    return AppInstallUtils.isVersionSupported(this.context, getPackageName(),
                            getActivityName(1), apiVersion - 10000) && versionOk1;
                }
                // Any other share version checks the share activity against requiredApi alone.
                return AppInstallUtils.isVersionSupported(this.context, getPackageName(),
                        getActivityName(abilityId), requiredApi);
            case 1:
                // Authorization also requires the installed package's signature to match
                // getSignature.
                boolean versionOk = AppInstallUtils.isVersionSupported(this.context, getPackageName(), getActivityName(abilityId), requiredApi);
                return versionOk && verifySignature();
            case 3:
            case 4:
            case 5:
                return AppInstallUtils.isVersionSupported(this.context, getPackageName(), getActivityName(abilityId), requiredApi);
        }
        // Ability ids outside 1 to 5 reach here only if the config lists and enables them, and
        // they are still refused.
        return false;
    }
}
