/*
 * Runs the main weather screen, a swipeable pager with one page per area, where the areas are the
 * bookmarks from WeatherDBHandler plus one leading page chosen by the location type setting. In
 * region mode the leading page is a stored region id. In current-location mode Google Play
 * services supplies a fix, and getLocationInfo turns it into an area; without a fix the screen
 * falls back to the bookmarks alone or to a default point. Every path ends in GetDataTask, which
 * starts three downloads per area that store their results in the database, then refreshes the
 * pager's fragments. displayAreas, displayRegionId and isBookmarkRegionSelected are shared by
 * these steps and decide which page is shown after each load.
 */
package com.lordelor.util.weatheri.ui.activities;

import android.Manifest;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.CommonConstants;
import com.lordelor.util.weatheri.data.DateWeatherItem;
import com.lordelor.util.weatheri.data.NowWeather;
import com.lordelor.util.weatheri.data.TimeWeather;
import com.lordelor.util.weatheri.data.WidgetLocationType;
import com.lordelor.util.weatheri.db.WeatherDBHandler;
import com.lordelor.util.weatheri.ui.adapters.WeatherPageAdapter;
import com.lordelor.util.weatheri.ui.fragments.ExitAppDlgFragment;
import com.lordelor.util.weatheri.ui.fragments.WeatherFragment;
import com.lordelor.util.weatheri.utils.SharedPrefUtil;
import com.lordelor.util.weatheri.utils.WeatherXMLParser;
import com.lordelor.util.weatheri.utils.WidgetUtils;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseSubActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener, WeatherFragment.OnFragmentInteractionListener {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    public static final int REQUEST_CODE_BOOKMARK_ACTIVITY = 1001;
    // Google client to interact with Google API
    private GoogleApiClient googleApiClient;
    private static final int REQUEST_CODE_GPS_SETTING = 1002;

    /**
     * Last fix from the fused provider, or the default point built when there is no fix and no
     * bookmark.
     */
    private Location currentLocation;
    // Location updates intervals in milliseconds
    private static int UPDATE_INTERVAL = 10000; // 10 sec
    private static int FASTEST_INTERVAL = 10000; // 10 sec
    private String TAG = getClass().getName();

    // LocationRequest - to request quality of services
    private LocationRequest locationRequest;

    @BindView(R.id.pager) ViewPager viewPager;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    ProgressDialog progressDialog;
    private Context context;
    private WeatherDBHandler db;
    /**
     * Areas in page order: the bookmarks from the database, possibly preceded by the region or
     * current-location entry at index 0. It is reassigned on every load, so the adapter must be
     * given the new list each time.
     */
    private List<NowWeather> displayAreas;
    private LocationManager locationManager;

    private WeatherPageAdapter weatherPageAdapter;
    private float pagerLastPositionOffset = -1;
    /**
     * Region id of the page to keep shown across reloads. It is set by page swipes and bookmark
     * picks, and defaults to the first area after a load.
     */
    private String displayRegionId;
    /**
     * True only for the one load after a bookmark pick. It makes onPreExecute take the last
     * matching page instead of the first, and postProcessData clears it.
     */
    private boolean isBookmarkRegionSelected = false;
    public static final String INTENT_CALLED_FROM_WIDGET = "INTENT_CALLED_FROM_WIDGET";
    /**
     * Chooses which preference key getLocationType reads: the widget's key when launched from a
     * widget, the app's key otherwise.
     */
    private boolean calledFromWidget = false;

    /**
     * Armed by a first back press and cleared 2000 ms later by a posted runnable.
     */
    private boolean backBtnTapAgain = false;

    /**
     * initUi must run before any progressDialog.show, because the dialog is created there. In
     * current-location mode with both the GPS and network providers off, loading waits for the
     * alertCheckGPS dialog; otherwise the spinner is shown and loading starts at once. The
     * location request asks for high accuracy with 10 s between updates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        if(getIntent().hasExtra(INTENT_CALLED_FROM_WIDGET)) {
            calledFromWidget = getIntent().getBooleanExtra(INTENT_CALLED_FROM_WIDGET, false);
        }

        context = this;
        db = new WeatherDBHandler(context);
        // Parser used by every download handler below to turn the XML responses into weather
        // objects.
        xmlparse = new WeatherXMLParser();
        locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        locationRequest = new LocationRequest();
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        initUi();
        if(WidgetLocationType.CURRENT.getTypeText().equals(getLocationType())) {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                Log.d(TAG, "GPS_PROVIDER and NETWORK_PROVIDER are not available. alertCheckGPS()");
                alertCheckGPS();
            } else {
                progressDialog.show();
                prepareWeatherList();
            }
        } else {
            progressDialog.show();
            prepareWeatherList();
        }

    }

    /**
     * Back never leaves the screen directly. A first press only arms backBtnTapAgain, and a second
     * press within 2000 ms shows the exit dialog. For example, presses at 0 s and 1.5 s open the
     * dialog, while presses at 0 s and 2.5 s only arm the flag again.
     */
    @Override
    public void onBackPressed() {
        if(backBtnTapAgain) {
            FragmentManager fm = getFragmentManager();
            ExitAppDlgFragment dlgFragment = new ExitAppDlgFragment();
            dlgFragment.show(fm, "Exit App");
        } else {
            backBtnTapAgain = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backBtnTapAgain = false;
                }
            }, 2000);
        }
    }

    public void exitApp() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Updates still waiting for a first fix are removed with the client's connection.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            // Updates are removed while the client is still connected, because the removal goes
            // through that client.
            stopLocationUpdates();
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Creating google api client object
     * */
    protected synchronized void buildGoogleApiClient() {
        // Registers this activity for the connect, suspend and failure callbacks and adds
        // LocationServices. The client is not connected here; prepareWeatherList calls connect()
        // right after building it.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Method to verify google play services on the device
     * */
    private boolean checkPlayServices() {
        // Returns true only on SUCCESS. A fixable problem shows the Play services dialog with
        // request code 1000, and an unfixable one shows a toast and finishes the activity. Both
        // return false, so no client is built.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "Google Play Service is not supported.", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Starting the location updates
     * */
    protected void startLocationUpdates() {
        // Does nothing until the client exists and is connected, so a call before onConnected has
        // no effect.
        if(googleApiClient != null && locationRequest != null) {
            if(googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            }
        }
    }

    /**
     * Stopping location updates
     */
    protected void stopLocationUpdates() {
        // Has no null or connection check of its own, so callers must hold a built client;
        // onDestroy checks the connection before calling it.
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }

    /**
     * Entered from connect(), or directly from prepareWeatherList with a null bundle. Without
     * fine-location permission it either asks for it, with the answer arriving in
     * onRequestPermissionsResult, or skips asking when the system suggests a rationale and falls
     * back to handleNoCurrentLocation.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if(googleApiClient != null) {
            if (ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    handleNoCurrentLocation();
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
                }
            } else {
                // Updates start before the cached fix is read, so that when no fix is cached
                // onLocationChanged can still deliver one later. flushLocations pushes out any
                // batched locations first.
                startLocationUpdates();
                LocationServices.FusedLocationApi.flushLocations(googleApiClient);
                currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                if (currentLocation != null) {
                    getLocationInfo(currentLocation.getLatitude(), currentLocation.getLongitude());
                    // A cached fix was found, so the updates just started are no longer needed.
                    stopLocationUpdates();
                } else {
                    // The updates stay active here; a later fix reaches onLocationChanged, which
                    // reloads with the real location.
                    handleNoCurrentLocation();
                }
            }
        }
    }

    /**
     * Both connection problems take the same fallback as a missing fix.
     */
    @Override
    public void onConnectionSuspended(int i) {
        handleNoCurrentLocation();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "onConnectionFailed:" + connectionResult.toString());
        handleNoCurrentLocation();
    }

    /**
     * Request code that ties requestPermissions in onConnected to onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 23768;

    /**
     * Updates stop before the fix is handled, so each request leads to a single location lookup
     * and reload.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged: " + location.toString());
        currentLocation = location;
        stopLocationUpdates();
        getLocationInfo(currentLocation.getLatitude(), currentLocation.getLongitude());
    }

    /**
     * The location settings result is handled before the resultCode test because the providers are
     * read again directly. If both are still off the prompt reappears, so the loop ends only when
     * a provider is enabled or the user declines.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(REQUEST_CODE_GPS_SETTING == requestCode) {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                Log.d("initGps", "GPS_PROVIDER and NETWORK_PROVIDER are not available");
                alertCheckGPS();
            } else {
                progressDialog.show();
                prepareWeatherList();
            }
            return;
        }

        if(resultCode != RESULT_OK) return;
        // A bookmark pick stores its region so the reload lands on that page; without the extra,
        // the reload keeps the current page. The list is rebuilt either way, since the bookmarks
        // may have changed.
        if(REQUEST_CODE_BOOKMARK_ACTIVITY == requestCode) {
            if(data.hasExtra("bookmark_region")) {
                displayRegionId = data.getStringExtra("bookmark_region");
                weatherPageAdapter.setCurrentRegion(displayRegionId);
                isBookmarkRegionSelected = true;
            } else {
                isBookmarkRegionSelected = false;
            }
            prepareWeatherList();
        }
    }

    /**
     * Repeats the granted branch of onConnected once the user answers the permission prompt. A
     * denial, an empty result or a missing client leads to the fallback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && googleApiClient != null) {
                startLocationUpdates();
                LocationServices.FusedLocationApi.flushLocations(googleApiClient);
                currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                if (currentLocation != null) {
                    getLocationInfo(currentLocation.getLatitude(), currentLocation.getLongitude());
                    stopLocationUpdates();
                } else {
                    handleNoCurrentLocation();
                }
            } else {
                handleNoCurrentLocation();
            }
        }
    }

    /**
     * Sets up the drawer, pull-to-refresh, the pager and its adapter, and the blocking progress
     * dialog.
     */
    private void initUi() {
        result = buildDrawer(context, _MAIN);
        swipeRefreshLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    forceRefreshData();
                }
            }
        );
        weatherPageAdapter = new WeatherPageAdapter(this, getSupportFragmentManager());
        try {
            viewPager.setAdapter(weatherPageAdapter);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        // Lower the pager's fling thresholds so short swipes change pages
        try {
            Field mFlingDistance = ViewPager.class.getDeclaredField("mFlingDistance");
            mFlingDistance.setAccessible(true);
            // Distance and velocity are both set to 10. If either field is missing, the error is
            // logged and the pager keeps its own thresholds.
            mFlingDistance.set(viewPager, 10);

            Field mMinimumVelocity = ViewPager.class.getDeclaredField("mMinimumVelocity");
            mMinimumVelocity.setAccessible(true);
            mMinimumVelocity.set(viewPager, 10);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Read from the adapter's list, which matches the shown pages while a refresh has
                // already reread displayAreas.
                displayRegionId = weatherPageAdapter.getDisplayAreasList().get(position).getRegion();
                weatherPageAdapter.setCurrentRegion(displayRegionId);
                // The fragment for a page may not be registered yet, hence the null check before
                // it is scrolled to the top.
                if(weatherPageAdapter.getRegisteredFragment(position) != null)
                    weatherPageAdapter.getRegisteredFragment(position).scrollTop();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.progress_loading));
        // Not cancelable, so it stays until a daily-forecast finish handler or postProcessData
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
    }

    private void forceRefreshData() {
        prepareWeatherList();
    }

    /**
     * Rebuilds displayAreas from the bookmarks and starts a load. It runs at start, on
     * pull-to-refresh, after bookmark changes and after the settings prompts.
     */
    private void prepareWeatherList() {
        displayAreas = db.getBookMark();
        if(WidgetLocationType.REGION.getTypeText().equals(getLocationType())) {
            String locId = SharedPrefUtil.getLocationId(this, SharedPrefUtil.KEY_INTERESTED_LOCATION_ID);
            // The region page carries only its stored region id; its weather comes from the
            // downloads that GetDataTask starts.
            NowWeather interestedWeather = new NowWeather();
            interestedWeather.setRegion(locId);
            displayAreas.add(0, interestedWeather);
            if(weatherPageAdapter != null) {
                weatherPageAdapter.setDisplayAreasList(displayAreas);
            }
            new GetDataTask().execute();
        } else {
            // In current-location mode, the order of attempts is: cached fix, then connecting the
            // client, then a fresh connect attempt. onConnected(null) is called directly when the
            // client is already connected, because connect() would not call it back again. An
            // unconnected client has no cached fix to read.
            if (googleApiClient != null) {
                currentLocation = googleApiClient.isConnected()
                        ? LocationServices.FusedLocationApi.getLastLocation(googleApiClient) : null;
                if (currentLocation != null) {
                    getLocationInfo(currentLocation.getLatitude(), currentLocation.getLongitude());
                } else {
                    if (!googleApiClient.isConnected()) {
                        googleApiClient.connect();
                    } else {
                        onConnected(null);
                    }
                }
            } else if (checkPlayServices()) {
                // Reached only when Play services are available; otherwise checkPlayServices has
                // shown its dialog or finished the activity, and no load starts.
                buildGoogleApiClient();
                googleApiClient.connect();
            }
        }
    }

    /**
     * Fallback used when there is no fix. prepareWeatherList filled displayAreas from the
     * bookmarks before the client connected, so an empty list here means there are no bookmarks.
     */
    private void handleNoCurrentLocation() {
        if(displayAreas != null && displayAreas.size() == 0) {
            // No location and no bookmarks: fall back to fixed default coordinates
            currentLocation = new Location(LocationManager.GPS_PROVIDER);
            currentLocation.setLatitude(CommonConstants.DEFAULT_LOCATION_LATITUDE);
            currentLocation.setLongitude(CommonConstants.DEFAULT_LOCATION_LONGITUDE);
            // Goes through the same lookup as a real fix, so the default point becomes the page at
            // index 0.
            getLocationInfo(currentLocation.getLatitude(), currentLocation.getLongitude());
        } else {
            if(weatherPageAdapter != null) {
                weatherPageAdapter.setDisplayAreasList(displayAreas);
            }
            new GetDataTask().execute();
        }
    }

    public void openDrawer() {
        result.openDrawer();
    }

    /**
     * Runs the reload: it positions the pager, starts the downloads for every area, then refreshes
     * the fragments on the main thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Worked case: with areas A, B, A and displayRegionId A, a normal load stops at index
            // 0. The load after a bookmark pick keeps scanning and ends on index 2.
            for(int i = 0; i < displayAreas.size(); i++) {
                if(displayRegionId != null && displayRegionId.equals(displayAreas.get(i).getRegion())) {
                    viewPager.setCurrentItem(i, true);
                    if(isBookmarkRegionSelected) {
                        continue;
                    } else {
                        break;
                    }
                }
            }
        }

        @Override
        protected String[] doInBackground(Void... params) {

            try {
                // Records when this update started, in milliseconds since the epoch, under
                // weather_update.
                setPref("weather_update", new Date().getTime());
                for (int i = 0; i < displayAreas.size(); i++) {
                    final String region = displayAreas.get(i).getRegion();
                    // Each call only starts an asynchronous request, whose handler parses the
                    // response and writes it to the database for this region. The loop does not
                    // wait for any response.
                    updateCites(region);

                    updateThreeTime(region);

                    updateDayTime(region);
                }
                Thread.sleep(100);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }

            // The result is unused; onPostExecute only triggers postProcessData.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            runOnUiThread(new Runnable() {
                              public void run() {
                                  postProcessData();
                              }
                          }
            );
        }
    }

    /**
     * Turns coordinates into an area page, and only in current-location mode. Locale.ENGLISH keeps
     * a decimal point in the numbers. Longitude is the first format argument and latitude the
     * second.
     */
    private void getLocationInfo(double lat, double lon) {
        if(WidgetLocationType.CURRENT.getTypeText().equals(getLocationType()) == false) return;
        String url = String.format(Locale.ENGLISH,
                CommonConstants.URL_LOCATION_DETAIL, lon, lat);
        Log.d(TAG, "getLocationInfo with url: " + url);
        client.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String resData = new String(bytes);
                NowWeather nowWeather = xmlparse.getNowWeather(resData);
                // The current location is put at index 0, ahead of the bookmarks, replacing any
                // earlier location page such as the default point's.
                displayAreas = db.getBookMark();
                displayAreas.add(0, nowWeather);
                if(weatherPageAdapter != null) {
                    weatherPageAdapter.setDisplayAreasList(displayAreas);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.e(TAG, "Cannot getLocationInfo");
            }

            // onFinish runs after success or failure, so the reload starts either way; after a
            // failure displayAreas keeps its previous list.
            @Override
            public void onFinish() {
                super.onFinish();
                new GetDataTask().execute();
            }
        });
    }

    @Override
    public void setSwipeRefreshLayout(boolean isEnable) {
        swipeRefreshLayout.setEnabled(isEnable);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Opens the bookmark screen; its result is handled in onActivityResult under
     * REQUEST_CODE_BOOKMARK_ACTIVITY.
     */
    @Override
    public void onStartBookmarkActivity() {
        Intent intent = new Intent(this, BookmarkActivity.class);
        startActivityForResult(intent, REQUEST_CODE_BOOKMARK_ACTIVITY);
    }

    /**
     * Toggles the area's bookmark. It is added when the stored list does not contain it by
     * NowWeather's equals, and removed by region id otherwise. The whole list is then reloaded.
     */
    @Override
    public void onBookmarkArea(NowWeather nowWeather) {
        List<NowWeather> bookmarkAreas = db.getBookMark();
        if(!bookmarkAreas.contains(nowWeather)) {
            db.setCityBookmark(nowWeather);
        } else {
            db.delCityBookmark(nowWeather.getRegion());
        }

        forceRefreshData();
    }

    /**
     * Fetches the current conditions for one region id and stores them. The failure handler writes
     * nothing, so the stored data stays as it was.
     */
    private void updateCites(String region) {
        String url = String.format("https://www.weatheri.co.kr/wtiapp/data/now_%s.xml", region);
        Log.d(TAG, "updateCites: " + url);
        client.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String resData = new String(bytes);
                NowWeather nowWeather = xmlparse.getNowWeather(resData);
                db.setCityNow(nowWeather);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void updateThreeTime(String region) {
        // Copied into a final local so the response handler saves the forecast under this region.
        final String threeTimeSaveRegion = region;
        String url = String.format("https://www.weatheri.co.kr/wtiapp/data/fctthree_%s.xml", region);
        Log.d(TAG, "updateThreeTime: " + url);
        client.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String resData = new String(bytes);
                ArrayList<TimeWeather> timeWeatherList = xmlparse.getTimeWeather(resData);
                db.setCityThreeTime(timeWeatherList, threeTimeSaveRegion);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Follows the same pattern for the daily forecast, but its finish also ends the loading UI.
     * onFinish fires once per region, so with three areas the first of the three daily requests to
     * finish hides the spinner and the refresh indicator.
     */
    private void updateDayTime(String region) {
        final String dayTimeSaveRegion = region;
        String url = String.format("https://www.weatheri.co.kr/wtiapp/data/fctday_%s.xml", region);
        client.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String resData = new String(bytes);
                ArrayList<DateWeatherItem> dayTimeWeatherList = xmlparse.getDateWeather(resData);
                db.setCityDayTime(dayTimeWeatherList, dayTimeSaveRegion);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    /**
     * Refreshes the fragments from the stored data, hides the spinner, and settles the page choice
     * for the next load.
     */
    private void postProcessData() {
        if(weatherPageAdapter != null) {
            weatherPageAdapter.updateFragments();
        }
        progressDialog.dismiss();
        // With no area there is no download whose end would stop the refresh indicator.
        if (displayAreas.size() == 0) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if(displayRegionId == null && displayAreas.size() > 0) {
            displayRegionId = displayAreas.get(0).getRegion();
        }
        // Limits the last-match rule in onPreExecute to the single load that followed a bookmark
        // pick.
        isBookmarkRegionSelected = false;
    }

    /**
     * Check GPS status
     */
    private void alertCheckGPS() {
        // The positive button opens the location settings, answered in onActivityResult under
        // REQUEST_CODE_GPS_SETTING. The negative button loads anyway, so prepareWeatherList goes
        // on without an enabled provider.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.check_gps))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.check_gps_agree),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                Intent settingsIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(settingsIntent, REQUEST_CODE_GPS_SETTING);
                            }
                        }).setNegativeButton(getResources().getString(R.string.check_gps_disagree),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                        progressDialog.show();
                                        prepareWeatherList();
                        }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A widget launch reads the widget's location type key; any other launch reads the app's key.
     */
    private String getLocationType() {
        return (calledFromWidget)
                ? SharedPrefUtil.getLocationType(this, WidgetUtils.KEY_WIDGET_LOCATION_TYPE)
                : SharedPrefUtil.getLocationType(this, SharedPrefUtil.KEY_APP_LOCATION_TYPE);
    }
}
