/*
 * Holds string key constants for configuring an H5 page, most package-private and a few public,
 * plus an enum that turns a right-button name into a constant handed to a callback. Callers look
 * keys up here instead of repeating the literals.
 */
package com.android.ttcjpaysdk.base.h5;

import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CJPayH5CommonConfig {
    static final String KEY_TITLE = "title";
    static final String showTitle = "show_title";

    //是否显示顶部导航栏
    static final String isShowTitleBar = "key_is_show_title_bar";
    //是否需要沉浸式效果
    static final String isTransTitleBar = "key_is_trans_title_bar";

    //顶部导航栏背景色
    static final String backgroundColorKey = "key_background_color";
    //回退按钮颜色
    static final String backButtonColor = "key_back_button_color";
    static final String isNeedTransparent = "key_is_need_transparent";
    //状态栏字体颜色
    static final String statusBarTextStyle = "key_status_bar_text_style";

    static final String backButtonIcon = "key_back_button_icon";
    static final String titleTextColor = "key_title_text_color";

    static final String titleBarBgColor = "key_title_bar_bg_color";
    /**
     * Unlike the final keys, this field and the right-button fields below are public, non-final
     * statics, so any code can reassign them and change the key every reader sees.
     */
    public static String statusBarColor = "status_bar_color";
    static final String showLoading = "key_show_loading";
    /**
     * A color value in hex form, not a lookup key.
     */
    static final String defaultWhiteColor = "#ffffff";

    /**
     * An empty string value, not a lookup key.
     */
    static final String emptyValue = "";

    static final String disableClose = "key_disable_close";

    static final String timeout = "key_timeout";

    static final String fromDouPlus = "key_from_dou_plus";

    static final String fromWxIndependentSign = "key_from_wx_independent_sign";

    static final String link = "link";

    static final String navigationBarColor = "key_navigation_bar_color";
    static final String wxPayRefer = "key_wx_pay_refer";
    static final String wxPayHideWebview = "key_wx_pay_is_hide_webview";

    public static final String linkOrigin = "link_origin";

    public static final String keepOriginalQuery = "keep_original_query";
    static final String supportMultipleTheme = "key_is_support_multiple_theme";

    // 支持转竖屏配置
    static final String screenType = "key_screen_type";

    static final String openH5Context = "key_open_h5_context";

    static final String canvasMode = "key_canvas_mode";

    static final String enableFontScale = "key_enable_font_scale";

    public static final String isFromBanner = "key_is_from_banner";
    public static final String callbackId = "key_callback_id";
    public static final String extendParams = "key_extend_params";
    public static final String hostBackUrl = "host_back_url";

    // 右上角按钮相关逻辑
    public static String rifleMegaObjectId = "rifle_mega_object_id";

    public static String rifleMegaObject = "rifle_mega_object";

    public static String rightButtonType = "right_button_type";

    public static String rightButtonColor = "right_button_color";

    /**
     * Each constant carries the lowercase name that incoming strings are matched against.
     */
    public enum RightButtonType {
        NULL("null"),
        SHARE("share");

        private final String name;

        RightButtonType(String name) {
            this.name = name;
        }

        /**
         * Runs the action exactly once per call: only a name equal, case-sensitively, to "share"
         * gives SHARE, while anything else, including null or "null", gives NULL.
         */
        public static void invokeRightButtonAction(String name,
                                                   Function1<RightButtonType, Unit> action) {
            // The callback passes through the plugin transform utility, and the wrapped result is
            // what gets invoked.
            action = (Function1<RightButtonType, Unit>) ZeusTransformUtils.wrapperContextForParams(action, Function1.class, "com.bytedance.minigame.transfer.plugin");
            if (TextUtils.equals(SHARE.name, name)) {
                action.invoke(SHARE);
            } else {
                action.invoke(NULL);
            }
        }
    }
}
