/*
 * Static helpers grouped by concern: null and emptiness tests, lenient number and date parsing and
 * formatting, file-name slicing, text comparison and regex validation, random strings,
 * map-to-form-pair conversion, resource lookup by name, toasts, the clipboard, and loading,
 * compressing, capturing and saving bitmaps. Most helpers rely on isNull and isEmpty, so the rules
 * in isEmpty decide what counts as missing input in formatMillis, joinValues, arrayToList,
 * mapToPairs and the validators. Parsers and formatters catch their own exceptions and fall back
 * to 0, null or "" instead of throwing. All members are static and no mutable state outlives a
 * call; loadScaledBitmap passes its decoded image on to compressBitmap.
 */
package com.pelvobex.gamesdk.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 常用工具集
 */
public class CommonUtil {

    /**
     * Pattern used by every date overload that takes no format; HH is the 24-hour field, so an
     * afternoon time formats as 15:30:00, not 03:30:00.
     */
    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * The 62 letters and digits that randomString picks from, each with equal chance at every
     * position.
     */
    private static final String ALPHANUMERIC_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object value) {
        return !isNull(value);
    }

    public static Date parseDate(String value) {
        return parseDate(value, DEFAULT_DATE_FORMAT);
    }

    /**
     * Each call builds a new SimpleDateFormat, so calls share no formatter and use the device's
     * default locale and time zone. A null value, an invalid pattern or text that does not match
     * all end in the catch, and null is returned. Parsing starts at the beginning and may stop
     * before the end, so trailing text after a full match is ignored.
     */
    public static Date parseDate(String value, final String dateFormat) {
        Date date = null;
        try {
            date = new SimpleDateFormat(dateFormat).parse(value);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Integer division truncates to whole seconds: 1999 ms gives "1", not "2".
     */
    public static String currentTimeSeconds() {
        return System.currentTimeMillis() / 1000 + "";
    }

    public static String formatNow() {
        return formatDate(new Date());
    }

    public static String formatNow(String dateFormat) {
        return formatDate(new Date(), dateFormat);
    }

    public static String formatDate(Date date) {
        return formatDate(date, DEFAULT_DATE_FORMAT);
    }

    /**
     * Returns "" rather than throwing when the date is null or the pattern is invalid, since both
     * raise inside the try.
     */
    public static String formatDate(Date date, String dateFormat) {
        String value = "";
        try {
            value = new SimpleDateFormat(dateFormat).format(date);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Throws NullPointerException for a null date; parseMillis checks for null before calling it.
     */
    public static long toMillis(Date date) {
        return date.getTime();
    }

    public static long currentTimeMillis() {
        return toMillis(new Date());
    }

    public static String currentTimeMillisString() {
        return String.valueOf(currentTimeMillis());
    }

    public static Date toDate(long milliseconds) {
        return new Date(milliseconds);
    }

    public static String formatMillis(long milliseconds) {
        return formatMillis(milliseconds, DEFAULT_DATE_FORMAT);
    }

    /**
     * toDate never yields null, so isNotEmpty fails only for 0 ms, which isEmpty treats as an
     * empty Date; formatMillis(0) therefore returns "0" instead of the formatted epoch. For any
     * other value a bad pattern makes formatDate return "", which is not null, so "" comes back
     * rather than the number.
     */
    public static String formatMillis(long milliseconds, final String dateFormat) {
        String value = null;
        Date date = toDate(milliseconds);
        if (isNotEmpty(date)) {
            value = formatDate(date, dateFormat);
        }
        if (isNull(value)) {
            value = String.valueOf(milliseconds);
        }
        return value;
    }

    public static long parseMillis(String value) {
        return parseMillis(value, DEFAULT_DATE_FORMAT);
    }

    /**
     * Returns 0 when the text does not parse; text that parses to exactly the epoch also gives 0,
     * so the two cases cannot be told apart.
     */
    public static long parseMillis(String value, final String dateFormat) {
        Date date = parseDate(value, dateFormat);
        if (isNotNull(date)) {
            return toMillis(date);
        }
        return 0;
    }

    /**
     * Integer.valueOf throws on null, surrounding spaces, decimals such as "1.5" and values past
     * the int range such as "2147483648"; each of these returns 0.
     */
    public static int parseInt(String value) {
        int i = 0;
        try {
            i = Integer.valueOf(value);
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * parseInt returns 0 both for bad input and for a real zero, so the default replaces both:
     * parseIntOrDefault("0", 7) gives 7, as does parseIntOrDefault("x", 7).
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        int i = parseInt(value);
        return (i == 0 ? defaultValue : i);
    }

    /**
     * Same rule as parseInt: any failure, including null or a number beyond the long range, yields
     * 0.
     */
    public static long parseLong(String value) {
        long i = 0;
        try {
            i = Long.valueOf(value);
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Float.valueOf also accepts forms such as "1e3", "NaN" and "Infinity", so these parse instead
     * of falling back to 0.
     */
    public static float parseFloat(String value) {
        float i = 0;
        try {
            i = Float.valueOf(value);
        } catch (Exception e) {
        }
        return i;
    }

    public static double parseDouble(String value) {
        double i = 0;
        try {
            i = Double.valueOf(value);
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Emptiness by type: null is empty; a String only when it equals "", so "  " is not empty; a
     * Date at 0 ms; a Long or Integer only at its MIN_VALUE, so 0 counts as present; a Collection
     * or Map of size 0; a JSONObject with no keys. Any other type, arrays included, is empty only
     * if its toString is "", so a zero-length array counts as not empty.
     */
    public static boolean isEmpty(Object value) {
        boolean empty = true;
        if (value != null) {
            if (value instanceof String) {
                empty = value.equals("");
            } else if (value instanceof Date) {
                empty = ((Date) value).getTime() == 0;
            } else if (value instanceof Long) {
                empty = (Long) value == Long.MIN_VALUE;
            } else if (value instanceof Integer) {
                empty = (Integer) value == Integer.MIN_VALUE;
            } else if (value instanceof Collection) {
                empty = ((Collection<?>) value).size() == 0;
            } else if (value instanceof Map) {
                empty = ((Map<?, ?>) value).size() == 0;
            } else if (value instanceof JSONObject) {
                empty = !((JSONObject) value).keys().hasNext();
            } else {
                empty = value.toString().equals("");
            }
        }
        return empty;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    public static String toStringOrEmpty(Object object) {
        return toStringOrDefault(object, "");
    }

    public static String toStringOrDefault(Object object, String defaultValue) {
        return isNull(object) ? defaultValue : object.toString();
    }

    /**
     * Math.round on a float rounds halves toward positive infinity: 2.5 gives 3 and -2.5 gives -2.
     */
    public static int roundFloat(final float value) {
        return Math.round(value);
    }

    /**
     * Math.round on a double returns a long, and intValue keeps only its low 32 bits, so results
     * beyond the int range wrap: 3000000000.0 becomes -1294967296.
     */
    public static int roundDouble(final double value) {
        return Long.valueOf(Math.round(value)).intValue();
    }

    /**
     * Collections are joined with commas, skipping elements that isEmpty rejects (null, "",
     * Integer.MIN_VALUE and so on). Each kept element is prefixed with a comma and the first comma
     * is cut off afterward, so [a, "", b] gives "a,b". Any other non-empty value is returned
     * through toString, and null or empty input gives "".
     */
    public static String joinValues(Object value) {
        String text = "";
        if (isNotEmpty(value)) {
            if (value instanceof Collection) {
                Collection<?> collection = (Collection<?>) value;
                for (Object obj : collection.toArray()) {
                    if (isNotEmpty(obj)) {
                        text += "," + obj.toString();
                    }
                }
                if (text.length() > 0) {
                    text = text.substring(1);
                }
            } else {
                text = value.toString();
            }
        }
        return text;
    }

    /**
     * Returns a new ArrayList in array order; a null array gives an empty list, and null elements
     * are kept.
     */
    public static <T> List<T> arrayToList(final T[] array) {
        List<T> list = new ArrayList<>();
        if (isNotEmpty(array)) {
            for (T e : array) {
                list.add(e);
            }
        }
        return list;
    }

    /**
     * SystemClock.currentThreadTimeMillis is the CPU time spent by the calling thread, not wall
     * time. The remainder by Integer.MAX_VALUE keeps it within int range before narrowing, and -1
     * is returned only if that call throws.
     */
    public static int currentThreadTimeInt() {
        int value = -1;
        try {
            value = Long.valueOf(SystemClock.currentThreadTimeMillis() % Integer.MAX_VALUE).intValue();
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 获取文件名
     */
    public static String getFileName(String filePath, boolean hideExtension) {
        // A backslash wins over a slash when both appear. With hideExtension, "dir/a.b.txt" gives
        // "a.b", and a name with no dot of its own, such as "a.b/c", is kept whole.
        if (isNotEmpty(filePath)) {
            // Stays 0 when the path has no separator, so the whole string is treated as the name.
            int i = 0;
            if (filePath.contains("\\")) {
                i = filePath.lastIndexOf("\\") + 1;
            } else if (filePath.contains("/")) {
                i = filePath.lastIndexOf("/") + 1;
            }
            int dot = filePath.lastIndexOf(".");
            // The dot is searched in the whole path, so dot >= i confirms it lies in the last
            // segment. A name that starts with its only dot, such as "dir/.env", has that dot at
            // i, so with hideExtension it yields "".
            filePath = filePath.substring(i, hideExtension && dot >= i ? dot : filePath.length());
        }
        return filePath;
    }

    /**
     * Cuts at the last dot: "a.tar.gz" gives "a.tar". A name without a dot makes lastIndexOf
     * return -1, substring(0, -1) throws, and "" is returned after a stack trace; a null file ends
     * the same way.
     */
    public static String getFileBaseName(File file) {
        String fileName = "";
        try {
            fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * 获取文件名，不包含文件后缀
     */
    public static String getBaseName(String fileFullPath) {
        return getFileName(fileFullPath, true);
    }

    /**
     * Takes the text after the last dot: "a.tar.gz" gives "gz". With no dot the index becomes 0
     * and the whole name is returned, so "README" gives "README"; a null file gives "".
     */
    public static String getFileExtension(File file) {
        String fileExtension = "";
        try {
            fileExtension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileExtension;
    }

    /**
     * 获取文件扩展名
     *
     * @param filePath - 带有文件扩展名的文件路径
     * @return - 文件的扩展名
     */
    public static String getFileExtension(String filePath) {
        // The last dot is searched in the whole path, directory names included, so "dir.v2/file"
        // gives "v2/file"; a path with no dot is returned unchanged.
        if (isNotEmpty(filePath)) {
            return filePath.contains(".") ? filePath.substring(filePath.lastIndexOf(".") + 1) : filePath;
        }
        return "";
    }

    /**
     * Case-sensitive; two nulls count as equal.
     */
    public static boolean equalsText(String firstText, String secondText, boolean isTrim) {
        return isSameText(firstText, secondText, isTrim, false);
    }

    /**
     * 判断两个字符串是否相同
     *
     * @param isTrim     - 是否去掉前后空格
     * @param ignoreCase - 是否忽略大小写
     */
    public static boolean isSameText(String text1, String text2, boolean isTrim, boolean ignoreCase) {

        // 两个字符串都为null
        if (isNull(text1) && isNull(text2)) {
            return true;
        }

        // 一个字符串为null，另一个字符串不为null
        if ((isNull(text1) && isNotNull(text2)) || (isNull(text2) && isNotNull(text1))) {
            return false;
        }

        // toLowerCase uses the default locale, so case-insensitive results for some letters depend
        // on the device language setting.
        if (isTrim) {
            if (ignoreCase) {
                return text1.trim().toLowerCase().equals(text2.trim().toLowerCase());
            } else {
                return text1.trim().equals(text2.trim());
            }
        } else {
            if (ignoreCase) {
                return text1.toLowerCase().equals(text2.toLowerCase());
            } else {
                return text1.equals(text2);
            }
        }
    }

    /**
     * 获取随机字符串
     */
    public static String randomString(int size) {
        // A size of 0 or less returns ""; otherwise each position is drawn independently from the
        // 62 characters, so randomString(8) gives 8 letters or digits.
        StringBuffer sb = new StringBuffer();
        if (size > 0) {
            Random random = new Random();
            for (int i = 0; i < size; i++) {
                sb.append(ALPHANUMERIC_CHARS.charAt(random.nextInt(ALPHANUMERIC_CHARS.length())));
            }
        }
        return sb.toString();
    }

    /**
     * Map转请求参数
     */
    public static List<NameValuePair> mapToPairs(final Map<String, String> fields) {
        // Returns null, not an empty list, for a null or empty map, and postWithParams declines to
        // send either. Pair order follows the map's iteration order.
        List<NameValuePair> params = null;
        if (isNotEmpty(fields)) {
            params = new ArrayList<NameValuePair>(fields.size());
            NameValuePair param;
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                param = new BasicNameValuePair(entry.getKey(), entry.getValue());
                params.add(param);
            }
        }
        return params;
    }


    /**
     * 判断是否为邮箱号
     *
     * @param value - 待判断的邮箱地址
     * @return - 是则返回true;否则返回false
     */
    public static boolean isEmail(final String value) {

        if (isEmpty(value)) {
            return false;
        }

        // Rejects a missing @, or one that is the first or last character.
        int index = value.indexOf("@");
        if (index == -1 || index == 0 || index == value.length() - 1) {
            return false;
        }

        // Exactly two parts means exactly one @: "a@@b.com" splits into three and fails.
        String[] points = value.split("@");
        if (isNull(points) || points.length != 2) {
            return false;
        }

        // The domain needs a dot that is neither its first nor its last character, so "a@com" and
        // "a@.com" fail.
        index = points[1].indexOf(".");
        if (index == -1 || index == 0 || index == points[1].length() - 1) {
            return false;
        }

        // 正则表达式
        String expression = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern pattern = Pattern.compile(expression);

        Matcher matcher = pattern.matcher(value);
        return matcher.matches();
    }

    /**
     * 判断是否为手机号
     *
     * @param phoneNumber - 待判断的手机号码
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        if (isEmpty(phoneNumber)) {
            return false;
        }
        if (TextUtils.isEmpty(phoneNumber)) return false;
        // Accepts exactly 11 digits whose first is 1; spaces, a leading + or separators make it
        // fail.
        return phoneNumber.matches("[1]\\d{10}");
    }

    /**
     * 验证昵称
     */
    public static boolean isValidNickname(String value) {
        if (isEmpty(value))
            return false;
        // Accepts 2 to 20 characters, each a CJK ideograph from U+4E00 to U+9FA5, an ASCII letter,
        // a digit or an underscore; spaces and other punctuation are rejected. Length counts
        // chars, so one ideograph counts as one.
        return Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9_]{2,20}$").matcher(value).matches();
    }

    /**
     * 判断是否含有中文
     */
    public static boolean containsChinese(String value) {
        // One matching ideograph anywhere is enough, since find scans instead of matching the
        // whole string; a null value throws NullPointerException from matcher.
        Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher matcher = pattern.matcher(value);
        return matcher.find();
    }

    public static int getResId(Context context, String packageName, String name, String defType) {
        // getIdentifier looks a resource up by name, type and package and returns 0 when none
        // exists, so callers must treat 0 as not found; the wrappers below only fix the type.
        return context.getResources().getIdentifier(name, defType, packageName);
    }

    public static int getDrawableId(Context context, String packageName, String name) {
        return getResId(context, packageName, name, "drawable");
    }

    public static int getColorId(Context context, String packageName, String name) {
        return getResId(context, packageName, name, "color");
    }

    public static int getDimenId(Context context, String packageName, String name) {
        return getResId(context, packageName, name, "dimen");
    }

    public static int getStringId(Context context, String packageName, String name) {
        return getResId(context, packageName, name, "string");
    }

    public static int getStyleId(Context context, String packageName, String name) {
        return getResId(context, packageName, name, "style");
    }

    public static int getLayoutId(Context context, String packageName, String name) {
        return getResId(context, packageName, name, "layout");
    }

    public static int getAnimId(Context context, String packageName, String name) {
        return getResId(context, packageName, name, "anim");
    }

    public static int getViewId(Context context, String packageName, String name) {
        return getResId(context, packageName, name, "id");
    }

    public static int getRawId(Context context, String packageName, String name) {
        return getResId(context, packageName, name, "raw");
    }

    public static int getStyleableId(Context context, String packageName, String name) {
        return getResId(context, packageName, name, "styleable");
    }

    /**
     * The toast is created with "" and its text set afterward. Toast.makeText needs a thread with
     * a Looper and throws without one; that error and any other are caught and only printed.
     */
    public static void showToast(Context context, CharSequence text) {
        try {
            Toast toast = Toast.makeText(context,
                    "", Toast.LENGTH_SHORT);
            if (isNotNull(toast)) {
                toast.setText(text);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * An id that names no string makes getText throw; that is caught too, so nothing is shown.
     */
    public static void showToast(Context context, int resId) {
        try {
            Toast toast = Toast.makeText(context,
                    "", Toast.LENGTH_SHORT);
            if (isNotNull(toast)) {
                toast.setText(context.getText(resId));
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * 压缩图片
     *
     * @param image 未经压缩的图片
     * @return 返回压缩过的图片
     */
    public static Bitmap compressBitmap(Bitmap image) {
        // Quality drops by 10 until the JPEG is at most 100 KB, or down to 0. Integer division lets
        // up to 102399 bytes pass. The result is a newly decoded bitmap, and the input is left
        // untouched.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so any transparency in the input is lost in the result.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100 && options > 0) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        // Only the encoding quality changes: the decoded bitmap keeps the input's width and
        // height.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(inputStream, null, null);
    }

    /**
     * 加载缩放后的图片
     */
    public static Bitmap loadScaledBitmap(String path) {
        // With inJustDecodeBounds set, the first decode only reads the image size into outWidth
        // and outHeight and returns no bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        // Wide images over 480 px are scaled by width and tall ones over 800 px by height, with
        // the ratio truncated; square images always fall to 1. For 1920 x 1080, 1920 / 480 gives 4
        // and the result is 480 x 270. The decoder rounds other values down to a power of two, so
        // 1500 x 1000 gives 3, applied as 2, yielding 750 x 500.
        if (options.outWidth > options.outHeight
                && options.outWidth > 480) {
            // 横屏
            options.inSampleSize = (int) (options.outWidth / 480f);
        } else if (options.outWidth < options.outHeight
                && options.outHeight > 800) {
            // 竖屏
            options.inSampleSize = (int) (options.outHeight / 800f);
        } else {
            options.inSampleSize = 1;
        }
        if (options.inSampleSize <= 0) {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        // A missing or undecodable file makes decodeFile return null, and compressBitmap then
        // throws NullPointerException.
        bitmap = BitmapFactory.decodeFile(path, options);
        return compressBitmap(bitmap);
    }

    /**
     * Replaces whatever is on the system clipboard; "copydata" is only the clip's label, not its
     * content.
     */
    public static void copyToClipboard(Context context, String text) {
        // 获取系统剪贴板
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        ClipData clip = ClipData.newPlainText("copydata", text);

        // 把剪贴数据集设置（复制）到剪贴板
        clipboard.setPrimaryClip(clip);
    }

    /**
     * 从url中获取指定param name
     *
     * @param url  - 网址
     * @param name - param name
     * @return - param name不存在时返回空,否则返回对应的param value
     */
    public static String getQueryParam(String url, String name) {
        // The trailing & lets the last parameter satisfy the pattern's required closing &.
        url += "&";
        // The name must follow ? or & (with an optional # between), so "uid" does not match a
        // request for "id". Values may hold only ASCII letters and digits; a value with -, % or
        // similar does not match and "" is returned. The name is placed into the regex as is.
        // Example: "p?id=42&x=1" with "id" matches "?id=42&", splitting at = gives "42&", and
        // removing & yields "42".
        String pattern = "(\\?|&){1}#{0,1}" + name + "=[a-zA-Z0-9]*(&{1})";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(url);
        if (m.find()) {
            return m.group(0).split("=")[1].replace("&", "");
        }
        return "";
    }

    /**
     * 截屏
     */
    public static Bitmap captureScreen(Activity activity) {

        // Must run after the decor view has been laid out; with a measured width or height of 0,
        // createBitmap throws.
        View view = activity.getWindow().getDecorView();//当前屏幕的VIEW对象
        view.setDrawingCacheEnabled(true);//允许读取缓存的bitmap对象
        view.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache()//通过缓存bitmap对象创建你需要用的bitmap对象
                , 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(false);//不允许生成缓存
        view.destroyDrawingCache();//销毁缓存bitmap对象

        return bmp;
    }


    public static Uri saveBitmapToUri(Activity activity, Bitmap bitmap) {
        File file = null;
        Uri imageUri = null;
        FileOutputStream out = null;
        // createTempFile puts random characters between prefix and suffix, so two saves within the
        // same second still get distinct files.
        try {
            // The file goes in the app cache dir. The FileProvider authority must match
            // packageName + ".fileprovider" as declared in the manifest. The URI from
            // getUriForFile replaces the file URI. Returns null on IOException or when compress
            // fails.
            file = File.createTempFile("user_images_"
                    + String.valueOf(System.currentTimeMillis() / 1000), ".jpg",
                    activity.getCacheDir());
            out = new FileOutputStream(file);
            boolean successful = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            if (successful) {
                imageUri = Uri.fromFile(file);
            }

            if (successful && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // If the cache directory is not among the provider's configured paths,
                // getUriForFile throws IllegalArgumentException, which the IOException handler
                // does not catch.
                imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            } else if (successful) {
                imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Clearing the reference does not delete the temp file; it stays in the cache
                // directory for the returned URI to point at.
                file = null;
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageUri;
    }

}
