/*
 * Gathers telephony, Wi-Fi, build, CPU, root-check, boot-time and launcher-app details, and packs
 * them into one encoded JSON string. getInstance must be called first: it creates the single
 * instance and stores TelephonyManager and WifiManager in static fields that the instance getters
 * read, so those fields are null before that call. Most getters return "" when a required
 * permission is denied or the platform gives null. getDeviceInfoJson calls the getters one after
 * another, adds a device id from DeviceHeaderInfo, and hands the JSON text to JsonCodec.encode.
 */
package com.pelvobex.gamesdk.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    private static Context context;
    private static DeviceInfo sInstance;
    private static TelephonyManager telephonyManager;
    private static WifiManager wifiManager;

    public static DeviceInfo getInstance(Context ctx) {
        // The context is replaced on every call, even after the singleton exists, so permission
        // checks and the package query use the most recent context while the two managers stay
        // bound to the context given on the first call.
        context = ctx;
        if (sInstance == null) {
            sInstance = new DeviceInfo();
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // WifiManager is taken from the application context, whereas TelephonyManager comes
            // from the context passed in.
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        return sInstance;
    }

    //IMEI：（需要<uses-permission android:name="android.permission.READ_PHONE_STATE" />权限）
    public String getImei() {
        // Permission is checked before TelephonyManager is touched; when it is denied the method
        // returns "" without calling it.
        int permission_state = ActivityCompat.checkSelfPermission(this.context, "android.permission.READ_PHONE_STATE");
        if (permission_state != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String imei = "";
        try {
            // Any exception leaves imei as ""; a null from getDeviceId is returned unchanged,
            // since this getter has no null mapping.
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
        }
        return imei;
    }

    //电话号码：（需要READ_SMS或READ_PHONE_STATE权限）
    public String getTelNumber() {
        // READ_SMS is checked first and READ_PHONE_STATE only if READ_SMS is denied; holding
        // either one lets the lookup run.
        int permission_state = ActivityCompat.checkSelfPermission(this.context, android.Manifest.permission.READ_SMS);
        if (permission_state != PackageManager.PERMISSION_GRANTED) {
            permission_state = ActivityCompat.checkSelfPermission(this.context, Manifest.permission.READ_PHONE_STATE);
            if (permission_state != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
        }

        String value = "";
        try {
            // From Android 11 on, READ_PHONE_STATE alone no longer gives the number.
            value = telephonyManager.getLine1Number();
        } catch (SecurityException e) {
        }
        // A null number, or a SecurityException that leaves value at "", both give "".
        return value == null ? "" : value;
    }

    //SIM卡序列号：(需要<uses-permission android:name="android.permission.READ_PHONE_STATE" />权限)
    public String getSimSerialNumber() {
        int permission_state = ActivityCompat.checkSelfPermission(this.context, Manifest.permission.READ_PHONE_STATE);
        if (permission_state != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String value = "";
        try {
            // From Android 10 on, apps without privileged phone state get a SecurityException.
            value = telephonyManager.getSimSerialNumber();
        } catch (SecurityException e) {
        }
        return value == null ? "" : value;
    }

    //国际移动用户识别码：(需要<uses-permission android:name="android.permission.READ_PHONE_STATE" />权限)
    public String getSubscriberId() {
        int permission_state = ActivityCompat.checkSelfPermission(this.context, Manifest.permission.READ_PHONE_STATE);
        if (permission_state != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String value = "";
        try {
            // Only SecurityException is caught here; other runtime exceptions reach the caller.
            value = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
        }
        return value == null ? "" : value;
    }

    //SIM卡国家代码：
    public String getSimCountryIso() {
        // No permission check is made for this or the following SIM and network operator getters;
        // each maps null to "".
        String value = telephonyManager.getSimCountryIso();
        return value == null ? "" : value;
    }

    //SIM卡运营商代号：
    public String getSimOperator() {
        String value = telephonyManager.getSimOperator();
        return value == null ? "" : value;
    }

    //SIM卡运营商名称/SPN：
    public String getSimOperatorName() {
        String value = telephonyManager.getSimOperatorName();
        return value == null ? "" : value;
    }

    //网络运营商国家代码：
    public String getNetworkCountryIso() {
        String value = telephonyManager.getNetworkCountryIso();
        return value == null ? "" : value;
    }

    //网络运营商代号：
    public String getNetworkOperator() {
        String value = telephonyManager.getNetworkOperator();
        return value == null ? "" : value;
    }

    //网络运营商名称：
    public String getNetworkOperatorName() {
        String value = telephonyManager.getNetworkOperatorName();
        return value == null ? "" : value;
    }

    //当前使用的网络类型：
    public String getNetworkType() {
        // The int constant from getNetworkType is returned as its decimal text; phone type and SIM
        // state below follow the same pattern.
        String value = String.valueOf(telephonyManager.getNetworkType());
        return value == null ? "" : value;
    }

    //设备类型：
    public String getPhoneType() {
        String value = String.valueOf(telephonyManager.getPhoneType());
        return value == null ? "" : value;
    }

    //SIM卡状态码：
    public String getSimState() {
        String value = String.valueOf(telephonyManager.getSimState());
        return value == null ? "" : value;
    }

    //已连接无线连接WIFI设备/AP的MAC地址：
    public String getMacAddress() {
        // getConnectionInfo reads the current Wi-Fi connection at call time; a null MAC becomes
        // "".
        String value = wifiManager.getConnectionInfo().getMacAddress();
        return value == null ? "" : value;
    }

    //设备软件版本号：（需要<uses-permission android:name="android.permission.READ_PHONE_STATE" />权限）
    public String getDeviceSoftwareVersion() {
        int permission_state = ActivityCompat.checkSelfPermission(this.context, Manifest.permission.READ_PHONE_STATE);
        if (permission_state != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        // The value from getDeviceSoftwareVersion is returned as is, without the null-to-""
        // mapping used by the other getters.
        return telephonyManager.getDeviceSoftwareVersion();
    }

    //CPU信息
    public String getCpuInfo() {
        String value = "";
        FileReader fr;
        BufferedReader br;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            // Lines are read until the first one containing "Hardware"; the reader is closed
            // before that early return, or after the loop when no line matches.
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                } else if (line.contains("Hardware")) {
                    String[] cpuinfos = line.split(":");
                    br.close();
                    // Returns the text between the first and second colon with its whitespace
                    // kept, so "Hardware\t: X" yields " X".
                    return cpuinfos[1];
                }
            }
            br.close();
        } catch (IOException e) {
        }

        // Reached with "" when no line matches or an IOException occurs.
        return value;
    }

    //无线电版本
    public String getRadioVersion() {
        String value = Build.getRadioVersion();
        return value == null ? "" : value;

    }

    //系统版本
    public String getReleaseVersion() {
        String value = android.os.Build.VERSION.RELEASE;
        return value == null ? "" : value;
    }

    //系统版本号
    public String getSdkVersion() {
        String value = String.valueOf(Build.VERSION.SDK_INT);
        return value == null ? "" : value;

    }

    //设备品牌
    public String getBrand() {
        String value = android.os.Build.BRAND;
        return value == null ? "" : value;

    }

    //手机型号
    public String getModel() {
        String value = android.os.Build.MODEL;
        return value == null ? "" : value;

    }

    //构建ID
    public String getBuildId() {
        String value = android.os.Build.ID;
        return value == null ? "" : value;

    }

    //设备显示的版本包（在系统设置中显示为版本号）
    public String getDisplay() {
        String value = android.os.Build.DISPLAY;
        return value == null ? "" : value;
    }

    //整个产品名称。
    public String getProduct() {
        String value = android.os.Build.PRODUCT;
        return value == null ? "" : value;
    }

    //硬件制造商
    public String getManufacturer() {
        String value = android.os.Build.MANUFACTURER;
        return value == null ? "" : value;
    }

    //工业设计名称
    public String getDeviceName() {
        String value = Build.DEVICE;
        return value == null ? "" : value;
    }

    //硬件名称
    public String getHardware() {
        String value = Build.HARDWARE;
        return value == null ? "" : value;

    }

    //构建指纹。
    public String getFingerprint() {
        String value = Build.FINGERPRINT;
        return value == null ? "" : value;
    }

    //硬件序列号
    public String getSerial() {
        String value = Build.SERIAL;
        return value == null ? "" : value;
    }

    //这个设备的基板的名称。
    public String getBoard() {
        String value = Build.BOARD;
        return value == null ? "" : value;
    }

    //启动加载程序。
    public String getBootloader() {
        String value = Build.BOOTLOADER;
        return value == null ? "" : value;
    }

    //build time
    public String getBuildTime() {
        // Build.TIME is in milliseconds since the epoch and is returned as decimal text.
        String value = String.valueOf(Build.TIME);
        return value == null ? "" : value;
    }

    //获取所连接wifi的SSID值
    public String getSsid() {
        // Read from the current connection info at call time, so the result follows whatever
        // network is connected at that moment.
        String value = wifiManager.getConnectionInfo().getSSID();
        return value == null ? "" : value;
    }

    public String getBssid() {
        String value = wifiManager.getConnectionInfo().getBSSID();
        return value == null ? "" : value;
    }

    // 执行 which su：找不到或执行出错时返回"1"，找到时返回"0"
    public String getRootStatus() {
        Process process = null;
        try {
            // Runs "which su" as a separate process using the array form of exec, so no shell
            // parses the arguments.
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first line of standard output is checked; any output at all, whatever its
            // text, counts as found.
            return (in.readLine() == null) ? "1" : "0";
        } catch (Throwable t) {
            return "1";
        } finally {
            // The process is destroyed in finally, which runs after the return value has been
            // computed.
            if (process != null) process.destroy();
        }
    }

    // 开机时间 = 当前时间 - 开机之后经过的时间；
    public String getSystemOpenTime() {
        // elapsedRealtimeNanos exists only from API 17, hence the version gate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Boot time in epoch milliseconds: wall clock minus time since boot, with nanoseconds
            // divided by 1,000,000; e.g. 1,700,000,000,000 ms now and 3,600,000,000,000 ns since
            // boot give 1,699,996,400,000. A change to the wall clock shifts the result.
            long open_time = System.currentTimeMillis() - SystemClock.elapsedRealtimeNanos() / 1000000;
            return String.valueOf(open_time);
        } else {
            // under API 17
            return "";
        }
    }

    // 获取桌面可启动应用的包名，以逗号分隔
    public String getPackageNamesList() {
        List<String> packageNamesList = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();

        // ACTION_MAIN with CATEGORY_LAUNCHER matches launcher entry activities, so only apps with
        // a launcher entry are listed, and a package with several such activities appears once per
        // activity.
        Intent it = new Intent(Intent.ACTION_MAIN, null);
        it.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> packageInfoList = context.getPackageManager().queryIntentActivities(it, 0);

        for (int i = 0; i < packageInfoList.size(); i++) {
            ResolveInfo packageInfo = packageInfoList.get(i);
            String packageName = packageInfo.activityInfo.packageName;
            if (i != packageInfoList.size()) {
                // Each name is appended with a trailing comma, e.g. packages a and b give "a,b,".
                sb.append(packageName + ",");
            } else {
                sb.append(packageName);
            }
        }
        // Removes that final comma, turning "a,b," into "a,b".
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    //封装成JSON
    public String getDeviceInfoJson() {
        try {
            JSONObject object = new JSONObject();
            // The getters run in this order at call time, so permission-gated entries are "" when
            // the permission is missing, and getRootStatus starts a process during the call.
            object.put("imei", getImei());
            // device_id comes from DeviceHeaderInfo.getDeviceId rather than from a getter of this
            // class.
            object.put("device_id", DeviceHeaderInfo.getDeviceId());
            object.put("tel_number", getTelNumber());
            object.put("sim_serial_number", getSimSerialNumber());
            object.put("subscriber_id", getSubscriberId());
            object.put("sim_country_iso", getSimCountryIso());
            object.put("sim_operator", getSimOperator());
            object.put("sim_operator_name", getSimOperatorName());
            object.put("network_country_iso", getNetworkCountryIso());
            object.put("network_operator", getNetworkOperator());
            object.put("network_operator_name", getNetworkOperatorName());
            object.put("network_type", getNetworkType());
            object.put("phone_type", getPhoneType());
            object.put("sim_state", getSimState());
            object.put("mac", getMacAddress());
            object.put("device_version", getDeviceSoftwareVersion());
            object.put("cpu_info", getCpuInfo());
            object.put("radio_version", getRadioVersion());
            object.put("release", getReleaseVersion());
            object.put("android_sdk", getSdkVersion());
            object.put("brand", getBrand());
            object.put("model", getModel());
            object.put("device_version_id", getBuildId());
            object.put("display", getDisplay());
            object.put("product", getProduct());
            object.put("manufacturer", getManufacturer());
            object.put("device_name", getDeviceName());
            object.put("hardware", getHardware());
            object.put("finger_print", getFingerprint());
            object.put("serial", getSerial());
            object.put("boardl", getBoard());
            object.put("boot_loader", getBootloader());
            object.put("build_time", getBuildTime());
            object.put("ssid", getSsid());
            object.put("bssid", getBssid());
            object.put("root_status", getRootStatus());
            object.put("system_open_time", getSystemOpenTime());
            object.put("packname_list", getPackageNamesList());
            // The JSON text is passed through JsonCodec.encode, and the encoded string, not the
            // plain JSON, is returned.
            return JsonCodec.encode(object.toString());
        } catch (JSONException e) {
            // A JSONException from put is rethrown wrapped in an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    public void release() {
    }
}
