package com.lordelor.util.weatheri.ui.activities;

/**
 * The satellite screen opened on its radar page, with the radar drawer item selected.
 */
public class RadarActivity extends SatelliteActivity {

    @Override
    int getStartPage() {
        return 1;
    }
}
