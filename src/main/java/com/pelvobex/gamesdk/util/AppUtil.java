/*
 * Static Android helpers that fetch and shrink images, build a log payload with a version-change
 * flag, launch install and browse intents, check for installed packages, and read channel and
 * spread identifiers from an assets file and manifest metadata. getChannelId reads
 * ChannelConfig.properties through readChannelConfig once and keeps the value in the
 * LoginSessionManager singleton. getLocaleTag builds its language table lazily through
 * initLocaleMap into the static localeMap. Several methods catch their own failures and fall back
 * to null, false, 0, an empty string or a default value instead of throwing.
 */
package com.pelvobex.gamesdk.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.entity.LoginSessionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppUtil {

    private static final String TAG = AppUtil.class.getSimpleName();
    private static final int MAGIC_NUMBER = 553779201;

    /**
     * Maps a language code to a table from country code to tag suffix, where the key default is
     * the fallback suffix; it stays null until getLocaleTag builds it through initLocaleMap.
     */
    private static HashMap<String, HashMap<String, String>> localeMap = null;

    /**
     * Header field 0 is the HTTP status line, and anything not containing "200" returns null, as
     * does no status line at all (host unreachable). The image is then fetched over a second
     * connection. An IOException also gives null.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bmp;

        try {
            URL myFileUrl = new URL(url);
            URLConnection conn = myFileUrl.openConnection();
            String code = conn.getHeaderField(0);
            if (code == null || code.indexOf("200") < 0) {
                Log.i("获取网络图片异常", "图片文件不存在或路径错误，错误代码：" + code);
                return null;
            }
            // decodeStream gives null when the bytes are not a decodable image, so a caller must
            // handle null even after a 200 status.
            bmp = BitmapFactory.decodeStream(myFileUrl.openStream());
        } catch (IOException e) {
            bmp = null;
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Takes the top-left square whose side is min(width, height) and scales it into 120x120 JPEG
     * at quality 100. A 300x200 bitmap uses its 200x200 region. With recycle true, the source is
     * recycled and must not be used afterwards.
     */
    public static byte[] compressToJpeg(Bitmap midBitmap, boolean recycle) {
        // RGB_565 stores no alpha channel, which matches JPEG output, and the fixed 120x120 size
        // is the size of every result.
        Bitmap roundBitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(roundBitmap);

        int resultLength = midBitmap.getHeight() > midBitmap.getWidth() ? midBitmap.getWidth() : midBitmap.getHeight();
        int resultLength2 = resultLength;
        while (true) {
            Rect rectSrc = new Rect(0, 0, resultLength, resultLength2);
            Rect rectDst = new Rect(0, 0, 120, 120);
            canvas.drawBitmap(midBitmap, rectSrc, rectDst, null);
            if (recycle) {
                midBitmap.recycle();
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            roundBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            // The compressed bytes are already in bos, so the scratch bitmap can be freed before
            // the stream is read out.
            roundBitmap.recycle();
            byte[] content = bos.toByteArray();
            try {
                bos.close();
                return content;
            } catch (Exception e) {
                e.printStackTrace();
                // retry with the bitmap height as the source size
                resultLength = midBitmap.getHeight();
                resultLength2 = midBitmap.getHeight();
            }
        }
    }

    /**
     * Collects the request header, the given log text (an empty value when none) and a
     * device-update flag into name-value pairs, then stores the running version name so the next
     * call compares against it.
     */
    public static void uploadLog(String locallog) {
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("data", DeviceHeaderInfo.buildRequestHeader()));
        if (CommonUtil.isNotEmpty(locallog))
            data.add(new BasicNameValuePair("ollog", locallog));
        else
            data.add(new BasicNameValuePair("ollog", ""));
        String savedVersion = FileUtils.readFileAsString(FileUtils.getFilesDirPath()
                .concat("pelvobex_version"));
        String localVersion = ActivityHelper.getCurrentVersionName();
        // The flag is 2 only when a saved version exists and differs from the running one, e.g.
        // saved 1.0.3 and running 1.0.4; a first run with no saved file, or an unchanged version,
        // gives 1.
        if (CommonUtil.isNotEmpty(savedVersion) &&
                !savedVersion.equals(localVersion)) {
            data.add(new BasicNameValuePair("is_device_update", "2"));
        } else {
            data.add(new BasicNameValuePair("is_device_update", "1"));
        }
        try {
            // Saving after the comparison makes each version change report 2 on just one call,
            // since the next call reads the new version back.
            FileUtils.saveString(localVersion, FileUtils.getFilesDirPath(), "pelvobex_version");
        } catch (IOException e) {
            e.printStackTrace();
            SdkLog.error(TAG, "保存版本信息出错..");
        }
    }

    /**
     * On Android 7 and later the path must lie in a directory shared by the FileProvider whose
     * authority is the package name plus ".fileprovider", or getUriForFile throws
     * IllegalArgumentException; an ActivityNotFoundException from startActivity reaches the
     * caller.
     */
    public static void installApk(String downloadApkUrl, Context context) {
        Intent intent = new Intent();
        // 执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // A file:// URI may leave the app only before Android 7, whose installer takes no content URI.
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(downloadApkUrl))
                : Uri.parse("file://" + downloadApkUrl), "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI that this app's FileProvider
        // hands out.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Only ActivityNotFoundException, raised when no app handles the URI, is caught; the toast
     * text is looked up by resource name in the SDK package.
     */
    public static void openUrl(String url, Context ctx) {
        try {
            Intent intentView = new Intent("android.intent.action.VIEW");
            intentView.setData(Uri.parse(url));
            ctx.startActivity(intentView);
        } catch (ActivityNotFoundException e) {
            ActivityHelper.showToast(ctx.getString(CommonUtil.getStringId(ctx, PelvoBex.getPackageName(), "pelvobex_hint_intentview_error")));
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept, so such
            // a package counts as installed here.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The config is read only once. The channelIdLoaded flag marks that the cached channel id is loaded.
     */
    public static String getChannelId(Context context) {

        // The flag rather than a null check guards the read, so a null from readChannelConfig is
        // cached as well and the assets file is not opened again.
        if (!LoginSessionManager.getInstance().isChannelIdLoaded()) {
            LoginSessionManager.getInstance().setChannelId(readChannelConfig(context));
            LoginSessionManager.getInstance().setChannelIdLoaded(true);
        }
        return LoginSessionManager.getInstance().getChannelId();
    }

    /**
     * A missing key gives an empty string; a manifest with no meta-data leaves metaData null, and
     * the exception from calling get on it is caught, also giving an empty string. Non-string
     * values such as numbers come back as their text.
     */
    public static String getYundingChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(PelvoBex.getPackageName(), PackageManager.GET_META_DATA);
            Object channelObject = appInfo.metaData.get("YUNDING_CHANNEL");
            String channel = channelObject == null ? null : String.valueOf(channelObject);
            if (channel == null) {
                channel = "";
            }
            return channel;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static int getSpreadId(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(PelvoBex.getPackageName(), PackageManager.GET_META_DATA);
            Object spreadObject = appInfo.metaData.get("LZT_SPREAD");
            Integer spreadId = 0;
            if (spreadObject == null) {
                spreadId = 0;
            } else {
                // A value that is not an Integer, such as text, throws ClassCastException here and
                // the catch returns 0, the same result as a missing key.
                spreadId = (Integer) spreadObject;
            }
            return spreadId;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * "cloudtop" is kept only on IOException. If the file loads but lacks pelvobex_channelid, the
     * result is null.
     */
    private static String readChannelConfig(Context context) {
        String channelId = "cloudtop";
        try {
            InputStream is = context.getAssets().open("ChannelConfig.properties");
            Properties p = new Properties();
            p.load(is);
            channelId = p.getProperty("pelvobex_channelid");
        } catch (IOException e) {
            // keeps the default channel id
        }

        return channelId;
    }

    /**
     * Example: language zh with country TW gives zh-tw; zh with country CN has no key of its own
     * and falls back to default, giving zh-cn; any other language, such as en, returns just en.
     */
    public static String getLocaleTag() {
        if (CommonUtil.isEmpty(localeMap)) {
            initLocaleMap();
        }
        String langcode = java.util.Locale.getDefault().getLanguage();
        String countrycode = java.util.Locale.getDefault().getCountry();
        HashMap<String, String> country_tocode = localeMap.get(langcode);
        if (CommonUtil.isNotEmpty(country_tocode)) {
            if (country_tocode.containsKey(countrycode)) {
                return langcode + "-" + country_tocode.get(countrycode);
            } else if (country_tocode.containsKey("default")) {
                return langcode + "-" + country_tocode.get("default");
            }
        }
        return langcode;
    }

    /**
     * Replaces the whole table each time it runs, so repeated calls rebuild the same entries; only
     * zh has country entries, matched exactly as getCountry returns them.
     */
    public static void initLocaleMap() {
        localeMap = new HashMap<String, HashMap<String, String>>();

        HashMap<String, String> country_code = new HashMap<String, String>();
        country_code.put("default", "cn");
        country_code.put("HANS", "cn");
        country_code.put("HANT", "tw");
        country_code.put("TW", "tw");
        localeMap.put("zh", country_code);
    }
}
