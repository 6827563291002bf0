/*
 * Lists widget variants, each pairing a layout resource with a preview width and height in dp,
 * read through getters.
 */
package com.lordelor.util.weatheri.data;

import com.lordelor.util.weatheri.R;

public enum WidgetType {
  A(R.layout.widget_layout_a, 0, 100),
  A2(R.layout.widget_layout_a_2, 150, 80),
  B(R.layout.widget_layout_b, 0, 200),
  B2(R.layout.widget_layout_b_2, 150, 150),
  C(R.layout.widget_layout_c, 0, 200),
  C2(R.layout.widget_layout_c_2, 150, 150),
  D(R.layout.widget_layout_d, 0, 200),
  D2(R.layout.widget_layout_d_2, 150, 150),
  E(R.layout.widget_layout_e, 150, 240),
  F(R.layout.widget_layout_f, 150, 240);

  private int layoutId;
  /**
   * This is zero for A, B, C and D, and 150 for the 2-suffixed variants, E and F.
   */
  private int previewWidthDp;
  private int previewHeightDp;

  WidgetType(int layoutId, int previewWidthDp, int previewHeightDp) {
    this.layoutId = layoutId;
    this.previewWidthDp = previewWidthDp;
    this.previewHeightDp = previewHeightDp;
  }

  public int getLayoutId() {
    return layoutId;
  }

  public int getPreviewWidthDp() {
    return previewWidthDp;
  }

  public int getPreviewHeightDp() {
    return previewHeightDp;
  }
}
