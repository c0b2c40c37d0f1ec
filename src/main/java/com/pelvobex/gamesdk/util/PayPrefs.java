/*
 * Static accessors store pay and agreement flags through the PrefsHelper singleton, each under its
 * own fixed key. Getters return a default when nothing is stored: false for the user agreement and
 * real-name confirmation, true for the pay checkbox, and an empty string for pay status. Setters
 * for status, checkbox and real-name skip null input, so a previously stored value stays
 * unchanged.
 */
package com.pelvobex.gamesdk.util;

import android.text.TextUtils;

/**
 * 支付相关配置管理
 */
public class PayPrefs {

	private static final String payStatusKey = "pay_status";
	private static final String payCheckboxKey = "pay_checkbox";
	private static final String checkComfirmRealNameKey = "CheckComfirmRealName";


	private static final String userAgreementKey = "UserAgreement";

	/**
	 * 设置用户同意协议标识
	 */
	public static void setUserAgreement(Boolean userAgreement) {
		PrefsHelper.getInstance().putBoolean(userAgreementKey, userAgreement);
	}

	/**
	 * 获取用户是否同意协议
	 */
	public static Boolean getUserAgreement() {
		return PrefsHelper.getInstance().getBooleanOr(userAgreementKey, false);
	}


	/**
	 * 设置支付状态
	 */
	public static void setPayStatus(String payStatus) {
		// Null or empty status is ignored, so this setter cannot clear a saved status.
		if (TextUtils.isEmpty(payStatus)) {
			return;
		}
		PrefsHelper.getInstance().putString(payStatusKey, payStatus);
	}

	/**
	 * 获取支付状态
	 */
	public static String getPayStatus() {
		return PrefsHelper.getInstance().getStringOr(payStatusKey, "");
	}

	/**
	 * 设置支付复选框是否勾选
	 */
	public static void setPayCheckbox(Boolean payCheckbox) {
		if(payCheckbox == null){
			return;
		}
		PrefsHelper.getInstance().putBoolean(payCheckboxKey, payCheckbox);
	}

	/**
	 * 支付复选框是否勾选
	 */
	public static Boolean getPayCheckbox() {
		// Defaults to true, so the checkbox reads as checked until a false is saved.
		return PrefsHelper.getInstance().getBooleanOr(payCheckboxKey, true);
	}

	/**
	 * 设置实名确认是否勾选
	 */
	public static void setCheckComfirmRealName(Boolean checkComfirmRealName) {
		if(checkComfirmRealName == null){
			return;
		}
		PrefsHelper.getInstance().putBoolean(checkComfirmRealNameKey, checkComfirmRealName);
	}

	/**
	 * 实名确认是否勾选
	 */
	public static Boolean getCheckComfirmRealName() {
		return PrefsHelper.getInstance().getBooleanOr(checkComfirmRealNameKey, false);
	}
}
