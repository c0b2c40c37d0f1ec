/*
 * Parses a goods reply. After the envelope, it reads a goods description, a price description and
 * a pay_item array from the data object, and turns each array element into a PayItem. Parsing
 * happens once, when ApiResponse's constructor calls this fromJson. toJson writes back only the
 * envelope, not the goods data.
 */
package com.pelvobex.gamesdk.entity;

import java.util.ArrayList;
import java.util.List;

import com.pelvobex.gamesdk.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsInfo extends ApiResponse{

	public static final String KEY_GOODS_DESCRIPTION = "goods_description";
	public static final String KEY_PAY_ITEM = "pay_item";
	public static final String KEY_PRICE_DESCRIPTION = "price_description";
	public String goodsDescription;
	/**
	 * 商品价格说明
	 */
	public String priceDescription;
	/**
	 * 商品列表
	 */
	public List<PayItem> payItems;
	
	public GoodsInfo(JSONObject jsonObject) {
		super(jsonObject);
	}

	@Override
	public JSONObject toJson(){
		return super.toJson();
	}
	
	@Override
	public void fromJson(JSONObject jsonObject) {
		super.fromJson(jsonObject);
		// With no data object, data is null and the first optString throws a NullPointerException.
		// That exception is caught below, so all three goods fields stay null.
		JSONObject data = getData(jsonObject);
		try {
			this.goodsDescription = data.optString(KEY_GOODS_DESCRIPTION);
			this.priceDescription = data.optString(KEY_PRICE_DESCRIPTION);
			// optJSONArray gives null for a missing or non-array pay_item. parsePayItems then
			// throws on array.length(), and the exception is caught here.
			parsePayItems(data.optJSONArray(KEY_PAY_ITEM));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends to payItems and creates the list lazily, so an empty array leaves it null and a
	 * second call adds the items again. An element that is not an object is printed and skipped,
	 * so [obj, 5, obj] yields two items.
	 */
	public void parsePayItems(JSONArray array){
		for (int i = 0; i < array.length(); i++) {
			try {
				if(payItems==null){
					payItems = new ArrayList<GoodsInfo.PayItem>();
				}
				payItems.add(new PayItem(array.getJSONObject(i)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getGoodsDescription() {
		return goodsDescription;
	}

	public String getPriceDescription() {
		return priceDescription;
	}

	public List<PayItem> getPayItems() {
		return payItems;
	}

	public class PayItem extends JsonEntity{

		public static final String KEY_ICON = "icon";
		public static final String KEY_TITLE = "title";
		public static final String KEY_URL = "url";
		public static final String KEY_OPEN_TYPE = "open_type";
		public static final String KEY_SIGN = "sign";

		public String icon;
		public String title;
		public String url;
		public int openType;
		public String sign;
		
		
		public PayItem(JSONObject jsonObject) {
			super(jsonObject);
			fromJson(jsonObject);
		}

		@Override
		public void fromJson(JSONObject jsonObject) {
			if(CommonUtil.isNotEmpty(jsonObject)){
				this.icon = jsonObject.optString(KEY_ICON);
				this.title = jsonObject.optString(KEY_TITLE);
				this.url = jsonObject.optString(KEY_URL);
				this.openType = jsonObject.optInt(KEY_OPEN_TYPE);
				this.sign = jsonObject.optString(KEY_SIGN);
			}
		}

		public String getIcon() {
			return icon;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}

		public int getOpenType() {
			return openType;
		}

		public String getSign() {
			return sign;
		}

		@Override
		public JSONObject toJson() {
			return null;
		}

	}
}
