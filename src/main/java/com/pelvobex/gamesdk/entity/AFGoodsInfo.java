/*
 * Carries five string fields of one purchase across intents as a Parcelable. The parcel
 * constructor reads the fields in the order writeToParcel writes them: code, name, count, price,
 * unit. Changing one order without the other shifts every value into the wrong field.
 */
package com.pelvobex.gamesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The goods of one purchase, passed to the goods center as the "GoodsItem" extra.
 */
public class AFGoodsInfo implements Parcelable {

	private String goodsCode;
	private String goodsName;
	private String goodsCount;
	private String goodsPrice;
	private String goodsUnit;

	/**
	 * All fields stay null until the setters run; writeString accepts null, and the parcel
	 * constructor reads it back as null.
	 */
	public AFGoodsInfo() {
	}

	protected AFGoodsInfo(Parcel in) {
		goodsCode = in.readString();
		goodsName = in.readString();
		goodsCount = in.readString();
		goodsPrice = in.readString();
		goodsUnit = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(goodsCode);
		dest.writeString(goodsName);
		dest.writeString(goodsCount);
		dest.writeString(goodsPrice);
		dest.writeString(goodsUnit);
	}

	@Override
	public int describeContents() {
		// No file descriptors are among the contents, so no flags are reported.
		return 0;
	}

	public static final Creator<AFGoodsInfo> CREATOR = new Creator<AFGoodsInfo>() {
		@Override
		public AFGoodsInfo createFromParcel(Parcel in) {
			return new AFGoodsInfo(in);
		}

		@Override
		public AFGoodsInfo[] newArray(int size) {
			// Parcel uses this to build typed arrays; every entry starts as null.
			return new AFGoodsInfo[size];
		}
	};

	public String getGoodsCode() {
		return goodsCode;
	}

	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsUnit() {
		return goodsUnit;
	}

	public void setGoodsUnit(String goodsUnit) {
		this.goodsUnit = goodsUnit;
	}
}
