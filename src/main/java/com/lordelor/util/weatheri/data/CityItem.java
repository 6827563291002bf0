package com.lordelor.util.weatheri.data;

/**
 * A shipped city: its region code, two name levels and whether it lies overseas (1) or not (0).
 */
public class CityItem {
  private String region;
  private String name1;
  private String name2;
  private int oversea;

  public String getRegion() {
    return region;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  public String getName1() {
    return name1;
  }

  public void setName1(String name1) {
    this.name1 = name1;
  }

  public String getName2() {
    return name2;
  }

  public void setName2(String name2) {
    this.name2 = name2;
  }

  public int getOversea() {
    return oversea;
  }

  public void setOversea(int oversea) {
    this.oversea = oversea;
  }
}
