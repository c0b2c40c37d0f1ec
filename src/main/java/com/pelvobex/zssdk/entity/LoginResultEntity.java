/*
 * Exposes the login reply's user id and token from its data object; either one is "" when the
 * reply lacks it.
 */
package com.pelvobex.zssdk.entity;

import org.json.JSONObject;

/**
 * 登录结果 实体  json: the SDK user id and token handed to the game.
 */
public class LoginResultEntity extends DataResultEntity {

	public LoginResultEntity(JSONObject json) {
		super(json);
	}

	public String getUserid() {
		return getDataString("userid");
	}

	public String getUsertoken() {
		return getDataString("usertoken");
	}
}
