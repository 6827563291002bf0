/*
 * Downloads a typhoon XML feed once when the screen is created, parses it into TyphoonClass
 * entries and fills a spinner with one label per typhoon. Choosing a spinner row takes the entry
 * at the same index in the list field and writes its position, pressure, speed, direction, wind
 * and radius into text views, then loads its image with Glide. The list field is the state shared
 * by the download callback and the selection listener, so the spinner labels and the list must
 * stay in the same order. The base-class drawer is built first and opens from the hamburger image.
 */
package com.lordelor.util.weatheri.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.TyphoonClass;
import com.lordelor.util.weatheri.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class TyphoonActivity extends BaseSubActivity {

    private Activity mContext;
    /**
     * Starts empty so it is never null before the download finishes; the success callback replaces
     * it with the parsed result.
     */
    ArrayList<TyphoonClass> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_typhoon);

        mContext = this;
        list = new ArrayList<>();

        // Built before the click listener is attached, so result is already set by the time the
        // hamburger can be tapped.
        result = buildDrawer(mContext, _TYPHOON);

        // hamburger opens the drawer
        (findViewById(R.id.menu_imageview)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                result.openDrawer();
            }
        });

        String url = "https://www.weatheri.co.kr/wtiapp/data/typhoon.xml";
        Log.d("info", url);

        // The request is asynchronous: onCreate returns at once, and all of the view filling
        // happens later in onSuccess.
        client.get(url, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decodes the body with the platform default charset before handing it to the
                // parser.
                String xmlTyphoon = new String(bytes);
                list = xmlparse.getTyphoon(xmlTyphoon);

                final Spinner spinner = (Spinner) findViewById(R.id.spinner1);
                Log.d("info", "TY:" + String.valueOf(list.size()));
                List<String > data = new ArrayList<String>();
                // Labels are added in list order, so spinner position n always maps to list.get(n)
                // in the selection listener.
                for(int index=0; index<list.size(); index++){
                    data.add(String.format("제 %d호 태풍 %s", list.get(index).getTypnNo(), list.get(index).getTypnNm()));
                }
                ArrayAdapter dataAdapter = new ArrayAdapter(mContext, R.layout.support_simple_spinner_dropdown_item, data);
                spinner.setAdapter(dataAdapter);

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // Reads the list field at selection time, which holds the list parsed in
                        // this same callback.
                        TyphoonClass tc = list.get(position);

                        ((TextView) findViewById(R.id.locaDesc_text)).setText(tc.getLocaDesc());
                        ((TextView) findViewById(R.id.hpa_text)).setText(String.format("%d hpa", tc.getHpa()));
                        ((TextView) findViewById(R.id.spd_text)).setText(String.format("%d km/h", tc.getSpd()));
                        ((TextView) findViewById(R.id.drctn_text)).setText(tc.getDrctn());
                        ((TextView) findViewById(R.id.date_textview)).setText(tc.getDateStr());
                        ((TextView) findViewById(R.id.positon_text)).setText(String.format("%.1f N %.1f E",tc.getLat(), tc.getLng()));
                        // A null or empty value clears the view instead of being skipped, so a
                        // value from the previously selected typhoon does not linger.
                        if(tc.getMaxWindSpd() != null && tc.getMaxWindSpd().length() > 0){
                            ((TextView) findViewById(R.id.maxWindSpd_text)).setText(String.format("%s m/s",tc.getMaxWindSpd()));
                        } else {
                            ((TextView) findViewById(R.id.maxWindSpd_text)).setText("");
                        }
                        // Follows the same rule as the wind speed: a missing radius blanks the
                        // area text.
                        if(tc.getRadius15()!= null && tc.getRadius15().length() > 0){
                            ((TextView) findViewById(R.id.area_text)).setText(String.format("%s km",tc.getRadius15()));
                        } else {
                            ((TextView) findViewById(R.id.area_text)).setText("");
                        }

                        ImageView iv = (ImageView) findViewById(R.id.sub_imageview);
                        if(iv != null && tc.getImg() != null) {
                            String url =  tc.getImg().replace("http:", "https:");
                            // StringSignature becomes part of Glide's cache key, so when
                            // Utils.createID() yields a different value on each call, the image is
                            // not served from an earlier cached copy.
                            Glide
                                    .with(mContext)
                                    .load(url)
                                    .signature(new StringSignature(String.valueOf(Utils.createID())))
                                    .into(iv);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // Requests the first row so that its details are the ones shown at the start.
                spinner.setSelection(0);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pm10, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action; every other id goes to
            // the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
