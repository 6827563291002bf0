/*
 * Drives the feed screens end to end under Robolectric. Each test builds an activity, either
 * directly or from the Intent that MainActivity starts when a drawer item or the dust text is
 * clicked. It then polls with waitFor until the feed's text and image appear, since they arrive
 * asynchronously. Helpers find views by id or exact text and fetch ViewPager pages by the tag a
 * FragmentPagerAdapter gives them. Two tests also end a screen before its feed answers and check
 * that the late answer is handled without a crash.
 */
package com.lordelor.util.weatheri;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordelor.util.weatheri.ui.activities.BreakActivity;
import com.lordelor.util.weatheri.ui.activities.EarthquakeActivity;
import com.lordelor.util.weatheri.ui.activities.KoreaActivity;
import com.lordelor.util.weatheri.ui.activities.MainActivity;
import com.lordelor.util.weatheri.ui.activities.PM10Activity;
import com.lordelor.util.weatheri.ui.activities.RadarActivity;
import com.lordelor.util.weatheri.ui.activities.SandActivity;
import com.lordelor.util.weatheri.ui.activities.SatelliteActivity;
import com.lordelor.util.weatheri.ui.activities.TyphoonActivity;
import com.lordelor.util.weatheri.ui.activities.UVActivity;
import com.lordelor.util.weatheri.data.TyphoonClass;
import com.lordelor.util.weatheri.ui.adapters.TyphoonAdapter;
import com.lordelor.util.weatheri.ui.fragments.WeatherBreakFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static com.lordelor.util.weatheri.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 to 13: the feed screens, opened as the drawer or the main page opens them. */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {

    /**
     * Matches a full date with a weekday in parentheses, allowing an optional space before the
     * parenthesis.
     */
    private static final String DAY = "\\d{4}년 \\d{2}월 \\d{2}일 ?\\([월화수목금토일]\\)";

    @Before
    public void host() {
        // Runs before each test, passing a latitude and longitude to StartApp.host.
        StartApp.host(37.5735, 126.9790);
    }

    private static MainActivity main() {
        // setup() takes the activity through create, start and resume. The wait then holds until
        // the decor view's texts include the expected district name, that is, until the main page
        // has loaded.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> StartApp.texts(main.getWindow().getDecorView()).contains("종로구")));
        return main;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * An image counts as loaded once the ImageView has any drawable at all.
     */
    private static boolean image(View root, int id) {
        return ((ImageView) root.findViewById(id)).getDrawable() != null;
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the argument, or
     * null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A FragmentPagerAdapter tags its fragments "android:switcher:<pagerId>:<position>", so the
     * page must already have been created for its fragment to be found.
     */
    private static View page(ViewPager pager, Activity a, int position) {
        Fragment f = ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        return f.getView();
    }

    @Test
    public void nationwideForecastFromDrawer() {
        MainActivity main = main();
        main.openDrawer();
        // Idles the looper for a second, then draws the decor view into an off-screen bitmap of
        // its own size and idles again, before the menu text is searched for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = main.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        View item = find(decor, main.getString(R.string.menu_weather_korea_title));
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        // peekNextStartedActivity only checks for the Intent; getNextStartedActivity then takes it
        // off the queue.
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(KoreaActivity.class.getName(), intent.getComponent().getClassName());

        KoreaActivity a = open(KoreaActivity.class, intent);
        // The tabs view's first child is the strip holding one view per tab, and three tabs are
        // expected.
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
        assertTrue(waitFor(() -> strip.getChildCount() == 3));
        TextView tab0 = strip.getChildAt(0).findViewById(R.id.tab_textview);
        TextView tab1 = strip.getChildAt(1).findViewById(R.id.tab_textview);
        assertTrue(tab0.getText().toString(), tab0.getText().toString().matches("\\d{2}월 \\d{2}일\\([월화수목금토일]\\) 현재"));
        int focused = a.getResources().getColor(R.color.menu_focused);
        int gray = a.getResources().getColor(R.color.gray);
        // The selected tab's text uses the menu_focused colour and the other tabs use gray.
        assertEquals(focused, tab0.getCurrentTextColor());
        assertEquals(gray, tab1.getCurrentTextColor());
        ViewPager pager = a.findViewById(R.id.pager);
        View page0 = page(pager, a, 0);
        // Page 0's subtitle plus the " 현재" suffix must equal the first tab's title.
        assertEquals(tab0.getText().toString(), text(page0, R.id.sub_title_textview) + " 현재");
        assertTrue(waitFor(() -> image(page0, R.id.sub_imageview)));

        // Idling after setCurrentItem lets the page-change callbacks run, so the tab colours have
        // swapped before they are checked.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(focused, tab1.getCurrentTextColor());
        assertEquals(gray, tab0.getCurrentTextColor());
        assertEquals(tab1.getText().toString(), text(page(pager, a, 1), R.id.sub_title_textview));
    }

    @Test
    public void fineDustFromDustText() {
        MainActivity main = main();
        // No wait is needed here because the click starts PM10Activity at once, with the region as
        // an extra.
        main.findViewById(R.id.dust_textview).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PM10Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1111000000", intent.getStringExtra(PM10Activity.EXTRA_REGION));

        PM10Activity a = open(PM10Activity.class, intent);
        View root = a.getWindow().getDecorView();
        assertTrue(waitFor(() -> text(root, R.id.title_text_view).matches(DAY + " \\d{2}:00 발표")
                && image(root, R.id.sub_imageview)));
    }

    @Test
    public void yellowDust() {
        View root = open(SandActivity.class).getWindow().getDecorView();
        assertTrue(waitFor(() -> text(root, R.id.sub_title_textview).matches(DAY) && image(root, R.id.sub_imageview)));

        // the user leaves before the feed arrives: its late answer must not crash the app
        ActivityController<SandActivity> left = Robolectric.buildActivity(SandActivity.class).create().start();
        // The fragment's view is held before the activity is stopped and destroyed. The wait then
        // checks that the late answer still fills it.
        View gone = left.get().getSupportFragmentManager().findFragmentById(R.id.container).getView();
        left.stop().destroy();
        assertTrue(waitFor(() -> text(gone, R.id.sub_title_textview).matches(DAY)));
    }

    @Test
    public void uvIndex() {
        View root = open(UVActivity.class).getWindow().getDecorView();
        assertTrue(waitFor(() -> text(root, R.id.sub_title_textview).matches(DAY + " 발표")
                && image(root, R.id.sub_imageview)));
    }

    @Test
    public void warningsInActivityAndFragment() {
        BreakActivity a = open(BreakActivity.class);
        // The fragment is hosted in the same activity's content view. Its date pattern includes an
        // hour, unlike the activity's.
        WeatherBreakFragment fragment = WeatherBreakFragment.newInstance(0, new android.os.Bundle());
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View[] roots = {a.findViewById(R.id.drawer_layout), fragment.getView()};
        // Index i pairs each root with its date pattern: 0 is the activity, 1 is the fragment.
        String[] dates = {DAY + " 발표", DAY + " \\d{2}:00 발표"};
        for (int i = 0; i < 2; i++) {
            View root = roots[i];
            assertTrue(waitFor(() -> image(root, R.id.sub_imageview)));
            assertTrue(text(root, R.id.sub_title_textview).matches(dates[i]));
            assertEquals("강풍주의보: 부산, 울산, 경상남도(거제, 통영)", text(root, R.id.warn_area_textview));
            assertEquals("없음", text(root, R.id.warn_others_textview));
            assertEquals("동해남부 앞바다 풍랑주의보 발효 중", text(root, R.id.warn_status_textview));
            assertTrue(text(root, R.id.warn_valid_time_textview).matches("\\d{2}월 \\d{2}일 \\d{2}시까지"));
        }
        // left before the feed answers: the late answer starts no image load
        org.robolectric.android.controller.ActivityController<BreakActivity> left =
                Robolectric.buildActivity(BreakActivity.class).create();
        // The activity is only created, then finished and destroyed. Its warning text must still
        // be filled by the late feed answer.
        left.get().finish();
        left.destroy();
        assertTrue(waitFor(() -> text(left.get().getWindow().getDecorView(), R.id.warn_area_textview).length() > 0));
    }

    @Test
    public void earthquakeTextsThenImage() {
        EarthquakeActivity a = open(EarthquakeActivity.class);
        View root = a.getWindow().getDecorView();
        // Only the image is awaited. The texts are expected to be set before the image, so they
        // are checked directly afterwards.
        assertTrue(waitFor(() -> image(root, R.id.earthquake_img)));
        assertTrue(text(root, R.id.time_text).matches("\\d{4}년 \\d{2}월 \\d{2}일 \\d{2}시 00분"));
        assertEquals("경북 경주시 남남서쪽 9km 지역", text(root, R.id.epicenter_text));
        assertEquals("2.3", text(root, R.id.scale_text));
        assertEquals("경북, 울산", text(root, R.id.area_text));
        assertEquals("지진 피해 없을 것으로 예상됨", text(root, R.id.characteristic_text));
    }

    @Test
    public void typhoonSpinnerSelectsDetails() {
        TyphoonActivity a = open(TyphoonActivity.class);
        View root = a.getWindow().getDecorView();
        Spinner spinner = a.findViewById(R.id.spinner1);
        // Waiting for the first typhoon's max wind speed also ensures that the spinner has both
        // entries.
        assertTrue(waitFor(() -> "35 m/s".equals(text(root, R.id.maxWindSpd_text))));
        assertEquals(2, spinner.getCount());
        assertEquals("제 5호 태풍 하늘", spinner.getItemAtPosition(0));
        assertEquals("350 km", text(root, R.id.area_text));

        // After choosing the second typhoon, the fields it lacks (max wind speed and area) must
        // show as empty strings rather than the first typhoon's values.
        spinner.setSelection(1);
        assertTrue(waitFor(() -> "996 hpa".equals(text(root, R.id.hpa_text))));
        assertEquals("제 6호 태풍 바다", spinner.getSelectedItem());
        assertEquals("괌 북서쪽 약 500km 부근 해상", text(root, R.id.locaDesc_text));
        assertEquals("20 km/h", text(root, R.id.spd_text));
        assertEquals("서북서", text(root, R.id.drctn_text));
        assertEquals("16.1 N 141.2 E", text(root, R.id.positon_text));
        assertTrue(text(root, R.id.date_textview).matches(DAY + " \\d{2}:00"));
        assertEquals("", text(root, R.id.maxWindSpd_text));
        assertEquals("", text(root, R.id.area_text));

        // the typhoon adapter shows one row per typhoon
        TyphoonClass typhoon = new TyphoonClass();
        typhoon.setTypnNm("하늘");
        // The row count follows the list size, even when both entries are the same object.
        spinner.setAdapter(new TyphoonAdapter(a, R.layout.spinner_layout, new ArrayList<>(Arrays.asList(typhoon, typhoon))));
        assertEquals(2, spinner.getCount());
    }

    @Test
    public void satelliteAndRadarPages() {
        String stamp = DAY + " \\d{2}:00";
        SatelliteActivity sat = open(SatelliteActivity.class);
        ViewPager pager = sat.findViewById(R.id.pager);
        // The satellite screen opens on page 0, while the radar screen opens the same kind of
        // pager on page 1.
        assertEquals(0, pager.getCurrentItem());
        View satPage = page(pager, sat, 0);
        assertTrue(waitFor(() -> text(satPage, R.id.sub_title_textview).matches(stamp) && image(satPage, R.id.sub_imageview)));

        RadarActivity rdr = open(RadarActivity.class);
        ViewPager rdrPager = rdr.findViewById(R.id.pager);
        assertEquals(1, rdrPager.getCurrentItem());
        // Page 1's title comes from the menu_radar_title string.
        assertEquals(rdr.getString(R.string.menu_radar_title), rdrPager.getAdapter().getPageTitle(1));
        View rdrPage = page(rdrPager, rdr, 1);
        View rdrSatPage = page(rdrPager, rdr, 0);
        assertTrue(waitFor(() -> text(rdrPage, R.id.sub_title_textview).matches(stamp) && image(rdrPage, R.id.sub_imageview)
                && text(rdrSatPage, R.id.sub_title_textview).matches(stamp)));
        // sat.xml is an hour older than rdr.xml, so the pages show their own feeds
        assertNotEquals(text(rdrSatPage, R.id.sub_title_textview), text(rdrPage, R.id.sub_title_textview));
    }
}
