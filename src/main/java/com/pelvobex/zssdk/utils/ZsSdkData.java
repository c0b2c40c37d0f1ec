/*
 * Holds the SDK's app credentials, switches, current login and last reported role in one lazily
 * created instance. init fills appId, appKey and the package name from a PelvoBexInfo, and later
 * calls read them. encryptParams and ParamsHelper use appKey, while setSdkUserInfo and
 * clearUserInfo decide what isLogin and getUserID report. Values persist until overwritten, since
 * nothing here resets the instance.
 */
package com.pelvobex.zssdk.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.pelvobex.gamesdk.extra.PelvoBexInfo;
import com.pelvobex.gamesdk.util.Crypto;
import com.pelvobex.gamesdk.util.SdkLog;
import com.pelvobex.zssdk.extra.GameRoleInfo;
import com.pelvobex.zssdk.extra.ZsSdkUserInfo;

/**
 * Process-wide holder of SDK settings and current player data, reached through getInstance.
 */
public class ZsSdkData {

	private final static String TAG = ZsSdkData.class.getSimpleName();
	/**
	 * 0 until init or setAppId runs.
	 */
	private int appId; // 被分配的appId
	private String appKey; // 被分配的appKey
	/**
	 * Starts as "", unlike the player and server fields, which start null.
	 */
	private String channelID = "";
	private boolean isDebug = false; // 默认release模式
	private boolean isReadChannel = false; // 默认不读取渠道信息
	private boolean isShowLog = true;
	/**
	 * Filled by getInstance on its first call and kept for the life of the class.
	 */
	private static ZsSdkData mInstance;
	/**
	 * The player and server fields are separate from gameRoleInfo; ParamsHelper reads only
	 * gameRoleInfo for the header.
	 */
	private String playerId; // 用户id
	private String playerName; // 用户名
	private String playerLevel; // 用户等级
	private String servId; // 服务器id
	private String servName; // 服务器名称
	/**
	 * This field is static, so every instance shares the value set through setPackage_name.
	 */
	private static String package_name = "";// 应用所在包名
	private Boolean showRegister = true;
	/**
	 * The presence of this object is the login state: non-null means isLogin is true.
	 */
	private ZsSdkUserInfo sdkUserInfo; // 登录后服务端返回的用户
	private GameRoleInfo gameRoleInfo; // 最近上报的角色
	/**
	 * Defaults to landscape; setOrientationIsLandscape accepts null, which
	 * getOrientationIsLandscape then returns.
	 */
	private Boolean orientationIsLandscape = true; // 屏幕是否是横屏

	public static ZsSdkData getInstance() {
		// The instance is created lazily on the first call.
		if (Helper.isNull(mInstance)) {
			mInstance = new ZsSdkData();
		}
		return mInstance;
	}

	/**
	 * 初始化sdk信息
	 */
	public void init(PelvoBexInfo mInfo) {
		// mInfo must not be null; appId and appKey are copied before the context is examined, so
		// they are set even when the package lookup fails.
		setAppId(mInfo.getAppId());
		setAppKey(mInfo.getAppKey());
		// Without a context, the package name is stored as an empty string.
		if (mInfo.getCtx() == null) {
			setPackage_name("");
		} else {
			// An exception while reading the package name is ignored and keeps the earlier value.
			try {
				String packName = mInfo.getCtx().getApplicationContext().getPackageName();
				setPackage_name(packName);
				SdkLog.info(TAG, "当前包名: " + packName);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 以游戏的appId、appKey和包名初始化
	 */
	public void init(Activity activity, int appId, String appKey) {
		// Wraps the arguments in a PelvoBexInfo so both init paths take the same steps; the
		// activity serves only as the context for the package name.
		PelvoBexInfo info = new PelvoBexInfo();
		info.setAppId(appId);
		info.setAppKey(appKey);
		info.setCtx(activity);
		init(info);
	}

	/**
	 * 对数据进行加密
	 */
	public String encryptParams(String data) {
		// This uses the appKey set at call time; before init or setAppKey it is null.
		String encryptData = Crypto.encrypt(data, appKey);
		// A null or empty cipher result becomes "", so this never returns null.
		if (!TextUtils.isEmpty(encryptData)) {
			return encryptData;
		}
		return "";
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}

	public boolean isReadChannel() {
		return isReadChannel;
	}

	public void setReadChannel(boolean isReadChannel) {
		this.isReadChannel = isReadChannel;
	}

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		ZsSdkData.package_name = package_name;
	}

	public boolean isShowLog() {
		return isShowLog;
	}

	public void setShowLog(boolean isShowLog) {
		this.isShowLog = isShowLog;
	}

	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	public boolean isDebug() {
		return isDebug;
	}

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public String getPlayerLevel() {
		return playerLevel;
	}

	public void setPlayerLevel(String playerLevel) {
		this.playerLevel = playerLevel;
	}

	public String getServId() {
		return servId;
	}

	public void setServId(String servId) {
		this.servId = servId;
	}

	public String getServName() {
		return servName;
	}

	public void setServName(String servName) {
		this.servName = servName;
	}

	public void setSdkUserInfo(ZsSdkUserInfo sdkUserInfo) {
		this.sdkUserInfo = sdkUserInfo;
	}

	/**
	 * "" before login and after clearUserInfo.
	 */
	public String getUserID() {
		// After login, returns the id held by the ZsSdkUserInfo passed to setSdkUserInfo.
		return sdkUserInfo == null ? "" : sdkUserInfo.getUserID();
	}

	public boolean isLogin() {
		return sdkUserInfo != null;
	}

	/**
	 * Ends the login state: isLogin becomes false and getUserID returns "" until setSdkUserInfo is
	 * called again.
	 */
	public void clearUserInfo() {
		sdkUserInfo = null;
	}

	public GameRoleInfo getGameRoleInfo() {
		return gameRoleInfo;
	}

	/**
	 * Stores the reference without copying, and ParamsHelper reads it at each header build, so
	 * later changes to the same object show up in later headers.
	 */
	public void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
		this.gameRoleInfo = gameRoleInfo;
	}

	public Boolean getOrientationIsLandscape() {
		return orientationIsLandscape;
	}

	public void setOrientationIsLandscape(Boolean orientationIsLandscape) {
		this.orientationIsLandscape = orientationIsLandscape;
	}

}
