/*
 * Keeps one lazily built configuration object read from the "open_douyin_config" setting: a list
 * of per-app module entries and two integer flags. getInstance loads it once under the class lock.
 * If the object or its list is missing, it puts empty ones in their place, and it fills an empty
 * list with three built-in entries. Each built-in entry is made by a factory method that calls
 * ensureEntries before it changes ability 1. findEntryByKey looks up entries in that list by
 * supportName.
 */
package com.bytedance.sdk.open.tt;

import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.settings.SettingsManager;
import com.google.gson.annotations.SerializedName;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;

public class OpenDouyinConfig {

    /**
     * This stays null until the first getInstance call and is assigned only inside that method's
     * synchronized block.
     */
    private static OpenDouyinConfig instance;

    @SerializedName("open_app_config_list")
    public ArrayList<ModuleConfig> appConfigList = new ArrayList<>();

    @SerializedName("auth_open_app_with_fragment_open")
    public int authOpenAppWithFragmentOpen = 0;

    @SerializedName("auto_remove_fragment_when_empty")
    public int autoRemoveFragmentWhenEmpty = 1;

    // Makes sure abilities 1 to 5 exist and each has a remote activity set.
    public static void ensureEntries(ModuleConfig e) {
        // Ids run from 1 to 5 inclusive. An ability that already exists keeps its fields, and only
        // a null remoteActivity is filled from HostApp.getActivityPath with the same id.
        for (int i = 1; i <= 5; i++) {
            ModuleConfig.Ability entry = e.findAbility(i);
            boolean b = entry == null;
            if (b) {
                entry = new ModuleConfig.Ability();
                ((ModuleConfig.Ability) entry).abilityId = i;
                e.abilities.add((ModuleConfig.Ability) entry);
            }
            if (((ModuleConfig.Ability) entry).remoteActivity == null) {
                ((ModuleConfig.Ability) entry).remoteActivity = HostApp.getActivityPath(i);
            }
        }
    }

    /**
     * This built-in entry has autoPriority 1 and keeps every ability as ensureEntries left it.
     */
    private static ModuleConfig createDouyinEntry() {
        ModuleConfig entry = new ModuleConfig();
        entry.name = "抖音";
        entry.enabled = 1;
        entry.supportName = "douyin";
        entry.autoPriority = 1;
        entry.packageName = "com.ss.android.ugc.aweme";
        ensureEntries(entry);
        return entry;
    }

    private static ModuleConfig createDouyinLiteEntry() {
        ModuleConfig e = new ModuleConfig();
        e.name = "抖极";
        e.enabled = 1;
        e.supportName = "douyinLite";
        e.autoPriority = 2;
        e.packageName = "com.ss.android.ugc.aweme.lite";
        ensureEntries(e);
        // findAbility(1) cannot return null here, because ensureEntries has just added ability 1
        // if it was absent.
        ModuleConfig.Ability entry = e.findAbility(1);
        entry.minRequiredApi = 10;
        return e;
    }

    private static ModuleConfig createDyhtsEntry() {
        ModuleConfig e = new ModuleConfig();
        e.name = "抖火";
        e.enabled = 1;
        e.supportName = "dyhts";
        e.autoPriority = 3;
        e.packageName = "com.ss.android.ugc.live";
        ensureEntries(e);
        // This entry is enabled as a whole, but its ability 1 is switched off.
        ModuleConfig.Ability entry = e.findAbility(1);
        entry.enabled = 0;
        return e;
    }


    public static OpenDouyinConfig getInstance() {
        // This check runs without the lock. The second null check inside the lock stops two
        // threads that both saw null from loading and assigning twice.
        boolean b = instance == null;
        if (!b) return instance;
        else {
            synchronized (OpenDouyinConfig.class) {
                if (instance == null) {
                    OpenDouyinConfig instance2 = (OpenDouyinConfig) ZeusTransformUtils.preCheckCast(SettingsManager.getInstance().getSetting("open_douyin_config", OpenDouyinConfig.class), OpenDouyinConfig.class, "com.bytedance.minigame.transfer.plugin");
                    if (instance2 == null) instance2 = new OpenDouyinConfig();
                    // The settings object can carry a null list, for example from an explicit null
                    // in the stored JSON, so it is replaced before size() is called.
                    if (instance2.appConfigList == null) instance2.appConfigList = new ArrayList<>();
                    // Fall back to the built-in app list when the settings provide none
                    if (instance2.appConfigList.size() == 0) {
                        // Only these built-in entries pass through ensureEntries; entries that
                        // come from settings are used as they were loaded.
                        instance2.appConfigList.add(createDouyinEntry());
                        instance2.appConfigList.add(createDouyinLiteEntry());
                        instance2.appConfigList.add(createDyhtsEntry());
                    }
                    instance = instance2;
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first entry in list order whose supportName equals v by TextUtils.equals, or
     * null when none matches. For example, "dyhts" returns the third built-in entry when the
     * defaults are in use, and a null v matches an entry whose supportName is null.
     */
    public static ModuleConfig findEntryByKey(String v) {
        for (Object o : getInstance().appConfigList) {
            ModuleConfig entry = (ModuleConfig) ZeusTransformUtils.preCheckCast(o, ModuleConfig.class, "com.bytedance.minigame.transfer.plugin");
            boolean b = TextUtils.equals(entry.supportName, v);
            if (b) return entry;
        }
        return null;
    }

}
