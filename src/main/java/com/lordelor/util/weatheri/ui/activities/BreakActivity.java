/*
 * Shows the current weather warning. onCreate downloads the warning XML once and parses it into a
 * WarnInfoClass. It fills the publish time, area, other, status and valid-time text views and
 * loads the warning image with Glide. The drawer is built with _BREAK selected and is opened from
 * the menu icon.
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
import com.lordelor.util.weatheri.data.WarnInfoClass;
import com.lordelor.util.weatheri.utils.Utils;
import com.lordelor.util.weatheri.utils.WeatherXMLParser;
import com.lordelor.util.weatheri.utils.http.HttpRequest;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class BreakActivity extends BaseSubActivity {

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_break);

		mContext = this;

		result = buildDrawer(mContext, _BREAK);

		// This local client shadows the inherited field, so the request runs on a separate
		// HttpRequest instance.
		HttpRequest client = new HttpRequest();
		client.get("https://www.weatheri.co.kr/wtiapp/data/warninfo.xml", null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {

				// Decodes the body with the platform default charset.
				String retStr = new String( response );

				WeatherXMLParser parse = new WeatherXMLParser();
				WarnInfoClass warnInfo = parse.getWarn( retStr );

				// The subtitle is only set when the parser produced a date; otherwise the layout's
				// own text stays.
				if( warnInfo.getDateTime() != null ) {
					SimpleDateFormat formatter = new SimpleDateFormat(COMMON_PUBLISH_DATE_FORMAT, Locale.KOREAN);
					TextView subTitle = (TextView) findViewById(R.id.sub_title_textview);
					subTitle.setText(formatter.format(warnInfo.getDateTime().getTime()));
				}

				String imgUrl = warnInfo.getImg();

				TextView text = (TextView)findViewById(R.id.warn_area_textview);
				text.setText( warnInfo.getArea( ));

				text = (TextView)findViewById(R.id.warn_others_textview);
				text.setText( warnInfo.getOther() );

				text = (TextView)findViewById(R.id.warn_status_textview);
				text.setText( warnInfo.getStatus() );

				text = (TextView)findViewById(R.id.warn_valid_time_textview);
				text.setText( warnInfo.getValid_time() );

				ImageView imgView = (ImageView)findViewById(R.id.sub_imageview);
				// A screen the user has left starts no image load.
				if( imgView != null && imgUrl != null && !isFinishing() ) {
					// Every "http:" in the address is rewritten to "https:" before loading.
					imgUrl = imgUrl.replace("http:", "https:");
					// The signature is built from Utils.createID(), so each new value gives Glide
					// a new cache key and a fresh download.
					Glide.with(mContext).load(imgUrl)
							.signature(new StringSignature(String.valueOf(Utils.createID())))
							.into(imgView);
				}
			}

			// Failures are ignored, so the views keep their layout defaults.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
			}
		});

		findViewById(R.id.menu_imageview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				result.openDrawer();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_break, menu);
		// Returning true shows the menu inflated from menu_break.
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

}
