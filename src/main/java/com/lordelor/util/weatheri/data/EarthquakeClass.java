package com.lordelor.util.weatheri.data;

/**
 * The latest earthquake report as text: time, epicenter, magnitude, affected area, remarks, and the
 * address of a page whose img src names the map image.
 */
public class EarthquakeClass {
  private String time;
  private String center;
  private String mt;
  private String loc;
  private String rem;
  private String img;

  public String getTime() {
    return time;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public String getCenter() {
    return center;
  }

  public void setCenter(String center) {
    this.center = center;
  }

  public String getMt() {
    return mt;
  }

  public void setMt(String mt) {
    this.mt = mt;
  }

  public String getLoc() {
    return loc;
  }

  public void setLoc(String loc) {
    this.loc = loc;
  }

  public String getRem() {
    return rem;
  }

  public void setRem(String rem) {
    this.rem = rem;
  }

  public String getImg() {
    return img;
  }

  public void setImg(String img) {
    this.img = img;
  }
}
