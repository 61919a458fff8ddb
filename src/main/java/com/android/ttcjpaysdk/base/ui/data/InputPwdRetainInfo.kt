package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.config.Marker
import java.io.Serializable

//输入密码页面挽留使用模型
data class InputPwdRetainInfo(
    var type: String = "",
    var recommend_face_verify_ifo: RecommendFaceVerifyInfo? = null
) : Marker, Serializable {

}
