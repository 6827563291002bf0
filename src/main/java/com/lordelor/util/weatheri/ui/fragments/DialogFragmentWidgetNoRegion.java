package com.lordelor.util.weatheri.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lordelor.util.weatheri.R;

/**
 * Shown when the widget's location type is switched to region while no region is set yet: offers
 * to set one. The host activity must implement OnNoRegionBtnClick.
 */
public class DialogFragmentWidgetNoRegion extends DialogFragment {

    public interface OnNoRegionBtnClick {
        void onNoRegionSet();

        void onNoRegionCancel();
    }

    public DialogFragmentWidgetNoRegion() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.parts_widget_no_region_message)
                .setPositiveButton(R.string.parts_widget_region_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OnNoRegionBtnClick) getActivity()).onNoRegionSet();
                    }
                })
                .setNegativeButton(R.string.parts_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OnNoRegionBtnClick) getActivity()).onNoRegionCancel();
                    }
                })
                .create();
    }

    /**
     * Back or a touch outside counts as cancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ((OnNoRegionBtnClick) getActivity()).onNoRegionCancel();
    }
}
