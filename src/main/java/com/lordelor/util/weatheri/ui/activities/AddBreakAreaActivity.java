/*
 * Lets the user pick a first-level area in a spinner, lists that area's second-level entries, and
 * saves the tapped entry as a new break alert through the database handler. Each spinner selection
 * reloads the entries and replaces both the list adapter and mAdapter. The row-click handler reads
 * from whichever adapter is current, stores the item, returns RESULT_OK with an empty intent and
 * closes the screen.
 */
package com.lordelor.util.weatheri.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.AlertItem;
import com.lordelor.util.weatheri.db.WeatherDBHandler;
import com.lordelor.util.weatheri.ui.adapters.ListViewAdapter;

import java.util.ArrayList;

public class AddBreakAreaActivity extends BaseSubActivity {

    private WeatherDBHandler db;

    private Activity mContext;
    private Spinner spinner1;

    private ListViewAdapter mAdapter;

    private ArrayList<String> area1_list;
    private String selected_area1;
    private ArrayList<AlertItem> area2_list;
    private String selected_area2;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_break_area);

        mContext = this;
        db = new WeatherDBHandler(mContext);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        final ListView listView = (ListView) findViewById(R.id.listview);

        // Reads index 0 directly, so an empty first-level list throws here. The entries shown in
        // the list come from the adapter the spinner listener attaches, not from the one built
        // below.
        area1_list = db.getBreakArea1();
        area2_list = db.getBreakArea2(area1_list.get(0));

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mContext, R.layout.spinner_black_item, area1_list);
        spinner1.setAdapter(adapter1);

        mAdapter = new ListViewAdapter(mContext, R.layout.listview_basic, area2_list);

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes area1_list, the same list that backs the spinner's adapter.
                selected_area1 = area1_list.get(position);
                area2_list = db.getBreakArea2(selected_area1);
                Log.d("info", "AREA2:" + area2_list.size());
                // Replacing mAdapter as well as the list's adapter keeps the click handler below
                // reading rows from the list currently on screen.
                mAdapter = new ListViewAdapter(mContext, R.layout.listview_basic, area2_list);
                listView.setAdapter(mAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position refers to mAdapter, the adapter last attached by the spinner listener.
                AlertItem item = (AlertItem) mAdapter.getItem(position);

                // The alert is written to the database before the result is set, so the caller can
                // reload it as soon as it receives RESULT_OK.
                db.addMyBreakAlert(item);

                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                Toast.makeText(AddBreakAreaActivity.this, mContext.getResources().getString(R.string.added_new_area), Toast.LENGTH_LONG).show();

                finish();
            }
        });

        findViewById(R.id.spinner1_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The separate button only opens the spinner's dropdown.
                spinner1.performClick();
            }
        });
    }
}
