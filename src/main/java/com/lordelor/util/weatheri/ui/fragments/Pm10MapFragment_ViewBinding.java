/*
 * Binds Pm10MapFragment's annotated views. The constructor looks up each id in the fragment's root
 * view and assigns it to the fragment's package-visible field, and fails if a view is missing or
 * has the wrong type. unbind clears the fields and the target.
 */
package com.lordelor.util.weatheri.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordelor.util.weatheri.R;

public class Pm10MapFragment_ViewBinding<T extends Pm10MapFragment> implements Unbinder {
  protected T target;

  public Pm10MapFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleText'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.sub_imageview, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleText = null;
    target.imageView = null;

    this.target = null;
  }
}
