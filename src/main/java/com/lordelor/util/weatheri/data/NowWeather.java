/*
 * Holds one region's current observation as plain fields filled through setters, mostly from a
 * now_weather row by WeatherDBHandler.getCityNow and written back by setCityNow. setTime stores
 * the raw text and also parses it into a private Calendar. getTimeStr and getPublishStr read that
 * Calendar, so setTime must run before either of them gives a non-empty result. equals and
 * hashCode both use only the region field, so a record can be matched in lists and hash sets by
 * its region alone.
 */
package com.lordelor.util.weatheri.data;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Current weather of one region. Two objects are equal when their region codes are, so a bookmark
 * list finds an area whatever weather it holds.
 */
public class NowWeather {
  /**
   * Set only by setTime, and only after a successful parse; getTimeStr and getPublishStr check it
   * for null before formatting.
   */
  private Calendar timeDate;

  private String region;
  private double lat;
  private double lng;
  private String larea;
  private String marea;
  private String sarea;
  private String time;
  /**
   * WeatherDBHandler.getCityNow sets this to -1 when it has no stored row for the region.
   */
  private int weather;
  private String weatherStr;
  private double tempature;
  private double windSpeed;
  private String windDirection;
  /**
   * Unlike the double rain amounts in TimeWeather and DateWeatherItem, this one is text, and the
   * now_weather column rain_amount is TEXT to match.
   */
  private String rainAmount;
  private int stress;
  private int PM10;
  private int pm10day0;
  private int pm10day1;
  private double yesterDayTempature;
  private int humidity;
  private String sunrise;
  private String sunset;
  private String isCurrent;
  private double sTmpr;
  private String feelTendency;

  public String getRegion() {
    return region;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  public double getLat() {
    return lat;
  }

  public void setLat(double lat) {
    this.lat = lat;
  }

  public double getLng() {
    return lng;
  }

  public void setLng(double lng) {
    this.lng = lng;
  }

  public String getLarea() {
    return larea;
  }

  public void setLarea(String larea) {
    this.larea = larea;
  }

  public String getMarea() {
    return marea;
  }

  public void setMarea(String marea) {
    this.marea = marea;
  }

  public String getSarea() {
    return sarea;
  }

  public void setSarea(String sarea) {
    this.sarea = sarea;
  }

  public String getTime() {
    return time;
  }

  /**
   * Expects yyyyMMddHHmmss; a time that does not parse leaves timeDate null.
   */
  public void setTime(String time) {
    this.time = time;
    try {
      Calendar cal = Calendar.getInstance();
      // Both a null and a malformed time throw inside this try, so setTime itself never throws;
      // the raw text is already stored above.
      cal.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(time));
      // The parsed Calendar is assigned only after parse succeeds, so a failed parse never
      // replaces timeDate with the current time, as DateWeatherItem and TyphoonClass do.
      this.timeDate = cal;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The observation day, for example "01월 02일 (화)"; "" without a time.
   */
  public String getTimeStr() {
    if (timeDate == null) return "";
    // The format is built on each call because SimpleDateFormat is not thread-safe. Pattern letter
    // E with Locale.KOREAN gives the short Korean weekday.
    return new SimpleDateFormat("MM월 dd일 (E)", Locale.KOREAN).format(timeDate.getTime());
  }

  /**
   * The announcement time, for example "01.02 15:00 발표"; "" without a time.
   */
  public String getPublishStr() {
    if (timeDate == null) return "";
    return new SimpleDateFormat("MM.dd HH:mm 발표", Locale.KOREAN).format(timeDate.getTime());
  }

  public int getWeather() {
    return weather;
  }

  public void setWeather(int weather) {
    this.weather = weather;
  }

  public String getWeatherStr() {
    return weatherStr;
  }

  public void setWeatherStr(String weatherStr) {
    this.weatherStr = weatherStr;
  }

  public double getTempature() {
    return tempature;
  }

  public void setTempature(double tempature) {
    this.tempature = tempature;
  }

  public double getWindSpeed() {
    return windSpeed;
  }

  public void setWindSpeed(double windSpeed) {
    this.windSpeed = windSpeed;
  }

  public String getWindDirection() {
    return windDirection;
  }

  public void setWindDirection(String windDirection) {
    this.windDirection = windDirection;
  }

  public String getRainAmount() {
    return rainAmount;
  }

  public void setRainAmount(String rainAmount) {
    this.rainAmount = rainAmount;
  }

  public int getStress() {
    return stress;
  }

  public void setStress(int stress) {
    this.stress = stress;
  }

  public int getPM10() {
    return PM10;
  }

  public void setPM10(int PM10) {
    this.PM10 = PM10;
  }

  public int getPm10day0() {
    return pm10day0;
  }

  public void setPm10day0(int pm10day0) {
    this.pm10day0 = pm10day0;
  }

  public int getPm10day1() {
    return pm10day1;
  }

  public void setPm10day1(int pm10day1) {
    this.pm10day1 = pm10day1;
  }

  /**
   * The difference from yesterday's temperature at the same hour, not a temperature.
   */
  public double getYesterDayTempature() {
    return yesterDayTempature;
  }

  public void setYesterDayTempature(double yesterDayTempature) {
    this.yesterDayTempature = yesterDayTempature;
  }

  public int getHumidity() {
    return humidity;
  }

  public void setHumidity(int humidity) {
    this.humidity = humidity;
  }

  public String getSunrise() {
    return sunrise;
  }

  public void setSunrise(String sunrise) {
    this.sunrise = sunrise;
  }

  public String getSunset() {
    return sunset;
  }

  public void setSunset(String sunset) {
    this.sunset = sunset;
  }

  public String getIsCurrent() {
    return isCurrent;
  }

  public void setIsCurrent(String isCurrent) {
    this.isCurrent = isCurrent;
  }

  public double getsTmpr() {
    return sTmpr;
  }

  public void setsTmpr(double sTmpr) {
    this.sTmpr = sTmpr;
  }

  public String getFeelTendency() {
    return feelTendency;
  }

  public void setFeelTendency(String feelTendency) {
    this.feelTendency = feelTendency;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // instanceof is false for null, so o is never null past this line. A subclass instance with
    // the same region also counts as equal.
    if (!(o instanceof NowWeather)) return false;
    String other = ((NowWeather) o).region;
    // When both regions are null, the records are equal.
    return region == null ? other == null : region.equals(other);
  }

  @Override
  public int hashCode() {
    // A null region hashes to 0, and equal regions give equal hashes, which keeps hashCode
    // consistent with equals for HashSet and HashMap keys.
    return region == null ? 0 : region.hashCode();
  }
}
