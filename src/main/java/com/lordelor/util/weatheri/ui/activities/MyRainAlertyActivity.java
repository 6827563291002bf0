/*
 * Manages the user's stored alert areas. The title, the add screen, the stored list and the delete
 * action each come from a small hook, and MyBreakAlertActivity overrides all of them to reuse the
 * same screen. Deletions arrive through AlertItemAdapter's onDeleteItem callback, and additions
 * come back through onActivityResult.
 */
package com.lordelor.util.weatheri.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.AlertItem;
import com.lordelor.util.weatheri.db.WeatherDBHandler;
import com.lordelor.util.weatheri.ui.adapters.AlertItemAdapter;

import java.util.ArrayList;

/**
 * Lists the stored rain alert areas; the add button picks one more through AddRainAreaActivity,
 * the trash deletes one. Leaving returns OK so SettingActivity refreshes and posts the list.
 */
public class MyRainAlertyActivity extends BaseSubActivity implements AlertItemAdapter.AlertItemAdapterInterface {

    WeatherDBHandler db;
    AlertItemAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_list);
        ((TextView) findViewById(R.id.title_text_view)).setText(getTitleId());

        // db must be set before getStoredAreas runs on the next line, because every hook reads
        // through it.
        db = new WeatherDBHandler(this);
        mAdapter = new AlertItemAdapter(this, getStoredAreas());
        ((ListView) findViewById(R.id.listview)).setAdapter(mAdapter);

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MyRainAlertyActivity.this, getAddScreen()), 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, leaves the list as it is.
        if (resultCode != RESULT_OK || data == null) return;
        // AddRainAreaActivity only returns the picked area's code; the area is stored here.
        AlertItem item = db.getRainAreaByCode(data.getStringExtra(AddRainAreaActivity.SELECTED_AREA_CODE));
        // If the code matches no rain area, nothing is stored, but the list is still reloaded.
        if (item != null) db.addMyRainAlert(item);
        mAdapter.updateList(db.getMyRainAlert());
    }

    @Override
    public void onDeleteItem(AlertItem item) {
        // Deletion goes through the hook so that a subclass removes the area from its own table.
        // The list is then read again from the database rather than edited in place.
        deleteArea(item.code);
        mAdapter.updateList(getStoredAreas());
    }

    int getTitleId() {
        return R.string.screens_my_rain_alert_title;
    }

    Class<?> getAddScreen() {
        return AddRainAreaActivity.class;
    }

    ArrayList<AlertItem> getStoredAreas() {
        return db.getMyRainAlert();
    }

    void deleteArea(String code) {
        db.delMyRainAlert(code);
    }

    @Override
    public void onBackPressed() {
        // Sending an empty Intent means the caller gets OK with no extras, however the screen is
        // left.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
