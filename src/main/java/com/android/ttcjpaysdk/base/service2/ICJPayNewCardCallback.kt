/*
 * Callback that supplies new-card configuration and toggles loading, with an optional code.
 */
package com.android.ttcjpaysdk.base.service2

import org.json.JSONObject

interface ICJPayNewCardCallback {

    fun getPayNewCardConfigs(): JSONObject?

    fun showLoading(show: Boolean, code: String? = null)

}
