/*
 * Collects the current login, app, role and device values from the ZsSdkData and GameSdkData
 * singletons into one JSON object and encrypts it. The header therefore reflects whatever those
 * holders contain at the moment of the call.
 */
package com.pelvobex.zssdk.utils;

import android.os.Build;

import com.pelvobex.gamesdk.util.Crypto;
import com.pelvobex.gamesdk.util.DeviceHeaderInfo;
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
		// Before any role is reported, a blank GameRoleInfo supplies "" for every role field.
		GameRoleInfo role = zsSdkData.getGameRoleInfo() == null ? new GameRoleInfo() : zsSdkData.getGameRoleInfo();
		JSONObject json = new JSONObject();
		DeviceHeaderInfo.putJsonValue(json, "game_id", zsSdkData.getAppId());
		DeviceHeaderInfo.putJsonValue(json, "package_name", zsSdkData.getPackage_name());
		DeviceHeaderInfo.putJsonValue(json, "user_id", zsSdkData.getUserID());
		DeviceHeaderInfo.putJsonValue(json, "channel_app_id", gameSdkData.getAppid());
		DeviceHeaderInfo.putJsonValue(json, "channel_user_id", gameSdkData.getUserid());
		DeviceHeaderInfo.putJsonValue(json, "channel_user_token", gameSdkData.getUsertoken());
		DeviceHeaderInfo.putJsonValue(json, "sdk_ver", gameSdkData.getSdkver());
		DeviceHeaderInfo.putJsonValue(json, "server_id", role.getServerID());
		DeviceHeaderInfo.putJsonValue(json, "server_name", role.getServerName());
		DeviceHeaderInfo.putJsonValue(json, "role_id", role.getRoleID());
		DeviceHeaderInfo.putJsonValue(json, "role_name", role.getRoleName());
		DeviceHeaderInfo.putJsonValue(json, "role_level", role.getLevel());
		DeviceHeaderInfo.putJsonValue(json, "device_model", Build.MANUFACTURER + " " + Build.MODEL);
		DeviceHeaderInfo.putJsonValue(json, "os_ver", Build.VERSION.RELEASE);
		// The key is ZsSdkData's appKey, which stays null until init or setAppKey sets it.
		return Crypto.encrypt(json.toString(), zsSdkData.getAppKey());
	}
}
