/*
 * Lets the user choose whether the location type stored under the key from the intent is the
 * current position or a selected region. Two switches act as one choice: every change goes through
 * switchLocationType, which stores the type, sets both switches and starts WidgetUpdateService
 * with a force flag. A region is allowed only when an interested_location_id is stored; otherwise
 * the choice falls back to current. onResume and onActivityResult bring the region label and
 * switches up to date after LocationInfoActivity.
 */
package com.lordelor.util.weatheri.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.AlertItem;
import com.lordelor.util.weatheri.data.WidgetLocationType;
import com.lordelor.util.weatheri.db.WeatherDBHandler;
import com.lordelor.util.weatheri.services.WidgetUpdateService;
import com.lordelor.util.weatheri.utils.SharedPrefUtil;

public class SettingWidgetLocationActivity extends AppCompatActivity {

    public static final int REQUEST_CODE_LOCATION_INFO = 1001;

    private Context context;
    private String locationTypeKey;

    Switch switchCurrent;
    Switch switchRegion;
    TextView txtLocationRegion;

    public static final String INTENT_LOCATION_TYPE_KEY = "INTENT_LOCATION_TYPE_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_widget_location);
        context = this;
        ButterKnife.bind(this);

        // SettingActivity passes "app_location_type" as this key; the stored type is read before
        // the listeners are attached, so the initial setChecked neither writes the pref nor starts
        // the service.
        locationTypeKey = getIntent().getStringExtra(INTENT_LOCATION_TYPE_KEY);
        String locationType = SharedPrefUtil.getLocationType(getApplicationContext(), locationTypeKey);
        if (WidgetLocationType.CURRENT.getTypeText().equals(locationType)) {
            switchCurrent.setChecked(true);
        } else {
            switchRegion.setChecked(true);
        }

        switchCurrent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchLocationType(WidgetLocationType.CURRENT.getTypeText(), true, false);
                } else {
                    switchLocationType(WidgetLocationType.REGION.getTypeText(), false, true);
                }
            }
        });

        switchRegion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchLocationType(WidgetLocationType.REGION.getTypeText(), false, true);
                } else {
                    switchLocationType(WidgetLocationType.CURRENT.getTypeText(), true, false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen: with a stored location it shows that area's area3
        // and refreshes the widget, and without one it forces the choice back to current.
        String locationId = SharedPrefUtil.getLocationId(this, SharedPrefUtil.KEY_INTERESTED_LOCATION_ID);
        txtLocationRegion.setText("");
        if (locationId != null && locationId.length() > 0) {
            WeatherDBHandler db = new WeatherDBHandler(this);
            AlertItem dbItem = db.getRainAreaByCode(locationId);
            if (dbItem != null) {
                txtLocationRegion.setText(dbItem.area3);
            }
            runWidgetUpdateService();
        } else {
            switchLocationType(WidgetLocationType.CURRENT.getTypeText(), true, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_LOCATION_INFO) {
                String locationId = SharedPrefUtil.getLocationId(this, SharedPrefUtil.KEY_INTERESTED_LOCATION_ID);
                if (locationId != null && locationId.length() > 0) {
                    // A region becomes selectable only once LocationInfoActivity has stored a
                    // location, so that case switches straight to region here.
                    switchLocationType(WidgetLocationType.REGION.getTypeText(), false, true);
                }
            }
        }
    }

    public void backClick() {
        this.finish();
    }

    public void toSelectArea() {
        Intent intent = new Intent(this, LocationInfoActivity.class);
        startActivityForResult(intent, REQUEST_CODE_LOCATION_INFO);
    }

    /**
     * currentChecked and regionChecked are the target states of switchCurrent and switchRegion.
     * Setting them re-fires the other listener, which calls back here with the same target; that
     * second pass sets the switches to the state they already have, so no further events follow.
     * Example: with no stored location, asking for region (false, true) fails the test and the
     * choice reverts to current without starting the service.
     */
    private void switchLocationType(String typeValue, boolean currentChecked, boolean regionChecked) {
        String locationId = SharedPrefUtil.getLocationId(this, SharedPrefUtil.KEY_INTERESTED_LOCATION_ID);

        // a region can only be chosen once a location has been selected
        if (currentChecked || !regionChecked || (locationId != null && locationId.length() > 0)) {
            SharedPrefUtil.updateLocationType(context, locationTypeKey, typeValue);
            switchCurrent.setChecked(currentChecked);
            switchRegion.setChecked(regionChecked);

            runWidgetUpdateService();
        } else {
            SharedPrefUtil.updateLocationType(context, locationTypeKey, WidgetLocationType.CURRENT.getTypeText());
            switchCurrent.setChecked(true);
            switchRegion.setChecked(false);
        }
    }
    /**
     * INTENT_FORCE_UPDATE set to true is passed to WidgetUpdateService on every accepted change.
     */
    private void runWidgetUpdateService() {
        Intent intent = new Intent(context, WidgetUpdateService.class);
        intent.putExtra(WidgetUpdateService.INTENT_FORCE_UPDATE, true);
        context.startService(intent);
    }
}
