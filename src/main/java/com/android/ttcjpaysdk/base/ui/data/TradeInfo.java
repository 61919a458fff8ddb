package com.android.ttcjpaysdk.base.ui.data;

import com.android.ttcjpaysdk.base.config.Marker;

public class TradeInfo implements Marker {
	public boolean mHasVoucher = false;

	public boolean mShouldShow = false;

	public boolean mIsBackButtonPressed = false;
	/**
	 * retain_info is the only field left null by default; check before use.
	 */
	public RetainInfo retain_info;

	public String tradeNoTp = "";
	public String tradeNoSp = "";
	public String tradeNo = "";
	public String  jh_merchant_id = "";
	public InputPwdRetainInfo unput_pwd_retain_info;
	/**
	 * Opens the change-pay-method dialog instead of the retain dialog; null when the page has none.
	 */
	public kotlin.jvm.functions.Function0<kotlin.Unit> openMethodChangeDialog;
}
