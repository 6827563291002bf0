package com.lordelor.util.weatheri.ui.activities;

import android.content.Intent;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.AlertItem;

import java.util.ArrayList;

/**
 * Lists the stored break (weather warning) alert areas like MyRainAlertyActivity; the add button
 * opens AddBreakAreaActivity, which stores the picked area itself.
 */
public class MyBreakAlertActivity extends MyRainAlertyActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAdapter.updateList(getStoredAreas());
    }

    @Override
    int getTitleId() {
        return R.string.screens_my_break_alert_title;
    }

    @Override
    Class<?> getAddScreen() {
        return AddBreakAreaActivity.class;
    }

    @Override
    ArrayList<AlertItem> getStoredAreas() {
        return db.getMyBreakAlert();
    }

    @Override
    void deleteArea(String code) {
        db.delMyBreakAlert(code);
    }
}
