package com.lordelor.util.weatheri.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.AlertItem;
import com.lordelor.util.weatheri.db.WeatherDBHandler;
import com.lordelor.util.weatheri.ui.adapters.AlertItemAdapter;
import com.lordelor.util.weatheri.utils.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that allows user to manage the list of areas they want to know if it's raining or not.
 */

public class LocationInfoActivity extends AppCompatActivity implements AlertItemAdapter.AlertItemAdapterInterface {

    // Bound by LocationInfoActivity_ViewBinding
    ListView listView;

    private AlertItemAdapter mAdapter;

    private WeatherDBHandler db;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_info);
        // Must run after setContentView so the ListView exists, and before initList, which calls
        // setAdapter on it.
        ButterKnife.bind(this);
        // Kept so the adapter callback and getRegionList can read SharedPrefUtil without an
        // outer-class reference.
        this.context = this;
        this.db = new WeatherDBHandler(this);
        initList();
    }

    /**
     * Back button handler that sets an OK result and finishes this activity.
     */
    public void backClick() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Add button handler that opens up the {@link AddRainAreaActivity AddRainAreaActivity}.
     */
    public void add() {
        Intent myIntent = new Intent(LocationInfoActivity.this, AddRainAreaActivity.class);
        LocationInfoActivity.this.startActivityForResult(myIntent, 1);
    }

    /**
     * Initializes the list of rain area info items.
     */
    private void initList() {
        mAdapter = new AlertItemAdapter(this, getRegionList());
        listView.setAdapter(mAdapter);
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                TextView addButton = (TextView) findViewById(R.id.add_button);
                // The add button is enabled only while the list is empty, so at most one location
                // is tracked at a time.
                addButton.setEnabled(mAdapter.getCount() < 1);
                if (mAdapter.getCount() < 1) addButton.setTextColor(getResources().getColor(R.color.white));
                else addButton.setTextColor(getResources().getColor(R.color.gray));
            }
        });
        // Fires the observer once so the add button's state and colour match the initial list
        // before any update.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Updates the list with the newly selected location.
     * @param requestCode The integer request code originally supplied to startActivityForResult(),
     *   allowing you to identify who this result came from.
     * @param resultCode The integer result code returned by the child activity through its setResult().
     * @param data An Intent, which can return result data to the caller (various data can be
     *     attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child activity leaves the stored location and list as they were.
        if(resultCode != RESULT_OK) return;
        if (data.hasExtra(AddRainAreaActivity.SELECTED_AREA_CODE)) {
            String selected = data.getStringExtra(AddRainAreaActivity.SELECTED_AREA_CODE);
            Log.d("info", "Selected is: " + selected);

            // A selected code replaces any previously stored one under the same key.
            SharedPrefUtil.updateLocationId(this, SharedPrefUtil.KEY_INTERESTED_LOCATION_ID, selected);
        }
        // Reloads the list even without the extra, so it reflects whatever is stored now.
        mAdapter.updateList(getRegionList());
    }

    /**
     * Same as pressing back button.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Sets this region location tracking to none if the corresponding deleting button is clicked.
     * @param subAreaInfo The rain sub area info item.
     */
    @Override
    public void onDeleteItem(AlertItem subAreaInfo) {
        // An empty id is read back as "no location" by getRegionList, so the list becomes empty
        // and the add button is enabled again.
        SharedPrefUtil.updateLocationId(context, SharedPrefUtil.KEY_INTERESTED_LOCATION_ID, "");
        mAdapter.updateList(getRegionList());
    }

    /**
     * Gets the list of rain area info items.
     * @return The list of rain area info items.
     */
    private List<AlertItem> getRegionList() {
        // Holds zero or one item: empty when no id is stored or the database has no area for it.
        List<AlertItem> list = new ArrayList<>();

        String id = SharedPrefUtil.getLocationId(context, SharedPrefUtil.KEY_INTERESTED_LOCATION_ID);
        if(id != null && id.length() > 0) {
            AlertItem alert = db.getRainAreaByCode(id);
            if(alert != null) list.add(alert);
        }

        return list;
    }
}
