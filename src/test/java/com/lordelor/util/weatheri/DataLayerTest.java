/*
 * Exercises the data layer under Robolectric. It covers the parser on server data files and on
 * broken input, the weather store's per-region replacement and bookmarks, and the preference
 * defaults for location type and id. It also covers WidgetLocationType lookup and the choice of
 * area display names. Feed files are read from disk and their date tokens are rewritten to one
 * fixed moment, so date assertions do not depend on the clock.
 */
package com.lordelor.util.weatheri;

import android.content.Context;

import com.lordelor.util.weatheri.data.*;
import com.lordelor.util.weatheri.db.WeatherDBHandler;
import com.lordelor.util.weatheri.utils.SharedPrefUtil;
import com.lordelor.util.weatheri.utils.Utils;
import com.lordelor.util.weatheri.utils.WeatherXMLParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;

/** Rules the jobs rest on: feed parsing, the weather store, location-type and area-name fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * None of these inputs may throw. The HTML page parses but has no depth-2 elements, so record
     * 0 stays empty; the others fail inside read, which then leaves a single empty record. Either
     * way, single-record getters see no values and list getters see no items.
     */
    private static final String[] BAD = {"", "<now><region>1111000000</reg", "not xml", "<html>404</html>"};
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final WeatherXMLParser parser = new WeatherXMLParser();

    /** A server data file with its date tokens set to 2024-01-05 (Friday) 09:00. */
    private static String feed(String name) throws Exception {
        // The path is relative to the working directory, and the bytes are decoded as UTF-8.
        String xml = new String(Files.readAllBytes(Paths.get("stubs/weather-server/data", name)), StandardCharsets.UTF_8);
        // A token has the form ${pattern@rest}. Group 1 is the text before '@' and is used as a
        // SimpleDateFormat pattern; everything after '@' up to '}' is dropped. For example,
        // ${HH@x} becomes "09".
        Matcher m = Pattern.compile("\\$\\{([^@}]+)@[^}]*\\}").matcher(xml);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            // GregorianCalendar months start at 0. Locale.KOREAN makes the formatted weekday names
            // come out in Korean, which the "(금)" assertions depend on.
            String date = new SimpleDateFormat(m.group(1), Locale.KOREAN).format(new GregorianCalendar(2024, 0, 5, 9, 0).getTime());
            // quoteReplacement keeps any '$' or backslash in the formatted text from being read as
            // a group reference.
            m.appendReplacement(out, Matcher.quoteReplacement(date));
        }
        return m.appendTail(out).toString();
    }

    @Test
    public void parserReadsSingleRecordFeeds_badInputGivesEmptyObjects() throws Exception {
        NowWeather now = parser.getNowWeather(feed("now_2635000000.xml"));
        // The fields are joined in order region, larea, marea, sarea, weather, and so on. The "-"
        // is the sarea value, and the int weather is turned into a string with "".
        assertEquals("2635000000 부산광역시 해운대구 - 4 비 SE 3.5 07:05 17:41", String.join(" ", now.getRegion(),
                now.getLarea(), now.getMarea(), now.getSarea(), "" + now.getWeather(), now.getWeatherStr(),
                now.getWindDirection(), now.getRainAmount(), now.getSunrise(), now.getSunset()));
        assertEquals(14.2, now.getTempature(), 1e-9);
        assertEquals(12.9, now.getsTmpr(), 1e-9);
        assertEquals(4.6, now.getWindSpeed(), 1e-9);
        assertEquals(90, now.getPM10());
        assertEquals(71, now.getStress());
        // The publish string is built from the rewritten date tokens in the file.
        assertEquals("01.05 09:00 발표", now.getPublishStr());
        assertEquals(1.5, parser.getNowWeather(feed("now_1111000000.xml")).getYesterDayTempature(), 1e-9);

        UVClass uv = parser.getUV(feed("uvjisu.xml"));
        assertEquals("01월 05일(금)", uv.getDateStr());
        assertTrue(uv.getImg().endsWith("/img/uv.png"));
        WarnInfoClass warn = parser.getWarn(feed("warninfo.xml"));
        assertEquals(2024, warn.getDateTime().get(Calendar.YEAR));
        assertTrue(warn.getArea().startsWith("강풍주의보"));
        assertEquals("01월 05일 09시까지", warn.getValid_time());
        EarthquakeClass quake = parser.getEarthquakeClass(feed("earthquake.xml"));
        assertEquals("2.3", quake.getMt());
        assertTrue(quake.getImg().endsWith("earthquake.html"));
        SandClass sat = parser.getSand(feed("sat.xml"));
        assertEquals(9, sat.getDateTime().get(Calendar.HOUR_OF_DAY));
        assertTrue(sat.getImg().endsWith("/img/sat.png"));
        assertEquals("2024-01-05 09시 발표", parser.getPm10(feed("pm10map.xml")).getDate());

        // For every broken input, single-record getters still return an object. Its string fields
        // stay null, and the warning's date display is empty rather than null.
        for (String bad : BAD) {
            assertNull(parser.getNowWeather(bad).getRegion());
            assertEquals("", parser.getWarn(bad).getDateStr());
            assertNull(parser.getEarthquakeClass(bad).getMt());
            assertNull(parser.getSand(bad).getImg());
            assertNull(parser.getPm10(bad).getImg());
        }
    }

    @Test
    public void parserReadsListFeeds_badInputGivesEmptyLists() throws Exception {
        List<TimeWeather> three = parser.getTimeWeather(feed("fctthree_2635000000.xml"));
        // Eight item elements give eight entries; items() drops record 0, which holds only the
        // root's own values.
        assertEquals(8, three.size());
        TimeWeather t = three.get(0);
        assertEquals("20240105 09 4 80", t.getTimeDay() + " " + t.getTimeHour() + " " + t.getWeather() + " " + t.getRainpercent());
        assertEquals(13.2, t.getTempature(), 1e-9);
        assertEquals(1.5, t.getRainAmount(), 1e-9);
        List<DateWeatherItem> days = parser.getDateWeather(feed("fctday_2635000000.xml"));
        assertEquals(8, days.size());
        assertEquals("01월 05일(금)", days.get(0).getDateStr());
        assertEquals(17.2, days.get(0).getTop(), 1e-9);
        assertEquals(80, days.get(0).getPrep());
        List<TyphoonClass> typhoons = parser.getTyphoon(feed("typhoon.xml"));
        assertEquals(2, typhoons.size());
        // The expected text ends in a space, so the second typhoon's max wind speed must read as
        // an empty string, not null.
        assertEquals("하늘 970 ", typhoons.get(0).getTypnNm() + " " + typhoons.get(0).getHpa() + " " + typhoons.get(1).getMaxWindSpd());
        List<WxClass> wx = parser.getWx(feed("wx.xml"));
        assertEquals(3, wx.size());
        assertTrue(wx.get(2).getImg().endsWith("/img/wx2.png"));

        // With only record 0 left, items() returns subList(1, 1), an empty list.
        for (String bad : BAD) {
            assertEquals(0, parser.getTimeWeather(bad).size());
            assertEquals(0, parser.getDateWeather(bad).size());
            assertEquals(0, parser.getTyphoon(bad).size());
            assertEquals(0, parser.getWx(bad).size());
        }
    }

    /**
     * Builds a row with only its hour set, enough to tell the stored rows apart.
     */
    private static TimeWeather slot(String hour) {
        TimeWeather t = new TimeWeather();
        t.setTimeHour(hour);
        return t;
    }

    private static DateWeatherItem day(String date) {
        DateWeatherItem d = new DateWeatherItem();
        d.setDate(date);
        return d;
    }

    @Test
    public void storeReplacesARegionsRows_missingWeatherIsMinusOne() {
        WeatherDBHandler db = new WeatherDBHandler(ctx);
        // Writing a region's list replaces all of that region's earlier rows and leaves other
        // regions alone. Three rows, then one row for another region, then two rows gives two rows
        // here, ending at "21", and one row there.
        db.setCityThreeTime(Arrays.asList(slot("09"), slot("12"), slot("15")), "1111000000");
        db.setCityThreeTime(Arrays.asList(slot("06")), "1168000000");
        db.setCityThreeTime(Arrays.asList(slot("18"), slot("21")), "1111000000");
        ArrayList<TimeWeather> three = db.getCityThreeTime("1111000000");
        assertEquals(2, three.size());
        assertEquals("21", three.get(1).getTimeHour());
        assertEquals(1, db.getCityThreeTime("1168000000").size());

        // Day rows follow the same rule: the second write leaves only its single row.
        db.setCityDayTime(Arrays.asList(day("20240105"), day("20240106")), "1111000000");
        db.setCityDayTime(Arrays.asList(day("20240107")), "1111000000");
        assertEquals("20240107", db.getCityDayTime("1111000000").get(0).getDate());
        assertEquals(1, db.getCityDayTime("1111000000").size());

        // Saving the current weather twice for one region overwrites it, so the read-back shows
        // the second temperature.
        NowWeather now = new WeatherXMLParser().getNowWeather("<now><region>1111000000</region><tempature>3.5</tempature></now>");
        db.setCityNow(now);
        now.setTempature(-2.0);
        db.setCityNow(now);
        assertEquals(-2.0, db.getCityNow("1111000000").getTempature(), 1e-9);

        // a bookmark with nothing stored yet: its names, weather -1
        NowWeather mark = new NowWeather();
        mark.setRegion("4111000000");
        mark.setLarea("경기도");
        mark.setMarea("수원시");
        db.setCityBookmark(mark);
        // The bookmark keeps its region and names. Its weather reads -1 because no current weather
        // was ever stored for that region.
        NowWeather read = db.getBookMark().get(0);
        assertEquals("4111000000 수원시 -1", read.getRegion() + " " + read.getMarea() + " " + read.getWeather());
        // A region with nothing stored at all also reads back weather -1.
        assertEquals(-1, db.getCityNow("2635000000").getWeather());
    }

    @Test
    public void bookmarkToggleFindsTheAreaByRegion() {
        WeatherDBHandler db = new WeatherDBHandler(ctx);
        NowWeather fetched = new WeatherXMLParser().getNowWeather("<now><region>1168000000</region><tempature>9.9</tempature></now>");
        NowWeather other = new NowWeather();
        other.setRegion("1168000000");
        // Equality and hashCode depend on region alone: a parsed object carrying a temperature
        // equals a bare one with the same region, and a different region is not equal.
        assertEquals(fetched, other);
        assertEquals(fetched.hashCode(), other.hashCode());
        NowWeather elsewhere = new NowWeather();
        elsewhere.setRegion("1111000000");
        assertNotEquals(fetched, elsewhere);

        // Two equal bookmarks are stored once, and deleting by region removes the entry for either
        // object.
        db.setCityBookmark(fetched);
        db.setCityBookmark(other);
        assertEquals(1, db.getBookMark().size());
        assertTrue(db.getBookMark().contains(other));
        db.delCityBookmark("1168000000");
        assertFalse(db.getBookMark().contains(fetched));
    }

    @Test
    public void locationTypeFallsBackToCurrentAndUnknownTextToRegion() {
        // An unset location type reads as "current", both through getLocationType and through
        // getString with a null default.
        assertEquals("current", SharedPrefUtil.getLocationType(ctx, "app_location_type"));
        assertEquals("current", SharedPrefUtil.getString(ctx, "app_location_type", null));
        SharedPrefUtil.updateLocationType(ctx, "widget_location_type", "region");
        assertEquals("region", SharedPrefUtil.getLocationType(ctx, "widget_location_type"));
        // Setting an empty string also reads back as "current", while an unset location id reads
        // as "".
        SharedPrefUtil.updateLocationType(ctx, "widget_location_type", "");
        assertEquals("current", SharedPrefUtil.getLocationType(ctx, "widget_location_type"));
        assertEquals("", SharedPrefUtil.getLocationId(ctx, "interested_location_id"));

        // Only the text "current" maps to CURRENT; null and any other text map to REGION.
        assertEquals(WidgetLocationType.CURRENT, WidgetLocationType.getByTypeText("current"));
        assertEquals(WidgetLocationType.REGION, WidgetLocationType.getByTypeText(null));
        assertEquals(WidgetLocationType.REGION, WidgetLocationType.getByTypeText("other"));
    }

    private static NowWeather areas(String larea, String marea, String sarea) {
        NowWeather w = new NowWeather();
        w.setLarea(larea);
        w.setMarea(marea);
        w.setSarea(sarea);
        return w;
    }

    @Test
    public void areaNamesSkipDashEmptyAndNull() {
        // getAreaDisplayName picks the most specific of sarea, marea and larea that is not "-",
        // empty or null. With none usable it returns "".
        assertEquals("청운동", Utils.getAreaDisplayName(areas("서울특별시", "종로구", "청운동")));
        assertEquals("종로구", Utils.getAreaDisplayName(areas("서울특별시", "종로구", "-")));
        assertEquals("서울특별시", Utils.getAreaDisplayName(areas("서울특별시", "", null)));
        assertEquals("", Utils.getAreaDisplayName(areas("-", null, "")));

        // getLargerAreaDisplayName searches from larea downward and skips the same unusable
        // values. With none usable, the expected result is "-" rather than "".
        assertEquals("서울특별시", Utils.getLargerAreaDisplayName(areas("서울특별시", "종로구", "-")));
        assertEquals("종로구", Utils.getLargerAreaDisplayName(areas(null, "종로구", "청운동")));
        assertEquals("청운동", Utils.getLargerAreaDisplayName(areas("-", "", "청운동")));
        assertEquals("-", Utils.getLargerAreaDisplayName(areas("", "-", null)));
    }
}
