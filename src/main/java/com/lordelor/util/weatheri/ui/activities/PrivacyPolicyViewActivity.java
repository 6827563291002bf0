package com.lordelor.util.weatheri.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.CommonConstants;

/**
 * Shows the privacy policy. Accept stores 1 and deny stores 0 under the policy status key, as
 * SettingActivity reads it, and both return OK with the "switchName" the screen was opened with.
 */
public class PrivacyPolicyViewActivity extends BaseSubActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_view);

        findViewById(R.id.accept_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithStatus(1);
            }
        });

        findViewById(R.id.deny_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithStatus(0);
            }
        });
    }

    private void finishWithStatus(int status) {
        setPref(CommonConstants.PREF_KEY_PRIVACY_POLICY_STATUS, status);
        Intent intent = new Intent();
        intent.putExtra("switchName", getIntent().getStringExtra("switchName"));
        setResult(RESULT_OK, intent);
        finish();
    }
}
