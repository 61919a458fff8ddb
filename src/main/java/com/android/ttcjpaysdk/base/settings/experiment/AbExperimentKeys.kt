/*
 * Declares the payment experiment keys as CJPayExperimentValue entries and builds a snapshot map
 * from some of them. Each entry gets a key string, the String class and a last argument. Where
 * aliases exist, that last argument matches the first alias value. Aliases are written as "value:
 * meaning".
 */
package com.android.ttcjpaysdk.base.settings.experiment

object AbExperimentKeys {
    /**
     * This entry and bindCardNativeOrLynx below are separate keys for lynx-versus-native bind
     * card. Only the second one appears in getExperimentValues.
     */
    @ExperimentLookup(
        aliases = ["0: 对照组native流程", "1: 实验组lynx流程"],
        value = "聚合收银台和本地生活绑卡lynx实验"
    )
    @JvmStatic
    val bindCardLynxExperiment = CJPayExperimentValue(
        "cjpay_ab_lynx_bind_card_6.6.0",
        String::class.java,
        "0"
    )

    @ExperimentLookup(
        aliases = ["0: 对照组native流程", "1: 实验组lynx流程"],
        value = "电商绑卡lynx实验"
    )
    @JvmStatic
    val bindCardNativeOrLynx = CJPayExperimentValue(
        "cjpay_ab_bindcard_native_or_lynx_6.4.9",
        String::class.java,
        "0"
    )

    /**
     * Has no lookup annotation. Its last argument is "0", the same as the numeric experiments.
     */
    @JvmStatic
    val noPwdGuide = CJPayExperimentValue(
        "cjpay_inpay_no_pwd_guide",
        String::class.java,
        "0"
    )

    /**
     * Uses the words "disable" rather than a digit, so callers compare strings, not numbers.
     */
    @JvmStatic
    val passwordKeyboardWithInsurance = CJPayExperimentValue(
        "cjpay_password_keyboard_view_with_insurance",
        String::class.java,
        "disable"
    )

    /**
     * Has no alias list. The only value visible here is "old".
     */
    @JvmStatic
    val quickBindStyle = CJPayExperimentValue(
        "cjpay_quickbind_style",
        String::class.java,
        "old"
    )

    @ExperimentLookup(
        aliases = ["0: 线上流程", "1: 挽留弹窗优化流程"],
        value = "免密关闭挽留优化"
    )
    @JvmStatic
    val noPwdKeepDialogOptimization = CJPayExperimentValue(
        "cjpay_no_pwd_keep_dialog_optimization",
        String::class.java,
        "0"
    )

    /**
     * Its values are named strings, and liveproduct_b is listed first and given as the last
     * argument.
     */
    @ExperimentLookup(
        aliases = ["liveproduct_b: 对照组", "liveproduct_a: 实验组"],
        value = "绑卡接入静默活体"
    )
    @JvmStatic
    val bindCardFaceRecog = CJPayExperimentValue(
        "cjpay_ab_bindcard_face_recog_6.3.3",
        String::class.java,
        "liveproduct_b"
    )

    /**
     * Has three options rather than two, so any check needs to tell "native" from "lynx" and not
     * just test for "default".
     */
    @ExperimentLookup(
        aliases = ["default: 线上流程，全native流程", "native: 点击添加银行卡，绑卡走native，结果页面是lynx", "lynx: 点击添加银行卡，绑卡走lynx"],
        value = "银行卡管理绑卡营销"
    )
    @JvmStatic
    val bindCardPromotion = CJPayExperimentValue(
        "cjpay_bindcard_promotion",
        String::class.java,
        "default"
    )

    @ExperimentLookup(
        aliases = ["old: 自定义键盘+不具备EditText能力的验证码view", "new: 系统键盘+具备EditText能力的验证码view"],
        value = "卡号绑卡中短信验证码输入优化"
    )
    @JvmStatic
    val bindCardSmsCodeInput = CJPayExperimentValue(
        "cjpay_ab_bindcard_verification_code_input_optimization_6.3.8",
        String::class.java,
        "old"
    )

    /**
     * Has four options. Per the aliases, values 1 to 3 map to OCR image sizes of 100, 150 and 200
     * KB.
     */
    @ExperimentLookup(
        aliases = ["0: 对照组", "1: OCR图片 100KB", "2: OCR图片 150KB", "3: OCR图片 200KB"],
        value = "身份证扫描上传"
    )
    @JvmStatic
    val ocrIdCard = CJPayExperimentValue(
        "cjpay_ab_ocr_id_card_6.3.5",
        String::class.java,
        "0"
    )

    @ExperimentLookup(
        aliases = ["0: 对照组", "1: 降噪组", "2: 实名静默组"],
        value = "二要素授权降噪实验"
    )
    @JvmStatic
    val bindCardBizAuth = CJPayExperimentValue(
        "cjpay_ab_bindcard_biz_auth_6.3.8",
        String::class.java,
        "0"
    )

    @ExperimentLookup(
        aliases = ["0: 对照组", "1: 实验组新样式"],
        value = "二要素实名样式实验"
    )
    @JvmStatic
    val bindCardIdentity = CJPayExperimentValue(
        "cjpay_ab_bindcard_identity_6.3.8",
        String::class.java,
        "0"
    )

