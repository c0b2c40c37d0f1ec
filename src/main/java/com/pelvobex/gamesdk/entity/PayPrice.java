/*
 * Carries a price quote: fixed and used prices, coin values and two _usd counterparts, all kept as
 * strings. It is built either directly from values, which leaves the envelope fields at their
 * defaults, or from a reply whose data object supplies all six fields.
 */
package com.pelvobex.gamesdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPrice extends ApiResponse{

	public static final String KEY_FIXED_PRICE="fixed_price";
	public static final String KEY_COIN="coin";
	public static final String KEY_USE_COIN="use_coin";
	public static final String KEY_USE_PRICE="use_price";
	public static final String KEY_FIXED_PRICE_USD="fixed_price_usd";
	// 最终使用的价格美元
	public static final String KEY_USE_PRICE_USD="use_price_usd";
	
	private String fixedPrice;
	private String coin;
	private String useCoin;
	private String usePrice;
	private String fixedPriceUsd;
	private String usePriceUsd;
	
	
	/**
	 * With this constructor the two _usd fields stay null.
	 */
	public PayPrice(String fixedPrice, String coin, String useCoin,
			String usePrice) {
		super();
		this.fixedPrice = fixedPrice;
		this.coin = coin;
		this.useCoin = useCoin;
		this.usePrice = usePrice;
	}
	
	public PayPrice(String fixedPrice, String coin, String useCoin,
			String usePrice, String fixedPriceUsd, String usePriceUsd) {
		super();
		this.fixedPrice = fixedPrice;
		this.coin = coin;
		this.useCoin = useCoin;
		this.usePrice = usePrice;
		this.fixedPriceUsd = fixedPriceUsd;
		this.usePriceUsd = usePriceUsd;
	}

	/**
	 * fromJson already ran inside ApiResponse's constructor, and this second call reparses the
	 * same JSON into the same fields.
	 */
	public PayPrice(JSONObject jsonObject) {
		super(jsonObject);
		fromJson(jsonObject);
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		super.fromJson(jsonObject);
		JSONObject data = getData(jsonObject);
		try {
			// getString throws at the first missing key and later fields stay unset. A reply
			// lacking fixed_price_usd keeps the four base values but no _usd ones. A missing data
			// object raises a NullPointerException that this catch does not handle.
			fixedPrice = data.getString(KEY_FIXED_PRICE);
			coin = data.getString(KEY_COIN);
			useCoin = data.getString(KEY_USE_COIN);
			usePrice = data.getString(KEY_USE_PRICE);
			fixedPriceUsd = data.getString(KEY_FIXED_PRICE_USD);
			usePriceUsd = data.getString(KEY_USE_PRICE_USD);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getFixedPrice() {
		return fixedPrice;
	}

	public String getCoin() {
		return coin;
	}

	public String getUseCoin() {
		return useCoin;
	}

	public String getUsePrice() {
		return usePrice;
	}

	public String getFixedPriceUsd() {
		return fixedPriceUsd;
	}

	public String getUsePriceUsd() {
		return usePriceUsd;
	}

}
