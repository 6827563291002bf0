/*
 * Connects the location list screen's views to its activity. The constructor fills the target's
 * list view field and gives the back and add buttons debounced click listeners that call backClick
 * and add. The unbind method reverses this and clears the target, so a second call throws.
 */
package com.lordelor.util.weatheri.ui.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordelor.util.weatheri.R;

public class LocationInfoActivity_ViewBinding<T extends LocationInfoActivity>
  implements Unbinder {
  protected T target;
  /**
   * Both buttons are kept here only so unbind can detach their listeners later.
   */
  private View view2131296300;
  private View view2131296288;
  
  public LocationInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;
    
    // The required lookups throw if the id is not in the layout, so a missing view fails at bind
    // time.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field \'listView\'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_button, "method \'backClick\'");
    view2131296300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_button, "method \'add\'");
    view2131296288 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is set to null at the end of this method, which is what makes a repeated call
    // fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;

    view2131296300.setOnClickListener(null);
    view2131296300 = null;
    view2131296288.setOnClickListener(null);
    view2131296288 = null;

    this.target = null;
  }
}
