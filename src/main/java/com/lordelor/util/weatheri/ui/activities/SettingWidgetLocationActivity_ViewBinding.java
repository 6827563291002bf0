/*
 * Connects SettingWidgetLocationActivity to its layout: the constructor finds the current and
 * region switches and the region label by id, and sends debounced clicks on the back button to
 * backClick and on the area row to toSelectArea. unbind clears the fields and both click
 * listeners, and it throws IllegalStateException when the bindings have already been cleared.
 */
package com.lordelor.util.weatheri.ui.activities;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordelor.util.weatheri.R;

public class SettingWidgetLocationActivity_ViewBinding<T extends SettingWidgetLocationActivity> implements Unbinder {
    protected T target;

    private View viewBackButton;
    private View viewToSelectArea;

    public SettingWidgetLocationActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.switchCurrent = Utils.findRequiredViewAsType(source, R.id.switch_current, "field 'switchCurrent'", Switch.class);
        target.switchRegion = Utils.findRequiredViewAsType(source, R.id.switch_region, "field 'switchRegion'", Switch.class);
        // The label is looked up by txt_widget_location_region; the activity fills it in onResume
        // from the stored location's area3.
        target.txtLocationRegion = Utils.findRequiredViewAsType(source, R.id.txt_widget_location_region, "field 'txtLocationRegion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back_button, "method 'backClick'");
        viewBackButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.to_select_area, "method 'toSelectArea'");
        viewToSelectArea = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toSelectArea();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.switchCurrent = null;
        target.switchRegion = null;
        target.txtLocationRegion = null;

        viewBackButton.setOnClickListener(null);
        viewBackButton = null;
        viewToSelectArea.setOnClickListener(null);
        viewToSelectArea = null;

        this.target = null;
    }
}
