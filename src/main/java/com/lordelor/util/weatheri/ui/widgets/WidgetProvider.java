/*
 * Handles home screen widget lifecycle events for the Widget*Provider subclasses in this package.
 * On update it rebuilds each widget's background transparency and its three tap targets, and
 * pushes them as a partial update. It then starts WidgetUpdateService once to fetch weather data.
 * On deletion it drops the four per-widget preference entries, each keyed by a prefix plus the
 * widget id. The layout, the transparency and the request codes all come from WidgetUtils, looked
 * up per widget id.
 */
package com.lordelor.util.weatheri.ui.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.services.WidgetUpdateService;
import com.lordelor.util.weatheri.ui.activities.MainActivity;
import com.lordelor.util.weatheri.ui.activities.WidgetSettingsActivity;
import com.lordelor.util.weatheri.utils.SharedPrefUtil;
import com.lordelor.util.weatheri.utils.WidgetUtils;

/**
 * The top level widget provider class.
 */
public class WidgetProvider extends AppWidgetProvider {
    /**
     * Taken from the runtime class, so log lines name the concrete subclass, such as
     * WidgetAProvider, rather than this base class.
     */
    private String TAG = getClass().getName();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(TAG, "onUpdate");
        // partiallyUpdateAppWidget merges only the views set here into each widget, so text and
        // icons filled in elsewhere stay as they are.
        for (int id : appWidgetIds) {
            appWidgetManager.partiallyUpdateAppWidget(id, updateBackgroundAndInteractions(context, id));
        }
        // Started once for the whole batch and without a widget id extra, unlike the refresh
        // button intent, which carries a single id.
        context.startService(new Intent(context, WidgetUpdateService.class));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        for (int id : appWidgetIds) {
            // Each widget id owns four keys built as prefix plus id; for id 42 the first key is
            // WIDGET_TRANSPARENCY_PREFIX followed by "42". Removing all four means no settings of
            // the deleted widget stay stored.
            SharedPrefUtil.removeKey(context.getApplicationContext(), WidgetUtils.WIDGET_TRANSPARENCY_PREFIX + String.valueOf(id));
            SharedPrefUtil.removeKey(context.getApplicationContext(), WidgetUtils.WIDGET_UPDATE_PERIOD_PREFIX + String.valueOf(id));
            SharedPrefUtil.removeKey(context.getApplicationContext(), WidgetUtils.WIDGET_LOCATION_PREFIX + String.valueOf(id));
            SharedPrefUtil.removeKey(context.getApplicationContext(), WidgetUtils.WIDGET_LAST_UPDATE_PREFIX + String.valueOf(id));
        }
    }

    /**
     * 투명도를 계산하여 배경의 투명도를 설정하고, 배경과 버튼들의 터치 동작을 설정하는 함수
     */
    private RemoteViews updateBackgroundAndInteractions(Context context, int id) {
        // The layout is chosen from the widget's stored type, so every view id set below must
        // exist in each layout that a type can return.
        RemoteViews views = new RemoteViews(context.getApplicationContext().getPackageName(), WidgetUtils.getWidgetTypeById(context, id).getLayoutId());

        //배경 이미지의 투명도 계산
        float transparency = WidgetUtils.getWidgetTransparencyValue(context.getApplicationContext(), id);
        // Maps the transparency value onto an 8-bit alpha: for 40, 40 / 100 * 255 = 102. Float
        // division keeps the fraction until the rounding step.
        int color = Math.round(transparency / 100 * 255);
        // The same value is also the alpha of a black filter, so a higher value both darkens the
        // background and makes it more opaque.
        views.setInt(R.id.img_background, "setColorFilter", Color.argb(color, 0, 0, 0));
        // ImageView has setImageAlpha from Jelly Bean on; older releases get setAlpha with the
        // same 0 to 255 value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            views.setInt(R.id.img_background, "setImageAlpha", color);
        } else {
            views.setInt(R.id.img_background, "setAlpha", color);
        }

        //배경을 터치했을 때에 메인 액티비티를 띄우도록 PendingIntent 설정
        Intent backgroundIntent = new Intent(context.getApplicationContext(), MainActivity.class);
        backgroundIntent.putExtra(MainActivity.INTENT_CALLED_FROM_WIDGET, true);
        // Request code 0 and no flags mean every widget shares one PendingIntent, which works
        // because this intent carries no per-widget data.
        PendingIntent backgroundPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, backgroundIntent, 0);
        views.setOnClickPendingIntent(R.id.widget_container, backgroundPendingIntent);

        //갱신 버튼을 터치했을 때에 날씨 정보를 업데이트하기 위해서 백그라운드 서비스를 호출하도록 PendingIntent 설정
        Intent refreshBtnIntent = new Intent(context.getApplicationContext(), WidgetUpdateService.class);
        refreshBtnIntent.putExtra(WidgetUpdateService.INTENT_UPDATE_WIDGET_ID, id);
        // Extras play no part in PendingIntent matching, so the per-id request code is what keeps
        // each widget's refresh intent distinct. FLAG_UPDATE_CURRENT replaces the extras of a
        // matching PendingIntent that already exists.
        PendingIntent refreshBtnPendingIntent = PendingIntent.getService(context.getApplicationContext(), WidgetUtils.randomRequestCode(id), refreshBtnIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.img_refresh, refreshBtnPendingIntent);

        //설정 버튼을 터치했을 때에 날씨 설정 액티비티를 띄우기 위해서 설정 액티비티를 호출하도록 PendingIntent 설정
        Intent settingsBtnIntent = new Intent(context.getApplicationContext(), WidgetSettingsActivity.class);
        settingsBtnIntent.putExtra(WidgetSettingsActivity.KEY_SETTINGS_WIDGET_ID, id);
        // NEW_TASK is required to start an activity from outside an activity, and CLEAR_TASK
        // together with it clears the existing task before the settings screen opens.
        settingsBtnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent settingsPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), WidgetUtils.randomRequestCode(id), settingsBtnIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.img_setting, settingsPendingIntent);

        return views;
    }
}
