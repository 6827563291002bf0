package com.lordelor.util.weatheri.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.ui.activities.MainActivity;

/**
 * Asks whether to leave the app; shown by MainActivity on a second back press. Yes calls
 * MainActivity.exitApp, no only closes the dialog.
 */
public class ExitAppDlgFragment extends DialogFragment {

    public ExitAppDlgFragment() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.parts_exit_app_message)
                .setPositiveButton(R.string.parts_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The host has to be MainActivity, or the cast throws.
                        ((MainActivity) getActivity()).exitApp();
                    }
                })
                .setNegativeButton(R.string.parts_no, null)
                .create();
    }
}
