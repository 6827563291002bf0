package com.lordelor.util.weatheri.data;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class UVClass {
  private Calendar dateTime;

  private String img;
  private String date;

  /**
   * Expects a compact 14-digit stamp, for example 20240102153000; if parsing fails, dateTime keeps
   * the current time.
   */
  public void setDate(String date) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
        "yyyyMMddHHmmss");
    this.date = date;
    try {
      this.dateTime = Calendar.getInstance();
      this.dateTime.setTime(simpleDateFormat.parse(this.date));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Needs setDate to have run first; otherwise dateTime is null and this throws.
   */
  public String getDateStr() {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
        "MM월 dd일(E)", Locale.KOREAN);
    return simpleDateFormat.format(dateTime.getTime());
  }

  public Calendar getDateTime() {
    return this.dateTime;
  }

  public void setImg(String img) {
    this.img = img;
  }

  public String getImg() {
    return img;
  }
}
