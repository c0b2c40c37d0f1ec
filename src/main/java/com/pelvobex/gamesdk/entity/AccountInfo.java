/*
 * Maps an account between JSON and fields. ApiResponse's fromJson and toJson handle the common
 * reply fields, and this class adds its user fields on top, reading and writing each one through
 * the same key constant. Reads use the opt getters, so a missing or mistyped key never throws; it
 * only yields "" or 0. isSuccess treats only result 1 as success.
 */
package com.pelvobex.gamesdk.entity;

import android.text.TextUtils;

import com.pelvobex.gamesdk.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account data. It is read from "data" in a server reply, or from the top level in the flat form
 * toJson writes, so toString output parses back through the String constructor.
 */
public class AccountInfo extends ApiResponse{

	/**
	 * Key names shared by toJson and fromJson; a field survives the round trip only if both use
	 * the same constant for it.
	 */
	public static final String KEY_FLAG_UPDATE_PASSWORD="flag_updatepassword";
	public static final String KEY_FLAG_UPDATE_EMAIL="flag_updateemail";
	public static final String KEY_FLAG_FLOAT_PERMISSION="flag_floatPermission";
	public static final String KEY_IS_AUTO_ASSIGN="isAutoAssign";
	public static final String TYPE_ONE = "1";
	public static final String TYPE_TWO = "2";
	public static final String TYPE_FOUR = "4";
	// 用户ID.
	public static final String KEY_USER_ID="user_id";
	public static final String KEY_PASSWORD="password";
	
	public static final String KEY_LOGIN_TYPE="logintype";
	public static final String KEY_CERTIFICATION="certification";
	public static final String KEY_USER_TOKEN="user_token";
	public static final String KEY_USER_CODE="usercode";
	public static final String KEY_USER_DESC = "userdesc";
	public static final String KEY_NICKNAME = "nickname";
	public static final String KEY_AVATAR_URL = "avatarurl";
	public static final String KEY_LOGIN_KEY = "loginkey";
	public static final String KEY_VERIFY_KEY = "verfy_key";
	public static final String KEY_IS_PWD="ispwd";
	public static final String KEY_MOBILE="mobile";
	public static final String KEY_NOTICE="notice";
	public static final String KEY_CS_MESSAGES="csmesses";
	public static final String KEY_PLAYER_MESSAGES="playermesses";
	public static final String KEY_CLEAR_PASSWORD_FLG = "clearPasswordFlg";
	public static final String KEY_UPDATE_TIME = "updatetime";
	public static final String KEY_IS_DELETE = "isdelete";
	private String userId;
	/**
	 * Read as an int from the "password" key; it is 0 when the key is absent.
	 */
	private int passwordStatus;
	private String extra;
	private int loginType;
	private int certification;
	private String userToken;
	private String mobile;
	private String userCode;
	private String userDesc;
	private String nickname;
	private String avatarUrl;
	private String loginKey;
	/**
	 * Because it starts as "", an object built with the no-arg constructor still writes verfy_key
	 * in toJson, where a null would be dropped.
	 */
	private String verifyKey ="";
	private String isPwd;
	private int notice;
	private int csMessages;
	private int playerMessages;
	private String clearPasswordFlg;
	/**
	 * Read with optLong, so values beyond the int range are kept; it is 0 when the key is absent.
	 */
	private long updateTime;
	private String isDelete;
	private String isAutoAssign;
	private String flagUpdatePassword;
	private String flagUpdateEmail;
	private String flagFloatPermission;
	
	/**
	 * Leaves all fields unset except verifyKey, which starts as "".
	 */
	public AccountInfo() {
	}

