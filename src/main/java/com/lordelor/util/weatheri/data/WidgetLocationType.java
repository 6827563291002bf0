/*
 * Names two widget location modes, current and region, each keyed by a lowercase text value.
 */
package com.lordelor.util.weatheri.data;

public enum WidgetLocationType {
  CURRENT("current"),
  REGION("region");

  private String typeText;

  WidgetLocationType(String typeText) {
    this.typeText = typeText;
  }

  public String getTypeText() {
    return typeText;
  }

  /**
   * Only an exact "current" match returns CURRENT; null, unknown or differently cased text falls
   * back to REGION.
   */
  public static WidgetLocationType getByTypeText(String typeText) {
    if (CURRENT.getTypeText().equals(typeText)) {
      return CURRENT;
    }
    return REGION;
  }
}
