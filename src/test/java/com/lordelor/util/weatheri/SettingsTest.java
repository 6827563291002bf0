/*
 * Walks the settings screens: the alert switches with the privacy consent dialog and policy page,
 * push token registration and its posts to the server, the rain and break alert area lists, and
 * the choice of location source. Static helpers click and idle the main looper, build the activity
 * a parent started last, and hand a finished child's result back to its parent, so each flow reads
 * as parent, child, result. State lives in the pref preferences file, the database and the
 * server's recorded posts, which lastPost searches. The LocalBroadcastManager singleton is reset
 * before each test.
 */
package com.lordelor.util.weatheri;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.lordelor.util.weatheri.db.WeatherDBHandler;
import com.lordelor.util.weatheri.services.WidgetUpdateService;
import com.lordelor.util.weatheri.ui.activities.AddBreakAreaActivity;
import com.lordelor.util.weatheri.ui.activities.AddRainAreaActivity;
import com.lordelor.util.weatheri.ui.activities.LocationInfoActivity;
import com.lordelor.util.weatheri.ui.activities.MyBreakAlertActivity;
import com.lordelor.util.weatheri.ui.activities.MyRainAlertyActivity;
import com.lordelor.util.weatheri.ui.activities.PrivacyPolicyViewActivity;
import com.lordelor.util.weatheri.ui.activities.SettingActivity;
import com.lordelor.util.weatheri.ui.activities.SettingWidgetLocationActivity;
import com.lordelor.util.weatheri.utils.SharedPrefUtil;
import com.lordelor.util.weatheri.utils.gcm.RegistrationIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static com.lordelor.util.weatheri.StartApp.texts;
import static com.lordelor.util.weatheri.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 to 16 (alert switches with consent and push registration, my alert areas, location source). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file where the screens keep switch states, consent status and the push
     * token; tests seed it and read it directly.
     */
    private final SharedPreferences pref = app.getSharedPreferences("pref", Context.MODE_PRIVATE);

    @Before
    public void server() throws Exception {
        weatherserver.WeatherServer.start();
        // the support library's broadcast manager is a static that outlives each test's application
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // With the static field null, the next getInstance call builds a manager bound to this
        // test's application.
        instance.set(null, null);
    }

    static void click(View v) {
        v.performClick();
        // Idling runs the work the click posted, so checks right after see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity `from` started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the last started activity is not of the expected class, then builds it from
        // that same intent so it receives the parent's extras.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T child = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return child;
    }

    /** Hands the finished child's result back to the activity that started it. */
    static void back(Activity from, Activity child) {
        assertTrue(child.isFinishing());
        // The child's own intent is used as the request; receiveResult matches it to the
        // startActivityForResult call the parent made, and fails if none matches.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button of the shown privacy dialog. */
    static void consent(Activity a, int button) {
        DialogFragment dlg = (DialogFragment) a.getFragmentManager().findFragmentByTag("Privacy Policy");
        // After the click the dialog must be dismissed and removed from the fragment manager.
        click(dlg.getDialog().findViewById(button));
        assertNull(a.getFragmentManager().findFragmentByTag("Privacy Policy"));
    }

    /** Picks a row of the area list of AddRainAreaActivity / AddBreakAreaActivity. */
    static void pick(Activity add, int row) {
        ListView list = add.findViewById(R.id.listview);
        // getView creates a new row for the position, and performItemClick calls the list's item
        // listener with that row and an id equal to the position, without needing layout.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /**
     * Scans every recorded post and keeps the last one with this path and token, so later posts
     * win; returns null when none match.
     */
    private Map<String, String> lastPost(String path, String token) {
        Map<String, String> found = null;
        for (Map<String, String> p : weatherserver.WeatherServer.posts()) {
            if (path.equals(p.get("path")) && token.equals(p.get("token"))) found = p;
        }
        return found;
    }

    @Test
    public void alertSwitchAsksConsentThenRegistersForPush() throws Exception {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch rain = a.findViewById(R.id.rain_switch);
        // Without consent the switch stays off and the privacy dialog opens instead.
        click(rain);
        assertFalse(rain.isChecked());
        // view_policy opens the full policy page; accepting there returns rainSwitch, so the
        // parent turns that switch on and stores 1.
        consent(a, R.id.view_policy);

        PrivacyPolicyViewActivity policy = next(a, PrivacyPolicyViewActivity.class);
        assertTrue(texts(policy.getWindow().getDecorView()).contains("개인정보"));
        click(policy.findViewById(R.id.accept_policy));
        assertEquals("rainSwitch", shadowOf(policy).getResultIntent().getStringExtra("switchName"));
        back(a, policy);
        assertTrue(rain.isChecked());
        assertEquals(1, pref.getInt("rain_switch", -1));
        // Off and on again, making three switch changes in all.
        click(rain);
        click(rain);

        Intent service = shadowOf(a).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        // The registration service is run by hand; it must store a token, send it to addgcm and
        // post the switch states to updategcm.
        Robolectric.buildService(RegistrationIntentService.class, service).create().startCommand(0, 1);
        assertTrue(waitFor(() -> pref.getString("gcmToken", "").length() > 0
                && lastPost("/wtiapp/api/addgcm.php", pref.getString("gcmToken", "")) != null
                && lastPost("/wtiapp/api/updategcm.php", pref.getString("gcmToken", "")) != null));
        // rain is 1 because the switch ended on.
        assertEquals("1", lastPost("/wtiapp/api/updategcm.php", pref.getString("gcmToken", "")).get("rain"));
        // three switch changes, yet the token is added once
        Thread.sleep(500);
        long adds = weatherserver.WeatherServer.posts().stream().filter(p -> "/wtiapp/api/addgcm.php"
                .equals(p.get("path")) && pref.getString("gcmToken", "").equals(p.get("token"))).count();
        assertEquals(1, adds);
        assertEquals("2", lastPost("/wtiapp/api/updategcm.php", pref.getString("gcmToken", "")).get("warn"));
    }

    @Test
    public void consentDenyAcceptAlreadyGivenAndWithdrawn() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch rain = a.findViewById(R.id.rain_switch);
        Switch brk = a.findViewById(R.id.break_switch);

        click(rain);
        // Denying stores status 0 and leaves both switches off.
        consent(a, R.id.deny_policy);
        assertEquals(0, pref.getInt("privacy_policy_status", -1));
        assertFalse(rain.isChecked() || brk.isChecked());

        click(brk);
        // Accepting from the break switch turns on only that switch; rain stays off.
        consent(a, R.id.accept_policy);
        assertEquals(1, pref.getInt("privacy_policy_status", -1));
        assertTrue(brk.isChecked());
        assertFalse(rain.isChecked());
        assertEquals(1, pref.getInt("break_switch", -1));

        click(rain); // already consented: no dialog
        assertNull(a.getFragmentManager().findFragmentByTag("Privacy Policy"));
        assertTrue(rain.isChecked());
        assertEquals(1, pref.getInt("rain_switch", -1));

        // Denying from the policy page withdraws consent, turns both switches off and stores
        // rain_switch as 0.
        click(a.findViewById(R.id.linearlayout03)); // policy row, then deny
        PrivacyPolicyViewActivity policy = next(a, PrivacyPolicyViewActivity.class);
        click(policy.findViewById(R.id.deny_policy));
        back(a, policy);
        assertEquals(0, pref.getInt("privacy_policy_status", -1));
        assertFalse(rain.isChecked() || brk.isChecked());
        assertEquals(0, pref.getInt("rain_switch", -1));
    }

    @Test
    public void myAlertAreasAddDeleteAndShownAndPosted() {
        // A token unique to this run, so lastPost only finds this test's posts.
        String token = "t3-areas-" + System.nanoTime();
        // Consent, both switches and the token are seeded so the screens can post area updates
        // without asking.
        pref.edit().putInt("privacy_policy_status", 1).putInt("rain_switch", 1).putInt("break_switch", 1)
                .putString("gcmToken", token).commit();
        WeatherDBHandler db = new WeatherDBHandler(app);
        // A rain area is stored before the screen opens so its label shows 강남구 from the start.
        db.addMyRainAlert(db.getRainAreaByCode("1168000000")); // 강남구, deleted below
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("강남구", ((TextView) a.findViewById(R.id.rain_notify_text)).getText().toString());

        click(a.findViewById(R.id.linearlayout01));
        MyRainAlertyActivity rain = next(a, MyRainAlertyActivity.class);
        click(rain.findViewById(R.id.add_button));
        AddRainAreaActivity addRain = next(rain, AddRainAreaActivity.class);
        // Row 0 of the area list is the one whose name, 종로구, remains after the seeded area is
        // deleted.
        pick(addRain, 0);
        back(rain, addRain);
        ListView list = rain.findViewById(R.id.listview);
        // Two areas now, the seeded one and the picked one; trash on row 0 removes the seeded 강남구.
        assertEquals(2, list.getAdapter().getCount());
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.trash));
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("종로구"));
        // Back finishes with RESULT_OK, and the settings label updates to the remaining area.
        rain.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(rain).getResultCode());
        back(a, rain);
        assertEquals("종로구", ((TextView) a.findViewById(R.id.rain_notify_text)).getText().toString());

        click(a.findViewById(R.id.linearlayout02));
        MyBreakAlertActivity brk = next(a, MyBreakAlertActivity.class);
        click(brk.findViewById(R.id.add_button));
        AddBreakAreaActivity addBreak = next(brk, AddBreakAreaActivity.class);
        // Row 1 of the break area list is 강남구, the label checked after returning.
        pick(addBreak, 1);
        back(brk, addBreak);
        assertEquals(1, ((ListView) brk.findViewById(R.id.listview)).getAdapter().getCount());
        brk.onBackPressed();
        back(a, brk);
        assertEquals("강남구", ((TextView) a.findViewById(R.id.break_notify_text)).getText().toString());

        // The last update post for this token must carry the break area name and the rain area
        // code.
        assertTrue(waitFor(() -> {
            Map<String, String> p = lastPost("/wtiapp/api/updategcm.php", token);
            return p != null && "강남구".equals(p.get("warnarea"));
        }));
        assertEquals("1111000000", lastPost("/wtiapp/api/updategcm.php", token).get("rainarea"));
    }

    @Test
    public void locationSourceChoosesAndClearsRegion() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity a = settings.get();
        // Before any choice the location type label reads 현재 위치.
        assertEquals("현재 위치", ((TextView) a.findViewById(R.id.txt_widget_location_type)).getText().toString());
        click(a.findViewById(R.id.container_widget_location));
        Intent intent = shadowOf(a).getNextStartedActivity();
        ActivityController<SettingWidgetLocationActivity> c =
                Robolectric.buildActivity(SettingWidgetLocationActivity.class, intent).setup();
        SettingWidgetLocationActivity loc = c.get();
        Switch current = loc.findViewById(R.id.switch_current);
        Switch region = loc.findViewById(R.id.switch_region);

        // Choosing region with no region stored is refused: current stays checked and the
        // preference stays current.
        click(region); // no region chosen yet: stays on current
        assertTrue(current.isChecked());
        assertFalse(region.isChecked());
        assertEquals("current", SharedPrefUtil.getString(app, "app_location_type", ""));

        click(loc.findViewById(R.id.to_select_area));
        LocationInfoActivity info = next(loc, LocationInfoActivity.class);
        click(info.findViewById(R.id.add_button));
        AddRainAreaActivity add = next(info, AddRainAreaActivity.class);
        pick(add, 0);
        back(info, add);
        // Picking row 0 stores its code as interested_location_id, and the add button stays
        // disabled while a region is set.
        assertEquals("1111000000", SharedPrefUtil.getLocationId(app, "interested_location_id"));
        assertFalse(info.findViewById(R.id.add_button).isEnabled());
        click(info.findViewById(R.id.back_button));
        back(loc, info);
        // Pausing and resuming makes the switch screen reread the stored region: region turns on,
        // the preference becomes region and WidgetUpdateService is started with
        // INTENT_FORCE_UPDATE.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(region.isChecked());
        assertFalse(current.isChecked());
        assertEquals("region", SharedPrefUtil.getString(app, "app_location_type", ""));
        assertEquals("종로구", ((TextView) loc.findViewById(R.id.txt_widget_location_region)).getText().toString());
        Intent service = shadowOf(loc).getNextStartedService();
        assertEquals(WidgetUpdateService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("INTENT_FORCE_UPDATE", false));
        // Resuming the settings screen updates its label to 지정 지역.
        settings.pause().resume();
        assertEquals("지정 지역", ((TextView) a.findViewById(R.id.txt_widget_location_type)).getText().toString());

        // clearing the region (trash in LocationInfoActivity) puts the source back to current
        click(loc.findViewById(R.id.to_select_area));
        info = next(loc, LocationInfoActivity.class);
        ListView list = info.findViewById(R.id.listview);
        // Trash clears the stored region and enables add again; after returning and resuming, the
        // source falls back to current.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.trash));
        assertTrue(info.findViewById(R.id.add_button).isEnabled());
        info.onBackPressed();
        back(loc, info);
        c.pause().resume();
        assertTrue(current.isChecked());
        assertFalse(region.isChecked());
        assertEquals("current", SharedPrefUtil.getString(app, "app_location_type", ""));
    }
}
