package com.lordelor.util.weatheri.data;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * One day of the daily forecast: day (yyyyMMdd), weather code (1..22), highest and lowest
 * temperature, rain probability (%) and rain amount (mm).
 */
public class DateWeatherItem {
  private Calendar timeDate;

  private String date;
  private int weather;
  private Double top;
  private Double low;
  private int prep;
  private double rainAmount;

  /**
   * A failed parse leaves timeDate as the current time.
   */
  public void setDate(String date) {
    this.date = date;
    try {
      this.timeDate = Calendar.getInstance();
      this.timeDate.setTime(new SimpleDateFormat(CommonConstants.COMMON_DATE_FORMAT).parse(date));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public String getDate() {
    return date;
  }

  public Calendar getTimeDate() {
    return timeDate;
  }

  /**
   * Throws NullPointerException if setDate was never called.
   */
  public String getDateStr() {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
        "MM월 dd일(E)", Locale.KOREAN);
    return simpleDateFormat.format(timeDate.getTime());
  }

  public int getWeather() {
    return weather;
  }

  public void setWeather(int weather) {
    this.weather = weather;
  }

  public Double getTop() {
    return top;
  }

  public void setTop(Double top) {
    this.top = top;
  }

  public Double getLow() {
    return low;
  }

  public void setLow(Double low) {
    this.low = low;
  }

  public int getPrep() {
    return prep;
  }

  public void setPrep(int prep) {
    this.prep = prep;
  }

  public double getRainAmount() {
    return rainAmount;
  }

  public void setRainAmount(double rainAmount) {
    this.rainAmount = rainAmount;
  }
}
