package com.lordelor.util.weatheri.data;

/**
 * One alert area: up to three levels of names, the area code and the text shown in pick lists.
 */
public class AlertItem {
  public String area1;
  public String area2;
  public String area3;
  public String code;
  public String displayName;
}
