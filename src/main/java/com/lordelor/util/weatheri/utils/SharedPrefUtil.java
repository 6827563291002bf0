/*
 * Wraps one private preference file with typed reads and writes, and each write is committed
 * synchronously before the method returns. Callers build their own keys, such as widget settings
 * made of a prefix plus a widget id, and pass them in. The location type and location id helpers
 * sit on top of the string accessors. Reading a missing location type also stores the CURRENT
 * default, so later reads find it.
 */
package com.lordelor.util.weatheri.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordelor.util.weatheri.data.WidgetLocationType;

/**
 * SharedPreference 설정을 위한 유틸리티 클래스
 */
public class SharedPrefUtil {
    /**
     * Every accessor reads and writes this one file name, so all keys share a single namespace.
     */
    public static final String PREF_NAME = "weatheri";
    public static final String KEY_APP_LOCATION_TYPE = "app_location_type";
    public static final String KEY_INTERESTED_LOCATION_ID = "interested_location_id";

    /**
     * MODE_PRIVATE limits the file to this app; every accessor below calls this method afresh
     * rather than holding the instance.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences.Editor prefsPrivateEditor = getSharedPreferences(context).edit();
        prefsPrivateEditor.putString(key, value);
        // commit writes to disk before it returns, so a caller on the main thread waits for the
        // write to finish.
        prefsPrivateEditor.commit();
    }

    /**
     * The boxed default is unboxed for the platform call, so a null defValue throws
     * NullPointerException; setLong and the Boolean pair behave the same way with a null value.
     */
    public static Long getLong(Context context, String key, Long defValue) {
        return getSharedPreferences(context).getLong(key, defValue);
    }

    public static void setLong(Context context, String key, Long value) {
        SharedPreferences.Editor prefsPrivateEditor = getSharedPreferences(context).edit();
        prefsPrivateEditor.putLong(key, value);
        prefsPrivateEditor.commit();
    }

    public static Boolean getBoolean(Context context, String key, Boolean defValue) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, Boolean value) {
        SharedPreferences.Editor prefsPrivateEditor = getSharedPreferences(context).edit();
        prefsPrivateEditor.putBoolean(key, value);
        prefsPrivateEditor.commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSharedPreferences(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPreferences.Editor prefsPrivateEditor = getSharedPreferences(context).edit();
        prefsPrivateEditor.putInt(key, value);
        prefsPrivateEditor.commit();
    }

    /**
     * Removing a key that is not stored leaves the file unchanged, but the commit still runs.
     */
    public static void removeKey(Context context, String key) {
        SharedPreferences.Editor prefsPrivateEditor = getSharedPreferences(context).edit();
        prefsPrivateEditor.remove(key);
        prefsPrivateEditor.commit();
    }

    /**
     * key에 저장된 위치 타입을 반환하는 함수
     * 해당 값이 없으면 CURRENT 값을 저장하고 반환함
     */
    public static String getLocationType(Context context, String key) {
        String locType = SharedPrefUtil.getString(context, key, "");
        // Only an absent or empty value counts as missing; any other stored text is returned
        // unchanged, even when WidgetLocationType does not define it.
        if (!"".equals(locType)) {
            return locType;
        } else {
            // Storing the default means the first read writes to preferences, and later reads
            // return CURRENT without taking this branch.
            updateLocationType(context, key, WidgetLocationType.CURRENT.getTypeText());
            return WidgetLocationType.CURRENT.getTypeText();
        }
    }

    public static void updateLocationType(Context context, String key, String type) {
        SharedPrefUtil.setString(context, key, type);
    }

    /**
     * key에 저장된 지역 id를 반환하는 도우미 함수, 값이 없으면 빈 문자열을 반환
     */
    public static String getLocationId(Context context, String key) {
        // Unlike getLocationType, a missing id stores nothing; the empty string is returned for
        // callers to check.
        return SharedPrefUtil.getString(context, key, "");
    }

    public static void updateLocationId(Context context, String key, String locationId) {
        SharedPrefUtil.setString(context, key, locationId);
    }
}
