/*
 * Drives the main weather screen, the bookmark list and the city search through Robolectric, and
 * checks what each screen shows against the test weather server and the app's database. Helpers
 * reach into the pager's adapter to get each registered WeatherFragment's view and gather its
 * text, so assertions work on the strings the user would see. Most tests start MainActivity at one
 * fixed coordinate and wait until page 0 shows the expected area. Tests seed state in
 * WeatherDBHandler and SharedPrefUtil before launching an activity so it reads that state on
 * creation. Later steps build on earlier ones, such as refreshing after the stored data was made
 * stale, or handing a child activity's result back to its parent.
 */
package com.lordelor.util.weatheri;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.lordelor.util.weatheri.data.DateWeatherItem;
import com.lordelor.util.weatheri.data.NowWeather;
import com.lordelor.util.weatheri.data.TimeWeather;
import com.lordelor.util.weatheri.db.WeatherDBHandler;
import com.lordelor.util.weatheri.ui.activities.*;
import com.lordelor.util.weatheri.ui.adapters.WeatherPageAdapter;
import com.lordelor.util.weatheri.ui.fragments.WeatherFragment;
import com.lordelor.util.weatheri.utils.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-5: current weather, region mode, bookmarks, exit, drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Region codes used as database keys, as bookmark regions and as the interested-location
     * preference; each is paired in the tests with the area names its weather shows on screen.
     */
    private static final String BUSAN = "2635000000", GANGNAM = "1168000000", SUWON = "4111000000";
    /**
     * Both fields are built over the Robolectric application, and tests read back what the screens
     * wrote through db, so db has to reach the same store the activities use.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final WeatherDBHandler db = new WeatherDBHandler(ctx);

    /**
     * Every page helper starts here; the pager view must hold a WeatherPageAdapter or the cast
     * throws.
     */
    private static WeatherPageAdapter pages(Activity a) {
        return (WeatherPageAdapter) ((ViewPager) a.findViewById(R.id.pager)).getAdapter();
    }

    private static View page(Activity a, int i) {
        // getRegisteredFragment gives null for a page that has not been created yet, so page
        // returns null instead of failing, and waiting checks can keep trying.
        WeatherFragment f = pages(a).getRegisteredFragment(i);
        return f == null ? null : f.getView();
    }

    private static String text(Activity a, int i) {
        // A missing page maps to the empty string, so a contains check is simply false while the
        // page is still being built instead of throwing a NullPointerException.
        return page(a, i) == null ? "" : StartApp.texts(page(a, i));
    }

    /** Launches MainActivity at the device fix and waits for page 0 to show the area. */
    private static MainActivity startAt(double lat, double lon, String area) {
        // The fix is set before the activity is built so that MainActivity's first lookup uses it.
        StartApp.host(lat, lon);
        // setup() runs create, start, resume and visible in order, so the pager and its adapter
        // exist by the time the wait starts.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test fails here if the area never shows; callers only get the activity once page 0
        // holds the area's weather.
        assertTrue(StartApp.waitFor(() -> text(a, 0).contains(area)));
        return a;
    }

    /**
     * Only the region and the two area names are set; the other NowWeather fields keep their
     * defaults.
     */
    private void bookmark(String region, String larea, String marea) {
        NowWeather w = new NowWeather();
        w.setRegion(region);
        w.setLarea(larea);
        w.setMarea(marea);
        db.setCityBookmark(w);
    }

    private static boolean shows(ImageView v, int drawable) {
        // Compares constant states because getDrawable creates a new Drawable on each call;
        // matching constant states mean the same resource is shown. Throws if the view has no
        // drawable.
        return v.getDrawable().getConstantState().equals(v.getContext().getDrawable(drawable).getConstantState());
    }

    private static void idle() {
        // Advances the main looper by 100 ms, which runs posted UI work and any delayed runnables
        // that fall due in that window, such as list updates after a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Pulls to refresh and returns the indicator. */
    private static SwipeRefreshLayout refresh(Activity a) throws Exception {
        SwipeRefreshLayout swipe = a.findViewById(R.id.swiperefreshlayout);
        // SwipeRefreshLayout keeps its listener private, so it is read by reflection and onRefresh
        // is called directly, which triggers the same callback a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The indicator is switched on first so callers can wait for it to go off, which the app's
        // refresh handling has to do when loading ends.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    @Test
    public void currentLocationShowsWeatherAndPullToRefreshReloads() throws Exception {
        MainActivity a = startAt(35.1631, 129.1636, "해운대구");
        View v = page(a, 0);
        String shown = StartApp.texts(v);
        // Each value must appear somewhere in the page's combined text for the server's data at
        // this fix, so contains is used instead of matching individual views.
        for (String s : new String[]{"14.2°", "비", "어제와 동일함", "90 (", "4.6 ms", "07:05/17:41", "3.5mm"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        String stress = ((TextView) v.findViewById(R.id.stress_textview)).getText().toString();
        // The stress view may hold either of two values, so both are accepted.
        assertTrue(stress, stress.equals("71") || stress.equals("12.9°"));
        Spanned wind = (Spanned) ((TextView) v.findViewById(R.id.windspeed_textview)).getText();
        // The wind speed text must carry an ImageSpan with a drawable at its first character.
        assertNotNull(wind.getSpans(0, 1, ImageSpan.class)[0].getDrawable());
        assertNotNull(((ImageView) v.findViewById(R.id.todayWeather_imageview)).getDrawable());
        assertNotNull(((ImageView) v.findViewById(R.id.weather_imageview)).getDrawable());
        assertTrue(((ViewGroup) v.findViewById(R.id.time_layout)).getChildCount() > 0);
        // The card count is checked again after each refresh, so cards added twice or dropped
        // would change it from eight.
        assertEquals(8, ((ViewGroup) v.findViewById(R.id.card_layout)).getChildCount());

        // stale data on screen, then the pull to refresh fetches and shows the server's again
        NowWeather stale = db.getCityNow(BUSAN);
        // A temperature of -5.0 and an empty day list make the database differ from the server, so
        // seeing 14.2° again later proves the refresh fetched new data instead of rereading the
        // database.
        stale.setTempature(-5.0);
        db.setCityNow(stale);
        db.setCityDayTime(new ArrayList<>(), BUSAN);
        // updateFragments redraws the pages from the database without fetching, which is why -5.0°
        // shows before the pull.
        pages(a).updateFragments();
        assertTrue(text(a, 0).contains("-5.0°"));
        SwipeRefreshLayout swipe = refresh(a);
        // The wait also requires eight cards, so the emptied day list must have been refilled by
        // the fetch.
        assertTrue(StartApp.waitFor(() -> !swipe.isRefreshing() && text(a, 0).contains("14.2°")
                && ((ViewGroup) page(a, 0).findViewById(R.id.card_layout)).getChildCount() == 8));

        // forecasts without a weather code; a refresh from an overseas city back to this one
        ArrayList<TimeWeather> slots = db.getCityThreeTime(BUSAN);
        // Weather code 0 is written to every three-hour slot and every day; the check below
        // expects the first time slot to have no icon at all.
        for (TimeWeather slot : slots) slot.setWeather(0);
        db.setCityThreeTime(slots, BUSAN);
        ArrayList<DateWeatherItem> days = db.getCityDayTime(BUSAN);
        for (DateWeatherItem day : days) day.setWeather(0);
        db.setCityDayTime(days, BUSAN);
        WeatherFragment f = pages(a).getRegisteredFragment(0);
        // With this code set, refreshData must hide weather_content_container; switching back to
        // BUSAN must show all three containers again, so the visibility has to be reset and not
        // left GONE.
        f.setDataAttributes("9900000001", true);
        f.refreshData();
        assertEquals(View.GONE, page(a, 0).findViewById(R.id.weather_content_container).getVisibility());
        f.setDataAttributes(BUSAN, true);
        f.refreshData();
        for (int id : new int[]{R.id.diff_feel_container, R.id.weather_titles_container, R.id.weather_content_container}) {
            assertEquals(View.VISIBLE, page(a, 0).findViewById(id).getVisibility());
        }
        View slot = ((ViewGroup) page(a, 0).findViewById(R.id.time_layout)).getChildAt(0);
        // A slot whose weather code is 0 must have a null drawable, not an icon left over from
        // earlier data.
        assertNull(((ImageView) slot.findViewById(R.id.time_weathericon_imageview)).getDrawable());
        assertEquals(8, ((ViewGroup) page(a, 0).findViewById(R.id.card_layout)).getChildCount());
    }

    @Test
    public void pullToRefreshWithTheClientNotConnected_swipeBeforeTheLookupAnswers() throws Exception {
        // The bookmark gives the pager a second page, so the test can check that both pages come
        // back after the refresh.
        bookmark(GANGNAM, "서울특별시", "강남구");
        MainActivity a = startAt(35.1631, 129.1636, "해운대구");
        // googleApiClient is a private field; disconnecting it through reflection makes the pull
        // to refresh run while the client is not connected.
        Field client = MainActivity.class.getDeclaredField("googleApiClient");
        client.setAccessible(true);
        ((GoogleApiClient) client.get(a)).disconnect();
        SwipeRefreshLayout swipe = refresh(a);
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        assertTrue(StartApp.waitFor(() -> !swipe.isRefreshing() && pages(a).getCount() == 2
                && text(a, 0).contains("해운대구") && text(a, 1).contains("강남구")));
    }

    @Test
    public void noLocationAndNoBookmarksShowsTheDefaultPoint_aLaterFixReplacesIt() {
        // Fine location is granted and GPS is enabled but no fix is given, so MainActivity has to
        // wait for updates and meanwhile shows 종로구 as the default point.
        weatherserver.WeatherServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // closed before any fix: the updates waiting for one are removed
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(StartApp.waitFor(() -> text(closed.get(), 0).contains("종로구")));
        // Listeners are registered while the activity waits for a fix and must all be gone after
        // destroy.
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        closed.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        // A fresh launch with no bookmarks again shows the default point with its weather, on a
        // single page.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(StartApp.waitFor(() -> text(a, 0).contains("종로구") && text(a, 0).contains("12.3°")));
        assertEquals(1, pages(a).getCount());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.1631);
        fix.setLongitude(129.1636);
        // simulateLocation hands the fix to the registered listeners; page 0 must switch to the
        // fix's area while the count stays one, so the fix replaces the default page instead of
        // adding another.
        shadowOf(lm).simulateLocation(fix);
        assertTrue(StartApp.waitFor(() -> text(a, 0).contains("해운대구")));
        assertEquals(1, pages(a).getCount());
    }

    @Test
    public void regionModeShowsChosenRegionThenBookmarks_widgetLaunchReadsWidgetType() {
        weatherserver.WeatherServer.start();
        // Region mode with SUWON as the interested location: page 0 shows that region and the
        // stored bookmark follows on page 1.
        SharedPrefUtil.updateLocationType(ctx, "app_location_type", "region");
        SharedPrefUtil.updateLocationId(ctx, "interested_location_id", SUWON);
        bookmark(GANGNAM, "서울특별시", "강남구");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(StartApp.waitFor(() -> text(a, 0).contains("수원시") && text(a, 1).contains("강남구")));
        assertEquals(2, pages(a).getCount());

        // from a widget: the app's own setting (current, no location allowed) is not read
        SharedPrefUtil.updateLocationType(ctx, "app_location_type", "current");
        SharedPrefUtil.updateLocationType(ctx, "widget_location_type", "region");
        Intent fromWidget = new Intent(ctx, MainActivity.class).putExtra(MainActivity.INTENT_CALLED_FROM_WIDGET, true);
        MainActivity w = Robolectric.buildActivity(MainActivity.class, fromWidget).setup().get();
        assertTrue(StartApp.waitFor(() -> text(w, 0).contains("수원시")));
    }

    @Test
    public void starTogglesTheAreaInTheBookmarks() {
        MainActivity a = startAt(35.1631, 129.1636, "해운대구");
        // The star starts unpressed; a click stores the area as a bookmark, adds it as page 2 and
        // switches the star to the pressed drawable.
        assertTrue(shows((ImageView) page(a, 0).findViewById(R.id.btn_bookmark), R.drawable.bookmark));
        page(a, 0).findViewById(R.id.btn_bookmark).performClick();
        assertTrue(StartApp.waitFor(() -> pages(a).getCount() == 2 && text(a, 1).contains("해운대구")
                && shows((ImageView) page(a, 0).findViewById(R.id.btn_bookmark), R.drawable.bookmark_pressed)));
        // The stored bookmark's region is BUSAN, the code the shown area was loaded under.
        assertEquals(BUSAN, db.getBookMark().get(0).getRegion());

        // A second click removes the bookmark: one page again, the unpressed star and an empty
        // bookmark table.
        page(a, 0).findViewById(R.id.btn_bookmark).performClick();
        assertTrue(StartApp.waitFor(() -> pages(a).getCount() == 1
                && shows((ImageView) page(a, 0).findViewById(R.id.btn_bookmark), R.drawable.bookmark)));
        assertTrue(db.getBookMark().isEmpty());
    }

    @Test
    public void titleOpensBookmarks_trashDeletes_tapMovesThePager() {
        bookmark(GANGNAM, "서울특별시", "강남구");
        bookmark(SUWON, "경기도", "수원시");
        MainActivity a = startAt(35.1631, 129.1636, "해운대구");
        // Clicking the title starts BookmarkActivity for a result; the recorded intent is then
        // used to build it, so it sees the extras MainActivity sent.
        page(a, 0).findViewById(R.id.container_title).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BookmarkActivity.class.getName(), started.intent.getComponent().getClassName());
        BookmarkActivity b = Robolectric.buildActivity(BookmarkActivity.class, started.intent).setup().get();
        ListView list = b.findViewById(R.id.listview);
        // Idling lets the list lay out its rows so getChildAt(0) is not null.
        idle();
        // Rows follow insert order, so the first row is 강남구 with 서울특별시 below it.
        assertEquals("강남구\n서울특별시\n", texts(list.getChildAt(0), R.id.area_text, R.id.country_text));

        // Trash on the first row removes that bookmark from the list and the database, leaving
        // SUWON as the only one.
        list.getChildAt(0).findViewById(R.id.trash).performClick();
        idle();
        assertEquals(1, list.getCount());
        assertEquals(SUWON, db.getBookMark().get(0).getRegion());

        View row = list.getChildAt(0).findViewById(R.id.swipe);
        // A down and an up 50 ms apart at the same point count as a tap on the row's swipe view;
        // it must finish BookmarkActivity with RESULT_OK and the tapped region in bookmark_region.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 10, 0));
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        Intent result = shadowOf(b).getResultIntent();
        assertEquals(SUWON, result.getStringExtra("bookmark_region"));

        // Handing that result to MainActivity must move the pager to page 1, the page of the
        // remaining bookmark.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
        ViewPager pager = a.findViewById(R.id.pager);
        assertTrue(StartApp.waitFor(() -> pages(a).getCount() == 2 && pager.getCurrentItem() == 1
                && text(a, 1).contains("수원시")));
    }

    @Test
    public void reusedBookmarkRowWithoutWeatherShowsNone() {
        NowWeather fetched = new NowWeather(); // weather code 0
        fetched.setRegion(SUWON);
        fetched.setTempature(9.5);
        // The stored current weather for SUWON has a temperature but keeps weather code 0.
        db.setCityNow(fetched);
        bookmark(SUWON, "경기도", "수원시");
        bookmark(GANGNAM, "서울특별시", "강남구");
        // Bookmarks are listed in insert order, so SUWON's row comes first and shows its stored
        // temperature.
        ListView list = Robolectric.buildActivity(BookmarkActivity.class).setup().get().findViewById(R.id.listview);
        idle();
        assertEquals("9.5°\n", texts(list.getChildAt(0), R.id.tempature_textview));
        // After SUWON is deleted, row 0 is reused for GANGNAM, which has no stored weather; its
        // temperature must be empty and its icon null, so nothing from the deleted row is left on
        // it.
        list.getChildAt(0).findViewById(R.id.trash).performClick();
        idle();
        assertEquals("강남구\n\n", texts(list.getChildAt(0), R.id.area_text, R.id.tempature_textview));
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.weather_imageview)).getDrawable());
    }

    /**
     * Appends each id's text and a newline, so two ids give "a\nb\n"; throws if an id is missing
     * from the row or is not a TextView.
     */
    private static String texts(View row, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(((TextView) row.findViewById(id)).getText()).append('\n');
        return s.toString();
    }

    @Test
    public void addSearchesFiltersHighlightsAndBookmarksTheTappedCity() {
        BookmarkActivity b = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        b.findViewById(R.id.add_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), started.intent.getComponent().getClassName());
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
        RecyclerView cities = s.findViewById(R.id.listview);
        // The search list starts with five cities before any text is typed.
        assertEquals(5, cities.getAdapter().getItemCount());

        ((EditText) s.findViewById(R.id.search_edittext)).setText("구");
        idle();
        assertEquals(3, cities.getChildCount());
        // Row 1 is 강남구 and its single highlight span starts at offset 2, where 구 sits after 강 (0)
        // and 남 (1).
        TextView head = cities.getChildAt(1).findViewById(R.id.mHeadText);
        assertEquals("강남구", head.getText().toString());
        Spanned span = (Spanned) head.getText();
        ForegroundColorSpan[] marks = span.getSpans(0, span.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(2, span.getSpanStart(marks[0]));

        // Tapping the row stores GANGNAM as a bookmark and finishes SearchActivity with RESULT_OK.
        // The result intent passed on is empty, so BookmarkActivity must reload from the database
        // to show the new row.
        cities.getChildAt(1).performClick();
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals(GANGNAM, db.getBookMark().get(0).getRegion());
        shadowOf(b).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        idle();
        ListView list = b.findViewById(R.id.listview);
        assertEquals("강남구\n", texts(list.getChildAt(0), R.id.area_text));
    }

    @Test
    public void backTwiceWithinTwoSecondsAsks_confirmExits() {
        MainActivity a = startAt(35.1631, 129.1636, "해운대구");
        // First press; 2.1 s of looper time lets the two-second window run out, so the next press
        // counts as a first press again and shows no dialog.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        a.onBackPressed();
        idle();
        assertNull(a.getFragmentManager().findFragmentByTag("Exit App"));
        // This press comes within two seconds of the previous one and opens the Exit App dialog,
        // while the activity keeps running.
        a.onBackPressed();
        idle();
        DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag("Exit App");
        assertTrue(dialog.getDialog().isShowing());
        assertFalse(a.isFinishing());
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void drawerItemsOpenTheirScreens_footerOpensHomepage() {
        // The h1000dp qualifier gives a tall screen, so every drawer item is laid out as a child
        // of the RecyclerView; the loop below only sees children that were created.
        MainActivity a = startAt(35.1631, 129.1636, "해운대구");
        a.findViewById(R.id.menu_imageview).performClick();
        // A second of looper time lets the drawer open, and drawing the decor view into a bitmap
        // forces layout so the list gets its children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = a.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();

        Map<String, Class<?>> screens = new HashMap<>();
        int[] names = {R.string.menu_now_title, R.string.menu_weather_korea_title, R.string.menu_pm_title,
                R.string.menu_sand_title, R.string.menu_uv_title, R.string.menu_weather_break_title,
                R.string.menu_earthquake_title, R.string.menu_typhoon_title, R.string.menu_satellite_title,
                R.string.menu_radar_title, R.string.menu_setting_title};
        // The two arrays are parallel: the title at each index maps to the activity at the same
        // index, so their order must match.
        Class<?>[] classes = {MainActivity.class, KoreaActivity.class, PM10Activity.class, SandActivity.class,
                UVActivity.class, BreakActivity.class, EarthquakeActivity.class, TyphoonActivity.class,
                SatelliteActivity.class, RadarActivity.class, SettingActivity.class};
        for (int i = 0; i < names.length; i++) screens.put(a.getString(names[i]), classes[i]);

        // The first RecyclerView in a depth-first walk of the decor view is taken as the drawer's
        // list.
        RecyclerView items = find(decor, RecyclerView.class);
        int opened = 0;
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            Class<?> screen = screens.get(StartApp.texts(item).trim());
            // Rows whose text is not a known title are skipped, and the count afterwards requires
            // each known title to have been clicked once.
            if (screen == null) continue;
            item.performClick();
            assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            opened++;
        }
        assertEquals(names.length, opened);

        // Both the footer image and the footer text must open the homepage through an ACTION_VIEW
        // intent.
        for (int id : new int[]{R.id.footer_logo_image, R.id.footer_logo_text}) {
            a.findViewById(id).performClick();
            Intent web = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(a.getString(R.string.weatheri_homepage), web.getDataString());
        }
    }

    /**
     * Depth-first search that checks v itself before its children and returns the first match, or
     * null if none of the given type exists.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
