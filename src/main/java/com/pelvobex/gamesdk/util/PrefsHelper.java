/*
 * Wraps one SharedPreferences file behind a single shared instance: open picks either the default
 * preferences or a named private file, and the static prefsName remembers which named file is
 * current, with null meaning the default. Because there is only one instance, switching files
 * through open changes what every holder of it reads and writes. Getters fall back to a fixed
 * default (an empty string, 0 or false) or to one the caller supplies, and each setter writes one
 * key and commits it before returning.
 */
package com.pelvobex.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class PrefsHelper {
    /**
     * Created eagerly; open recreates it only if it is ever null, and always hands back this same
     * object.
     */
    private static PrefsHelper instance = new PrefsHelper();

    /**
     * Read by open for its name comparisons, and reset to null whenever the default file is
     * selected.
     */
    private static String prefsName = null;

    private SharedPreferences prefs = null;

    private static Context getContext() {
        return ActivityHelper.getGlobalApplicationContext();
    }

    /**
     * Passes a null name, so the result follows open's rules for an empty name.
     */
    public static PrefsHelper getInstance() {
        return open(null);
    }

    /**
     * An empty name selects the default shared preferences. A name equal, ignoring case, to the
     * current one returns the instance unchanged. Any other name switches to that file.
     */
    public static PrefsHelper open(String prefsName) {
        if (instance == null) {
            instance = new PrefsHelper();
        }
        boolean useDefaultPrefs = false;
        // With no file loaded yet, the name alone decides between the default preferences and a
        // named file.
        if (CommonUtil.isNull(instance.prefs)) {
            useDefaultPrefs = CommonUtil.isEmpty(prefsName);
        } else if (CommonUtil.isEmpty(prefsName) && CommonUtil.isEmpty(PrefsHelper.prefsName)) {
            useDefaultPrefs = CommonUtil.isEmpty(prefsName);
        } else if (CommonUtil.equalsText(prefsName, PrefsHelper.prefsName, true)) {
            return instance;
        } else {
            useDefaultPrefs = CommonUtil.isEmpty(prefsName);
        }
        if (useDefaultPrefs) {
            instance.prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            PrefsHelper.prefsName = null;
        } else {
            instance.prefs = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            PrefsHelper.prefsName = prefsName;
        }

        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getStringOr(String key, String val) {
        return prefs.getString(key, val);
    }

    public float getFloat(String key) {
        return prefs.getFloat(key, 0.0f);
    }

    public float getFloatOr(String key, float val) {
        return prefs.getFloat(key, val);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getIntOr(String key, int val) {
        return prefs.getInt(key, val);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    /**
     * val is a boxed Long, so passing null throws NullPointerException when it is unboxed.
     */
    public long getLongOr(String key, Long val) {
        return prefs.getLong(key, val);
    }

    public long getLongOrDefault(String key, long val) {
        return prefs.getLong(key, val);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * Unlike the other getters, a stored value of another type, for which SharedPreferences throws
     * ClassCastException, yields val here instead of an exception.
     */
    public boolean getBooleanOr(String key, boolean val) {
        boolean rs;
        try {
            rs = prefs.getBoolean(key, val);
        } catch (Exception e) {
            return val;
        }
        return rs;
    }

    public void putString(String key, String val) {
        Editor editor = prefs.edit();
        editor.putString(key, val);
        // commit writes synchronously on the calling thread, and its boolean result is not passed
        // back to the caller.
        editor.commit();
    }

    public void putInt(String key, int val) {
        Editor editor = prefs.edit();
        editor.putInt(key, val);
        editor.commit();
    }

    public void putFloat(String key, float val) {
        Editor editor = prefs.edit();
        editor.putFloat(key, val);
        editor.commit();
    }

    public void putLong(String key, long val) {
        Editor editor = prefs.edit();
        editor.putLong(key, val);
        editor.commit();
    }

    public void putBoolean(String key, boolean val) {
        Editor editor = prefs.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }
}
