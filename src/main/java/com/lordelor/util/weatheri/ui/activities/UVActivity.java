/*
 * Downloads a UV index XML feed when the screen is created, parses it into a UVClass, and shows
 * its announcement date as the subtitle and its image in the main image view. Nothing is displayed
 * until the asynchronous request succeeds; the base-class drawer is built first and opens from the
 * hamburger image.
 */
package com.lordelor.util.weatheri.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.UVClass;
import com.lordelor.util.weatheri.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class UVActivity extends BaseSubActivity {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uv);

        mContext = this;

        // Assigned before the listener below, so result is set when the hamburger is tapped.
        result = buildDrawer(mContext, _UV);

        // hamburger opens the drawer
        (findViewById(R.id.menu_imageview)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                result.openDrawer();
            }
        });

        String url = "https://www.weatheri.co.kr/wtiapp/data/uvjisu.xml";
        client.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decodes with the platform default charset before parsing.
                String xmlUV = new String(bytes);
                UVClass uv = xmlparse.getUV(xmlUV);

                // Without a date the subtitle is left unchanged rather than being formatted.
                if(uv.getDateTime() != null){
                    // Locale.KOREAN makes the E field print the weekday in Korean; the date value
                    // is converted with getTime() before formatting.
                    SimpleDateFormat formatter = new SimpleDateFormat(COMMON_PUBLISH_DATE_FORMAT, Locale.KOREAN);
                    String dateFormatted = formatter.format(uv.getDateTime().getTime());
                    ((TextView) findViewById(R.id.sub_title_textview)).setText(dateFormatted);
                }

                String img = uv.getImg();
                ImageView iv = (ImageView)findViewById(R.id.sub_imageview);
                // Both checks guard the load: a missing view or a null image address skips it
                // entirely.
                if(iv != null && img != null) {
                    String imgUrl = img.replace("http:", "https:");
                    // The signature from Utils.createID() is part of Glide's cache key, so a new
                    // value on each call avoids reusing an earlier cached image.
                    Glide
                            .with(mContext)
                            .load(imgUrl)
                            .signature(new StringSignature(String.valueOf(Utils.createID())))
                            .into(iv);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_uv, menu);
        // Returning true shows the inflated menu.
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
            // Settings is consumed with no action; other ids go to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
