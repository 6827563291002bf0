/*
 * Shows the nationwide forecast as swipeable pages. onCreate styles a SlidingTabLayout and fetches
 * the wx XML. It then builds a KoreaAdapter with one page per WxClass, titled by date, and binds
 * the pager to the tabs. The selected tab's text is highlighted through currentTextView: tab 0 is
 * coloured once the tabs are bound, and the page-change listener greys the old tab and colours the
 * new one.
 */
package com.lordelor.util.weatheri.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.WxClass;
import com.lordelor.util.weatheri.ui.adapters.KoreaAdapter;
import com.lordelor.util.weatheri.ui.views.SlidingTabLayout;
import com.lordelor.util.weatheri.ui.views.SlidingTabStrip;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class KoreaActivity extends BaseSubActivity {

	private Context mContext;
	private ViewPager pager;
	private KoreaAdapter adapter;

	private TextView currentTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_korea);

		final SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tabs);
		tabs.setBackgroundResource(R.drawable.border_t_white);
		// Each tab uses slidingtab_view, which must contain tab_textview because the highlight
		// code looks that id up.
		tabs.setCustomTabView(R.layout.slidingtab_view, R.id.tab_textview);
		tabs.setClickable(true);

		ViewCompat.setElevation(tabs, 4f);

		pager = (ViewPager) findViewById(R.id.pager);
		mContext = this;

		// Runs asynchronously, so the pager stays without an adapter until this succeeds.
		client.get("https://www.weatheri.co.kr/wtiapp/data/wx.xml", null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String resultData = new String(response);
				ArrayList<WxClass> wxList = xmlparse.getWx(resultData);
				adapter = new KoreaAdapter( getSupportFragmentManager(), wxList );

				// Titles are added in list order so they line up with the adapter's pages; only
				// index 0 gets the fixed suffix, so three entries give "d0" plus suffix, then "d1"
				// and "d2".
				for( int i = 0; i < wxList.size(); i++ ) {
					WxClass wxObj = wxList.get(i);
					String dateStr;
					if( i == 0 ) {
						dateStr = wxObj.getDateStr() + " 현재";
					} else {
						dateStr = wxObj.getDateStr();
					}

					adapter.addTitle(dateStr);
				}

				pager.setAdapter(adapter);
				// Tabs are bound only after the pager has its adapter.
				tabs.setViewPager(pager);

				// The first child of tabs is the tab strip, and its child 0 is page 0's tab; this
				// assumes the list has at least one entry.
				currentTextView = (TextView)((SlidingTabStrip)tabs.getChildAt(0)).getChildAt(0).findViewById(R.id.tab_textview) ;
				currentTextView.setTextColor(getResources().getColor(R.color.menu_focused));
			}

			// Failures are ignored, leaving the pager empty.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
			}
		});

		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(R.color.menu_focused);
			}

			@Override
			public int getDividerColor(int position) {
				// Colour 0 is fully transparent in ARGB, so tab dividers are not drawn.
				return 0;
			}
		});

		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// currentTextView is null until the download has bound the tabs, hence the check.
				if( currentTextView != null )
					currentTextView.setTextColor(getResources().getColor(R.color.gray) );

				// Tab views sit in the strip at the same index as their page.
				TextView tView = (TextView)((SlidingTabStrip)tabs.getChildAt(0)).getChildAt(position).findViewById(R.id.tab_textview) ;
				tView.setTextColor(getResources().getColor(R.color.menu_focused));
				currentTextView = tView;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Built after setContentView so the drawer can attach to drawer_layout.
		result = buildDrawer(mContext, _KOREA);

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
		getMenuInflater().inflate(R.menu.menu_korea, menu);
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
