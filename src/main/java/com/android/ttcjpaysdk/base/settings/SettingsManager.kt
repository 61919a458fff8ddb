/*
 * Gives typed and raw views over the kit's settings JSON, read afresh from preferences on every
 * call. getSettingsJson is the one entry point, and getString and the flag readers pick top-level
 * keys from it. The private get helper hands a named sub-object to InfoJsonConverter together with
 * a model class. Nothing is cached, so a newly saved value shows on the next read, and each
 * accessor pays for a full parse.
 */
package com.android.ttcjpaysdk.base.settings

import com.android.ttcjpaysdk.base.config.InfoJsonConverter
import com.android.ttcjpaysdk.base.config.Marker
import com.android.ttcjpaysdk.base.settings.model.ForgetPassSettings
import com.android.ttcjpaysdk.base.settings.model.IconSettings
import com.android.ttcjpaysdk.base.settings.model.LoadingSettings
import com.android.ttcjpaysdk.base.utils.PreferenceUtils
import org.json.JSONObject

/**
 * The kit's settings: one JSON object that the SDK core fetches for the kit and keeps in the
 * preferences under [KEY_SETTINGS]. Every read parses what is kept there, so a missing or broken
 * value gives empty settings and the models' defaults.
 */
class SettingsManager private constructor() {

    /** Titles and switches read from the top level of the settings. */
    class Settings(
        @JvmField var cashier_title: String = "",
        @JvmField var half_input_password_title: String = "",
        @JvmField var add_card_title: String = "",
        @JvmField var add_card_h1: String = "",
        @JvmField var full_verify_password_title: String = "",
        @JvmField var full_set_password_title: String = "",
        @JvmField var full_set_password_title_again: String = "",
        @JvmField var full_safe_set_password_title: String = "",
        @JvmField var full_safe_set_password_title_again: String = "",
        @JvmField var one_key_quick_cashier_title: String = "",
        @JvmField var show_new_loading: Boolean = false
    ) : Marker

    /** Page links under "cjpay_config". */
    class Config(@JvmField var retain_popup: String = "") : Marker

    /**
     * Gives empty JSON for a missing, empty or unparsable value, so callers never see a parse
     * exception; for example a saved "{" gives {}.
     */
    fun getSettingsJson(): JSONObject {
        val saved = PreferenceUtils.getString2(KEY_SETTINGS)
        if (saved.isNullOrEmpty()) return JSONObject()
        return try {
            JSONObject(saved)
        } catch (e: Exception) {
            JSONObject()
        }
    }

    /**
     * optString gives "" when the key is missing, so an unset key and an empty value look the
     * same.
     */
    fun getString(key: String): String = getSettingsJson().optString(key)

    fun getSettingsValue(key: String): String = getString(key)

    val settings: Settings
        get() = InfoJsonConverter.fromJson(getSettingsJson(), Settings::class.java) ?: Settings()

    /**
     * optJSONObject gives null when "cjpay_config" is absent or not an object; whenever the
     * conversion yields null, the fallback gives a Config with an empty retain_popup.
     */
    val config: Config
        get() = get("cjpay_config", Config::class.java) ?: Config()

    /**
     * Has no default here, unlike config and icons, so callers must handle null.
     */
    val loadingSettings: LoadingSettings?
        get() = get("cjpay_loading_settings", LoadingSettings::class.java)

    fun getIconSettings(): IconSettings = get("cjpay_icon_settings", IconSettings::class.java) ?: IconSettings()

    fun getForgetPassSettings(): ForgetPassSettings? = get("cjpay_forget_pass_settings", ForgetPassSettings::class.java)

    /** The gateway host that replaces the default one, empty for none. */
    fun getHost(): String = getString("cjpay_host")

    /**
     * False when "is_vip" is missing.
     */
    fun isVip(): Boolean = getSettingsJson().optBoolean("is_vip")

    private fun <T> get(key: String, clazz: Class<T>): T? =
        InfoJsonConverter.fromJson(getSettingsJson().optJSONObject(key), clazz)

    companion object {
        const val KEY_SETTINGS = "cj_pay_settings"
        // Created eagerly with the class, so getInstance needs no lock.
        private val INSTANCE = SettingsManager()

        @JvmStatic
        fun getInstance(): SettingsManager = INSTANCE
    }
}
