/*
 * Connects WidgetSettingsActivity's fields to views in its layout, routes the Cancel and OK
 * buttons to cancelClick and okClick, and loads the two string arrays the spinners' labels index.
 * Required lookups throw if a view is missing or has the wrong type. unbind nulls the fields and
 * detaches the button listeners, and may be called only once.
 */
package com.lordelor.util.weatheri.ui.activities;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.ui.views.FullSpinner;

public class WidgetSettingsActivity_ViewBinding<T extends WidgetSettingsActivity> implements Unbinder {
  /**
   * Nulled by unbind; a null target marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can detach their click listeners.
   */
  private View btnCancelView;
  private View btnOkView;

  public WidgetSettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", SeekBar.class);
    target.spinnerAutoRefresh = Utils.findRequiredViewAsType(source, R.id.spinner_auto_refresh, "field 'spinnerAutoRefresh'", Spinner.class);
    target.spinnerLocation = Utils.findRequiredViewAsType(source, R.id.spinner_location, "field 'spinnerLocation'", FullSpinner.class);
    target.transparentValueTxt = Utils.findRequiredViewAsType(source, R.id.txt_transparent, "field 'transparentValueTxt'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.txtAutoRefresh = Utils.findRequiredViewAsType(source, R.id.txt_auto_refresh, "field 'txtAutoRefresh'", TextView.class);
    target.txtLocation = Utils.findRequiredViewAsType(source, R.id.txt_location, "field 'txtLocation'", TextView.class);
    // The activity's root layout, which receives the wallpaper background.
    target.mainBackground = Utils.findRequiredViewAsType(source, R.id.activity_widget_settings, "field 'mainBackground'", RelativeLayout.class);
    target.containerWidgetPreview = Utils.findRequiredViewAsType(source, R.id.container_widget_preview, "field 'containerWidgetPreview'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancelClick'");
    btnCancelView = view;
    // The debouncing listener collapses rapid repeat taps, so cancelClick and okClick are not run
    // twice for one burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'okClick'");
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okClick();
      }
    });

    // These arrays are read once at bind time; the activity indexes them by spinner position.
    Resources res = source.getResources();
    target.widgetLocationTexts = res.getStringArray(R.array.widget_location_texts);
    target.widgetRefreshValueTexts = res.getStringArray(R.array.widget_refresh_value_texts);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.seekBar = null;
    target.spinnerAutoRefresh = null;
    target.spinnerLocation = null;
    target.transparentValueTxt = null;
    target.container = null;
    target.txtAutoRefresh = null;
    target.txtLocation = null;
    target.mainBackground = null;
    target.containerWidgetPreview = null;

    // Listeners are removed before the references are dropped, so the buttons no longer hold the
    // target.
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;

    this.target = null;
  }
}
