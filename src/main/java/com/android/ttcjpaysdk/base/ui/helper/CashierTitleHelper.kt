/*
 * Companion getters that each read one title field from SettingsManager's settings and return it
 * when it is non-empty, or else a fallback. Each call reads the settings again and nothing is
 * cached, so a changed configuration is used on the next call. The configured fields are non-null
 * strings, so an empty string is what marks a title as unset.
 */
package com.android.ttcjpaysdk.base.ui.helper

import com.android.ttcjpaysdk.base.settings.SettingsManager

/**
 * 读取配置中的标题，配置为空时使用传入的默认值
 */
class CashierTitleHelper {

    companion object {
        /**
         * takeIf turns an empty setting into null and the Elvis then returns defaultTitle, which
         * may itself be null. For example, a setting of "" with default "Pay" returns "Pay", while
         * "Confirm" returns "Confirm".
         */
        fun getHalfInputPasswordTitle(defaultTitle: String?): String? {
            return (SettingsManager.getInstance().settings.half_input_password_title.takeIf {
                it.isNotEmpty()
            } ?: defaultTitle)
        }

        fun getCashierTitle(defaultTitle: String?): String? {
            return (SettingsManager.getInstance().settings.cashier_title.takeIf { it.isNotEmpty() }
                ?: defaultTitle)
        }

        /**
         * Unlike the other getters this one has no fallback parameter and never returns null: an
         * empty setting yields the empty string.
         */
        fun getAddCardTitle(): String {
            return SettingsManager.getInstance().settings.add_card_title.takeIf { it.isNotEmpty() }
                ?: ""
        }

        /**
         * Same pattern as the title getters, applied to the add-card heading.
         */
        fun getAddCardH1(defaultH1: String?): String? {
            return SettingsManager.getInstance().settings.add_card_h1.takeIf { it.isNotEmpty() }
                ?: defaultH1
        }

        fun getFullVerifyPasswordTitle(defaultTitle: String?): String? {
            return (SettingsManager.getInstance().settings.full_verify_password_title.takeIf { it.isNotEmpty() }
                ?: defaultTitle)
        }

        fun getFullSetPasswordTitle(defaultTitle: String?): String? {
            return (SettingsManager.getInstance().settings.full_set_password_title.takeIf { it.isNotEmpty() }
                ?: defaultTitle)
        }

        fun getFullSetPasswordTitleAgain(defaultTitle: String?): String? {
            return (SettingsManager.getInstance().settings.full_set_password_title_again.takeIf { it.isNotEmpty() }
                ?: defaultTitle)
        }

        fun getFullSafeSetPasswordTitle(defaultTitle: String?): String? {
            return (SettingsManager.getInstance().settings.full_safe_set_password_title.takeIf { it.isNotEmpty() }
                ?: defaultTitle)
        }

        fun getFullSafeSetPasswordTitleAgain(defaultTitle: String?): String? {
            return (SettingsManager.getInstance().settings.full_safe_set_password_title_again.takeIf { it.isNotEmpty() }
                ?: defaultTitle)
        }

        /**
         * The result can still be null when the setting is empty and the caller passes a null
         * default.
         */
        fun getOneKeyQuickCashierTitle(defaultTitle: String?): String? {
            return (SettingsManager.getInstance().settings.one_key_quick_cashier_title.takeIf { it.isNotEmpty() }
                ?: defaultTitle)
        }
    }
}
