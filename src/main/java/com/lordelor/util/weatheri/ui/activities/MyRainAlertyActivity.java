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
 * Lists the stored rain alert areas; the add button picks one more through AddRainAreaActivity,
 * the trash deletes one. Leaving returns OK so SettingActivity refreshes and posts the list.
 */
public class MyRainAlertyActivity extends BaseSubActivity implements AlertItemAdapter.AlertItemAdapterInterface {

    private WeatherDBHandler db;
    private AlertItemAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rain_alerty);

        db = new WeatherDBHandler(this);
        mAdapter = new AlertItemAdapter(this, db.getMyRainAlert());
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
                startActivityForResult(new Intent(MyRainAlertyActivity.this, AddRainAreaActivity.class), 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;
        // AddRainAreaActivity only returns the picked area's code; the area is stored here.
        AlertItem item = db.getRainAreaByCode(data.getStringExtra(AddRainAreaActivity.SELECTED_AREA_CODE));
        if (item != null) db.addMyRainAlert(item);
        mAdapter.updateList(db.getMyRainAlert());
    }

    @Override
    public void onDeleteItem(AlertItem item) {
        db.delMyRainAlert(item.code);
        mAdapter.updateList(db.getMyRainAlert());
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
