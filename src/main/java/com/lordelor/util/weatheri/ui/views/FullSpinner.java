package com.lordelor.util.weatheri.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * A Spinner that also reports a selection of the row already selected (from code or from the
 * drop-down), so picking the same choice again still reaches its OnItemSelectedListener once.
 */
public class FullSpinner extends Spinner {

    /** Set when the listener has been told, so a selection is not reported twice. */
    private boolean notified;

    public FullSpinner(Context context) {
        super(context);
    }

    public FullSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener == null ? null : new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                notified = true;
                listener.onItemSelected(parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        notified = false;
        super.setSelection(position);
        if (sameSelected && !notified && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