	/**
	 * Bad JSON is only logged. Fields keep their defaults and isSuccess is false.
	 */
	public AccountInfo(String jsonString){
		try {
			// A null or malformed string throws here, so fromJson is skipped. Because the catch
			// takes any Exception, a failure inside fromJson is also swallowed, leaving the fields
			// set before it.
			JSONObject jsonObject = new JSONObject(jsonString);
			fromJson(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls fromJson itself after the implicit super(). If super(jsonObject) were used instead,
	 * the parse would run before the field initializers, and verifyKey would be reset to ""
	 * afterwards.
	 */
	public AccountInfo(JSONObject jsonObject) {
		// Unlike the String constructor, nothing here catches an exception raised while parsing.
		fromJson(jsonObject);
	}
	
	
	@Override
	public JSONObject toJson() {
		// Builds on the base object, so result, desc and dialog sit beside the user fields. put
		// drops any user field that is null. The "password" key carries the int passwordStatus.
		JSONObject jsonObject = super.toJson();
		// With these key constants and value types no put here throws, so the catch is not
		// reached.
		try {
			// Ints and the long are always written, so a default 0 appears in the output. A field
			// that fromJson set to "" is written as "" rather than dropped.
			jsonObject.put(KEY_USER_ID, this.userId)
					.put(KEY_USER_CODE, this.userCode)
					.put(KEY_USER_DESC, this.userDesc)
					.put(KEY_USER_TOKEN, this.userToken)
					.put(KEY_NICKNAME, this.nickname)
					.put(KEY_AVATAR_URL, this.avatarUrl)
					.put(KEY_LOGIN_KEY, this.loginKey)
					.put(KEY_LOGIN_TYPE, this.loginType)
					.put(KEY_CLEAR_PASSWORD_FLG, this.clearPasswordFlg)
					.put(KEY_VERIFY_KEY, this.verifyKey)
					.put(KEY_IS_PWD, this.isPwd)
					.put(KEY_MOBILE, this.mobile)
					.put(KEY_UPDATE_TIME, this.updateTime)
					.put(KEY_IS_DELETE, this.isDelete)
					.put(KEY_IS_AUTO_ASSIGN, this.isAutoAssign)
					.put(KEY_PASSWORD, this.passwordStatus)
					.put(KEY_FLAG_UPDATE_PASSWORD, this.flagUpdatePassword)
					.put(KEY_FLAG_UPDATE_EMAIL, this.flagUpdateEmail)
					.put(KEY_FLAG_FLOAT_PERMISSION, this.flagFloatPermission)
					.put(KEY_CERTIFICATION, this.certification)
					.put(KEY_NOTICE, this.notice)
					.put(KEY_CS_MESSAGES, this.csMessages)
					.put(KEY_PLAYER_MESSAGES, this.playerMessages)
					.put(KEY_VERIFY_KEY, this.verifyKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	@Override
	public void fromJson(JSONObject jsonObject) {
		super.fromJson(jsonObject);
		JSONObject data = getData(jsonObject);
		// Replies wrap the fields in "data". Without that object, the same keys are read from the
		// top level, which is the layout toJson produces.
		if(CommonUtil.isNotEmpty(data)){
			// Once data is non-empty, keys at the top level are ignored. optString turns a present
			// non-string value into text, so "user_id": 123 reads as "123".
			this.userId = data.optString(KEY_USER_ID);
			this.userCode= data.optString(KEY_USER_CODE);
			this.userDesc = data.optString(KEY_USER_DESC);
			this.userToken = data.optString(KEY_USER_TOKEN);
			this.nickname = data.optString(KEY_NICKNAME);
			this.avatarUrl = data.optString(KEY_AVATAR_URL);
			this.loginKey = data.optString(KEY_LOGIN_KEY);
			// optInt also accepts a numeric string, so "logintype": "2" reads as 2; other text
			// reads as 0.
			this.loginType = data.optInt(KEY_LOGIN_TYPE);
			this.clearPasswordFlg = data.optString(KEY_CLEAR_PASSWORD_FLG);
			// Missing strings read as "". Missing ints and updateTime read as 0, so a reply
			// without logintype makes isGuest true.
			this.verifyKey = data.optString(KEY_VERIFY_KEY);
			this.isPwd = data.optString(KEY_IS_PWD);
			this.mobile = data.optString(KEY_MOBILE);
			this.updateTime = data.optLong(KEY_UPDATE_TIME);
			this.isDelete = data.optString(KEY_IS_DELETE);
			this.isAutoAssign = data.optString(KEY_IS_AUTO_ASSIGN);
			this.passwordStatus =  data.optInt(KEY_PASSWORD);
			this.flagUpdatePassword = data.optString(KEY_FLAG_UPDATE_PASSWORD);
			this.flagUpdateEmail = data.optString(KEY_FLAG_UPDATE_EMAIL);
			this.flagFloatPermission = data.optString(KEY_FLAG_FLOAT_PERMISSION);
			this.certification = data.optInt(KEY_CERTIFICATION);
			this.notice = data.optInt(KEY_NOTICE);
			this.csMessages = data.optInt(KEY_CS_MESSAGES);
			this.playerMessages =data.optInt(KEY_PLAYER_MESSAGES);
			// This last assignment decides verifyKey: with KEY_VERIFY_KEY non-empty it returns
			// optString's value, which is "" when the key is missing.
			this.verifyKey = optStringOrEmpty(data, KEY_VERIFY_KEY);
		}else{
			// Top-level branch, used when data is absent or empty, as in toJson's output. Every
			// field read here is overwritten, so a key missing from the JSON replaces an earlier
			// setter value with "" or 0.
			this.userId = jsonObject.optString(KEY_USER_ID);
			this.userCode= jsonObject.optString(KEY_USER_CODE);
			this.userDesc = jsonObject.optString(KEY_USER_DESC);
			this.userToken = jsonObject.optString(KEY_USER_TOKEN);
			this.nickname = jsonObject.optString(KEY_NICKNAME);
			this.avatarUrl = jsonObject.optString(KEY_AVATAR_URL);
			this.loginKey = jsonObject.optString(KEY_LOGIN_KEY);
			this.loginType = jsonObject.optInt(KEY_LOGIN_TYPE);
			this.clearPasswordFlg = jsonObject.optString(KEY_CLEAR_PASSWORD_FLG);
			this.verifyKey = jsonObject.optString(KEY_VERIFY_KEY);
			this.isPwd = jsonObject.optString(KEY_IS_PWD);
			this.mobile = jsonObject.optString(KEY_MOBILE);
			this.updateTime = jsonObject.optLong(KEY_UPDATE_TIME);
			this.isDelete = jsonObject.optString(KEY_IS_DELETE);
			this.isAutoAssign = jsonObject.optString(KEY_IS_AUTO_ASSIGN);
			this.passwordStatus =  jsonObject.optInt(KEY_PASSWORD);
			this.flagUpdatePassword = jsonObject.optString(KEY_FLAG_UPDATE_PASSWORD);
			this.flagUpdateEmail = jsonObject.optString(KEY_FLAG_UPDATE_EMAIL);
			this.flagFloatPermission = jsonObject.optString(KEY_FLAG_FLOAT_PERMISSION);
			this.certification = jsonObject.optInt(KEY_CERTIFICATION);
			this.notice = jsonObject.optInt(KEY_NOTICE);
			this.csMessages = jsonObject.optInt(KEY_CS_MESSAGES);
			this.playerMessages =jsonObject.optInt(KEY_PLAYER_MESSAGES);
			this.verifyKey = optStringOrEmpty(jsonObject, KEY_VERIFY_KEY);
		}
	}
	/**
	 * Returns "" for an empty key. Otherwise it returns what optString gives, which is "" for a
	 * missing key.
	 */
	public String optStringOrEmpty(JSONObject jsonObject, String key){
		// TextUtils.isEmpty also treats a null key as empty, so a null key gives "" without
		// touching the object.
		if(!TextUtils.isEmpty(key)){
			String value = jsonObject.optString(key);
			if(value!=null){
				return value;
			}
		}
		return "";
	}
	@Override
	public boolean isSuccess() {
		// Any value of getResult other than 1 counts as failure.
		return getResult() == 1;
	}

	/**
	 * After fromJson this is never null ("" when the key was missing); with the no-arg constructor
	 * it stays null until set.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserDesc() {
		return userDesc;
	}

	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getLoginKey() {
		return loginKey;
	}

	public void setLoginKey(String loginKey) {
		this.loginKey = loginKey;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getVerifyKey() {
		return verifyKey;
	}

	public void setVerifyKey(String verifyKey) {
		this.verifyKey = verifyKey;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getClearPasswordFlg() {
		return clearPasswordFlg;
	}

	public void setClearPasswordFlg(String clearPasswordFlg) {
		this.clearPasswordFlg = clearPasswordFlg;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	/**
	 * Returns the full toJson output, userToken and loginKey included.
	 */
	@Override
	public String toString() {
		// Each call rebuilds the JSON, so the text reflects later setter calls.
		return this.toJson().toString();
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public int getPasswordStatus() {
		return passwordStatus;
	}

	public void setPasswordStatus(int passwordStatus) {
		this.passwordStatus = passwordStatus;
	}

	public String getIsAutoAssign() {
		return isAutoAssign;
	}

	public void setIsAutoAssign(String isAutoAssign) {
		this.isAutoAssign = isAutoAssign;
	}

	public String getFlagUpdatePassword() {
		return flagUpdatePassword;
	}

	public void setFlagUpdatePassword(String flagUpdatePassword) {
		this.flagUpdatePassword = flagUpdatePassword;
	}

	public String getFlagUpdateEmail() {
		return flagUpdateEmail;
	}

	public void setFlagUpdateEmail(String flagUpdateEmail) {
		this.flagUpdateEmail = flagUpdateEmail;
	}

	public String getFlagFloatPermission() {
		return flagFloatPermission;
	}

	public void setFlagFloatPermission(String flagFloatPermission) {
		this.flagFloatPermission = flagFloatPermission;
	}

	public String getIsPwd() {
		return isPwd;
	}

	public void setIsPwd(String isPwd) {
		this.isPwd = isPwd;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		// Null or empty input is ignored and the previous number is kept.
		if(TextUtils.isEmpty(mobile))
			return;
		this.mobile = mobile;
	}
	
	/**
	 * A guest is loginType 0, which is also the value when logintype was missing.
	 */
	public boolean isGuest(){
		return getLoginType()==0;
	}

	public int getCertification() {
		return certification;
	}

	public void setCertification(int certification) {
		this.certification = certification;
	}

	public int getNotice() {
		return notice;
	}

	public void setNotice(int notice) {
		this.notice = notice;
	}

	public int getCsMessages() {
		return csMessages;
	}

	public void setCsMessages(int csMessages) {
		this.csMessages = csMessages;
	}

	public int getPlayerMessages() {
		return playerMessages;
	}

	public void setPlayerMessages(int playerMessages) {
		this.playerMessages = playerMessages;
	}

}
