/*
 * On first open, SQLiteOpenHelper calls onCreate, which creates every table in SCHEMA and then
 * seeds the city, rain-area and break-area lists. Current weather keeps one row per region,
 * replaced whole by setCityNow. The three-hour and daily forecasts are replaced per region by a
 * delete followed by inserts inside one transaction. Reads rebuild the data objects through the
 * str, num and dbl helpers, and the helpers look columns up by name. Rain and break areas both
 * pass through alerts(), which expects four columns in a fixed order, so the break queries add an
 * empty area3.
 */
package com.lordelor.util.weatheri.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lordelor.util.weatheri.data.AlertItem;
import com.lordelor.util.weatheri.data.CityItem;
import com.lordelor.util.weatheri.data.DateWeatherItem;
import com.lordelor.util.weatheri.data.NowWeather;
import com.lordelor.util.weatheri.data.TimeWeather;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite store: bookmarks, the latest current / three-hour / daily weather per region,
 * the shipped city, rain-area and break-area lists, and the user's rain and break alert areas.
 * Rows keep insertion order (rowid). Region and rain-area codes are the codes the feeds are named by.
 */
public class WeatherDBHandler extends SQLiteOpenHelper {

    /**
     * onCreate runs only when the database file does not yet exist, so edits to SCHEMA or to the
     * seed arrays reach only fresh installs. Raising DB_VERSION makes SQLiteOpenHelper call
     * onUpgrade, which is empty here.
     */
    private static final String DB_NAME = "weatheri.db";
    private static final int DB_VERSION = 1;

    /**
     * now_weather and bookmark are keyed by region, so each holds one row per region. three_time
     * and day_time have no key and hold many rows per region, read back in rowid order. The my_*
     * tables store only codes, which are joined back to rain_area or break_area for their names.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS now_weather (region TEXT PRIMARY KEY, lat REAL, lng REAL, larea TEXT,"
                    + " marea TEXT, sarea TEXT, time TEXT, weather INTEGER, weather_str TEXT, tempature REAL,"
                    + " wind_speed REAL, wind_direction TEXT, rain_amount TEXT, stress INTEGER, pm10 INTEGER,"
                    + " pm10day0 INTEGER, pm10day1 INTEGER, yesterday_tempature REAL, humidity INTEGER,"
                    + " sunrise TEXT, sunset TEXT, is_current TEXT, s_tmpr REAL, feel_tendency TEXT)",
            "CREATE TABLE IF NOT EXISTS three_time (region TEXT, time_day TEXT, time_hour TEXT, weather INTEGER,"
                    + " tempature REAL, rainpercent INTEGER, wind_speed REAL, rain_amount REAL)",
            "CREATE TABLE IF NOT EXISTS day_time (region TEXT, date TEXT, weather INTEGER, top REAL, low REAL,"
                    + " prep INTEGER, rain_amount REAL)",
            "CREATE TABLE IF NOT EXISTS bookmark (region TEXT PRIMARY KEY, larea TEXT, marea TEXT, sarea TEXT)",
            "CREATE TABLE IF NOT EXISTS city (region TEXT PRIMARY KEY, name1 TEXT, name2 TEXT, oversea INTEGER)",
            "CREATE TABLE IF NOT EXISTS rain_area (area1 TEXT, area2 TEXT, area3 TEXT, code TEXT PRIMARY KEY)",
            "CREATE TABLE IF NOT EXISTS break_area (area1 TEXT, area2 TEXT, code TEXT PRIMARY KEY)",
            "CREATE TABLE IF NOT EXISTS my_rain_alert (code TEXT PRIMARY KEY)",
            "CREATE TABLE IF NOT EXISTS my_break_alert (code TEXT PRIMARY KEY)",
    };

    // Seed data, inserted once in onCreate. Cities: region, name1 (district or city), name2 (province
    // or country), oversea. Codes are 10-digit region codes.
    private static final String[] CITY_COLS = {"region", "name1", "name2", "oversea"};
    /**
     * Each row lists its values in CITY_COLS order. oversea is given as the text "0" or "1"; the
     * INTEGER column affinity stores it as a number, which num reads back.
     */
    private static final String[][] CITIES = {
            {"1111000000", "종로구", "서울특별시", "0"},
            {"1168000000", "강남구", "서울특별시", "0"},
            {"2635000000", "해운대구", "부산광역시", "0"},
            {"4111000000", "수원시", "경기도", "0"},
            {"9900000001", "도쿄", "일본", "1"},
    };
    private static final String[] RAIN_COLS = {"area1", "area2", "area3", "code"};
    /**
     * seed reads row[i] for each column index, so every row needs at least as many entries as
     * RAIN_COLS.
     */
    private static final String[][] RAIN_AREAS = {
            {"서울특별시", "종로구", "종로구", "1111000000"},
            {"서울특별시", "강남구", "강남구", "1168000000"},
            {"부산광역시", "해운대구", "해운대구", "2635000000"},
            {"경기도", "수원시", "수원시", "4111000000"},
    };
    private static final String[] BREAK_COLS = {"area1", "area2", "code"};
    /**
     * break_area has no third name level; BREAK_SELECT and getMyBreakAlert supply an empty area3
     * in its place.
     */
    private static final String[][] BREAK_AREAS = {
            {"서울특별시", "종로구", "1111000000"},
            {"서울특별시", "강남구", "1168000000"},
            {"서울특별시", "송파구", "1171000000"},
            {"부산광역시", "부산진구", "2623000000"},
            {"부산광역시", "해운대구", "2635000000"},
            {"경기도", "수원시", "4111000000"},
            {"경기도", "성남시", "4113000000"},
            {"강원도", "춘천시", "4211000000"},
            {"강원도", "강릉시", "4215000000"},
    };

