/*
 * Collects device, network and session facts for requests. Device ids come from three sources
 * tried in turn: a UUID kept in an encrypted file, a digit string built from Build field lengths,
 * and the ro.serialno property. The Wi-Fi BSSID is kept in a second encrypted file.
 * buildRequestHeader gathers these with LoginSessionManager session values into JSON, encrypts it
 * through Crypto and returns one line. buildSignedQuery builds a raw query string for
 * JsonCodec.encode. Most methods take the application context from ActivityHelper, so it must be
 * available first.
 */
package com.pelvobex.gamesdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.pelvobex.gamesdk.entity.LoginSessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceHeaderInfo {
    private static final String TAG = DeviceHeaderInfo.class.getSimpleName();
    private static String cachedDeviceId;

    /**
     * Falls back in order: stored UUID, then the build-derived id, then the system serial. A later
     * source is tried only when the earlier one came back empty.
     */
    public static String getDeviceId() {
        String deviceId = "";
        if (CommonUtil.isEmpty("")) { // try uuid
            deviceId = getOrCreateUuid();
        }
        if (CommonUtil.isEmpty(deviceId)) { // try build fingerprint
            deviceId = getBuildFingerprintId();
        }
        if (CommonUtil.isEmpty(deviceId)) { // try serial number
            deviceId = getSystemSerialNumber();
        }
        SdkLog.warn(TAG, "deviceID: " + deviceId);

        return deviceId;

    }

    /**
     * Reads the ro.serialno system property through reflection. Any failure, including the class
     * or method being unavailable, yields null rather than an exception.
     */
    public static String getSystemSerialNumber() {
        String serial = null;
        try {
            // SystemProperties is reached by name through reflection rather than imported, and
            // invoke is given the Class object as receiver, which Java ignores for a static
            // method.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            java.lang.reflect.Method get = clazz.getMethod("get", String.class);
            serial = (String) get.invoke(clazz, "ro.serialno");
        } catch (Exception ignored) {
        }

        return serial;
    }

    /**
     * The result is always "35" plus 13 digits, each a field length mod 10. A BOARD of length 12
     * adds "2". Devices whose fields have the same lengths get the same id.
     */
    public static String getBuildFingerprintId() {
        // "35" followed by the last digit of the length of each build field

        return "35"
                + Build.BOARD.length() % 10
                + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10
                + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10
                + Build.HOST.length() % 10
                + Build.ID.length() % 10
                + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10
                + Build.TYPE.length() % 10
                + Build.USER.length() % 10;
    }

    /**
     * Returns the live BSSID and stores it encrypted only when nothing is stored yet, so
     * getStoredBssid keeps reporting the first value seen. Read or write failures are logged and
     * do not change the return value.
     */
    public static String getWifiBssid() {
        // Only the file work below is inside the try, so a null context, service or connection
        // info throws to the caller from these lines.
        WifiManager wifi = (WifiManager) ActivityHelper.getGlobalApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String bssid = info.getBSSID();
        try {
            String storedBssid = FileUtils.readFileAsString(FileUtils.getFilesDirPath()
                            .concat("pelvobex_ua_file_ul"));
            // The stored value is decrypted only to test whether it is empty; it never replaces
            // the live bssid that is returned.
            String wifiBssid = StringCodec.rc4Decrypt(storedBssid);
            if (CommonUtil.isEmpty(wifiBssid)) {
                // Written under the same name in the files directory that is read above, so later
                // calls here and getStoredBssid find it.
                FileUtils.saveString(StringCodec.rc4Encrypt(bssid), FileUtils.getFilesDirPath(), "pelvobex_ua_file_ul");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bssid;
    }

    /**
     * Returns "" when the file is missing or decrypts to empty.
     */
    public static String getStoredBssid() {

        // Same file and decoding as getWifiBssid, but read-only: nothing is created when the file
        // is empty.
        String storedBssid = FileUtils.readFileAsString(FileUtils.getFilesDirPath()
                .concat("pelvobex_ua_file_ul"));
        String wifiBssid = StringCodec.rc4Decrypt(storedBssid);
        if (CommonUtil.isNotEmpty(wifiBssid)) {
            return wifiBssid;
        } else if (CommonUtil.isNotEmpty("")) {
        }
        return "";
    }

    /**
     * Parts are joined with no separator before hashing, so their order is part of the signature
     * and changing it changes every result.
     */
    public static String buildDeviceSignature() {
        // Null parts concatenate as the text "null", so a missing user id or key still feeds a
        // fixed string into the hash.
        String signatureSource = ActivityHelper.getMacAddress()
                + getImei(ActivityHelper.getGlobalApplicationContext())
                + LoginSessionManager.getInstance().getAppId()
                + LoginSessionManager.getInstance().getUserId()
                + LoginSessionManager.getInstance().getLoginType()
                + LoginSessionManager.getInstance().getCipherKey();
        return StringCodec.hashLowerCase(signatureSource);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getTimestamp() {
        long time = System.currentTimeMillis();
        long realTime = SystemClock.elapsedRealtime();
        // Wall clock minus time since boot gives the moment of the last boot. The value stays the
        // same between calls until a reboot or clock change: at 10:00:00, two hours after boot, it
        // ends in "08-00-00".
        time = time - realTime;
        Date date = new Date(time);
        // Formatted in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd-HH-mm-ss");
        // In buildRequestHeader this text is hashed by PasswordEncoder and sent as sign.
        return sdf.format(date);
    }

    public static void init() {
    }

    /**
     * The UUID is created once and kept encrypted in the files directory, and later calls return
     * the stored value. If saving throws, the new UUID is dropped and "" is returned, so the next
     * call generates another one.
     */
    public static String getOrCreateUuid() {
        // Reading and decoding happen outside the try, so a failure there reaches the caller; only
        // the create-and-save branch is guarded.
        String storedUuid = StringCodec.rc4Decrypt(FileUtils.readFileAsString(FileUtils.getFilesDirPath()
                .concat("pelvobex_ua_uuid_file_ul")));
        try {
            if (CommonUtil.isEmpty(storedUuid)) {
                // randomUUID gives the 36-character hyphenated form of 8-4-4-4-12 hex digits, and
                // that text is what gets stored.
                UUID uuid = UUID.randomUUID();
                String newUuid = uuid.toString();
                FileUtils.saveString(StringCodec.rc4Encrypt(newUuid),
                        FileUtils.getFilesDirPath(),
                        "pelvobex_ua_uuid_file_ul");
                storedUuid = newUuid;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        if (CommonUtil.isNotEmpty(storedUuid)) {
            return storedUuid;
        } else if (CommonUtil.isNotEmpty("")) {
        }
        return "";
    }

    /**
     * Returns the build-derived id when READ_PHONE_STATE is not granted, and "" when the telephony
     * call throws.
     */
    public static String readTelephonyDeviceId(Context context) {
        String imei = "";
        try {
            // The permission is checked on every call, so granting it at runtime switches later
            // calls from the build-derived id to the telephony id.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // without the permission fall back to an id built from the build fields
                return getBuildFingerprintId();
            }
            // A null from getDeviceId is returned as is, and any exception it throws,
            // SecurityException included, is caught and leaves imei at "".
            imei = tm.getDeviceId();

        } catch (Exception e) {
        }

        return imei;
    }

    /**
     * Turns a null or empty telephony id into "". Without READ_PHONE_STATE the result is the
     * build-derived id, which always starts with "35" and so is never empty.
     */
    public static String getImei(Context context) {
        return TextUtils.isEmpty(readTelephonyDeviceId(context)) ? "" : readTelephonyDeviceId(context);
    }

    /**
     * Returns 11 when the screen size class is LARGE or above, otherwise 10. It also returns 10
     * when no context is available.
     */
    public static Object getDeviceType() {
        Context context = ActivityHelper.getGlobalApplicationContext();
        // Boxed because the method returns Object, and putJsonValue then stores it as a JSON
        // number.
        Integer defaultType = 10;
        if (context == null) {
            return defaultType;
        }
        // The mask keeps only the size bits of screenLayout, and the size constants rise from
        // small to xlarge, so >= LARGE covers both large and xlarge.
        boolean isTablet = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isTablet) {
            return 11;
        }
        return defaultType;
    }

    /**
     * Sent as alitype in the header: 1 when isAlipayInstalled finds a handler, and 0 otherwise,
     * including when no context is available.
     */
    public static int getAlipayType() {
        Context context = ActivityHelper.getGlobalApplicationContext();
        if (context == null) {
            return 0;
        }
        return isAlipayInstalled(context) ? 1 : 0;
    }

    public static boolean isAlipayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
        // Counts as installed when some activity resolves the alipays: scheme.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * Returns "1" for Wi-Fi, "2" for any other active network, and "" when there is no active
     * network.
     */
    public static String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ActivityHelper.getGlobalApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        String networkType = "";
        if (info != null) {
            // Matches the type name without regard to case, so "WIFI" counts; mobile, ethernet or
            // any other type reports "2".
            boolean isWifi = "wifi".equalsIgnoreCase(info.getTypeName());
            networkType = isWifi ? "1" : "2";
        }
        return networkType;
    }

    /**
     * putJsonValue turns null values into "", so every key is always present. The JSON is
     * encrypted with the session cipher key. Newlines and double spaces are then removed so the
     * result stays on one line.
     */
    public static String buildRequestHeader() {
        JSONObject jsb = new JSONObject();
        putJsonValue(jsb, "app_id",
                LoginSessionManager.getInstance().getAppId());
        putJsonValue(jsb, "platform", 2);
        putJsonValue(jsb, "channel_id", AppUtil.getYundingChannel(ActivityHelper.getGlobalApplicationContext()) == null ? "" : AppUtil.getYundingChannel(ActivityHelper.getGlobalApplicationContext()));
        putJsonValue(jsb, "spread_id",
                AppUtil.getSpreadId(ActivityHelper.getGlobalApplicationContext()));
        // device_type goes out as a number and user_id as a number or "", so the server sees mixed
        // JSON value types.
        putJsonValue(jsb, "device_type", getDeviceType());
        putJsonValue(jsb, "device_model",
                Build.MANUFACTURER + " " + Build.MODEL);
        putJsonValue(jsb, "lang", AppUtil.getLocaleTag());
        putJsonValue(jsb, "net", getNetworkType());
        putJsonValue(jsb, "os_ver", Build.VERSION.RELEASE);
        putJsonValue(jsb, "game_ver", ActivityHelper.getCurrentVersionName());
        putJsonValue(jsb, "game_vercode", ActivityHelper.getCurrentVersionCode());
        putJsonValue(jsb, "sdk_ver", "2.1.0.4");
        putJsonValue(jsb, "idfa",
                "");
        putJsonValue(jsb, "bundle_id", LoginSessionManager
                .getInstance().getPackageName());
        // getOrCreateUuid creates and saves a UUID on first use, so building a header can write a
        // file.
        putJsonValue(jsb, "uuid", getOrCreateUuid());
        putJsonValue(jsb, "imei",
                getImei(ActivityHelper.getGlobalApplicationContext()));
        putJsonValue(jsb, "user_id", getUserId());
        // Each session getter that CommonUtil.isNull rejects is sent as "" instead of its value.
        putJsonValue(jsb, "nick", CommonUtil.isNull(LoginSessionManager
                .getInstance().getNickname()) ? "" : LoginSessionManager
                .getInstance().getNickname());
        putJsonValue(jsb, "mode", CommonUtil.isNull(LoginSessionManager
                .getInstance().getLoginType()) ? "" : LoginSessionManager
                .getInstance().getLoginType());
        putJsonValue(jsb, "user_token", CommonUtil.isNull(LoginSessionManager
                .getInstance().getUserToken()) ? "" : LoginSessionManager
                .getInstance().getUserToken());
        // sign is the MD5 hex of the last-boot timestamp, so it stays the same across requests
        // until the device reboots or its clock changes.
        putJsonValue(jsb, "sign", PasswordEncoder.encode(getTimestamp()));
        putJsonValue(jsb, "alitype",
                getAlipayType());
        // Role and server fields come from the session's extra strings 1 to 5, and a null extra is
        // stored as "" by putJsonValue.
        putJsonValue(jsb, "role_id", LoginSessionManager
                .getInstance().getExtraString1());
        putJsonValue(jsb, "role_name", LoginSessionManager
                .getInstance().getExtraString2());
        putJsonValue(jsb, "role_level", LoginSessionManager
                .getInstance().getExtraString3());
        putJsonValue(jsb, "server_id", LoginSessionManager
                .getInstance().getExtraString4());
        putJsonValue(jsb, "server_name", LoginSessionManager
                .getInstance().getExtraString5());
        putJsonValue(jsb, "role_level", LoginSessionManager
                .getInstance().getExtraString3());
        String encrypted = "";
        String data = jsb.toString();
        // Crypto.encrypt returns "" when the cipher key is missing, so the header can be an empty
        // string.
        encrypted = Crypto.encrypt(data, LoginSessionManager
                .getInstance().getCipherKey());
        return encrypted.replace("\n", "").replace("  ", "");
    }

    /**
     * A null value becomes "", because JSONObject.put with null removes the key instead of storing
     * it. Errors are logged, never thrown.
     */
    public static void putJsonValue(JSONObject jsb, String key, Object value) {
        // With a null jsb the value goes into a new local object the caller never sees; a null jsb
        // never throws.
        if (jsb == null) {
            jsb = new JSONObject();
        }
        try {
            String s = "";
            if (value == null) {
                value = s;
            }
            // put replaces an earlier value under the same key, so a repeated key keeps its last
            // value. A NaN or infinite double throws, which is caught here and leaves the key
            // absent.
            jsb.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error " + e.getMessage());
        }
    }

    /**
     * Returns an Integer when the stored id parses as an int, otherwise "", so the JSON field is
     * either a number or an empty string. An id outside int range, such as "3000000000", also
     * gives "".
     */
    public static Object getUserId() {
        String userId = "";
        if (!CommonUtil.isNull(LoginSessionManager
                .getInstance().getUserId())) {
            userId = LoginSessionManager
                    .getInstance().getUserId();
        }
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        int uid = 0;
        try {
            // Integer.valueOf accepts a leading sign, so "-5" gives -5, while "12a" or " 12" throw
            // and give "".
            uid = Integer.valueOf(userId);

        } catch (Exception e) {
            Log.e(TAG, "error :" + e.getMessage());
            return "";
        }
        return uid;
    }
    public static void clearCachedDeviceId() {
        cachedDeviceId = null;
    }

    /**
     * Given text "a=1&b=2" and name "b", the result is "2". The first occurrence of name anywhere
     * in text is used, and exactly one character after it is skipped. The result is "" when either
     * argument is empty or name does not occur.
     */
    public static String extractParamValue(String text, String name) {
        String result = "";
        if (CommonUtil.isNotEmpty(text) && CommonUtil.isNotEmpty(name) && text.contains(name)) {
            // The +1 skips the '=' after the name, and Math.min keeps the index in range when the
            // name ends the text: text "a=1&b" with name "b" gives index min(6, 5) = 5 and result
            // "".
            result = text.substring(Math.min(text.indexOf(name) + name.length() + 1, text.length()));
            if (result.contains("&")) {
                result = result.substring(0, result.indexOf('&'));
            }
        }

        return result;
    }

    /**
     * Values are joined without URL encoding before the whole string is encoded.
     */
    public static String buildSignedQuery() {
        // Parts are concatenated raw, so a null getter appears as "null". getDeviceId may create
        // and save the UUID file as a side effect.
        String query = "appid=" + LoginSessionManager.getInstance().getAppId() +
                "&sid=" + getDeviceId() +
                "&mac=" + ActivityHelper.getMacAddress() +
                "&mtype=" + android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL +
                "&os=" + android.os.Build.VERSION.RELEASE +
                "&appver=" + ActivityHelper.getCurrentVersionName() +
                "&lan=" + Locale.getDefault().getLanguage() +
                "&crc=1234";
        return JsonCodec.encode(query);
    }
}
