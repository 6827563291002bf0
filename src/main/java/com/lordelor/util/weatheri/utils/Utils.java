/*
 * Holds static helpers that pick an area label from current weather data, make an int id from the
 * clock plus randomness, and format today's date.
 */
package com.lordelor.util.weatheri.utils;

import android.util.Log;

import com.lordelor.util.weatheri.data.CommonConstants;
import com.lordelor.util.weatheri.data.NowWeather;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Utils {

    /**
     * Prefers the narrowest area: sarea, then marea, then larea, skipping null, empty and "-"
     * values; returns an empty string when none qualify.
     */
    public static String getAreaDisplayName(NowWeather now) {
        String area;

        if (now.getSarea() != null && !"".equals(now.getSarea()) && !"-".equals(now.getSarea())) {
            area = now.getSarea();
        } else if (now.getMarea() != null && !"".equals(now.getMarea()) && !"-".equals(now.getMarea())) {
            area = now.getMarea();
        } else if (now.getLarea() != null && !"-".equals(now.getLarea()) && !"".equals(now.getLarea())) {
            area = now.getLarea();
        } else {
            area = "";
        }

        return area;
    }

    /**
     * Runs the same checks in the opposite order, widest area first, and falls back to "-" instead
     * of an empty string.
     */
    public static String getLargerAreaDisplayName(NowWeather now) {
        String area;

        if (now.getLarea() != null && !"-".equals(now.getLarea()) && !"".equals(now.getLarea())) {
            area = now.getLarea();
        } else if (now.getMarea() != null && !"".equals(now.getMarea()) && !"-".equals(now.getMarea())) {
            area = now.getMarea();
        } else if (now.getSarea() != null && !"".equals(now.getSarea()) && !"-".equals(now.getSarea())) {
            area = now.getSarea();
        } else {
            area = "-";
        }

        return area;
    }

    public static int createID() {
        Date now = new Date();
        Random random = new Random();
        int id;

        try{
            // ddHHmmss is at most 31235959, which fits in an int; for example 15093045 plus a
            // random int can wrap on overflow, so the id may be negative. A parse failure falls
            // back to 0.
            id = Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.US).format(now)) + random.nextInt();
        }catch (Exception e){
            Log.e("Utils", e.getMessage(), e);
            id = 0;
        }

        return id;
    }

    /**
     * 오늘 날짜를 yyyyMMdd 형식으로 문자열 표기 후 반환
     * @return 오늘 날짜 YYYYMMDD
     */
    public static String createTodaySignatureString() {
        Date now = new Date();
        // Locale.US keeps the formatted digits ASCII whatever the device locale is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(CommonConstants.COMMON_DATE_FORMAT, Locale.US);

        return simpleDateFormat.format(now);
    }
}
