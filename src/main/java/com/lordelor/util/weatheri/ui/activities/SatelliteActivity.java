package com.lordelor.util.weatheri.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.ui.adapters.SatelliteAdapter;

/**
 * Satellite and radar images as two titled pages of SatelliteAdapter (satellite first, radar
 * second); this screen opens on the satellite page.
 */
public class SatelliteActivity extends BaseSubActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satellite);

        int startPage = getStartPage();
        result = buildDrawer(this, startPage == 0 ? _SATELLITE : _RADAR);

        findViewById(R.id.menu_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result.openDrawer();
            }
        });

        // The titles must follow the adapter's page order: satellite, then radar.
        SatelliteAdapter adapter = new SatelliteAdapter(getSupportFragmentManager(), new Bundle());
        adapter.addTitle(getString(R.string.menu_satellite_title));
        adapter.addTitle(getString(R.string.menu_radar_title));

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        pager.setCurrentItem(startPage);
    }

    /**
     * Page shown first; RadarActivity opens on the radar page.
     */
    int getStartPage() {
        return 0;
    }
}
