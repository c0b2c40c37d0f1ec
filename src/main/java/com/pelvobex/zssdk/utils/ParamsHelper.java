package com.pelvobex.zssdk.utils;

import android.os.Build;

import com.pelvobex.gamesdk.util.Crypto;
import com.pelvobex.gamesdk.util.DeviceInfo2;
import com.pelvobex.zssdk.extra.GameRoleInfo;

import org.json.JSONObject;

/**
 * Builds the ZSSDK-UserInfo request header.
 */
public class ParamsHelper {

	/**
	 * The user, app, role and device fields that GameSdkData and ZsSdkData hold, as JSON encrypted
	 * with the game key. Missing values go out as "".
	 */
	public static String getUserHeader() {
		ZsSdkData zsSdkData = ZsSdkData.getInstance();
		GameSdkData gameSdkData = GameSdkData.getInstance();
		GameRoleInfo role = zsSdkData.getGameRoleInfo() == null ? new GameRoleInfo() : zsSdkData.getGameRoleInfo();
		JSONObject json = new JSONObject();
		DeviceInfo2.putJsonValue(json, "game_id", zsSdkData.getAppId());
		DeviceInfo2.putJsonValue(json, "package_name", zsSdkData.getPackage_name());
		DeviceInfo2.putJsonValue(json, "user_id", zsSdkData.getUserID());
		DeviceInfo2.putJsonValue(json, "channel_app_id", gameSdkData.getAppid());
		DeviceInfo2.putJsonValue(json, "channel_user_id", gameSdkData.getUserid());
		DeviceInfo2.putJsonValue(json, "channel_user_token", gameSdkData.getUsertoken());
		DeviceInfo2.putJsonValue(json, "sdk_ver", gameSdkData.getSdkver());
		DeviceInfo2.putJsonValue(json, "server_id", role.getServerID());
		DeviceInfo2.putJsonValue(json, "server_name", role.getServerName());
		DeviceInfo2.putJsonValue(json, "role_id", role.getRoleID());
		DeviceInfo2.putJsonValue(json, "role_name", role.getRoleName());
		DeviceInfo2.putJsonValue(json, "role_level", role.getLevel());
		DeviceInfo2.putJsonValue(json, "device_model", Build.MANUFACTURER + " " + Build.MODEL);
		DeviceInfo2.putJsonValue(json, "os_ver", Build.VERSION.RELEASE);
		return Crypto.encrypt(json.toString(), zsSdkData.getAppKey());
	}
}
