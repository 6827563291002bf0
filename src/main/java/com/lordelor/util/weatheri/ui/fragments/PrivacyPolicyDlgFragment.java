/*
 * Shows a title-less dialog with three buttons: view the policy, accept it, or deny it. Each
 * button sends its result code and the "switchName" argument to the hosting SettingActivity, then
 * dismisses the dialog. The host must be a SettingActivity, because each handler casts
 * getActivity() to it. The arguments Bundle must be set and must contain "switchName".
 */
package com.lordelor.util.weatheri.ui.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.ui.activities.SettingActivity;

public class PrivacyPolicyDlgFragment extends DialogFragment {

    /**
     * This value comes from the arguments and is passed back unchanged with every result, so the
     * activity can match the answer to the request.
     */
    private String switchName;

    /**
     * The framework needs a public no-argument constructor to rebuild the fragment, so all input
     * comes through setArguments.
     */
    public PrivacyPolicyDlgFragment() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The feature has to be requested before the dialog gets content, so it is done here,
        // before onCreateView supplies the view.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_privacy_policy, container,
                false);

        Bundle b = getArguments();
        // This is read on each onCreateView, so a recreated dialog picks it up again from the
        // saved arguments.
        switchName = b.getString("switchName");

        // Result codes: 1 = view policy, 2 = accept, 3 = deny
        Button viewPolicyBtn = (Button) rootView.findViewById(R.id.view_policy);
        // All three handlers follow the same order: report to the activity first, then dismiss, so
        // the result arrives while the fragment is still attached and getActivity() is non-null.
        viewPolicyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SettingActivity) getActivity()).updateResultFromPrivacyDialog(SettingActivity.PRIVACY_POLICY_RESULT_CODE_VIEW, switchName);
                PrivacyPolicyDlgFragment.this.dismiss();
            }
        });

        Button acceptBtn = (Button) rootView.findViewById(R.id.accept_policy);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SettingActivity) getActivity()).updateResultFromPrivacyDialog(SettingActivity.PRIVACY_POLICY_RESULT_CODE_ACCEPT, switchName);
                PrivacyPolicyDlgFragment.this.dismiss();
            }
        });

        Button denyBtn = (Button) rootView.findViewById(R.id.deny_policy);
        denyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SettingActivity) getActivity()).updateResultFromPrivacyDialog(SettingActivity.PRIVACY_POLICY_RESULT_CODE_DENY, switchName);
                PrivacyPolicyDlgFragment.this.dismiss();
            }
        });

        return rootView;
    }
}
