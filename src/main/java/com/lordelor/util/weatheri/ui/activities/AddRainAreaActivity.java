/*
 * Lets the user narrow a rain alert area through two chained spinners and a list, then hands the
 * chosen area's code back to the calling activity. Choosing in the first spinner reloads the
 * second spinner's options. Choosing in the second spinner loads list rows for both selections and
 * replaces mAdapter. Tapping a row returns its code under SELECTED_AREA_CODE with RESULT_OK.
 * Unlike the break-area screen, nothing is stored in the database here.
 */
package com.lordelor.util.weatheri.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class AddRainAreaActivity extends BaseSubActivity {

    /**
     * Extra key under which the result intent carries the selected area's code; callers read it
     * from the intent they receive with RESULT_OK.
     */
    public static final String SELECTED_AREA_CODE = "SELECTED_AREA_CODE";

    private WeatherDBHandler db;

    private Activity mContext;
    private Spinner spinner1;
    private Spinner spinner2;

    private ListViewAdapter mAdapter;

    private ArrayList<String> area1_list;
    private String selected_area1;
    private ArrayList<String> area2_list;
    private String selected_area2;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_rain_area);

        mContext = this;
        db = new WeatherDBHandler(mContext);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        final ListView listView = (ListView) findViewById(R.id.listview);

        // Reads index 0 directly, so an empty first-level list throws. The area2_list loaded here
        // is only a starting value, because the first spinner's listener reloads it before
        // building spinner2's adapter.
        area1_list = db.getRainArea1();
        area2_list = db.getRainArea2(area1_list.get(0));

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mContext, R.layout.spinner_black_item, area1_list);
        spinner1.setAdapter(adapter1);

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected_area1 = area1_list.get(position);
                // area2_list is reassigned before the adapter is built so that the spinner2
                // listener indexes the same list spinner2 displays.
                area2_list = db.getRainArea2(selected_area1);
                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(mContext, R.layout.spinner_black_item, area2_list);
                spinner2.setAdapter(adapter2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes area2_list as last set by the first spinner's listener, which
                // must have run before spinner2 has any adapter.
                selected_area2 = area2_list.get(position);
                // Third-level rows depend on both selections, so a change in either spinner yields
                // a different list.
                ArrayList<AlertItem> area3_list = db.getRainArea3(selected_area1, selected_area2);
                mAdapter = new ListViewAdapter(mContext, R.layout.listview_basic, area3_list);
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
                // Position refers to mAdapter, the adapter most recently attached by the spinner2
                // listener.
                AlertItem item = (AlertItem) mAdapter.getItem(position);

                Intent intent = new Intent();
                // Only the code travels back, and the caller decides what to do with it.
                intent.putExtra(SELECTED_AREA_CODE, item.code);
                setResult(Activity.RESULT_OK, intent);
                Toast.makeText(AddRainAreaActivity.this, mContext.getResources().getString(R.string.added_new_area), Toast.LENGTH_LONG).show();

                finish();
            }
        });

        findViewById(R.id.spinner1_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each separate button only opens its spinner's dropdown.
                spinner1.performClick();
            }
        });

        findViewById(R.id.spinner2_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner2.performClick();
            }
        });
    }
}
