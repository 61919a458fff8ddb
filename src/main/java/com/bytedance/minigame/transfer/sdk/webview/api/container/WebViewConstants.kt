/*
 * Gathers string keys and fixed values shared by WebView container code as compile-time constants.
 * Most keys are the constant's own name in lowercase, though KEY_TITLE is just "title". Integer
 * values reuse 0, 1 and 2 across unrelated groups, so a number only has meaning next to the key it
 * was read for.
 */
package com.bytedance.minigame.transfer.sdk.webview.api.container

/**
 * WebView容器使用的常量
 */
object WebViewConstants {

    /**
     * 标题
     */
    const val KEY_TITLE = "title"

    /**
     * SHOW_LOADING and SHOW_LOADING_FIRST_LOAD below are separate strings, so each must be set
     * under its own key.
     */
    const val SHOW_LOADING = "show_loading"
    const val ENABLE_FONT_SCALE = "enable_font_scale"

    /**
     * 原始URL
     */
    const val INTENT_KEY_ORIGINAL_URL = "intent_key_original_url"

    /**
     * 是否规避状态栏
     */
    const val AVOID_STATUS_BAR = "avoid_status_bar"

    /**
     * 加载背景色
     */
    const val LOADING_BG_COLOR = "loading_bg_color"

    /**
     * 首次加载时是否显示loading
     */
    const val SHOW_LOADING_FIRST_LOAD = "show_loading_first_load"

    /**
     * 是否显示进度条
     */
    const val SHOW_PROGRESS_BAR = "show_progress_bar"

    /**
     * 进度条颜色
     */
    const val PROGRESS_BAR_COLOR = "progress_bar_color"

    /**
     * 进度条高度
     */
    const val PROGRESS_BAR_HEIGHT = "progress_bar_height"

    /**
     * 禁止返回键
     */
    const val BLOCK_BACK_PRESS = "block_back_press"

    /**
     * 返回前进退后的H5历史记录
     */
    const val BACK_WEB_HISTORY = "back_web_history"

    /**
     * WebView overscroll模式
     */
    const val WEB_OVER_SCROLL_MODE = "web_over_scroll_mode"

    /**
     * 是否开启webview缩放
     */
    const val ENABLE_VIEW_ZOOM = "enable_view_zoom"

    /**
     * h5 font-size的缩放系数
     */
    const val FONT_SCALE = "font_scale"
    /**
     * webview的整体缩放百分比
     */
    const val VIEW_ZOOM = "view_zoom"

    /**
     * 是否需要关闭的时候播放退出动画
     */
    const val NEED_OUT_ANIMATION = "need_out_animation"

    const val SHOW_SCROLLBAR_H = "show_scrollbar_h"
    const val SHOW_SCROLLBAR_V = "show_scrollbar_v"
    const val ANDROID_SOFT_INPUT_MODE = "android_soft_input_mode"

    const val IS_ADJUST_PAN = "is_adjust_pan"

    const val INTERFACE_CALL_TIME = "interface_call_time"
    const val CONTAINER_SHOW_TIME = "container_show_time"
    /**
     * Flags come in two string spellings, "0"/"1" and "false"/"true"; an exact comparison against
     * one pair will not match the other, so writer and reader must agree on which pair is used.
     */
    const val VALUE_ZERO = "0"
    const val VALUE_ONE = "1"
    const val VALUE_FALSE = "false"
    const val VALUE_TRUE = "true"
    const val PRIVACY = "privacy"
    const val PAYMENT = "payment"
    const val REFUND = "refund"

    /**
     * INTENT_KEY_URL, INTENT_KEY_ORIGINAL_URL and the bare URL ("url") at the end are three
     * distinct strings, so a value stored under one is not found under another.
     */
    const val INTENT_KEY_URL = "intent_key_url"
    const val INTENT_KEY_ALL_PARAMS = "intent_key_all_params"
    const val KEY_WEB_CONTAINER_CONTEXT_ID = "key_web_container_context_id"

