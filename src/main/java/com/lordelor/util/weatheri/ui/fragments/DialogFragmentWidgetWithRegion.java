package com.lordelor.util.weatheri.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lordelor.util.weatheri.R;

/**
 * Shown when the widget's location type is switched to region and a region is already set: keeps
 * it or offers to change it. The host activity must implement OnWithRegionBtnClick.
 */
public class DialogFragmentWidgetWithRegion extends DialogFragment {

    public interface OnWithRegionBtnClick {
        void onWithRegionSet();

        void onWithRegionCancel();
    }

    public DialogFragmentWidgetWithRegion() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.parts_widget_with_region_message)
                .setPositiveButton(R.string.parts_widget_region_change, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OnWithRegionBtnClick) getActivity()).onWithRegionSet();
                    }
                })
                .setNegativeButton(R.string.parts_widget_region_keep, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OnWithRegionBtnClick) getActivity()).onWithRegionCancel();
                    }
                })
                .create();
    }

    /**
     * Back or a touch outside keeps the region, like the keep button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ((OnWithRegionBtnClick) getActivity()).onWithRegionCancel();
    }
}
