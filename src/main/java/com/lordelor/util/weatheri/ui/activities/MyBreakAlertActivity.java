package com.lordelor.util.weatheri.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.AlertItem;
import com.lordelor.util.weatheri.db.WeatherDBHandler;
import com.lordelor.util.weatheri.ui.adapters.AlertItemAdapter;

/**
 * Lists the stored break (weather warning) alert areas; the add button opens AddBreakAreaActivity,
 * which stores the picked area itself, the trash deletes one. Leaving returns OK so
 * SettingActivity refreshes and posts the list.
 */
public class MyBreakAlertActivity extends BaseSubActivity implements AlertItemAdapter.AlertItemAdapterInterface {

    private WeatherDBHandler db;
    private AlertItemAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_break_alert);

        db = new WeatherDBHandler(this);
        mAdapter = new AlertItemAdapter(this, db.getMyBreakAlert());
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
                startActivityForResult(new Intent(MyBreakAlertActivity.this, AddBreakAreaActivity.class), 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mAdapter.updateList(db.getMyBreakAlert());
    }

    @Override
    public void onDeleteItem(AlertItem item) {
        db.delMyBreakAlert(item.code);
        mAdapter.updateList(db.getMyBreakAlert());
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