    const val APPEND_COMMON_PARAMS = "append_common_params"
    const val ENTER_FROM = "enter_from"
    const val ENTER_FROM_BID = "enter_from_bid"
    const val WEB_EVENT_PARAMS = "web_event_params"
    const val WEB_CUSTOM_HEADERS = "web_custom_headers"
    const val WEB_JSB_REGISTER = "web_jsb_register"
    const val WEB_GLOBAL_PROPS_REGISTER = "web_global_props_register"
    const val WEB_GLOBAL_PROPS_UPDATE = "web_global_props_update"
    const val WEB_CONTAINER_ANIMATION_STYLE = "web_container_animation_style"
    
    /**
     * 是否使用透明背景
     */
    const val WEB_CONTAINER_BG_TRANSPARENT = "web_container_bg_transparent"

    /**
     * 窗口是否需要控制横竖屏
     */
    const val WEB_CONTAINER_ORIENTATION = "web_container_orientation"
    /**
     * A separate key from WEB_CONTAINER_ORIENTATION; the two strings are looked up independently.
     */
    const val WEB_CONTAINER_ORIENTATION_FORCE = "web_container_orientation_force"

    /**
     * 是否隐藏标题栏
     */
    const val HIDE_NAV_BAR = "hide_nav_bar"

    /**
     * 标题栏颜色
     */
    const val NAV_BAR_COLOR = "nav_bar_color"

    /**
     * 是否显示页面内按钮（一键关闭所有页面）
     */
    const val SHOW_CLOSEALL = "show_closeall"

    /**
     * 是否展示导航栏上的关闭按钮
     */
    const val NAV_CLOSE_ENABLE = "nav_close_enable"

    /**
     * 是否展示导航栏上的回退按钮
     */
    const val SHOW_BACK = "show_back"

    /**
     * 是否开启导航栏回退
     */
    const val NAV_BACK_ENABLE = "nav_back_enable"

    /**
     * 导航栏题目颜色
     */
    const val TITLE_COLOR = "title_color"

    /**
     * 是否使用webview的title
     */
    const val USE_WEBVIEW_TITLE = "use_webview_title"

    /**
     * 是否隐藏状态栏
     */
    const val HIDE_STATUS_BAR = "hide_status_bar"

    /**
     * 状态栏背景色
     */
    const val STATUS_BAR_BG_COLOR = "status_bar_bg_color"

    /**
     * 状态栏字体色
     */
    const val STATUS_FONT_MODE = "status_font_mode"

    /**
     * An Int, while MODE_AUTO below is the string "auto"; the two differ in type and never compare
     * equal.
     */
    const val ANIMATION_MODE_AUTO = 1

    /**
     * 窗口方向
     */
    const val ORIENTATION_PORTRAIT = 1
    /**
     * Orientation has no 0 value, unlike the STYLE and LEVEL groups, which start with STYLE_NONE
     * and LEVEL_NONE equal to 0.
     */
    const val ORIENTATION_LANDSCAPE = 2

    // 进入动画
    const val MODE_AUTO = "auto"
    /**
     * MODE_AUTO_IN_NONE_OUT begins with the text of MODE_AUTO, so a prefix check instead of
     * equality would treat it as "auto".
     */
    const val MODE_AUTO_IN_NONE_OUT = "auto_in_none_out"
    const val MODE_NONE = "none"

    /**
     * Web进入模式
     */
    const val STYLE_NONE = 0            // 非动画
    const val STYLE_SLIDE = 1           // 滑动
    const val STYLE_FADE = 2            // 渐隐渐现

    /**
     * 应用显示主题数据
     */
    const val THEME_DEFAULT = "default"
    /**
     * THEME_DEFAULT is a third value beside light and dark, so a two-way light/dark test leaves it
     * unmatched.
     */
    const val THEME_LIGHT = "light"     //浅色主题
    const val THEME_DARK = "dark"       //深色主题

    /**
     * 等级
     */
    const val LEVEL_NONE = 0
    /**
     * Levels rise 0, 1, 2, so NONE < LOW < HIGH holds numerically.
     */
    const val LEVEL_LOW = 1
    const val LEVEL_HIGH = 2

    const val URL = "url"
}
