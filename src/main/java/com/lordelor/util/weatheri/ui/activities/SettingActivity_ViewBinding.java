/*
 * Connects SettingActivity to its layout: the constructor finds the two switches and the location
 * label by id, sends debounced clicks on the widget location row to widgetLocationClick, and loads
 * the widget location string array. unbind clears those fields and the click listener, and a
 * second call throws IllegalStateException.
 */
package com.lordelor.util.weatheri.ui.activities;

import android.content.res.Resources;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordelor.util.weatheri.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
    protected T target;

    private View viewContainerWidgetLocation;

    public SettingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.rainSwitch = Utils.findRequiredViewAsType(source, R.id.rain_switch, "field 'rainSwitch'", Switch.class);
        target.breakSwitch = Utils.findRequiredViewAsType(source, R.id.break_switch, "field 'breakSwitch'", Switch.class);
        target.txtWidgetLocationType = Utils.findRequiredViewAsType(source, R.id.txt_widget_location_type, "field 'txtWidgetLocationType'", TextView.class);
        view = Utils.findRequiredView(source, R.id.container_widget_location, "method 'widgetLocationClick'");
        viewContainerWidgetLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.widgetLocationClick();
            }
        });


        Resources res = source.getResources();

        // This array has to contain at least two entries, because initWidgetLocationUi reads
        // indexes 0 and 1.
        target.widgetLocationTexts = res.getStringArray(R.array.widget_location_texts);

    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rainSwitch = null;
        target.breakSwitch = null;
        target.txtWidgetLocationType = null;

        viewContainerWidgetLocation.setOnClickListener(null);
        viewContainerWidgetLocation = null;

        this.target = null;
    }
}
