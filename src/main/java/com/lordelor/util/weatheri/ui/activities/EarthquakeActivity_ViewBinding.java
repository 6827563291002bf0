/*
 * Binds EarthquakeActivity's annotated views. The constructor looks up each id in the source view
 * and assigns it to the activity's package-visible field, and fails if a view is missing or has
 * the wrong type. unbind clears the fields and the target.
 */
package com.lordelor.util.weatheri.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordelor.util.weatheri.R;

public class EarthquakeActivity_ViewBinding<T extends EarthquakeActivity> implements Unbinder {
  protected T target;

  public EarthquakeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not the given class,
    // naming the quoted field in the message.
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.epiCenterText = Utils.findRequiredViewAsType(source, R.id.epicenter_text, "field 'epiCenterText'", TextView.class);
    target.scaleText = Utils.findRequiredViewAsType(source, R.id.scale_text, "field 'scaleText'", TextView.class);
    target.areaText = Utils.findRequiredViewAsType(source, R.id.area_text, "field 'areaText'", TextView.class);
    target.characteristicText = Utils.findRequiredViewAsType(source, R.id.characteristic_text, "field 'characteristicText'", TextView.class);
    target.earthquakeImage = Utils.findRequiredViewAsType(source, R.id.earthquake_img, "field 'earthquakeImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.timeText = null;
    target.epiCenterText = null;
    target.scaleText = null;
    target.areaText = null;
    target.characteristicText = null;
    target.earthquakeImage = null;

    // Dropping the reference means later calls fail the null check above.
    this.target = null;
  }
}
