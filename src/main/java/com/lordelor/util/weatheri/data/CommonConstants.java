/*
 * Gathers shared app constants: a fallback coordinate pair, a pager offset, date patterns, a
 * detail-page address template, a preference key and notice on/off codes.
 */
package com.lordelor.util.weatheri.data;

public class CommonConstants {
  public static final double DEFAULT_LOCATION_LATITUDE = 37.5599800d;
  public static final double DEFAULT_LOCATION_LONGITUDE = 126.98582959999999d;

  public static final float PAGER_OFFSET = 0.1f;
  public static final String COMMON_DATE_FORMAT = "yyyyMMdd";
  public static final String THREE_TIME_DATE_FORMAT = "yyyyMMdd HH:mm:ss";
  /**
   * Format with longitude first and latitude second, matching the order of the placeholders.
   */
  public static final String URL_LOCATION_DETAIL = "https://www.weatheri.co.kr/wtiapp/index.php?kind=3&LON=%f&LAT=%f";
  public static final String PREF_KEY_PRIVACY_POLICY_STATUS = "privacy_policy_status";

  public static final String ENABLE_NOTICE = "1";
  public static final String DISABLE_NOTICE = "2";
}
