/*
 * Pins the lookup rules of the dust-grade and widget-period enums and what the feed classes do
 * with dates they cannot parse, run under Robolectric.
 */
package com.lordelor.util.weatheri;

import com.lordelor.util.weatheri.data.Pm10Type;
import com.lordelor.util.weatheri.data.SandClass;
import com.lordelor.util.weatheri.data.UVClass;
import com.lordelor.util.weatheri.data.WarnInfoClass;
import com.lordelor.util.weatheri.data.WidgetUpdatePeriod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lordelor.util.weatheri.data.Pm10Type.*;
import static com.lordelor.util.weatheri.data.WidgetUpdatePeriod.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the dust grades, the widget refresh periods and the feed dates rest on. */
@RunWith(RobolectricTestRunner.class)
public class BandsTest {

    @Test
    public void pm10Bands() {
        // Each band edge is paired with the value just above it. 30 is the top of GOOD and 31
        // already MODERATE; 80 and 81 split MODERATE from POOR; 150 and 151 split POOR from BAD.
        int[] values = {30, 31, 80, 81, 150, 151};
        Pm10Type[] bands = {GOOD, MODERATE, MODERATE, POOR, POOR, BAD};
        for (int i = 0; i < values.length; i++) assertEquals(bands[i], Pm10Type.getPm10TypeByValue(values[i]));
        // Forecast grades are a separate scale: grade 0 maps to BAD, and grades 1 to 4 climb from
        // GOOD to BAD.
        Pm10Type[] forecast = {BAD, GOOD, MODERATE, POOR, BAD};
        for (int grade = 0; grade <= 4; grade++) assertEquals(forecast[grade], Pm10Type.getPm10ForecastTypeByValue(grade));
    }

    @Test
    public void widgetUpdatePeriods() {
        // The array position doubles as the getByIndex index, and minutes holds the matching
        // getByPeriod value.
        WidgetUpdatePeriod[] all = {MANUAL, MINUTE_30, HOUR_1, HOUR_3, HOUR_6};
        long[] minutes = {0, 30, 60, 180, 360};
        for (int i = 0; i < all.length; i++) {
            assertEquals(all[i], WidgetUpdatePeriod.getByPeriod(minutes[i]));
            assertEquals(all[i], WidgetUpdatePeriod.getByIndex(i));
        }
        // A period missing from the table (45) and indices outside 0..4 (5 and -1) all fall back
        // to MINUTE_30.
        assertEquals(MINUTE_30, WidgetUpdatePeriod.getByPeriod(45));
        assertEquals(MINUTE_30, WidgetUpdatePeriod.getByIndex(5));
        assertEquals(MINUTE_30, WidgetUpdatePeriod.getByIndex(-1));
    }

    @Test
    public void unparsableFeedDates() {
        // The two clock readings bracket the setters. An unparsable or null date on UVClass and
        // SandClass must yield a time between them, that is, the current time.
        long before = System.currentTimeMillis();
        UVClass uv = new UVClass();
        uv.setDate("garbage");
        SandClass sand = new SandClass();
        sand.setDate(null);
        long after = System.currentTimeMillis();
        for (long t : new long[] {uv.getDateTime().getTimeInMillis(), sand.getDateTime().getTimeInMillis()}) {
            assertTrue(t >= before && t <= after);
        }
        WarnInfoClass warn = new WarnInfoClass();
        // WarnInfoClass behaves differently: a bad date leaves getDateTime null and the display
        // string empty.
        warn.setDate("2024-13");
        assertNull(warn.getDateTime());
        assertEquals("", warn.getDateStr());
    }
}
