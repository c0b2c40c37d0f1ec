package com.pelvobex.zssdk.utils;

import android.text.TextUtils;

import com.pelvobex.zssdk.extra.PelvoBexInfo;

/**
 * Process-wide holder of SDK settings and current player data, reached through getInstance.
 */
public class PelvoBexData {

	private final static String TAG = PelvoBexData.class.getSimpleName();
	private int appId; // 被分配的appId
	private String appKey; // 被分配的appKey
	private String channelID = "";
	private boolean isDebug = false; // 默认release模式
	private boolean isReadChannel = false; // 默认不读取渠道信息
	private boolean isShowLog = true;
	private static PelvoBexData mInstance;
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

	public static PelvoBexData getInstance() {
		// The instance is created lazily on the first call.
		if (Helper.isNull(mInstance)) {
			mInstance = new PelvoBexData();
		}
		return mInstance;
	}

	/**
	 * 初始化sdk信息
	 */
	public void init(PelvoBexInfo mInfo) {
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
				LogUtil.i(TAG, "当前包名: " + packName);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 对数据进行加密
	 */
	public String encryptParams(String data) {
		// This uses the appKey set at call time; before init or setAppKey it is null.
		String encryptData = AESUtil.encryptBase64(data, appKey);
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
		PelvoBexData.package_name = package_name;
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

}
