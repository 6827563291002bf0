/*
 * Robolectric tests for the home screen widgets, run against the served weather. Each test adds
 * widgets to the shadow AppWidgetManager and runs WidgetUpdateService as the system would. It then
 * idles the main looper until the hosted views show the expected text, and checks the shown text,
 * the per-widget preferences and the settings screen. Per-widget settings are keyed as a prefix
 * plus the widget id. The PartialUpdates shadow lets button intents set by partial updates reach
 * the hosted view, and it drops updates for ids the shadow does not host.
 */
package com.lordelor.util.weatheri;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordelor.util.weatheri.data.WidgetType;
import com.lordelor.util.weatheri.services.WidgetUpdateService;
import com.lordelor.util.weatheri.ui.activities.SettingWidgetLocationActivity;
import com.lordelor.util.weatheri.ui.activities.WidgetSettingsActivity;
import com.lordelor.util.weatheri.ui.widgets.WidgetAProvider;
import com.lordelor.util.weatheri.ui.widgets.WidgetBProvider;
import com.lordelor.util.weatheri.ui.widgets.WidgetCProvider;
import com.lordelor.util.weatheri.ui.widgets.WidgetDProvider;
import com.lordelor.util.weatheri.utils.SharedPrefUtil;
import com.lordelor.util.weatheri.utils.WidgetUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static com.lordelor.util.weatheri.SettingsTest.click;
import static com.lordelor.util.weatheri.StartApp.texts;
import static com.lordelor.util.weatheri.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17 and 18 (home screen widgets and their settings) and the widget update rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.PartialUpdates.class)
public class WidgetTest {

    /**
     * The host as a device's: partial updates are applied too (Robolectric's shadow drops them, so
     * button intents would never reach the view) and updates of unknown ids are ignored (the shadow throws).
     */
    @Implements(AppWidgetManager.class)
    public static class PartialUpdates extends ShadowAppWidgetManager {
        /**
         * getViewFor throws NullPointerException for an id the shadow never created. Catching it
         * turns that case into false, so both overrides below can skip the id instead of failing
         * the test.
         */
        private boolean known(int id) {
            try {
                return getViewFor(id) != null;
            } catch (NullPointerException unknown) {
                return false;
            }
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int id, RemoteViews views) {
            // reapply runs the partial actions, such as click intents, on the existing hosted view
            // instead of replacing it, so text from earlier full updates stays.
            if (known(id)) views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
        }

        @Implementation
        protected void updateAppWidget(int id, RemoteViews views) {
            // Hosted ids go to the shadow's normal full update; any other id is ignored.
            if (known(id)) super.updateAppWidget(id, views);
        }
    }

