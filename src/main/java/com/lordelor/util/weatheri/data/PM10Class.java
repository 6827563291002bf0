package com.lordelor.util.weatheri.data;

/**
 * The fine-dust map: its announcement text, for example "2024-01-02 14시 발표", and image address.
 */
public class PM10Class {
  private String date;
  private String img;

  public void setDate(String date) {
    this.date = date;
  }

  public String getDate() {
    return date;
  }

  public void setImg(String img) {
    this.img = img;
  }

  public String getImg() {
    return img;
  }
}
