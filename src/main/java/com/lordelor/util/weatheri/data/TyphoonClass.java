/*
 * Holds one typhoon report as plain fields. setDate keeps the raw time text and parses it into a
 * Calendar, which getDateStr then formats with the Korean year, month, day, weekday and time. No
 * getter returns the raw date text, so callers read the time only through getDateStr.
 */
package com.lordelor.util.weatheri.data;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * One typhoon: number, name, position (text and lat/lng), central pressure (hPa), speed (km/h),
 * heading, maximum wind (m/s), radius (km), time (yyyyMMddHHmmss) and track image address.
 */
public class TyphoonClass {
  /**
   * Created inside setDate before parsing, so it is non-null after any setDate call and null
   * before the first one.
   */
  private Calendar dateTime;

  private int typnNo;
  private String typnNm;
  private String locaDesc;
  private int hpa;
  private int spd;
  private String drctn;
  private String date;
  private double lat;
  private double lng;
  /**
   * maxWindSpd and radius15 are kept as text, unlike the int hpa and spd, so they are shown as
   * they were given.
   */
  private String maxWindSpd;
  private String radius15;
  private String img;

  public int getTypnNo() {
    return typnNo;
  }

  public void setTypnNo(int typnNo) {
    this.typnNo = typnNo;
  }

  public String getTypnNm() {
    return typnNm;
  }

  public void setTypnNm(String typnNm) {
    this.typnNm = typnNm;
  }

  public String getLocaDesc() {
    return locaDesc;
  }

  public void setLocaDesc(String locaDesc) {
    this.locaDesc = locaDesc;
  }

  public int getHpa() {
    return hpa;
  }

  public void setHpa(int hpa) {
    this.hpa = hpa;
  }

  public int getSpd() {
    return spd;
  }

  public void setSpd(int spd) {
    this.spd = spd;
  }

  public String getDrctn() {
    return drctn;
  }

  public void setDrctn(String drctn) {
    this.drctn = drctn;
  }

  /**
   * A failed parse leaves dateTime as the current time.
   */
  public void setDate(String date) {
    this.date = date;
    try {
      // The Calendar is assigned before the parse, so a failed parse leaves it at the moment
      // setDate ran instead of null. Because of that, getDateStr cannot tell a bad date from a
      // real one.
      this.dateTime = Calendar.getInstance();
      this.dateTime.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(date));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Throws NullPointerException if setDate was never called.
   */
  public String getDateStr() {
    // A new formatter is built on each call because SimpleDateFormat is not thread-safe and must
    // not be shared.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
        "yyyy년 MM월 dd일(E) HH:mm", Locale.KOREAN);
    return simpleDateFormat.format(dateTime.getTime());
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

  public String getMaxWindSpd() {
    return maxWindSpd;
  }

  public void setMaxWindSpd(String maxWindSpd) {
    this.maxWindSpd = maxWindSpd;
  }

  public String getRadius15() {
    return radius15;
  }

  public void setRadius15(String radius15) {
    this.radius15 = radius15;
  }

  public String getImg() {
    return img;
  }

  public void setImg(String img) {
    this.img = img;
  }
}
