/*
 * Holds an image string and a timestamp, parsing the date text into a Calendar when set so it can
 * be shown as a Korean date label.
 */
package com.lordelor.util.weatheri.data;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SandClass {
  private String img;
  private String date;
  private Calendar dateTime;

  public void setImg(String img) {
    this.img = img;
  }

  public String getImg() {
    return img;
  }

  /**
   * The Calendar is created before parsing, so a malformed or null string leaves dateTime at the
   * current time and only prints the stack trace.
   */
  public void setDate(String date) {
    this.date = date;
    SimpleDateFormat standardDateFormat = new SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss");
    try {
      this.dateTime = Calendar.getInstance();
      this.dateTime.setTime(standardDateFormat.parse(this.date));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public Calendar getDateTime() {
    return this.dateTime;
  }

  /**
   * Calls made before setDate find a null dateTime and throw.
   */
  public String getDateStr() {
    SimpleDateFormat standardDateFormat = new SimpleDateFormat(
        "yyyy년 MM월 dd일(E)", Locale.KOREAN);
    return standardDateFormat.format(this.dateTime.getTime());
  }
}
