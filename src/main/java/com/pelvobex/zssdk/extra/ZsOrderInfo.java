/*
 * Collects the values for placing an order: merchant order ID, goods ID and name, the user's game
 * ID, price and price unit, callback URL and extra params. All are strings that start as "", so a
 * getter for an unset field returns an empty string rather than null.
 */
package com.pelvobex.zssdk.extra;

public class ZsOrderInfo {

	/**
	 * Setters store whatever they get, so a null argument replaces the empty default.
	 */
	private String orderID = "";// 商家订单号
	
	private String goodsID = "";// 商品ID
	private String goodsName = "";// 商品名称

	private String goodsAccount = "";// 用户游戏ID
	/**
	 * The price is kept as a string; no numeric format is checked.
	 */
	private String goodsPrices = "";// 商品价格

	private String goodsUnit = "";// 价格单位
	private String callbackUrl = "";// 回调地址
	/**
	 * PayResultEntity's extra field holds the same merDefine parameter, read back from
	 * platform_pay_ext.
	 */
	private String extraParams = "";// merDefine: 扩展参数(插件下单需要返回)

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getGoodsID() {
		return goodsID;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsAccount() {
		return goodsAccount;
	}

	public void setGoodsAccount(String goodsAccount) {
		this.goodsAccount = goodsAccount;
	}

	public String getGoodsPrices() {
		return goodsPrices;
	}

	public void setGoodsPrices(String goodsPrices) {
		this.goodsPrices = goodsPrices;
	}

	public String getGoodsUnit() {
		return goodsUnit;
	}

	public void setGoodsUnit(String goodsUnit) {
		this.goodsUnit = goodsUnit;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public String getExtraParams() {
		return extraParams;
	}

	public void setExtraParams(String extraParams) {
		this.extraParams = extraParams;
	}

}
