/*
 * Gson-mapped description of one host app and its abilities, read by HostApp to judge eligibility
 * and build launch targets. Defaults hold when a JSON field is absent: autoPriority stays
 * Integer.MAX_VALUE, which sorts the host toward the end in AUTO order, and each Ability keeps
 * enabled 1 and minRequiredApi 1. findAbility scans in list order, so for a duplicated id the
 * earlier entry wins.
 */
package com.bytedance.sdk.open.tt;

import com.google.gson.annotations.SerializedName;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;

/**
 * 宿主客户端配置
 */
public class ModuleConfig {
    //客户端标识
    @SerializedName("name")
    public String name;
    //客户端名字
    @SerializedName("support_name")
    public String supportName = "";

    // 0 关闭 1开启
    @SerializedName("open")
    public int enabled;

    //签名，做签名校验
    @SerializedName("signature")
    public String signature;

    //自动分发时的优先级，值越小越靠前
    @SerializedName("auto_priority")
    public int autoPriority = Integer.MAX_VALUE;

    //Package名字
    @SerializedName("package")
    public String packageName = "";

    //能力列表
    @SerializedName("ability_list")
    public ArrayList<Ability> abilities = new ArrayList<>();

    /**
     * An ability with no id keeps -1, so it never matches the ids 1 to 5 that HostApp asks for.
     */
    public static class Ability {
        //1:授权 2:分享 3:IM 4:拍摄 5:通用能力
        @SerializedName("ability")
        public int abilityId = -1;
        //ability具体含义
        @SerializedName("ability_name")
        public String abilityName;
        //是否开启 0 关闭 1开启
        @SerializedName("open")
        public int enabled = 1;
        //Ability 最小 required_api 值
        @SerializedName("min_required_api")
        public int minRequiredApi = 1;

        //拉起指定页面的schema
        @SerializedName("schema_prefix")
        public String schemePrefix;

        // 配置的入口Activity
        @SerializedName("remote_activity")
        public String remoteActivity;
    }

    /**
     * Linear search; an empty list or an unmatched id gives null, which supportsAbility treats as
     * unsupported.
     */
    public Ability findAbility(int abilityId) {
        for (Ability ability : abilities) {
            if (((Ability) ZeusTransformUtils.preCheckCast(ability, Ability.class, "com.bytedance.minigame.transfer.plugin")).abilityId == abilityId) {
                return ability;
            }
        }
        return null;
    }
}
