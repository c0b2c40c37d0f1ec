/*
 * Reads the init reply's data fields through DataResultEntity, so each getter gives "" and
 * isLandscape gives false when a field is absent.
 */
package com.pelvobex.zssdk.entity;

import org.json.JSONObject;

/**
 * 初始化结果 实体  json: the channel app id and key and the orientation (1 landscape).
 */
public class InitResultEntity extends DataResultEntity {

	public InitResultEntity(JSONObject json) {
		super(json);
	}

	public String getProduct_id() {
		return getDataString("product_id");
	}

	public String getProduct_key() {
		return getDataString("product_key");
	}

	public Boolean isLandscape() {
		return "1".equals(getDataString("landscape"));
	}
}
