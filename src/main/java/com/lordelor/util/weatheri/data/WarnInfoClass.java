package com.lordelor.util.weatheri.data;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The current weather warning: announcement time (yyyyMMddHHmmss), map image, areas under warning,
 * other notices, status and valid time.
 */
public class WarnInfoClass {
  private Calendar dateTime;

  private String date;
  private String img;
  private String area;
  private String other;
  private String status;
  private String valid_time;

  /**
   * dateTime stays null when the date does not parse, so callers can tell a missing date.
   */
  public void setDate(String date) {
    this.date = date;
    try {
      Calendar cal = Calendar.getInstance();
      cal.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(date));
      this.dateTime = cal;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public Calendar getDateTime() {
    return dateTime;
  }

  /**
   * "" when no date was parsed.
   */
  public String getDateStr() {
    if (dateTime == null) return "";
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
        "yyyy년 MM월 dd일 (E) HH:mm 발표", Locale.KOREAN);
    return simpleDateFormat.format(dateTime.getTime());
  }

  public String getImg() {
    return img;
  }

  public void setImg(String img) {
    this.img = img;
  }

  public String getArea() {
    return area;
  }

  public void setArea(String area) {
    this.area = area;
  }

  public String getOther() {
    return other;
  }

  public void setOther(String other) {
    this.other = other;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getValid_time() {
    return valid_time;
  }

  public void setValid_time(String valid_time) {
    this.valid_time = valid_time;
  }
}
