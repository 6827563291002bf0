/*
 * Hosts the alert settings screen: two switches turn rain and break alerts on or off, three rows
 * open the alert editors and the privacy policy, and a label shows which location source the app
 * uses. Turning a switch on first requires the stored privacy policy status to be 1, going through
 * PrivacyPolicyDlgFragment and updateResultFromPrivacyDialog if it is not. Each switch change
 * calls init_gcm, which makes sure a push token exists and posts the switch states and area lists
 * from WeatherDBHandler to the server. When registration completes, the broadcast receiver posts
 * the token with the last edited area list and type. onActivityResult ties the editor results back
 * into the list text and that server update.
 */
package com.lordelor.util.weatheri.ui.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.AlertItem;
import com.lordelor.util.weatheri.data.CommonConstants;
import com.lordelor.util.weatheri.data.QuickstartPreferences;
import com.lordelor.util.weatheri.data.WidgetLocationType;
import com.lordelor.util.weatheri.db.WeatherDBHandler;
import com.lordelor.util.weatheri.ui.fragments.PrivacyPolicyDlgFragment;
import com.lordelor.util.weatheri.utils.SharedPrefUtil;
import com.lordelor.util.weatheri.utils.gcm.RegistrationIntentService;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class SettingActivity extends BaseSubActivity {

	/**
	 * These fields are package-private so SettingActivity_ViewBinding can assign them inside
	 * ButterKnife.bind in onCreate; they are null before that call and after unbind.
	 */
	Switch rainSwitch;
	Switch breakSwitch;

	public static final String EUC_KR = "EUC-KR";
	/**
	 * Request codes for the rain and break alert editors; onActivityResult maps them to
	 * currentType 1 and 2, which addGcm later sends as the type parameter.
	 */
	public static final int _RAIN = 1;
	public static final int _BREAK = 2;
	/**
	 * These codes come back through updateResultFromPrivacyDialog, not through onActivityResult,
	 * so DENY and PRIVACY_POLICY_REQUEST_CODE sharing the value 3 never meet in one comparison.
	 */
	public static final int PRIVACY_POLICY_RESULT_CODE_VIEW = 1;
	public static final int PRIVACY_POLICY_RESULT_CODE_ACCEPT = 2;
	public static final int PRIVACY_POLICY_RESULT_CODE_DENY= 3;
	public static final int PRIVACY_POLICY_REQUEST_CODE = 3;

	private Activity mContext;
	private WeatherDBHandler db;

	//vars for gcm
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	/**
	 * Both are written in onActivityResult and read by the receiver when a token arrives; until an
	 * alert editor returns, the receiver sends an empty area and type -1.
	 */
	private String currentArea = "";
	private int currentType = -1;

    TextView txtWidgetLocationType;

    String[] widgetLocationTexts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

		// The receiver must exist before init_gcm registers it, and init_gcm can already run from
		// the switch listeners during the state restore at the end of onCreate.
		registBroadcastReceiver();

		mContext = this;
		db = new WeatherDBHandler(mContext);


		result = buildDrawer(mContext, _SETTING);
		findViewById(R.id.menu_imageview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				result.openDrawer();
			}
		});

		rainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				// A switch may only be turned on once the policy status is 1; turning it off
				// always goes straight to the else branch.
				int privacyPolicyStatus = getPrefInt(CommonConstants.PREF_KEY_PRIVACY_POLICY_STATUS);
				if(isChecked && (privacyPolicyStatus != 1)) {
					FragmentManager fm = getFragmentManager();
					PrivacyPolicyDlgFragment privacyPolicyDlgFragment = new PrivacyPolicyDlgFragment();

					Bundle bundle = new Bundle();
					bundle.putString("switchName", "rainSwitch");
					privacyPolicyDlgFragment.setArguments(bundle);

					privacyPolicyDlgFragment.show(fm, "Privacy Policy");

					// Unchecking the switch inside its own listener does not fire the listener
					// again, so nothing is stored for the switch and init_gcm does not run.
					rainSwitch.setChecked(false);

				}else{
					setPref("rain_switch", isChecked ? 1 : 0);
					init_gcm();
				}
			}
		});
		breakSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int privacyPolicyStatus = getPrefInt(CommonConstants.PREF_KEY_PRIVACY_POLICY_STATUS);
				if(isChecked && privacyPolicyStatus != 1){
					FragmentManager fm = getFragmentManager();
					PrivacyPolicyDlgFragment privacyPolicyDlgFragment = new PrivacyPolicyDlgFragment();

					Bundle bundle = new Bundle();
					bundle.putString("switchName", "breakSwitch");
					privacyPolicyDlgFragment.setArguments(bundle);

					privacyPolicyDlgFragment.show(fm, "Privacy Policy");

					breakSwitch.setChecked(false);
				}else{
					setPref("break_switch", isChecked ? 1 : 0);
					init_gcm();
				}
			}
		});

		findViewById(R.id.linearlayout01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The editor opens only while its switch is on; its OK result comes back to
				// onActivityResult with request code _RAIN.
				if (getPrefInt("rain_switch") != 1) return;
				mContext.startActivityForResult(new Intent(mContext, MyRainAlertyActivity.class), _RAIN);
			}
		});

		findViewById(R.id.linearlayout02).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getPrefInt("break_switch") != 1) return;
				mContext.startActivityForResult(new Intent(mContext, MyBreakAlertActivity.class), _BREAK);
			}
		});

		findViewById(R.id.linearlayout03).setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PrivacyPolicyViewActivity.class);
				// An empty switchName means that, on return, onActivityResult turns no switch on
				// and only turns both off when the policy is still not accepted.
				intent.putExtra("switchName", "");
				mContext.startActivityForResult(intent, PRIVACY_POLICY_REQUEST_CODE);
			}
		});

		// This restore runs after the listeners are attached, so a stored "on" goes through the
		// listener, which rewrites the pref and calls init_gcm.
		rainSwitch.setChecked(getPrefInt("rain_switch") == 1);
		breakSwitch.setChecked(getPrefInt("break_switch") == 1);

		init_list();

        initWidgetLocationUi();
	}

	/**
	 * Builds the two summary lines from the stored alerts: rain rows show area3, falling back to
	 * area2 when area3 is empty, and break rows always show area2.
	 */
	private void init_list(){
		ArrayList<AlertItem> rainArr = db.getMyRainAlert();
		String rainText = "";
		for (int i=0; i<rainArr.size(); i++) {
			if(rainArr.get(i).area3.equals("")){
				rainText += ", " + rainArr.get(i).area2;
			} else{
				rainText += ", " + rainArr.get(i).area3;
			}
		}
		// Each entry adds a leading ", ", so rows "A" and "B" give ", A, B", and cutting two
		// characters leaves "A, B"; an empty list stays "".
		if (rainText.length()>2) rainText = rainText.substring(2);

		ArrayList<AlertItem> breakArr = db.getMyBreakAlert();
		String breakText = "";
		for (int i=0; i<breakArr.size(); i++) {
			breakText += ", " + breakArr.get(i).area2;
		}
		if (breakText.length()>2) breakText = breakText.substring(2);

		((TextView)findViewById(R.id.rain_notify_text)).setText(rainText);
		((TextView)findViewById(R.id.break_notify_text)).setText(breakText);
	}
	/**
	 * Starts RegistrationIntentService only when Play services are available; its result reaches
	 * the app as a local broadcast handled by mRegistrationBroadcastReceiver.
	 */
	public void getInstanceIdToken() {
		if (checkPlayServices()) {
			Intent intent = new Intent(this, RegistrationIntentService.class);
			startService(intent);
		}
	}

	public void registBroadcastReceiver() {
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// only the completed registration carries a token to send
				if (action.equals(QuickstartPreferences.REGISTRATION_COMPLETE)) {
					String token = intent.getStringExtra("token");
					// A missing token becomes "", which makes addGcm return without sending a
					// request.
					if (token == null) token = "";

					setPref("gcmToken", token);
					addGcm(token, currentArea, currentType);
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
        initWidgetLocationUi();
	}

	@Override
	protected void onPause() {
        super.onPause();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Returns true only when Google Play services are ready; otherwise it shows the recovery
	 * dialog when the error can be fixed, or closes the screen when it cannot.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
                Log.d("info", "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Called after every switch change and every editor result, so the server always receives the
	 * current switch states and area lists.
	 */
	private void init_gcm() {
        if (!checkPlayServices()) return;
		String gcmToken = getPrefString("gcmToken");
		if (gcmToken == null || "".equals(gcmToken)) {
			getInstanceIdToken();
		}
		// Registration runs asynchronously, so a new token reaches the server later through the
		// receiver's addGcm, while updateGcm below uses only a token that was already stored.
		// The receiver is dropped first so that each broadcast reaches it once.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter(QuickstartPreferences.REGISTRATION_READY));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter(QuickstartPreferences.REGISTRATION_GENERATING));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));

		//rain switch
		String rain_bool = (getPrefInt("rain_switch") == 1) ? "1" : "2";

		//break switch
		String break_bool = (getPrefInt("break_switch") == 1) ? "1" : "2";

		// Switches are sent as "1" for on and "2" for off; with an empty stored token updateGcm
		// returns without a request.
		updateGcm(db, gcmToken, rain_bool, break_bool);
	}

	/**
	 * Sends one area list with its type to the add endpoint; empty tokens are dropped.
	 */
	public static void addGcm(String token, String area, int type) {
		if (token.length() < 1) return;
		String url = "https://www.weatheri.co.kr/wtiapp/api/addgcm.php";
		asyncUpdate(url, token, area, type);
	}

	/**
	 * Posts the full alert state in EUC-KR: both switch flags plus the comma-joined rain area
	 * codes and break area names taken fresh from the database.
	 */
	public static void updateGcm(WeatherDBHandler db, String token, String rain, String warn) {
		if (token.length() < 1) return;
		String url = "https://www.weatheri.co.kr/wtiapp/api/updategcm.php";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.setContentEncoding(EUC_KR);
		params.put("token", token);
		params.put("rain", rain);
		params.put("rainarea", getRainAreaCodes(db));
		params.put("warn", warn);
		params.put("warnarea", getBreakLocations(db));
		params.put("analytics", "1");

        Log.d("info", "url:" + url);
        Log.d("info", "token length:" + token.length());
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
                    Log.d("info", new String(responseBody));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.e("error", responseBody != null ? new String(responseBody) : "");
			}
		});


	}

	/**
	 * Posts token, area and type and only logs the JSON reply; no failure handler is set, so an
	 * error response is ignored.
	 */
	public static void asyncUpdate(String url, String token, String area, int type) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.setContentEncoding(EUC_KR);
		params.put("token", token);
		params.put("area", area);
		params.put("analytics", "1");
		params.put("type", type);

        Log.d("info", "url:" + url);
        Log.d("info", "token length:" + token.length());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
            public void onSuccess(int status, Header[] headers, JSONObject jsonObject) {
				try {
                    Log.d("info", jsonObject.toString());
					if (jsonObject.getString("result").equals("OK")) {
                        Log.d("info", "RESULT OK");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results change nothing, including the pending area and type.
		if (resultCode != Activity.RESULT_OK) return;

		if (data.hasExtra("area")) currentArea = data.getStringExtra("area");

		// The privacy policy screen returns first, so only the alert editors reach the code below.
		if(requestCode == PRIVACY_POLICY_REQUEST_CODE){
			int privacyPolicyStatus = getPrefInt(CommonConstants.PREF_KEY_PRIVACY_POLICY_STATUS);
			String switchName = data.getStringExtra("switchName");

			// Accepting turns on only the switch named in the result; since the status is already
			// 1, the listener stores it and calls init_gcm.
			if((privacyPolicyStatus == 1) && switchName != null){
				if("rainSwitch".equals(switchName)){
					rainSwitch.setChecked(true);
				}else if("breakSwitch".equals(switchName)){
					breakSwitch.setChecked(true);
				}
			}
			if(privacyPolicyStatus != 1){
				rainSwitch.setChecked(false);
				breakSwitch.setChecked(false);
			}
			return;
		}

		// Any other OK request code is treated as the break editor.
		if (requestCode == _RAIN) {
			currentType = 1;
			currentArea = getRainAreaCodes(db);
		} else {
			currentType = 2;
			currentArea = getBreakLocations(db);
		}
        // Refreshes the summary text and pushes the new area lists to the server.
        init_list();
		init_gcm();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_pm10, menu);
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
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Handles the privacy dialog's choice: VIEW opens the full policy screen with the same
	 * switchName, ACCEPT stores status 1 and turns the named switch on, DENY stores 0 and turns
	 * both off.
	 */
	public void updateResultFromPrivacyDialog(int code, String switchName){

		if (code == PRIVACY_POLICY_RESULT_CODE_VIEW) {
			Intent intent = new Intent(mContext, PrivacyPolicyViewActivity.class);
			intent.putExtra("switchName", switchName);
			mContext.startActivityForResult(intent, PRIVACY_POLICY_REQUEST_CODE);
		}else if(code == PRIVACY_POLICY_RESULT_CODE_ACCEPT){
			// The status must be stored before setChecked, because the switch listener reads it
			// and would otherwise reopen the dialog.
			setPref(CommonConstants.PREF_KEY_PRIVACY_POLICY_STATUS, 1);
			if("rainSwitch".equals(switchName)){
				rainSwitch.setChecked(true);
			}else if("breakSwitch".equals(switchName)){
				breakSwitch.setChecked(true);
			}
		}else if(code == PRIVACY_POLICY_RESULT_CODE_DENY){
			setPref(CommonConstants.PREF_KEY_PRIVACY_POLICY_STATUS, 0);
			rainSwitch.setChecked(false);
			breakSwitch.setChecked(false);
		}

	}

	/**
	 * Joins the rain alert codes with commas; codes "11" and "22" give ",11,22", and removing the
	 * first character returns "11,22".
	 */
	public static String getRainAreaCodes(WeatherDBHandler db) {
		ArrayList<AlertItem> areas = db.getMyRainAlert();
		String joined = "";
		for (int j=0; j<areas.size(); j++) {
			AlertItem row = areas.get(j);
			joined += String.format(",%s", row.code);
		}
		if (joined.length() > 0) {
			joined = joined.substring(1);
		}
		return joined;
	}

	/**
	 * Same joining as getRainAreaCodes but over the break alerts' area2 values.
	 */
	public static String getBreakLocations(WeatherDBHandler db) {
		ArrayList<AlertItem> areas = db.getMyBreakAlert();
		String joined = "";
		for (int j=0; j<areas.size(); j++) {
			AlertItem row = areas.get(j);
			joined += String.format(",%s", row.area2);
		}
		if (joined.length() > 0) {
			joined = joined.substring(1);
		}
		return joined;
	}

    // Widget Begin
    public void widgetLocationClick() {
        Intent intent = new Intent(this, SettingWidgetLocationActivity.class);
        intent.putExtra(SettingWidgetLocationActivity.INTENT_LOCATION_TYPE_KEY, SharedPrefUtil.KEY_APP_LOCATION_TYPE);
        startActivity(intent);
    }

    /**
     * Shows widgetLocationTexts[0] when the stored type is CURRENT and [1] for any other value,
     * including none; it runs again in onResume so the label updates after
     * SettingWidgetLocationActivity closes.
     */
    private void initWidgetLocationUi() {
        String locationType = SharedPrefUtil.getLocationType(getApplicationContext(), SharedPrefUtil.KEY_APP_LOCATION_TYPE);
        String strLocationType = widgetLocationTexts[0];
        if (!WidgetLocationType.CURRENT.getTypeText().equals(locationType)) {
            strLocationType = widgetLocationTexts[1];
        }
        txtWidgetLocationType.setText(strLocationType);

    }
    // Widget End
}