    private static final String RAIN_SELECT = "SELECT area1, area2, area3, code FROM rain_area";
    /**
     * The '' AS area3 column gives break rows the same four-column shape as rain rows, so alerts()
     * can read both by position. A break area therefore shows area2 as its name.
     */
    private static final String BREAK_SELECT = "SELECT area1, area2, '' AS area3, code FROM break_area";

    public WeatherDBHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables must exist before seed inserts into them.
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
        seed(db, "city", CITY_COLS, CITIES);
        seed(db, "rain_area", RAIN_COLS, RAIN_AREAS);
        seed(db, "break_area", BREAK_COLS, BREAK_AREAS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * SQLiteDatabase.insert returns -1 instead of throwing when a row fails. A duplicate code or
     * region in the seed arrays is therefore skipped silently.
     */
    private static void seed(SQLiteDatabase db, String table, String[] cols, String[][] rows) {
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            for (int i = 0; i < cols.length; i++) {
                values.put(cols[i], row[i]);
            }
            db.insert(table, null, values);
        }
    }

    // Current weather

    /** Replaces the stored current weather of the object's region. */
    public void setCityNow(NowWeather now) {
        ContentValues v = new ContentValues();
        v.put("region", now.getRegion());
        v.put("lat", now.getLat());
        v.put("lng", now.getLng());
        v.put("larea", now.getLarea());
        v.put("marea", now.getMarea());
        v.put("sarea", now.getSarea());
        v.put("time", now.getTime());
        v.put("weather", now.getWeather());
        v.put("weather_str", now.getWeatherStr());
        v.put("tempature", now.getTempature());
        v.put("wind_speed", now.getWindSpeed());
        v.put("wind_direction", now.getWindDirection());
        v.put("rain_amount", now.getRainAmount());
        v.put("stress", now.getStress());
        v.put("pm10", now.getPM10());
        v.put("pm10day0", now.getPm10day0());
        v.put("pm10day1", now.getPm10day1());
        v.put("yesterday_tempature", now.getYesterDayTempature());
        v.put("humidity", now.getHumidity());
        v.put("sunrise", now.getSunrise());
        v.put("sunset", now.getSunset());
        v.put("is_current", now.getIsCurrent());
        v.put("s_tmpr", now.getsTmpr());
        v.put("feel_tendency", now.getFeelTendency());
        // CONFLICT_REPLACE deletes the old row for the region and inserts a new one. Every column
        // is written from the object, so fields that were never set are stored as 0 or null.
        getWritableDatabase().insertWithOnConflict("now_weather", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The stored current weather of the region. Without one, a record holding only the region (and
     * its names when bookmarked) with weather -1, the mark of "no data yet".
     */
    public NowWeather getCityNow(String region) {
        NowWeather now = new NowWeather();
        // A null column list selects every column, which the str, num and dbl helpers then find by
        // name.
        Cursor c = getReadableDatabase().query("now_weather", null, "region = ?", new String[]{region}, null, null, null);
        // The result is kept in a flag so the cursor can be closed once before either return path.
        boolean stored = c.moveToFirst();
        if (stored) {
            now.setRegion(str(c, "region"));
            now.setLat(dbl(c, "lat"));
            now.setLng(dbl(c, "lng"));
            now.setLarea(str(c, "larea"));
            now.setMarea(str(c, "marea"));
            now.setSarea(str(c, "sarea"));
            // setTime parses the stored text again, which restores the object's Calendar for
            // getTimeStr and getPublishStr.
            now.setTime(str(c, "time"));
            now.setWeather(num(c, "weather"));
            now.setWeatherStr(str(c, "weather_str"));
            now.setTempature(dbl(c, "tempature"));
            now.setWindSpeed(dbl(c, "wind_speed"));
            now.setWindDirection(str(c, "wind_direction"));
            now.setRainAmount(str(c, "rain_amount"));
            now.setStress(num(c, "stress"));
            now.setPM10(num(c, "pm10"));
            now.setPm10day0(num(c, "pm10day0"));
            now.setPm10day1(num(c, "pm10day1"));
            now.setYesterDayTempature(dbl(c, "yesterday_tempature"));
            now.setHumidity(num(c, "humidity"));
            now.setSunrise(str(c, "sunrise"));
            now.setSunset(str(c, "sunset"));
            now.setIsCurrent(str(c, "is_current"));
            now.setsTmpr(dbl(c, "s_tmpr"));
            now.setFeelTendency(str(c, "feel_tendency"));
        }
        c.close();
        if (stored) return now;

        // Fallback for a region that has no weather yet. For example, a region that was bookmarked
        // but never fetched comes back with its bookmark names and weather -1. A region that is
        // not bookmarked either keeps null names.
        now.setRegion(region);
        now.setWeather(-1);
        c = getReadableDatabase().query("bookmark", null, "region = ?", new String[]{region}, null, null, null);
        if (c.moveToFirst()) {
            now.setLarea(str(c, "larea"));
            now.setMarea(str(c, "marea"));
            now.setSarea(str(c, "sarea"));
        }
        c.close();
        return now;
    }

    // Bookmarks

    /** Adds the object's region (with its area names) to the bookmarks; an existing bookmark stays. */
    public void setCityBookmark(NowWeather now) {
        ContentValues v = new ContentValues();
        v.put("region", now.getRegion());
        v.put("larea", now.getLarea());
        v.put("marea", now.getMarea());
        v.put("sarea", now.getSarea());
        // CONFLICT_IGNORE leaves an existing bookmark untouched, keeping its old names and its
        // rowid, and so its place in getBookMark.
        getWritableDatabase().insertWithOnConflict("bookmark", null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void delCityBookmark(String region) {
        // Only the bookmark row is removed; the region's stored weather and forecast rows stay.
        getWritableDatabase().delete("bookmark", "region = ?", new String[]{region});
    }

    /** The bookmarked areas in the order they were added, each with its latest stored weather. */
    public ArrayList<NowWeather> getBookMark() {
        ArrayList<String> regions = new ArrayList<>();
        // The regions are gathered and this cursor is closed before getCityNow runs, because
        // getCityNow opens its own cursors. Ordering by rowid gives the order in which bookmarks
        // were added.
        Cursor c = getReadableDatabase().query("bookmark", new String[]{"region"}, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            regions.add(c.getString(0));
        }
        c.close();
        ArrayList<NowWeather> list = new ArrayList<>();
        for (String region : regions) {
            list.add(getCityNow(region));
        }
        return list;
    }

    // Three-hour and daily forecasts

    /** Replaces the region's three-hour forecast rows. */
    public void setCityThreeTime(List<TimeWeather> list, String region) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the inserts commit together. If an exception is thrown before
        // setTransactionSuccessful, endTransaction rolls back and the old rows remain. An empty
        // list leaves the region with no rows.
        db.beginTransaction();
        try {
            db.delete("three_time", "region = ?", new String[]{region});
            for (TimeWeather t : list) {
                ContentValues v = new ContentValues();
                v.put("region", region);
                v.put("time_day", t.getTimeDay());
                v.put("time_hour", t.getTimeHour());
                v.put("weather", t.getWeather());
                v.put("tempature", t.getTempature());
                v.put("rainpercent", t.getRainpercent());
                v.put("wind_speed", t.getWindSpeed());
                v.put("rain_amount", t.getRainAmount());
                db.insert("three_time", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<TimeWeather> getCityThreeTime(String region) {
        ArrayList<TimeWeather> list = new ArrayList<>();
        // Ordering by rowid returns the slots in the same order as the list passed to
        // setCityThreeTime.
        Cursor c = getReadableDatabase().query("three_time", null, "region = ?", new String[]{region}, null, null, "rowid");
        while (c.moveToNext()) {
            TimeWeather t = new TimeWeather();
            t.setTimeDay(str(c, "time_day"));
            t.setTimeHour(str(c, "time_hour"));
            t.setWeather(num(c, "weather"));
            t.setTempature(dbl(c, "tempature"));
            t.setRainpercent(num(c, "rainpercent"));
            t.setWindSpeed(dbl(c, "wind_speed"));
            t.setRainAmount(dbl(c, "rain_amount"));
            list.add(t);
        }
        c.close();
        return list;
    }

    /** Replaces the region's daily forecast rows. */
    public void setCityDayTime(List<DateWeatherItem> list, String region) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("day_time", "region = ?", new String[]{region});
            for (DateWeatherItem d : list) {
                ContentValues v = new ContentValues();
                v.put("region", region);
                v.put("date", d.getDate());
                v.put("weather", d.getWeather());
                // getTop and getLow return Double objects and may be null, in which case NULL is
                // stored.
                v.put("top", d.getTop());
                v.put("low", d.getLow());
                v.put("prep", d.getPrep());
                v.put("rain_amount", d.getRainAmount());
                db.insert("day_time", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<DateWeatherItem> getCityDayTime(String region) {
        ArrayList<DateWeatherItem> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("day_time", null, "region = ?", new String[]{region}, null, null, "rowid");
        while (c.moveToNext()) {
            DateWeatherItem d = new DateWeatherItem();
            // setDate parses the stored day; if the parse fails, the item's Calendar is left at
            // the current time.
            d.setDate(str(c, "date"));
            d.setWeather(num(c, "weather"));
            d.setTop(dbl(c, "top"));
            d.setLow(dbl(c, "low"));
            d.setPrep(num(c, "prep"));
            d.setRainAmount(dbl(c, "rain_amount"));
            list.add(d);
        }
        c.close();
        return list;
    }

    // Shipped cities

    public ArrayList<CityItem> getLocal() {
        return cities(null);
    }

    /** The cities whose name1 or name2 contains the text. */
    public ArrayList<CityItem> getLocal(String filter) {
        // Wrapping the filter in % matches it anywhere in the name, and any % or _ inside the
        // filter also act as wildcards. An empty filter becomes %%, which matches every row whose
        // names are not NULL.
        String like = "%" + filter + "%";
        return cities("name1 LIKE ? OR name2 LIKE ?", like, like);
    }

    /** The shipped city of that region, or null. */
    public CityItem getCityItemByRegionId(String region) {
        ArrayList<CityItem> list = cities("region = ?", region);
        // region is the primary key, so the list holds at most one city.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * A null where clause returns every city. Results follow rowid, which is seed order.
     */
    private ArrayList<CityItem> cities(String where, String... args) {
        ArrayList<CityItem> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("city", null, where, args, null, null, "rowid");
        while (c.moveToNext()) {
            CityItem item = new CityItem();
            item.setRegion(str(c, "region"));
            item.setName1(str(c, "name1"));
            item.setName2(str(c, "name2"));
            item.setOversea(num(c, "oversea"));
            list.add(item);
        }
        c.close();
        return list;
    }

    // Rain and break areas

    public ArrayList<String> getRainArea1() {
        // With no where clause, this returns each distinct area1 once, in the order it first
        // appears in the seed.
        return names("rain_area", "area1", null);
    }

    public ArrayList<String> getRainArea2(String area1) {
        return names("rain_area", "area2", "area1 = ?", area1);
    }

    public ArrayList<AlertItem> getRainArea3(String area1, String area2) {
        // Ordering by rowid lists the third-level areas in seed order.
        return alerts(RAIN_SELECT + " WHERE area1 = ? AND area2 = ? ORDER BY rowid", area1, area2);
    }

    /** The rain area with that code, or null. */
    public AlertItem getRainAreaByCode(String code) {
        // code is the primary key of rain_area, so the list holds at most one item.
        ArrayList<AlertItem> list = alerts(RAIN_SELECT + " WHERE code = ?", code);
        return list.isEmpty() ? null : list.get(0);
    }

    public ArrayList<String> getBreakArea1() {
        return names("break_area", "area1", null);
    }

    public ArrayList<AlertItem> getBreakArea2(String area1) {
        // Break areas have only two levels, so this call returns the selectable items themselves.
        return alerts(BREAK_SELECT + " WHERE area1 = ? ORDER BY rowid", area1);
    }

    // My alert areas

    public ArrayList<AlertItem> getMyRainAlert() {
        // The inner join leaves out any saved code that has no rain_area row. Ordering by m.rowid
        // lists the areas in the order they were added.
        return alerts("SELECT a.area1, a.area2, a.area3, a.code FROM my_rain_alert m"
                + " JOIN rain_area a ON a.code = m.code ORDER BY m.rowid");
    }

    /** Adds the area (by its code) to my rain alerts; adding it twice keeps one. */
    public void addMyRainAlert(AlertItem item) {
        // Only the code is stored; the names come back through the join in getMyRainAlert.
        addCode("my_rain_alert", item.code);
    }

    public void delMyRainAlert(String code) {
        getWritableDatabase().delete("my_rain_alert", "code = ?", new String[]{code});
    }

    public ArrayList<AlertItem> getMyBreakAlert() {
        return alerts("SELECT a.area1, a.area2, '' AS area3, a.code FROM my_break_alert m"
                + " JOIN break_area a ON a.code = m.code ORDER BY m.rowid");
    }

    /** Adds the area (by its code) to my break alerts; adding it twice keeps one. */
    public void addMyBreakAlert(AlertItem item) {
        addCode("my_break_alert", item.code);
    }

    public void delMyBreakAlert(String code) {
        getWritableDatabase().delete("my_break_alert", "code = ?", new String[]{code});
    }

    private void addCode(String table, String code) {
        ContentValues v = new ContentValues();
        v.put("code", code);
        // Ignoring the conflict keeps the first row and its rowid, so adding an area again does
        // not move it in the list.
        getWritableDatabase().insertWithOnConflict(table, null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }

    // Column helpers

    /** Distinct values of a column in first-seen order. */
    private ArrayList<String> names(String table, String column, String where, String... args) {
        ArrayList<String> list = new ArrayList<>();
        // The query groups by the column and orders the groups by their first rowid. For example,
        // rain_area area1 comes back as 서울특별시, 부산광역시, 경기도, each once.
        Cursor c = getReadableDatabase().query(table, new String[]{column}, where, args, column, null, "MIN(rowid)");
        while (c.moveToNext()) {
            list.add(c.getString(0));
        }
        c.close();
        return list;
    }

    /** Rows of (area1, area2, area3, code); the shown name is area3, or area2 when area3 is empty. */
    private ArrayList<AlertItem> alerts(String sql, String... args) {
        ArrayList<AlertItem> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext()) {
            AlertItem item = new AlertItem();
            item.area1 = c.getString(0);
            item.area2 = c.getString(1);
            item.area3 = c.getString(2);
            item.code = c.getString(3);
            // Rain rows show their third level; break rows, whose area3 is '', show area2.
            item.displayName = item.area3.isEmpty() ? item.area2 : item.area3;
            list.add(item);
        }
        c.close();
        return list;
    }

    private static String str(Cursor c, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column name, so a
        // renamed column fails at once rather than being read from the wrong index.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static int num(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    private static double dbl(Cursor c, String column) {
        return c.getDouble(c.getColumnIndexOrThrow(column));
    }
}
