package com.lordelor.util.weatheri.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.ui.fragments.Pm10MapFragment;

import cz.msebera.android.httpclient.Header;

/**
 * Fine dust screen: hosts Pm10MapFragment and hands it the parsed fine-dust map feed. Opened from
 * the drawer, the widgets D/D2, a push message and the dust text of a weather page.
 */
public class PM10Activity extends BaseSubActivity {

    /**
     * Region of the weather page the screen was opened from.
     */
    public static final String EXTRA_REGION = "EXTRA_REGION";

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm10);

        mContext = this;

        result = buildDrawer(mContext, _PM10);

        findViewById(R.id.menu_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result.openDrawer();
            }
        });

        final Pm10MapFragment fragment = new Pm10MapFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

        client.get("https://www.weatheri.co.kr/wtiapp/data/pm10map.xml", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The fragment's views exist only once it is shown; a late answer to a closed
                // screen is dropped.
                if (fragment.getView() != null) fragment.setData(xmlparse.getPm10(new String(response)));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pm10, menu);
        return true;
    }
}