    /**
     * JUnit makes a new instance for each test, so these fields come from that test's application
     * and widget manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @Before
    public void host() {
        // This is the same point StartApp.start uses, so the served weather for that location is
        // what the widgets show.
        StartApp.host(37.5735, 126.9790);
    }

    private int add(Class<? extends AppWidgetProvider> provider, WidgetType type) {
        // The shadow inflates the type's layout and binds a new id to the provider. The app stores
        // that widget's settings under this id.
        return widgets.createWidget(provider, type.getLayoutId());
    }

    private String shown(int id) {
        return texts(widgets.getViewFor(id));
    }

    /** Runs the WidgetUpdateService start the app asked for last, as the system would. */
    private Intent runService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // This fails if the app's next recorded start is not WidgetUpdateService.
        assertEquals(WidgetUpdateService.class.getName(), intent.getComponent().getClassName());
        // Clearing drops any other queued starts, so the next call sees only starts made after
        // this one.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // The service runs onCreate and then onStartCommand with flags 0 and startId 1. The intent
        // is returned so callers can check the extras the app put on it.
        Robolectric.buildService(WidgetUpdateService.class, intent).create().startCommand(0, 1);
        return intent;
    }

    private void setting(String prefix, int id, long value) {
        // Values are stored as strings. For example, setting("widget_settings_update_period_", 5,
        // 60) writes "60" under the key widget_settings_update_period_5.
        WidgetUtils.updateWidgetSettingValue(app, prefix + id, String.valueOf(value));
    }

    @Test
    public void widgetsShowCurrentLocationWeatherAndDeleteClearsSettings() {
        int a = add(WidgetAProvider.class, WidgetType.A);
        int c = add(WidgetCProvider.class, WidgetType.C);
        int d = add(WidgetDProvider.class, WidgetType.D);
        runService();
        // waitFor idles the looper for up to 20 seconds, and all three widget types must show
        // their own text.
        assertTrue(waitFor(() -> shown(a).contains("12.3°C") && shown(c).contains("NOW") && shown(d).contains("35")));
        assertTrue(shown(a).contains("종로구"));
        assertTrue(shown(d).contains("종로구"));

        // An update writes the widget's last-update time, which this checks before deletion.
        assertNotNull(app.getSharedPreferences(SharedPrefUtil.PREF_NAME, 0).getString("widget_settings_last_update_" + a, null));
        Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, a);
        // AppWidgetProvider.onReceive turns ACTION_APPWIDGET_DELETED into onDeleted for the id in
        // the extra.
        new WidgetAProvider().onReceive(app, deleted);
        assertNull(app.getSharedPreferences(SharedPrefUtil.PREF_NAME, 0).getString("widget_settings_last_update_" + a, null));
        assertNull(app.getSharedPreferences(SharedPrefUtil.PREF_NAME, 0).getString("widget_settings_update_period_" + a, null));
        // Deleting one widget leaves another widget's settings in place.
        assertNotNull(app.getSharedPreferences(SharedPrefUtil.PREF_NAME, 0).getString("widget_settings_last_update_" + d, null));
    }

    @Test
    public void secondStartWhileTheClientConnectsWaitsForIt() {
        int a = add(WidgetAProvider.class, WidgetType.A);
        Intent intent = new Intent(app, WidgetUpdateService.class);
        WidgetUpdateService service = Robolectric.buildService(WidgetUpdateService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        // The second start comes while the first start's connection is still open. The widget must
        // still get its update.
        service.onStartCommand(intent, 0, 2); // before the first connection completes
        assertTrue(waitFor(() -> shown(a).contains("12.3°C")));
    }

    @Test
    public void updateDueByPeriodRefreshButtonForceAndTypeById() {
        // The region location type uses the stored region id instead of the device fix.
        SharedPrefUtil.setString(app, "widget_location_type", "region");
        SharedPrefUtil.setString(app, "interested_location_id", "2635000000"); // 해운대구 14.2°C
        long now = System.currentTimeMillis();
        int manual = add(WidgetAProvider.class, WidgetType.A);
        // Period 0 is manual. The settings test below shows that choosing 수동 stores "0".
        setting("widget_settings_update_period_", manual, 0);
        int fresh = add(WidgetAProvider.class, WidgetType.A);
        setting("widget_settings_update_period_", fresh, 60);
        // Period 60 minutes and last updated 10 minutes ago, so this widget is not yet due.
        setting("widget_settings_last_update_", fresh, now - 10 * 60 * 1000);
        int stale = add(WidgetAProvider.class, WidgetType.A);
        setting("widget_settings_update_period_", stale, 30);
        // Period 30 minutes and last updated 31 minutes ago, so this widget is due.
        setting("widget_settings_last_update_", stale, now - 31 * 60 * 1000);
        // With no settings stored, the periodic pass is still expected to update this widget.
        int unset = add(WidgetAProvider.class, WidgetType.A);

        runService(); // periodic pass
        assertTrue(waitFor(() -> shown(stale).contains("14.2°C") && shown(unset).contains("해운대구")));
        assertFalse(shown(manual).contains("14.2°C"));
        assertFalse(shown(fresh).contains("14.2°C"));

        // The click fires the pending intent that a partial update put on the button, which
        // PartialUpdates applied to the hosted view.
        click(widgets.getViewFor(manual).findViewById(R.id.img_refresh)); // refresh: that widget only
        // The refresh start names only the clicked widget, so the fresh widget keeps its old text.
        assertEquals(manual, runService().getIntExtra("updateWidgetId", -1));
        assertTrue(waitFor(() -> shown(manual).contains("14.2°C")));
        assertFalse(shown(fresh).contains("14.2°C"));

        Robolectric.buildService(WidgetUpdateService.class,
                new Intent(app, WidgetUpdateService.class).putExtra("INTENT_FORCE_UPDATE", true)).create().startCommand(0, 1);
        assertTrue(waitFor(() -> shown(fresh).contains("14.2°C")));

        int d = add(WidgetDProvider.class, WidgetType.D);
        assertEquals(WidgetType.A, WidgetUtils.getWidgetTypeById(app, manual));
        assertEquals(WidgetType.D, WidgetUtils.getWidgetTypeById(app, d));
        // An id no provider hosts falls back to A2.
        assertEquals(WidgetType.A2, WidgetUtils.getWidgetTypeById(app, 987654)); // unknown id
    }

    private WidgetSettingsActivity configure(int id) {
        // The intent is the one a launcher sends when a widget is placed.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, WidgetSettingsActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetSettingsActivity s = Robolectric.buildActivity(WidgetSettingsActivity.class, intent).setup().get();
        // Idling runs the work the activity posted during setup, including its service start.
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    private int alpha(View root) {
        // Image alpha ranges from 0, fully clear, to 255, opaque.
        return ((ImageView) root.findViewById(R.id.img_background)).getImageAlpha();
    }

    @Test
    public void widgetSettingsPreviewSaveAndCancel() {
        // opened with no widget id: nothing to update, the screen still shows
        assertNotNull(Robolectric.buildActivity(WidgetSettingsActivity.class).setup().get().findViewById(R.id.seekbar));
        int id = add(WidgetBProvider.class, WidgetType.B);
        // Clearing older starts makes runService pick up the start made by the settings screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        WidgetSettingsActivity s = configure(id);
        assertTrue(runService().getBooleanExtra("INTENT_FOR_SETTINGS_ACTIVITY", false));
        View preview = s.findViewById(R.id.container_widget_preview);
        assertTrue(waitFor(() -> texts(preview).contains("12.3°C")));
        // The preview is a separate view in the activity, so the hosted widget still lacks the
        // text.
        assertFalse(shown(id).contains("12.3°C")); // the preview does not draw the real widget

        ((SeekBar) s.findViewById(R.id.seekbar)).setProgress(60);
        assertEquals("60%", ((TextView) s.findViewById(R.id.txt_transparent)).getText().toString());
        // Both the real widget and the preview change while the slider moves. For 60%: 60 × 255 /
        // 100 = 153.
        assertEquals(153, alpha(widgets.getViewFor(id)));
        assertEquals(153, alpha(preview));
        ((Spinner) s.findViewById(R.id.spinner_auto_refresh)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 of the refresh spinner is shown as 수동 and saved as period "0".
        assertEquals("수동", ((TextView) s.findViewById(R.id.txt_auto_refresh)).getText().toString());
        click(s.findViewById(R.id.btn_ok));
        assertTrue(s.isFinishing());
        // The OK result returns the widget id, which the host needs to keep the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals(id, shadowOf(s).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals(60, WidgetUtils.getWidgetTransparencyValue(app, id));
        assertEquals("0", WidgetUtils.getWidgetSettingValue(app, "widget_settings_update_period_", id, "x"));

        s = configure(id);
        // The reopened screen reads the saved period back.
        assertEquals("수동", ((TextView) s.findViewById(R.id.txt_auto_refresh)).getText().toString());
        ((SeekBar) s.findViewById(R.id.seekbar)).setProgress(90);
        // For 90%: 90 × 255 / 100 = 229.5, which is shown as 230, so the value is rounded rather
        // than cut.
        assertEquals(230, alpha(widgets.getViewFor(id)));
        click(s.findViewById(R.id.btn_cancel));
        assertTrue(s.isFinishing());
        // Cancel puts the saved 60% (alpha 153) back on the widget and leaves the stored value
        // unchanged.
        assertEquals(153, alpha(widgets.getViewFor(id)));
        assertEquals(60, WidgetUtils.getWidgetTransparencyValue(app, id));
    }

    private void answer(Activity a, String tag, int button) {
        // The dialog is found by its fragment tag. Idling afterward lets the click handler's
        // posted work finish.
        DialogFragment dlg = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dlg.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void regionChoiceAsksToSetOrChangeRegion() {
        int id = add(WidgetAProvider.class, WidgetType.A);
        WidgetSettingsActivity s = configure(id);
        Spinner location = s.findViewById(R.id.spinner_location);
        // Position 1 chooses the region type. With no region stored, the screen asks in the "No
        // Region" dialog.
        location.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        answer(s, "No Region", AlertDialog.BUTTON_POSITIVE);
        // Saying yes resets the spinner to position 0 and opens the location screen for the widget
        // location key.
        assertEquals(0, location.getSelectedItemPosition());
        Intent started = shadowOf(s).getNextStartedActivity();
        assertEquals(SettingWidgetLocationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("widget_location_type", started.getStringExtra(SettingWidgetLocationActivity.INTENT_LOCATION_TYPE_KEY));

        // Once a region id is stored, the same choice shows the "With Region" dialog instead.
        SharedPrefUtil.setString(app, "interested_location_id", "1111000000");
        shadowOf(s).clearNextStartedActivities();
        location.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        answer(s, "With Region", AlertDialog.BUTTON_NEGATIVE); // keep the region
        assertEquals(1, location.getSelectedItemPosition());
        assertNull(shadowOf(s).getNextStartedActivity());
        click(s.findViewById(R.id.btn_ok));
        // OK saves the kept choice as the widget location type "region".
        assertEquals("region", SharedPrefUtil.getString(app, "widget_location_type", ""));
    }
}
