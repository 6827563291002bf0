/*
 * Stores and reads per-widget settings in shared preferences, and finds which provider a widget
 * belongs to. Each setting key is a fixed prefix followed by the widget id, so one preference
 * store holds separate values for every placed widget. When nothing is stored yet, the readers
 * write the default back, so later reads return the same value without being given the default
 * again. Type lookup asks the AppWidgetManager for the ids bound to each provider class in turn.
 * The provider names list uses the same ten classes in the same order.
 */
package com.lordelor.util.weatheri.utils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.lordelor.util.weatheri.data.WidgetType;
import com.lordelor.util.weatheri.ui.widgets.WidgetA2Provider;
import com.lordelor.util.weatheri.ui.widgets.WidgetAProvider;
import com.lordelor.util.weatheri.ui.widgets.WidgetB2Provider;
import com.lordelor.util.weatheri.ui.widgets.WidgetBProvider;
import com.lordelor.util.weatheri.ui.widgets.WidgetC2Provider;
import com.lordelor.util.weatheri.ui.widgets.WidgetCProvider;
import com.lordelor.util.weatheri.ui.widgets.WidgetD2Provider;
import com.lordelor.util.weatheri.ui.widgets.WidgetDProvider;
import com.lordelor.util.weatheri.ui.widgets.WidgetEProvider;
import com.lordelor.util.weatheri.ui.widgets.WidgetFProvider;

import java.util.Random;

public class WidgetUtils {

    // Widget 설정들 prefix
    public static final String WIDGET_LOCATION_PREFIX = "widget_settings_location_";
    /**
     * Each prefix is completed by appending the widget id. For example, the location prefix plus
     * id 5 gives "widget_settings_location_5".
     */
    public static final String WIDGET_UPDATE_PERIOD_PREFIX = "widget_settings_update_period_";
    public static final String WIDGET_LAST_UPDATE_PREFIX = "widget_settings_last_update_";
    public static final String WIDGET_LAST_REGION_CODE_PREFIX = "widget_last_region_code_prefix_";
    public static final String WIDGET_TRANSPARENCY_PREFIX = "widget_settings_transparency_";
    /**
     * Unlike the prefixes above, this key has no widget id appended anywhere in this class.
     */
    public static final String KEY_WIDGET_LOCATION_TYPE = "widget_location_type";

    /**
     * Used when no transparency has been stored for a widget. getWidgetTransparencyValue also
     * saves it on the first read.
     */
    public static final int DEFAULT_TRANSPARENCY = 20;
    public static final long DEFAULT_LAST_UPDATE = -1L;

    /**
     * 해당 widgetId의 설정값을 리턴해주는 메서드.
     *
     * @param baseKey  : 위젯 설정 값의 종류 (e.g. 위치, 업데이트 주기 등)
     * @param widgetId : 위젯 id
     * @return : 위젯 설정 값
     */
    public static String getWidgetSettingValue(Context context, String baseKey,
                                               int widgetId, String defaultValue) {
        // String.valueOf turns the int id into text, so each widget gets its own key.
        String key = baseKey + String.valueOf(widgetId);
        // Reading with a null default lets a missing key be told apart from any stored string,
        // including an empty one.
        String value = SharedPrefUtil.getString(context, key, null);
        if (value == null) {
            // Writing the default here means the first read for a new widget also sets up its
            // stored setting.
            updateWidgetSettingValue(context, key, defaultValue);
            //설정값이 없을때 디폴트로 저장되도록 하는 부분.
            return defaultValue;
        }
        return value;
    }

    /**
     * 위젯 설정값을 업데이트해주는 메서드.
     */
    public static void updateWidgetSettingValue(Context context, String key, String value) {
        SharedPrefUtil.setString(context, key, value);
    }

    /**
     * Returns the stored transparency for the widget. When none is present, it falls back to
     * DEFAULT_TRANSPARENCY and stores that value.
     */
    public static int getWidgetTransparencyValue(Context context, int widgetId) {
        String key = WIDGET_TRANSPARENCY_PREFIX + String.valueOf(widgetId);
        // -1 is the marker for a missing value, passed to the reader.
        int transparency = SharedPrefUtil.getInt(context, key, -1);
        // Zero is a valid stored value. Any negative stored value is treated like a missing one
        // and gets overwritten with the default.
        if (transparency > -1) {
            return transparency;
        } else {
            //투명도 설정값이 없을때 디폴트로 저장되도록 하는 부분.
            updateWidgetTransparencyValue(context, widgetId, DEFAULT_TRANSPARENCY);
            return DEFAULT_TRANSPARENCY;
        }
    }

