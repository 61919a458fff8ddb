/*
 * Holds face-verification data as a BaseEvent and builds JSON request bodies from it. Both public
 * builders start from the same three keys, then add scene fields in different layouts. The isFrom
 * checks read only source.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent
import com.android.ttcjpaysdk.base.config.JsonField
import com.android.ttcjpaysdk.base.config.Marker
import com.android.ttcjpaysdk.base.json.putSafely
import org.json.JSONObject

class FaceCheckParams(
        @JvmField var ticket: String = "",
        @JvmField var sdkData: String = "",
        @JvmField var faceAppId: String = "",
        @JvmField var scene: String = "",
        @JvmField @field:JsonField var source: Int = -1,
        @JvmField var faceScene: String = ""
) : BaseEvent(), Marker {
        /**
         * With the default source of -1, every isFrom check is false; only 1000, 1001, 1003 and
         * 1004 each match one.
         */
        fun isFromPay() = source == 1000

        fun isFromBindCard() = source == 1001

        fun isFromBullet() = source == 1003

        fun isFromPwdWrongVerify() = source == 1004

        fun getFaceCheckParamsForCashDesk() = getCommonFaceCheckParams().apply {
                putSafely("face_scene", scene)
        }

        /**
         * Unlike the cash-desk form, scene goes under "scene" and faceScene under "face_scene".
         */
        fun getFaceCheckParamsForMember() = getCommonFaceCheckParams().apply {
                putSafely("scene", scene)
                putSafely("face_scene", faceScene)
        }

        private fun getCommonFaceCheckParams(): JSONObject {
                return JSONObject().apply {
                        putSafely("face_app_id", faceAppId)
                        putSafely("face_veri_ticket", ticket)
                        putSafely("face_sdk_data", sdkData)
                }
        }
}
