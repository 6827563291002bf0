/*
 * Holds one three-hour forecast slot as plain fields. WeatherDBHandler.setCityThreeTime writes
 * these objects to three_time rows and getCityThreeTime rebuilds them. The region is not a field;
 * it is passed next to the list and stored only in the row.
 */
package com.lordelor.util.weatheri.data;

/**
 * One three-hour forecast slot: day (yyyyMMdd), hour ("00".."21"), weather code (1..22),
 * temperature, rain probability (%), wind speed (m/s) and rain amount (mm).
 */
public class TimeWeather {
  private String timeDay;
  /**
   * The hour is text, not a number, and the three_time column time_hour is TEXT too.
   */
  private String timeHour;
  private int weather;
  private double tempature;
  private int rainpercent;
  private double windSpeed;
  /**
   * This is a double here, while NowWeather keeps its rain amount as text.
   */
  private double rainAmount;

  public String getTimeDay() {
    return timeDay;
  }

  public void setTimeDay(String timeDay) {
    this.timeDay = timeDay;
  }

  public String getTimeHour() {
    return timeHour;
  }

  public void setTimeHour(String timeHour) {
    this.timeHour = timeHour;
  }

  public int getWeather() {
    return weather;
  }

  public void setWeather(int weather) {
    this.weather = weather;
  }

  public double getTempature() {
    return tempature;
  }

  public void setTempature(double tempature) {
    this.tempature = tempature;
  }

  public int getRainpercent() {
    return rainpercent;
  }

  public void setRainpercent(int rainpercent) {
    this.rainpercent = rainpercent;
  }

  public double getWindSpeed() {
    return windSpeed;
  }

  public void setWindSpeed(double windSpeed) {
    this.windSpeed = windSpeed;
  }

  public double getRainAmount() {
    return rainAmount;
  }

  public void setRainAmount(double rainAmount) {
    this.rainAmount = rainAmount;
  }
}
