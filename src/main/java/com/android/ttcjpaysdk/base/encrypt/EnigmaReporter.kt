/*
 * Sends encryption telemetry events. Each event merges the shared log params with the encrypt
 * version, the last reported source and field, and keys for that event. reportCall is the only
 * writer of the stored source and field, so it must run before the other reports of one operation;
 * events sent without it carry whatever the previous call stored. Every event goes to the debug
 * log, then the event center, then the event listeners.
 */
package com.android.ttcjpaysdk.base.encrypt

import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.log.CJPayLogger
import com.android.ttcjpaysdk.base.utils.CJPayParamsUtils
import org.json.JSONException
import org.json.JSONObject

class EnigmaReporter {
    companion object {

        /**
         * Shared across all reports; overwritten by each reportCall and null until the first one.
         */
        private var source: String? = null
        private var enigmaField: String? = null

        fun reportCall(type: String, sourceParam: String?, fieldParam: String?) {
            source = sourceParam
            enigmaField = fieldParam
            val params = JSONObject()
            try {
                params.put("enigma_type", type)
            } catch (ignored: Exception) {
            }
            onEvent("wallet_rd_enigma_call", params)
        }

        fun reportError(type: String, errorCode: String?, errorMsg: String?) {
            val params = JSONObject()
            try {
                params.put("enigma_type", type)
                params.put("error_code", errorCode)
                params.put("error_msg", errorMsg)
            } catch (ignored: Exception) {
            }
            onEvent("wallet_rd_enigma_error", params)
        }

        fun reportParamsError(type: String?, vararg errorParams: String) {
            val params = JSONObject()
            try {
                params.put("enigma_type", type)
                // Keeps empty entries so positions stay fixed, e.g. ("", "salt") means only the
                // salt was missing.
                params.put("error_params", errorParams.toList())
            } catch (ignored: Exception) {
            }
            onEvent("wallet_rd_enigma_params_error", params)
        }

        fun reportResult(
            type: String?,
            enigmaResult: Int
        ) {
            val params = JSONObject()
            try {
                params.put("enigma_type", type)
                params.put("enigma_result", enigmaResult)
            } catch (ignored: Exception) {
            }
            onEvent("wallet_rd_enigma_result", params)
        }

        private fun onEvent(eventName: String, jsonObject: JSONObject) {
            val params = CJPayParamsUtils.getCommonLogParams("", "")
            try {
                // Calling back into CJPayEncrypt initializes its encrypt service if no encryption
                // has run yet.
                params.put("enigma_version", CJPayEncrypt.getEncryptVersion())
                params.put("enigma_source", source)
                params.put("enigma_field", enigmaField)
                val keys: Iterator<*> = jsonObject.keys()
                while (keys.hasNext()) {
                    // The per-key catch lets one unreadable key be skipped without losing the rest
                    // of the merged keys.
                    try {
                        val value = keys.next() as String
                        params.put(value, jsonObject[value])
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            } catch (ignored: Exception) {
            }
            CJPayLogger.debug(eventName, params.toString(), true)
            CJPayCallBackCenter.getInstance().notifyEventCenter(eventName, params)
            CJPayCallBackCenter.getInstance().notifyEventListeners(eventName, params)
        }
    }
}
