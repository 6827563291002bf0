/*
 * Classifies fine-dust readings into four levels, each carrying a label string id plus medium and
 * small face drawable ids.
 */
package com.lordelor.util.weatheri.data;

import com.lordelor.util.weatheri.R;

public enum Pm10Type {
  GOOD(R.string.pm10_good, R.drawable.face_md01, R.drawable.face_sm01),
  MODERATE(R.string.pm10_moderate, R.drawable.face_md02, R.drawable.face_sm02),
  POOR(R.string.pm10_poor, R.drawable.face_md03, R.drawable.face_sm03),
  BAD(R.string.pm10_bad, R.drawable.face_md04, R.drawable.face_sm04);

  private int textResourceId;
  private int faceMdImgId;
  private int faceSmImgId;

  Pm10Type(int textResourceId, int faceMdImgId, int faceSmImgId) {
    this.textResourceId = textResourceId;
    this.faceMdImgId = faceMdImgId;
    this.faceSmImgId = faceSmImgId;
  }

  public int getTextResourceId() {
    return textResourceId;
  }

  public int getFaceMdImgId() {
    return faceMdImgId;
  }

  public int getFaceSmImgId() {
    return faceSmImgId;
  }

  /**
   * Upper bounds are inclusive: 30 gives GOOD, 31 to 80 MODERATE, 81 to 150 POOR, and anything
   * above BAD. For example, 45 fails the first check and returns MODERATE; negative values fall to
   * GOOD.
   */
  public static Pm10Type getPm10TypeByValue(int value) {
    if (value <= 30) {
      return GOOD;
    }
    if (value <= 80) {
      return MODERATE;
    }
    if (value <= 150) {
      return POOR;
    }

    return BAD;
  }

  /**
   * Forecast grades 1 to 3 map directly; any other value, including 0 or 4, returns BAD.
   */
  public static Pm10Type getPm10ForecastTypeByValue(int value) {
    if (value == 1) {
      return GOOD;
    }
    if (value == 2) {
      return MODERATE;
    }
    if (value == 3) {
      return POOR;
    }

    return BAD;
  }
}
