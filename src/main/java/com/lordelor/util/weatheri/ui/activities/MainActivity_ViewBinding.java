/*
 * Connects MainActivity's views to its fields: the pager and the swipe refresh layout are looked
 * up by id and assigned, and a click on the menu image calls openDrawer. unbind undoes all three
 * and may run only once.
 */
package com.lordelor.util.weatheri.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordelor.util.weatheri.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  private View view2131296495;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view2131296495 = Utils.findRequiredView(source, R.id.menu_imageview, "method 'openDrawer'");
    // The debouncing listener collapses rapid repeat clicks into one openDrawer call.
    view2131296495.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDrawer();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.swipeRefreshLayout = null;

    view2131296495.setOnClickListener(null);
    view2131296495 = null;

    this.target = null;
  }
}
