/*
 * Shows the latest earthquake report. Every onResume fetches the earthquake XML with the inherited
 * client and parses it with the inherited xmlparse. It fills five text views that ButterKnife
 * binds in onCreate. The parsed image value names a second address whose response is an HTML
 * snippet; the image address is taken from its src= attribute and loaded with Glide. The drawer is
 * built with _EARTHQUAKE selected.
 */
package com.lordelor.util.weatheri.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.EarthquakeClass;
import com.lordelor.util.weatheri.utils.Utils;

import cz.msebera.android.httpclient.Header;

public class EarthquakeActivity extends BaseSubActivity {

    private Context context;

    /**
     * These views are assigned by ButterKnife.bind in onCreate and are null until then, so the
     * response handlers depend on that order.
     */
    @BindView(R.id.time_text) TextView timeText;
    @BindView(R.id.epicenter_text) TextView epiCenterText;
    @BindView(R.id.scale_text) TextView scaleText;
    @BindView(R.id.area_text) TextView areaText;
    @BindView(R.id.characteristic_text) TextView characteristicText;
    @BindView(R.id.earthquake_img) ImageView earthquakeImage;
    /**
     * Holds the last parsed report, replaced on every successful fetch.
     */
    private EarthquakeClass earthquakeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earthquake);
        // Binding must follow setContentView because it looks the views up in the content layout.
        ButterKnife.bind(this);

        context = this;

        result = buildDrawer(context, _EARTHQUAKE);

        findViewById(R.id.menu_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result.openDrawer();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching here rather than in onCreate refreshes the report every time the screen returns
        // to the foreground.
        getEarthquakeInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pm10, menu);
        // Returning true shows the menu inflated from menu_pm10.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void getEarthquakeInfo() {
        client.get("https://www.weatheri.co.kr/wtiapp/data/earthquake.xml", null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Decodes the body with the platform default charset.
                String resultData = new String(response);

                // Parses with the inherited xmlparse and keeps the result in earthquakeInfo.
                earthquakeInfo = xmlparse.getEarthquakeClass(resultData);

                Log.d("earthquakeInfo", earthquakeInfo.toString());

                timeText.setText(earthquakeInfo.getTime());
                epiCenterText.setText(earthquakeInfo.getCenter());
                scaleText.setText(earthquakeInfo.getMt());
                areaText.setText(earthquakeInfo.getLoc());
                characteristicText.setText(earthquakeInfo.getRem());

                // The second request is made only when the image value is non-null and non-empty.
                if( earthquakeInfo.getImg() != null && earthquakeInfo.getImg().length() > 0 ) {
                    getEarthquakeImage(earthquakeInfo.getImg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }

        });
    }

    private void getEarthquakeImage(String imgUri) {
        client.get(imgUri, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String resultData = new String(response);
                if (resultData.length() > 0) {
                    // the response is an HTML snippet; take the image address after "src="
                    String[] split = resultData.trim().split("src=");
                    // Only the text between the first and any second "src=" is used; for example
                    // `<img src="http:PATH">` splits into `<img ` and `"http:PATH">`, and the
                    // second piece becomes http:PATH.
                    if (split.length > 1) {

                        String imageSrc = split[1];
                        // Strips every double quote and '>' from the piece and trims it.
                        imageSrc = imageSrc.replace("\"","").replace(">","").trim();
                        Log.d("getEarthquakeImage", imageSrc);
                        // A screen the user has left starts no image load.
                        if( imageSrc.length() > 0 && !isFinishing() ) {
                            // The address is switched to https and loaded with a fresh signature
                            // from Utils.createID(), giving a new Glide cache key for each new
                            // value.
                            imageSrc = imageSrc.replace("http:", "https:");
                            Glide.with(context).load(imageSrc)
                                    .signature(new StringSignature(String.valueOf(Utils.createID())))
                                    .into(earthquakeImage);
                        }
                    }
                }
            }

            // Failures are ignored, so the image view keeps its layout default.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }
        });
    }
}
