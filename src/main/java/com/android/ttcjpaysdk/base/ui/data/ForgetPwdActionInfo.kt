/*
 * Holds a forgot-password action and schema, with checks that match the action against fixed
 * strings.
 */
package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.config.Marker
import java.io.Serializable

class ForgetPwdActionInfo(
    var action: String = "",
    var schema: String = ""
) : Marker, Serializable {
    fun isRecommendFacePay(): Boolean {
        return "forget_pwd_recommend_face_pay" == action
    }

    fun isRecommendFaceVerify(): Boolean {
        // Also needs a non-blank schema, so a matching action with a blank schema gives false.
        return "forget_pwd_recommend_face_verify" == action && schema.isNotBlank()
    }
}
