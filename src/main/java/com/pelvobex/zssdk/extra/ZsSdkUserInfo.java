/*
 * Only forwards the user id and token to UserInfo; ZsSdkData holds one of these as its login
 * state.
 */
package com.pelvobex.zssdk.extra;

import com.pelvobex.zssdk.entity.UserInfo;

/**
 * 登录成功后交给游戏的用户信息
 */
public class ZsSdkUserInfo extends UserInfo {

	public ZsSdkUserInfo(String userid, String usertoken) {
		super(userid, usertoken);
	}
}