    /**
     * The open, close and retain entries below share one key pattern and each uses its own string
     * vocabulary.
     */
    @ExperimentLookup(
        aliases = ["enable_old: 线上开通流程", "enable_new: 优化后的开通流程"],
        value = "抖音支付阵地页/支付管理页开通指纹、面容、免密流程优化实验"
    )
    @JvmStatic
    val bioNoPwdOpen = CJPayExperimentValue(
        "cjpay_ab_bio_and_nopwd_open_6.3.7",
        String::class.java,
        "enable_old"
    )

    @ExperimentLookup(
        aliases = ["disable_old: 线上关闭流程", "disable_new: 优化后的关闭流程"],
        value = "抖音支付阵地页/支付管理页关闭指纹、面容、免密流程优化实验"
    )
    @JvmStatic
    val bioNoPwdClose = CJPayExperimentValue(
        "cjpay_ab_bio_and_nopwd_close_6.3.7",
        String::class.java,
        "disable_old"
    )

    @ExperimentLookup(
        aliases = ["retain_hide: 线上不展示", "retain_show 展示"],
        value = "抖音支付阵地页/支付管理页开通指纹、面容、免密流程中密码页是否展示挽留弹窗"
    )
    @JvmStatic
    val bioNoPwdRetain = CJPayExperimentValue(
        "cjpay_ab_bio_and_nopwd_retain_6.3.7",
        String::class.java,
        "retain_hide"
    )

    @ExperimentLookup(
        aliases = ["0: 对照组", "1: 更换设备验证身份样式"],
        value = "免密支付关闭时提示优化"
    )
    @JvmStatic
    val closeNoPwdSafety = CJPayExperimentValue(
        "cjpay_ab_common_close_nopwd_safety_6.4.1",
        String::class.java,
        "0"
    )

    @ExperimentLookup(
        aliases = ["0: 不合并", "1: 合并"],
        value = "进入绑卡首页接口合并优化"
    )
    @JvmStatic
    val bindCardRequestCombine = CJPayExperimentValue(
        "cjpay_ab_bindcard_request_combine_6.4.2",
        String::class.java,
        "0"
    )

    @ExperimentLookup(
        aliases = ["0: 对照组", "1: 绑卡首页展示云闪付入口"],
        value = "云闪付绑卡固定入口"
    )
    @JvmStatic
    val unionCard = CJPayExperimentValue(
        "cjpay_ab_union_card_6.4.5",
        String::class.java,
        "0"
    )

    /**
     * Is the only entry built with an extra string argument, "promotion_experiment_tag", placed
     * after the key.
     */
    @ExperimentLookup(
        aliases = ["0: 营销标签场景对齐", "1: 立减和后返 叠加", "2: 后返>立减"],
        value = "绑卡首页营销标签展示体验对齐"
    )
    @JvmStatic
    val cardBinPageVoucher = CJPayExperimentValue(
        "cjpay_ab_cardbin_page_voucher_6.5.0", "promotion_experiment_tag",
        String::class.java,
        "0"
    )

    @ExperimentLookup(
        aliases = ["0: 对照组", "1: 实验组"],
        value = "绑卡流程取消大字号"
    )
    @JvmStatic
    val bindCardFontSize = CJPayExperimentValue(
        "cjpay_ab_bindcard_font_size_6.5.7",
        String::class.java,
        "0"
    )

    @ExperimentLookup(
        aliases = ["0: 对照组", "1: 实验组"],
        value = "未实名用户绑卡接口精简"
    )
    @JvmStatic
    val bindCardNotRealNameApiOpt = CJPayExperimentValue(
        "cjpay_ab_bindcard_not_realname_api_opt_6.5.8",
        String::class.java,
        "0"
    )

    /**
     * Builds a new map on every call, reading twelve entries with getValue(false) at that moment.
     * bindCardLynxExperiment, noPwdGuide, passwordKeyboardWithInsurance, bindCardPromotion,
     * bindCardSmsCodeInput and the last four declared are not included. mapOf keeps insertion
     * order.
     */
    fun getExperimentValues(): Map<String, Any> {
        return mapOf(
                bindCardNativeOrLynx.key to bindCardNativeOrLynx.getValue(false),
                quickBindStyle.key to quickBindStyle.getValue(false),
                noPwdKeepDialogOptimization.key to noPwdKeepDialogOptimization.getValue(false),
                ocrIdCard.key to ocrIdCard.getValue(false),
                bindCardBizAuth.key to bindCardBizAuth.getValue(false),
                bindCardIdentity.key to bindCardIdentity.getValue(false),
                bioNoPwdOpen.key to bioNoPwdOpen.getValue(false),
                bioNoPwdClose.key to bioNoPwdClose.getValue(false),
                bioNoPwdRetain.key to bioNoPwdRetain.getValue(false),
                bindCardFaceRecog.key to bindCardFaceRecog.getValue(false),
                closeNoPwdSafety.key to closeNoPwdSafety.getValue(false),
                bindCardRequestCombine.key to bindCardRequestCombine.getValue(false)
        )
    }
}
