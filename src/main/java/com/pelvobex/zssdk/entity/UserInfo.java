/*
 * Holds a user's ID, token and bound mobile number, each defaulting to an empty string.
 */
package com.pelvobex.zssdk.entity;

/**
 * 用户信息
 */
public class UserInfo {

	/**
	 * 用户ID
	 */
	private String UserID = "";
	
	/**
	 * 用户token
	 */
	private String UserToken = "";
	
	/**
	 * 绑定的手机号 (如果已经绑定，就获取此手机号，否则为空字符)
	 */
	private String userMobile = "";
	
	/**
	 * userMobile keeps its "" default here. Both arguments are stored as given, so a null argument
	 * replaces the empty default.
	 */
	public UserInfo(String UserID, String UserToken){
		this.UserID = UserID;
		this.UserToken = UserToken;
	}
	
	public UserInfo(String UserID, String UserToken, String userMobile){
		this.UserID = UserID;
		this.UserToken = UserToken;
		this.userMobile = userMobile;
	}
	
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getUserToken() {
		return UserToken;
	}
	public void setUserToken(String userToken) {
		UserToken = userToken;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

}
