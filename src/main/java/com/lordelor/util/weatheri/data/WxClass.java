package com.lordelor.util.weatheri.data;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * One day of the nationwide forecast: the day (yyyyMMdd) and the address of its map image.
 */
public class WxClass {
  private Calendar dateTime;

  private String img;
  private String date;

  /**
   * A failed parse leaves dateTime as the current time.
   */
  public void setDate(String date) {
    this.date = date;
    try {
      this.dateTime = Calendar.getInstance();
      this.dateTime.setTime(new SimpleDateFormat(CommonConstants.COMMON_DATE_FORMAT).parse(date));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Throws NullPointerException if setDate was never called.
   */
  public String getDateStr() {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
        "MM월 dd일(E)", Locale.KOREAN);
    return simpleDateFormat.format(dateTime.getTime());
  }

  public void setImg(String img) {
    this.img = img;
  }

  public String getImg() {
    return img;
  }
}