    /**
     * Uses the same prefix-plus-id key as getWidgetTransparencyValue, so values written here are
     * what that method reads back.
     */
    public static void updateWidgetTransparencyValue(Context context, int widgetId, int transparency) {
        SharedPrefUtil.setInt(context, WIDGET_TRANSPARENCY_PREFIX +
                String.valueOf(widgetId), transparency);
    }

    /**
     * Checks each provider's id list in a fixed order (A, A2, B, B2, C, C2, D, D2, E, F) and
     * returns at the first list that contains the widget id.
     */
    public static WidgetType getWidgetTypeById(Context context, int widgetId) {

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        // The ComponentName pairs this app's package with one provider class, so only ids placed
        // through that provider are returned.
        int[] idsA = widgetManager.getAppWidgetIds(
                new ComponentName(context.getPackageName(), WidgetAProvider.class.getName()));

        for (int iid : idsA) {
            if (widgetId == iid) return WidgetType.A;
        }
        int[] idsA2 = widgetManager.getAppWidgetIds(
                new ComponentName(context.getPackageName(), WidgetA2Provider.class.getName()));

        for (int iid : idsA2) {
            if (widgetId == iid) return WidgetType.A2;
        }

        int[] idsB = widgetManager.getAppWidgetIds(
                new ComponentName(context.getPackageName(), WidgetBProvider.class.getName()));

        for (int iid : idsB) {
            if (widgetId == iid) return WidgetType.B;
        }
        int[] idsB2 = widgetManager.getAppWidgetIds(
                new ComponentName(context.getPackageName(), WidgetB2Provider.class.getName()));

        for (int iid : idsB2) {
            if (widgetId == iid) return WidgetType.B2;
        }
        int[] idsC = widgetManager.getAppWidgetIds(
                new ComponentName(context.getPackageName(), WidgetCProvider.class.getName()));

        for (int iid : idsC) {
            if (widgetId == iid) return WidgetType.C;
        }
        int[] idsC2 = widgetManager.getAppWidgetIds(
                new ComponentName(context.getPackageName(), WidgetC2Provider.class.getName()));

        for (int iid : idsC2) {
            if (widgetId == iid) return WidgetType.C2;
        }
        int[] idsD = widgetManager.getAppWidgetIds(
                new ComponentName(context.getPackageName(), WidgetDProvider.class.getName()));

        for (int iid : idsD) {
            if (widgetId == iid) return WidgetType.D;
        }
        int[] idsD2 = widgetManager.getAppWidgetIds(
                new ComponentName(context.getPackageName(), WidgetD2Provider.class.getName()));

        for (int iid : idsD2) {
            if (widgetId == iid) return WidgetType.D2;
        }
        int[] idsE = widgetManager.getAppWidgetIds(
                new ComponentName(context.getPackageName(), WidgetEProvider.class.getName()));

        for (int iid : idsE) {
            if (widgetId == iid) return WidgetType.E;
        }
        int[] idsF = widgetManager.getAppWidgetIds(
                new ComponentName(context.getPackageName(), WidgetFProvider.class.getName()));

        for (int iid : idsF) {
            if (widgetId == iid) return WidgetType.F;
        }

        // An id that no provider reports resolves to A2 rather than null, so callers always get a
        // type.
        return WidgetType.A2;
    }

    /**
     * Fully qualified class names of the same ten providers checked in getWidgetTypeById, in the
     * same order.
     */
    public static String[] getAllWidgetProviderNames() {
        return new String[]{
                WidgetAProvider.class.getName(),
                WidgetA2Provider.class.getName(),
                WidgetBProvider.class.getName(),
                WidgetB2Provider.class.getName(),
                WidgetCProvider.class.getName(),
                WidgetC2Provider.class.getName(),
                WidgetDProvider.class.getName(),
                WidgetD2Provider.class.getName(),
                WidgetEProvider.class.getName(),
                WidgetFProvider.class.getName()
        };
    }

    public static int randomRequestCode(int baseId) {
        Random generator = new Random();
        // nextInt() spans the whole int range, so adding baseId can wrap past Integer.MAX_VALUE.
        // For example, 2147483647 plus a baseId of 1 gives -2147483648.
        return generator.nextInt() + baseId;
    }
}
