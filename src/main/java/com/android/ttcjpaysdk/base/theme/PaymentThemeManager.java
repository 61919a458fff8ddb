/*
 * Chooses a light, dark or lark theme for payment screens and applies the matching style, status
 * bar treatment and page background to an activity. Each decision follows the same priority: a
 * non-empty PayHostInfo.sessionToken, then the AppCompat default night mode when
 * PayHostInfo.saveLogEnabled is set, then the ThemeInfo parsed from the new_cjpay_theme_info
 * setting, and in some methods a host id check. The parsed ThemeInfo and a map from activity class
 * name to the last applied theme live on the lazily created singleton, so isLightTheme only knows
 * activities that went through applyTheme. The background methods read their colour from whatever
 * theme the activity currently has, so the result depends on applyTheme having run first.
 */
package com.android.ttcjpaysdk.base.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.ttcjpaysdk.base.PayHostInfo;
import com.android.ttcjpaysdk.base.settings.SettingsManager;
import com.android.ttcjpaysdk.base.settings.experiment.AbExperimentKeys;
import com.android.ttcjpaysdk.base.statusbar.StatusBarUtils;
import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentThemeManager {
    public static final String THEME_LIGHT = "light";
    public static final String THEME_DARK = "dark";

    public static final String THEME_LARK = "lark";

    /**
     * Created lazily by getInstance; holds the cached ThemeInfo and the activity theme map for the
     * whole process.
     */
    public static PaymentThemeManager instance;
    /**
     * Cached parse of the theme setting, filled on the first getThemeInfo call.
     */
    private ThemeInfo themeInfo;
    /**
     * Maps an activity class name to the theme constant last applied to it; all instances of one
     * class share one entry and the latest write wins.
     */
    private HashMap<String, String> activityThemes = new HashMap<>();

    private PaymentThemeManager() {
    }

    /**
     * Double-checked creation under the class lock, so concurrent first callers end up with one
     * instance.
     */
    public static PaymentThemeManager getInstance() {
        if (instance == null) {
            synchronized (PaymentThemeManager.class) {
                if (instance == null) {
                    instance = new PaymentThemeManager();
                }
            }
        }
        return instance;
    }

    //获取当前主题类型
    public String getThemeType() {
        // A non-empty sessionToken is returned as is, even when it is not one of the three
        // constants. With saveLogEnabled set, default night mode 2 (MODE_NIGHT_YES) gives dark and
        // 1 (MODE_NIGHT_NO) gives light; every other case gives light. Unlike applyTheme, this
        // never consults ThemeInfo or the host id.
        String sessionTokenTheme = PayHostInfo.sessionToken;
        if (!TextUtils.isEmpty(sessionTokenTheme)) {
            return sessionTokenTheme;
        }

        //跟随系统夜间模式
        if (PayHostInfo.saveLogEnabled) {
            if (AppCompatDelegate.getDefaultNightMode() == 2) {
                return PaymentThemeManager.THEME_DARK;
            } else if (AppCompatDelegate.getDefaultNightMode() == 1) {
                return PaymentThemeManager.THEME_LIGHT;
            }
        }
        return PaymentThemeManager.THEME_LIGHT;
    }

    //应用主题
    public void applyTheme(Activity activity, boolean checkSettingsCanary, boolean isSwipeStyle, boolean isDp) {
        // Every method here that takes an activity or context first passes it through
        // ZeusTransformUtils.wrapperContextForParams.
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        // With checkSettingsCanary false the light theme is applied directly; otherwise the first
        // source that yields an answer applies it and returns.
        if (checkSettingsCanary) {
            String sessionTokenTheme = PayHostInfo.sessionToken;
            // A sessionToken of lark or any other unknown value falls back to light, so lark can
            // only come from ThemeInfo.
            if (!TextUtils.isEmpty(sessionTokenTheme)) {
                if (THEME_LIGHT.equals(sessionTokenTheme)) {
                    applyThemeByType(activity, THEME_LIGHT, isSwipeStyle, isDp);
                } else if (THEME_DARK.equals(sessionTokenTheme)) {
                    applyThemeByType(activity, THEME_DARK, isSwipeStyle, isDp);
                } else {
                    applyThemeByType(activity, THEME_LIGHT, isSwipeStyle, isDp);
                }
                return;
            }

            //跟随系统夜间模式
            if (PayHostInfo.saveLogEnabled) {
                if (AppCompatDelegate.getDefaultNightMode() == 2) {
                    applyThemeByType(activity, THEME_DARK, isSwipeStyle, isDp);
                } else if (AppCompatDelegate.getDefaultNightMode() == 1) {
                    applyThemeByType(activity, THEME_LIGHT, isSwipeStyle, isDp);
                } else {
                    applyThemeByType(activity, THEME_LIGHT, isSwipeStyle, isDp);
                }
                return;
            }

            //配置下发的主题
            ThemeInfo themeInfo = getThemeInfo();
            // getThemeInfo returns null only when the setting held invalid JSON. An empty setting
            // yields a default ThemeInfo whose themeType is dark, or light for host id 6589. The
            // special host check below is therefore reached only after a parse failure.
            if (themeInfo != null) {
                String newThemeType = themeInfo.themeType;
                if (THEME_LIGHT.equals(newThemeType)) {
                    applyThemeByType(activity, THEME_LIGHT, isSwipeStyle, isDp);
                } else if (THEME_DARK.equals(newThemeType)) {
                    applyThemeByType(activity, THEME_DARK, isSwipeStyle, isDp);
                } else if (THEME_LARK.equals(newThemeType)) {
                    applyThemeByType(activity, THEME_LARK, isSwipeStyle, isDp);
                } else {
                    applyThemeByType(activity, THEME_LIGHT, isSwipeStyle, isDp);
                }
                return;
            }

            //特殊宿主
            if (isSpecialAppId()) {
                applyThemeByType(activity, THEME_DARK, isSwipeStyle, isDp);
                return;
            }

            applyThemeByType(activity, THEME_LIGHT, isSwipeStyle, isDp);
        } else {
            applyThemeByType(activity, THEME_LIGHT, isSwipeStyle, isDp);
        }
    }

    /**
     * Callers here pass only the three constants; the default branch maps any other string to
     * light.
     */
    private void applyThemeByType(Activity activity, String themeType, boolean isSwipeStyle, boolean isDp) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        switch (themeType) {
            case THEME_DARK:
                applyDarkTheme(activity, isSwipeStyle, isDp);
                break;
            case THEME_LARK:
                applyLarkTheme(activity, isSwipeStyle, isDp);
                break;
            case THEME_LIGHT:
            default:
                applyLightTheme(activity, isSwipeStyle, isDp);
                break;
        }
    }

    /**
     * Chooses one of four styles from swipe layout and Dp versus Sp. The Dp variant needs both the
     * caller's isDp and the experiment flag: for example, isSwipeStyle true and isDp true with the
     * flag not equal to 1 gives CJ_Pay_Swipe_Theme_Light_Sp. The theme is then recorded for
     * isLightTheme under the activity's class name.
     */
    private void applyLightTheme(Activity activity, boolean isSwipeStyle, boolean isDp) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (isSwipeStyle) {
            if (isDp && isDpThemeEnabled()) {
                activity.setTheme(R.style.CJ_Pay_Swipe_Theme_Light_Dp);
            } else {
                activity.setTheme(R.style.CJ_Pay_Swipe_Theme_Light_Sp);
            }
        } else {
            if (isDp && isDpThemeEnabled()) {
                activity.setTheme(R.style.CJ_Pay_Theme_Light_Dp);
            } else {
                activity.setTheme(R.style.CJ_Pay_Theme_Light_Sp);
            }
        }
        activityThemes.put(activity.getClass().getName(), THEME_LIGHT);
    }


    /**
     * Same selection as applyLightTheme using the dark styles, recorded as dark.
     */
    private void applyDarkTheme(Activity activity, boolean isSwipeStyle, boolean isDp) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (isSwipeStyle) {
            if (isDp && isDpThemeEnabled()) {
                activity.setTheme(R.style.CJ_Pay_Swipe_Theme_Dark_Dp);
            } else {
                activity.setTheme(R.style.CJ_Pay_Swipe_Theme_Dark_Sp);
            }
        } else {
            if (isDp && isDpThemeEnabled()) {
                activity.setTheme(R.style.CJ_Pay_Theme_Dark_Dp);
            } else {
                activity.setTheme(R.style.CJ_Pay_Theme_Dark_Sp);
            }
        }
        activityThemes.put(activity.getClass().getName(), THEME_DARK);
    }

    /**
     * Same selection as applyLightTheme using the lark styles, recorded as lark.
     */
    private void applyLarkTheme(Activity activity, boolean isSwipeStyle, boolean isDp) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (isSwipeStyle) {
            if (isDp && isDpThemeEnabled()) {
                activity.setTheme(R.style.CJ_Pay_Swipe_Theme_Lark_Dp);
            } else {
                activity.setTheme(R.style.CJ_Pay_Swipe_Theme_Lark_Sp);
            }
        } else {
            if (isDp && isDpThemeEnabled()) {
                activity.setTheme(R.style.CJ_Pay_Theme_Lark_Dp);
            } else {
                activity.setTheme(R.style.CJ_Pay_Theme_Lark_Sp);
            }
        }
        activityThemes.put(activity.getClass().getName(), THEME_LARK);
    }

    /**
     * True only when the bind-card font-size experiment value is exactly the string 1; any other
     * value, including null, gives false.
     */
    private boolean isDpThemeEnabled() {
        return "1".equals(AbExperimentKeys.getBindCardFontSize().getValue(true));
    }

    /**
     * Returns 1 when the Dp theme experiment is on and 2 otherwise; it does not look at which
     * light, dark or lark theme was chosen.
     */
    public int getThemeMode() {
        if (isDpThemeEnabled()) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Uses applyTheme's source order, without the host id check, to pick the status bar padding
     * call. It passes true for light, lark or unknown types and false for dark. A sessionToken
     * that is neither light nor dark makes no padding call at all. The root background then comes
     * from cj_pay_page_bg_color in the activity's current theme.
     */
    public void applyPageBackground(Activity activity, View rootView, boolean settingsEnable) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (settingsEnable) {
            String sessionTokenTheme = PayHostInfo.sessionToken;
            if (!TextUtils.isEmpty(sessionTokenTheme)) {
                if (THEME_LIGHT.equals(sessionTokenTheme)) {
                    StatusBarUtils.applyStatusBarPadding(activity, rootView, true);
                } else if (THEME_DARK.equals(sessionTokenTheme)) {
                    StatusBarUtils.applyStatusBarPadding(activity, rootView, false);
                }
            } else if (PayHostInfo.saveLogEnabled) {//跟随系统夜间模式
                if (AppCompatDelegate.getDefaultNightMode() == 2) {
                    StatusBarUtils.applyStatusBarPadding(activity, rootView, false);
                } else if (AppCompatDelegate.getDefaultNightMode() == 1) {
                    StatusBarUtils.applyStatusBarPadding(activity, rootView, true);
                } else {
                    StatusBarUtils.applyStatusBarPadding(activity, rootView, true);
                }
            } else {
                ThemeInfo themeInfo = getThemeInfo();
                if (themeInfo != null) {
                    String newThemeType = themeInfo.themeType;
                    if (THEME_LIGHT.equals(newThemeType)) {
                        StatusBarUtils.applyStatusBarPadding(activity, rootView, true);
                    } else if (THEME_DARK.equals(newThemeType)) {
                        StatusBarUtils.applyStatusBarPadding(activity, rootView, false);
                    } else if (THEME_LARK.equals(newThemeType)) {
                        StatusBarUtils.applyStatusBarPadding(activity, rootView, true);
                    } else {
                        StatusBarUtils.applyStatusBarPadding(activity, rootView, true);
                    }
                } else {
                    StatusBarUtils.applyStatusBarPadding(activity, rootView, true);
                }
            }
        } else {
            StatusBarUtils.applyStatusBarPadding(activity, rootView, true);
        }

        // ThemeUtils.getThemeColor returns -1, which is opaque white as an ARGB int, when the
        // theme leaves this attribute unset.
        if (rootView != null) {
            rootView.setBackgroundColor(ThemeUtils.getThemeColor(activity, R.attr.cj_pay_page_bg_color));
        }
    }

    /**
     * Mirrors applyPageBackground but sets the status bar style instead of padding. A sessionToken
     * other than light or dark leaves the status bar untouched. When no ThemeInfo is available,
     * which only happens after invalid settings JSON, the special host check passes false, the
     * same value used for dark.
     */
    public void applyPageBackgroundForAppId(Activity activity, View rootView, boolean settingsEnable) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (settingsEnable) {
            String sessionTokenTheme = PayHostInfo.sessionToken;
            if (!TextUtils.isEmpty(sessionTokenTheme)) {
                if (THEME_LIGHT.equals(sessionTokenTheme)) {
                    StatusBarUtils.setStatusBarStyle(activity, true);
                } else if (THEME_DARK.equals(sessionTokenTheme)) {
                    StatusBarUtils.setStatusBarStyle(activity, false);
                }
            } else if (PayHostInfo.saveLogEnabled) {//跟随系统夜间模式
                if (AppCompatDelegate.getDefaultNightMode() == 2) {
                    StatusBarUtils.setStatusBarStyle(activity, false);
                } else if (AppCompatDelegate.getDefaultNightMode() == 1) {
                    StatusBarUtils.setStatusBarStyle(activity, true);
                } else {
                    StatusBarUtils.setStatusBarStyle(activity, true);
                }
            } else {
                ThemeInfo themeInfo = getThemeInfo();
                if (themeInfo != null) {
                    String newThemeType = themeInfo.themeType;
                    if (THEME_LIGHT.equals(newThemeType)) {
                        StatusBarUtils.setStatusBarStyle(activity, true);
                    } else if (THEME_DARK.equals(newThemeType)) {
                        StatusBarUtils.setStatusBarStyle(activity, false);
                    } else if (THEME_LARK.equals(newThemeType)) {
                        StatusBarUtils.setStatusBarStyle(activity, true);
                    } else {
                        StatusBarUtils.setStatusBarStyle(activity, true);
                    }
                } else {
                    if (isSpecialAppId()) {
                        StatusBarUtils.setStatusBarStyle(activity, false);
                    } else {
                        StatusBarUtils.setStatusBarStyle(activity, true);
                    }
                }
            }
        } else {
            StatusBarUtils.setStatusBarStyle(activity, true);
        }

        if (rootView != null) {
            rootView.setBackgroundColor(ThemeUtils.getThemeColor(activity, R.attr.cj_pay_page_bg_color));
        }
    }

    //特殊宿主
    private boolean isSpecialAppId() {
        // True only when the host id is exactly 1128 or 2329; null or empty gives false.
        String hostAid = PayHostInfo.hostAid;
        return !TextUtils.isEmpty(hostAid) && ("1128".equals(hostAid) || "2329".equals(hostAid));
    }

    //获取主题
    public ThemeInfo getThemeInfo() {
        // Parses once and reuses the result, but a null result from invalid JSON is not kept, so
        // each later call retries the parse.
        if (themeInfo == null) {
            themeInfo = parseThemeInfo();
        }
        return themeInfo;
    }

    //解析主题
    private ThemeInfo parseThemeInfo() {
        // A missing or empty setting returns a default ThemeInfo rather than null; any JSON
        // failure while reading returns null through the catch below.
        String themeInfoJsonStr = SettingsManager.getInstance().getSettingsValue("new_cjpay_theme_info");
        if (themeInfoJsonStr == null || themeInfoJsonStr.isEmpty()) {
            return new ThemeInfo();
        }
        try {
            ThemeInfo themeInfo = new ThemeInfo();
            JSONObject themeInfoJson = new JSONObject(themeInfoJsonStr);
            // optString gives an empty string when theme_type is absent; applyTheme treats that as
            // an unknown type and applies light.
            themeInfo.themeType = themeInfoJson.optString("theme_type");

            //按钮
            JSONObject buttonInfoJson = themeInfoJson.optJSONObject("button_info");
            // Each section replaces the constructor's default object only when its JSON object
            // exists. Inside a present object, a missing key still overwrites the default, with an
            // empty string from optString or NaN from optDouble for disable_alpha.
            ButtonInfo buttonInfo = new ButtonInfo();
            if (buttonInfoJson != null) {
                buttonInfo.startBgColor = buttonInfoJson.optString("start_bg_color");
                buttonInfo.endBgColor = buttonInfoJson.optString("end_bg_color");
                buttonInfo.disableStartColor = buttonInfoJson.optString("disable_start_color");
                buttonInfo.disableEndColor = buttonInfoJson.optString("disable_start_color");
                buttonInfo.textColor = buttonInfoJson.optString("text_color");
                buttonInfo.corner = buttonInfoJson.optString("corner");
                buttonInfo.disableAlpha = buttonInfoJson.optDouble("disable_alpha");
                themeInfo.buttonInfo = buttonInfo;
            }

            //checkbox
            JSONObject checkboxInfoJson = themeInfoJson.optJSONObject("checkbox_info");
            CheckboxInfo checkboxInfo = new CheckboxInfo();
            if (checkboxInfoJson != null) {
                checkboxInfo.bgColor = checkboxInfoJson.optString("bg_color");
                themeInfo.checkboxInfo = checkboxInfo;
            }

            //link_text
            JSONObject linkTextInfoJson = themeInfoJson.optJSONObject("link_text_info");
            LinkTextInfo linkTextInfo = new LinkTextInfo();
            if (linkTextInfoJson != null) {
                linkTextInfo.textColor = linkTextInfoJson.optString("text_color");
                themeInfo.linkTextInfo = linkTextInfo;
            }

            //cursor
            JSONObject cursorInfoJson = themeInfoJson.optJSONObject("cursor_info");
            CursorInfo cursorInfo = new CursorInfo();
            if (cursorInfoJson != null) {
                cursorInfo.cursorColor = cursorInfoJson.optString("cursor_color");
                themeInfo.cursorInfo = cursorInfo;
            }

            //agreement_text
            JSONObject agreementTextInfoJson = themeInfoJson.optJSONObject("agreement_text_info");
            AgreementTextInfo agreementTextInfo = new AgreementTextInfo();
            if (agreementTextInfoJson != null) {
                agreementTextInfo.textColor = agreementTextInfoJson.optString("text_color");
                themeInfo.agreementTextInfo = agreementTextInfo;
            }

            //h5多主题适配的页面
            JSONArray h5PathSupportedArray = themeInfoJson.optJSONArray("is_support_multiple_h5_path");
            // An absent or empty array keeps the default path list. A non-empty array replaces it
            // entirely, though isH5PathSupported still checks the defaults as well.
            if (h5PathSupportedArray != null && h5PathSupportedArray.length() > 0) {
                List<String> h5PathList = new ArrayList<>();
                for (int i = 0; i < h5PathSupportedArray.length(); i++) {
                    h5PathList.add(h5PathSupportedArray.getString(i));
                }
                themeInfo.supportedH5Paths = h5PathList;
            }
            return themeInfo;
        } catch (Exception e) {//非法的JSON字符串
            return null;
        }
    }

    public int getLinkTextColor() {
        // Falls back to #155494 when there is no ThemeInfo or its agreement text colour is empty.
        // For example, an agreement_text_info object without text_color stores an empty string,
        // which triggers the fallback. The colour is read from agreementTextInfo, not
        // linkTextInfo.
        String color = "#155494";
        if (getThemeInfo() != null
                && getThemeInfo().agreementTextInfo != null
                && !TextUtils.isEmpty(getThemeInfo().agreementTextInfo.textColor)) {
            color = getThemeInfo().agreementTextInfo.textColor;
        }
        return Color.parseColor(color);
    }

    /**
     * An inner, non-static class, so it can only be created through a PaymentThemeManager
     * instance, as parseThemeInfo does.
     */
    public class ThemeInfo {
        public String themeType;
        public CheckboxInfo checkboxInfo;
        public ButtonInfo buttonInfo;
        public LinkTextInfo linkTextInfo;
        public AgreementTextInfo agreementTextInfo;
        public CursorInfo cursorInfo;
        public PlaceholderInfo placeholderInfo;
        public List<String> supportedH5Paths;

        public ThemeInfo() {
            // Defaults are a dark theme (light for host id 6589), fresh default sub-objects, and
            // supportedH5Paths pointing at the shared static defaultH5Paths list itself rather
            // than a copy.
            themeType = THEME_DARK;
            checkboxInfo = new CheckboxInfo();
            buttonInfo = new ButtonInfo();
            linkTextInfo = new LinkTextInfo();
            agreementTextInfo = new AgreementTextInfo();
            cursorInfo = new CursorInfo();
            placeholderInfo = new PlaceholderInfo();
            supportedH5Paths = defaultH5Paths;
            if ("6589".equals(PayHostInfo.hostAid)) {
                themeType = THEME_LIGHT;
            }
        }
    }

    /**
     * Like the other holders below, it starts with a hex colour default that parseThemeInfo may
     * overwrite.
     */
    public static class CheckboxInfo {
        public String bgColor;

        public CheckboxInfo() {
            bgColor = "#FE2C55";
        }
    }

    public static class ButtonInfo {
        public String startBgColor;
        public String endBgColor;
        public String disableStartColor;
        public String disableEndColor;
        public String textColor;
        public String corner;
        public double disableAlpha;

        /**
         * The disabled colours use the eight-digit #AARRGGBB form that Color.parseColor accepts;
         * corner stays a string and disableAlpha defaults to 0.5.
         */
        public ButtonInfo() {
            startBgColor = "#FE2C55";
            endBgColor = "#FE2C55";
            disableStartColor = "#4D8F8E8F";
            disableEndColor = "#4D8F8E8F";
            textColor = "#FFFFFF";
            corner = "2";
            disableAlpha = 0.5;
        }
    }

    public static class LinkTextInfo {
        public String textColor;

        public LinkTextInfo() {
            textColor = "#FE2C55";
        }
    }


    public static class AgreementTextInfo {
        public String textColor;

        public AgreementTextInfo() {
            // This default is used only when agreement_text_info is absent; getLinkTextColor swaps
            // in #155494 only when the stored value is empty.
            textColor = "#04498D";
        }
    }

    /** The colour an image shows until it has loaded. */
    public static class PlaceholderInfo {
        public String placeholderColor;

        public PlaceholderInfo() {
            placeholderColor = "#FE2C55";
        }
    }

    public static class CursorInfo {
        public String cursorColor;

        public CursorInfo() {
            cursorColor = "#FE2C55";
        }
    }

    //默认支持多主题的h5页面
    public static List<String> defaultH5Paths = new ArrayList<String>() {
        {
            // Entries are compared exactly with Uri.getPath, so case or a trailing slash matters.
            // Some paths appear twice, which does not change contains results.
            add("/usercenter/paymng");
            add("/usercenter/member/info");
            add("/cardbind/personal/info");
            add("/usercenter/paymng/mobilepass");
            add("/usercenter/cards");
            add("/usercenter/cards/detail");
            add("/usercenter/help/walletFaq");
            add("/activity/protocol/usercenter/help/protocol");
            add("/activity/protocol/year");
            add("/activity/protocol/account");
            add("/activity/protocol/cancelAccount");
            add("/activity/protocol/privacy");
            add("/activity/protocol/psbc");
            add("/activity/protocol/quickpay");
            add("/activity/protocol/auth");
            add("/activity/protocol/CMB");
            add("/activity/protocol/hzAccount");
            add("/activity/protocol/sms");
            add("/cashdesk_withdraw");
            add("/cashdesk_withdraw/error");
            add("/cashdesk_withdraw/orderStatus");
            add("/cashdesk_withdraw/alipaybind");
            add("/cashdesk_withdraw/faq");
            add("/cashdesk_withdraw/recordList");
            add("/usercenter/balance/detail");
            add("/usercenter/balance/list");
            add("/usercenter/paymng/protocol");
            add("/cashdesk_withdraw/balance");
            add("/usercenter/bindphone/relationInfo");
            add("/usercenter/home");
            add("/usercenter/balance/list");
            add("/usercenter/balance/detail");
            add("/usercenter/member");
            add("/usercenter/cards");
            add("/usercenter/cards/detail");
            add("/usercenter/paymng");
            add("/finance_union_passport");
            add("/usercenter/bindphone/confirmIdentity");
            add("/cashdesk/balance_recharge");
            add("/withdraw/faq");
        }
    };

    //判断当前h5页面是否支持多主题
    public static boolean isH5PathSupported(String url) {
        // Only the path is compared: a URL whose path is /usercenter/cards, with any host and
        // query, gives true from the default list alone. The configured list is checked first and
        // the defaults second, so configuration can add paths but cannot remove default ones. A
        // URL without a path yields a null path, which matches nothing.
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (getInstance().getThemeInfo() != null && getInstance().getThemeInfo().supportedH5Paths != null) {
            if (getInstance().getThemeInfo().supportedH5Paths.contains(path)) {
                return true;
            }
            return defaultH5Paths.contains(path);
        }
        return defaultH5Paths.contains(path);
    }

    public boolean isLightTheme(Context context) {
        // Looks up the theme recorded for the context's class name. A class that never went
        // through applyTheme, or last got dark or lark, gives false.
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        String theme = activityThemes.get(context.getClass().getName());
        return TextUtils.equals(theme, THEME_LIGHT);
    }
}
