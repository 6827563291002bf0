/*
 * Maps each notification kind to a string code and a drawable icon id, both fixed per constant and
 * read through getters.
 */
package com.lordelor.util.weatheri.data;

import com.lordelor.util.weatheri.R;

public enum NotificationType {
  RAIN("1", R.drawable.rain),
  SPECIAL("2", R.drawable.noti_report),
  EARTHQUAKE("3", R.drawable.noti_quake),
  DUST("4", R.drawable.noti_fog),
  OTHER("5", R.drawable.special);

  private String typeName;
  private int iconId;

  NotificationType(String typeName, int iconId) {
    this.typeName = typeName;
    this.iconId = iconId;
  }

  public String getTypeName() {
    return typeName;
  }

  public int getIconId() {
    return iconId;
  }
}
