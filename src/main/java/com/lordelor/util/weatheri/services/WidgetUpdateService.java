/*
 * Keeps the app's home-screen weather widgets current, running as a started service that each
 * widget's refresh button and other callers can start. Each start command reads the target widget
 * id and flags from the intent, draws the location marker, background and click targets on every
 * widget, then either fetches by the saved region code or finds a device position through Play
 * services fused location, falling back to fixed default coordinates when no provider is on.
 * getData fetches current weather and then the daily forecast, caches both in the database and
 * calls updateWidgets. updateWidgets builds RemoteViews for each provider's widgets and sends them
 * to the widget host or, for the settings screen, as a broadcast. Three-hourly data for types C,
 * C2 and F comes from a separate request that draws those widgets when it finishes; the fields are
 * shared by all these asynchronous callbacks.
 */
package com.lordelor.util.weatheri.services;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.CommonConstants;
import com.lordelor.util.weatheri.data.DateWeatherItem;
import com.lordelor.util.weatheri.data.NowWeather;
import com.lordelor.util.weatheri.data.Pm10Type;
import com.lordelor.util.weatheri.data.TimeWeather;
import com.lordelor.util.weatheri.data.WidgetLocationType;
import com.lordelor.util.weatheri.data.WidgetType;
import com.lordelor.util.weatheri.data.WidgetUpdatePeriod;
import com.lordelor.util.weatheri.db.WeatherDBHandler;
import com.lordelor.util.weatheri.ui.activities.MainActivity;
import com.lordelor.util.weatheri.ui.activities.PM10Activity;
import com.lordelor.util.weatheri.ui.activities.WidgetSettingsActivity;
import com.lordelor.util.weatheri.ui.widgets.WidgetA2Provider;
import com.lordelor.util.weatheri.ui.widgets.WidgetAProvider;
import com.lordelor.util.weatheri.ui.widgets.WidgetB2Provider;
import com.lordelor.util.weatheri.ui.widgets.WidgetBProvider;
import com.lordelor.util.weatheri.ui.widgets.WidgetC2Provider;
import com.lordelor.util.weatheri.ui.widgets.WidgetCProvider;
import com.lordelor.util.weatheri.ui.widgets.WidgetD2Provider;
import com.lordelor.util.weatheri.ui.widgets.WidgetDProvider;
import com.lordelor.util.weatheri.ui.widgets.WidgetEProvider;
import com.lordelor.util.weatheri.ui.widgets.WidgetFProvider;
import com.lordelor.util.weatheri.utils.SharedPrefUtil;
import com.lordelor.util.weatheri.utils.Utils;
import com.lordelor.util.weatheri.utils.WeatherXMLParser;
import com.lordelor.util.weatheri.utils.WidgetUtils;
import com.lordelor.util.weatheri.utils.http.HttpRequest;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class WidgetUpdateService extends Service implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Log tag taken from the runtime class name.
     */
    private String TAG = getClass().getName();

    /**
     * Intent extra; when true, finished views are broadcast to the settings screen instead of the
     * live widget, and update periods are ignored.
     */
    public static final String INTENT_FOR_SETTINGS_ACTIVITY = "INTENT_FOR_SETTINGS_ACTIVITY";
    /**
     * Intent extra naming the one widget to redraw; when it is absent the value stays -1, meaning
     * every widget whose update period has elapsed.
     */
    public static final String INTENT_UPDATE_WIDGET_ID = "updateWidgetId";
    /**
     * Intent extra; when true every widget counts as due, whatever its period or last update time.
     */
    public static final String INTENT_FORCE_UPDATE = "INTENT_FORCE_UPDATE";

    /**
     * Target of the current request: -1 means every due widget, a value above -1 means only that
     * widget whatever its period, and a value below -1 makes every widget loop skip everything.
     */
    private int updateWidgetId = -1;
    /**
     * Created on the first start command and reused by every later one and by all callbacks.
     */
    private WeatherDBHandler db;

    /**
     * Position used to build the location URL; it is replaced by the last fix, a live update or
     * the default coordinates.
     */
    private Location location;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest locationRequest;
    /**
     * The weather fields are not cleared by onStartCommand, so values from an earlier request stay
     * in use until a response or the database cache replaces them.
     */
    private NowWeather nowWeather;
    private List<DateWeatherItem> dateWeatherItems;
    private List<TimeWeather> timeWeatherItems;
    /**
     * True from the start of a fetch until the widgets are drawn; while it stays true for a
     * specific widget, the refresh icon keeps spinning.
     */
    private Boolean loadingData = false;
    /**
     * Current spin angle in degrees; it grows by 20 on each 100 ms animation frame.
     */
    private int loadingRotateAngle = 0;

    /**
     * Set from INTENT_FORCE_UPDATE; makes reachUpdateTime return true for every widget.
     */
    private Boolean forceUpdate = false;
    /**
     * Set from INTENT_FOR_SETTINGS_ACTIVITY; sends output to the settings screen's preview.
     */
    private Boolean forSettingsActivity = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Resets the per-request state, reads the extras and starts either the region fetch or the
     * location lookup, whose results arrive later in callbacks. START_STICKY lets the system
     * restart the service with a null intent, which this method treats as a request for every due
     * widget.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // These flags must be reset on every start, because the service instance and its fields
        // outlive each request.
        updateWidgetId = -1;
        loadingData = false;
        loadingRotateAngle = 0;
        forceUpdate = false;
        forSettingsActivity = false;

        if (db == null) {
            db = new WeatherDBHandler(this);
        }

        // A missing extra keeps the reset default, so an intent with no extras updates every due
        // widget and does not force anything.
        if (intent != null) {
            if (intent.hasExtra(INTENT_UPDATE_WIDGET_ID)) {
                updateWidgetId = intent.getIntExtra(INTENT_UPDATE_WIDGET_ID, -1);
            }
            if (intent.hasExtra(INTENT_FORCE_UPDATE)) {
                forceUpdate = intent.getBooleanExtra(INTENT_FORCE_UPDATE, false);
            }
            if (intent.hasExtra(INTENT_FOR_SETTINGS_ACTIVITY)) {
                forSettingsActivity = intent.getBooleanExtra(INTENT_FOR_SETTINGS_ACTIVITY, false);
            }
        } else {
            // A sticky restart delivers a null intent, so the request falls back to every due
            // widget.
            updateWidgetId = -1;
        }
        Log.d(TAG, "updateWidgetId: " + updateWidgetId);

        // Only the REGION value selects the saved region code; any other stored value, including
        // none, uses the device location.
        String locationType = SharedPrefUtil.getLocationType(this, WidgetUtils.KEY_WIDGET_LOCATION_TYPE);

        // The marker starts as "not located" on every widget, and the fetch paths switch it to the
        // located icon once a position or region is in hand.
        updateLocationPointImg(R.drawable.point_not);
        // Transparency and click targets are set on every widget before any network work, so the
        // buttons work even when the fetch fails.
        initBackgroundAndButtons();

        if (WidgetLocationType.REGION.getTypeText().equals(locationType)) {
            getDataByRegion();
        } else {
            // The client is reused across start commands. A cached fix is read only from a connected
            // client with location permission and used straight away; otherwise the code waits for
            // a connection to obtain one.
            if (mGoogleApiClient != null) { // already initiated
                location = mGoogleApiClient.isConnected() && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        ? LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) : null;
                if (location != null) {
                    Log.d(TAG, "getLastLocation is not null: " + location.toString());
                    getDataByCurrentLocation();
                } else {
                    // Connected but without a usable cached fix (or without permission): call
                    // onConnected directly, which requests live updates or uses the default
                    // position, or returns at once when permission is missing.
                    if (mGoogleApiClient.isConnected()) {
                        onConnected(null);
                    } else {
                        // A disconnected client continues in onConnected once the connection
                        // succeeds.
                        mGoogleApiClient.connect();
                    }
                }
            } else {
                // When Play services are unavailable no client is built, and this start command
                // fetches nothing for location mode.
                if (checkPlayServices()) {
                    buildGoogleApiClient();
                }
            }
        }

        return START_STICKY;
    }

    /**
     * Location updates are removed before the client is disconnected, because removal goes through
     * the client.
     */
    @Override
    public void onDestroy() {
        stopLocationUpdates();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs when the client connects and is also called directly from onStartCommand with a null
     * bundle. Without fine-location permission it returns and fetches nothing. Otherwise it
     * prefers the last known fix, then live updates, and finally the default coordinates.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (mGoogleApiClient == null || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (mGoogleApiClient != null) {
            location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
        if (location != null) {
            Log.d(TAG, "getLastLocation is not null: " + location.toString());
            getDataByCurrentLocation();
        } else {
            // No cached fix: live updates are worth requesting only when the GPS or network
            // provider is on.
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) || manager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )){
                updateLocationPointImg(R.drawable.point);
                createLocationRequest();
                // The fetch happens later, in onLocationChanged, when the first fix arrives.
                startLocationUpdates();
            } else {
                Log.d(TAG, "GPS_PROVIDER and NETWORK_PROVIDER are not available");
                updateLocationPointImg(R.drawable.point_not);
                // Both providers are off, so a built Location at the default coordinates is used
                // and the widgets still get data for a fixed place.
                location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(CommonConstants.DEFAULT_LOCATION_LATITUDE);
                location.setLongitude(CommonConstants.DEFAULT_LOCATION_LONGITUDE);
                getDataByCurrentLocation();
            }
        }
    }

    /**
     * Asks for a reconnect; onConnected runs again and repeats the lookup once the connection is
     * back.
     */
    @Override
    public void onConnectionSuspended(int i) {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Only logs the error code; nothing is fetched, so the widgets keep their previous content for
     * this request.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "Connection failed: " + "ConnectionResult.getErrorCode() = "
                + connectionResult.getErrorCode());
    }

    /**
     * Takes only one fix per request: the first location starts the fetch, and updates stop right
     * after.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged: " + location.toString());
        this.location = location;
        getDataByCurrentLocation();
        stopLocationUpdates();
    }

    /**
     * Registers this service for connection and failure callbacks and connects at once; the fetch
     * continues in onConnected.
     */
    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API)
                .build();

        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Returns true only when Play services report SUCCESS; no dialog is shown, and every other
     * code disables location mode for this start.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            // Google Play services not available
            return false;
        }
		return true;
	}

    /**
     * High accuracy with a 1 s interval and no minimum displacement, so a fix is delivered as soon
     * as one is available; onLocationChanged stops the updates after the first one.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setSmallestDisplacement(0);
    }

    /**
     * Needs both the connected client and a request built by createLocationRequest. A
     * SecurityException thrown when permission is missing is logged, and no fix or fetch follows.
     */
    private void startLocationUpdates() {
        try {
            if (mGoogleApiClient != null && locationRequest != null) {
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, locationRequest, this);
            }
        } catch (SecurityException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Safe to call when no updates were requested; it only needs a client to exist.
     */
    private void stopLocationUpdates() {
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    /**
     * Refreshes the location marker from the current provider state, then fetches weather for the
     * stored position when there is one.
     */
    private void getDataByCurrentLocation() {

        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) && !manager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )){
            Log.d(TAG, "GPS_PROVIDER and NETWORK_PROVIDER are not available");
            updateLocationPointImg(R.drawable.point_not);
        } else {
            updateLocationPointImg(R.drawable.point);
        }

        // With no location nothing is requested, and the widgets keep what they show.
        if (location != null) {
            // Longitude is passed first and latitude second. Locale.ENGLISH keeps the number
            // formatting the same whatever the device locale is.
            String url = String.format(Locale.ENGLISH, CommonConstants.URL_LOCATION_DETAIL, location
                    .getLongitude(), location.getLatitude());
            getData(url);
        }
    }

    /**
     * Region mode: the region code saved in preferences is placed in the now_ URL, and the same
     * two-stage fetch as location mode follows.
     */
    private void getDataByRegion() {
        updateLocationPointImg(R.drawable.point);
        String regionCode = SharedPrefUtil.getLocationId(this, SharedPrefUtil.KEY_INTERESTED_LOCATION_ID);
        String url = String.format("https://www.weatheri.co.kr/wtiapp/data/now_%s.xml", regionCode);
        getData(url);
    }

    /**
     * Two chained requests: current weather, then the daily forecast for the region the first
     * response names. The widgets are drawn only after the second request ends, or after the first
     * one fails. Both responses are cached in the database, which updateWidgets reads when a later
     * fetch fails.
     */
    private void getData(String url) {

        Log.d(TAG, url);

        HttpRequest.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // Marks the fetch as running and starts the refresh-icon animation for the
                // requested widget.
                loadingData = true;
                drawRotateRefreshBtn();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                WeatherXMLParser xmlParse = new WeatherXMLParser();
                // The body is decoded with the platform default charset before the XML is parsed.
                String responseStr = new String(responseBody);
                nowWeather = xmlParse.getNowWeather(responseStr);
                // The region code saved here is the key updateWidgets and getWeatherTimeData use
                // to read the database cache when a later request fails.
                SharedPrefUtil.setString(WidgetUpdateService.this, WidgetUtils.WIDGET_LAST_REGION_CODE_PREFIX, nowWeather.getRegion());
                if (db != null) {
                    db.setCityNow(nowWeather);
                }

                // Keyed on the region the server returned, so a location lookup and a region
                // lookup both resolve to a region code for the forecast file.
                String url = String.format("https://www.weatheri.co.kr/wtiapp/data/fctday_%s.xml", nowWeather.getRegion());
                HttpRequest.get(url, null, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String responseStr = new String(responseBody);
                        dateWeatherItems = xmlParse.getDateWeather(responseStr);
                        if (db != null) {
                            db.setCityDayTime(dateWeatherItems, nowWeather.getRegion());
                        }
                    }

                    // A failed forecast leaves dateWeatherItems as it was, so the widgets show the
                    // previous forecast next to the new current weather.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                    }

                    // Runs after either success or failure of the forecast request, so the widgets
                    // are always redrawn once the chain ends; clearing loadingData lets the spin
                    // animation stop.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        loadingData = false;
                        updateWidgets();
                    }
                });
            }

            // When current weather fails, the forecast is skipped, and updateWidgets draws from
            // the fields or from the database cache.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                loadingData = false;
                updateWidgets();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * update the UI of all due widgets, or only of the requested widget
     */
    private void updateWidgets() {

        // One timestamp serves the whole pass: it decides which widgets are due and is stored as
        // their last update time.
        long milli = new Date().getTime();

        // Without current weather, both current and daily data are read from the database under
        // the last region code saved; with no saved code the widgets show their warning state.
        if (null == nowWeather) {
            String regionCode = SharedPrefUtil.getString(this,
                    WidgetUtils.WIDGET_LAST_REGION_CODE_PREFIX, null);
            if (regionCode != null && db != null) {
                // cannot get current weather data and last region is not null,
                // use cache data
                Log.d(TAG,
                        "cannot get current weather data and last region is not null, use cache data");
                nowWeather = db.getCityNow(regionCode);
                dateWeatherItems = db.getCityDayTime(regionCode);
            }
        }

        /************************** widget A ***************************/

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Each provider class has its own list of widget ids; an empty list skips that section.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(getPackageName(), WidgetAProvider.class.getName()));

        for (int appWidgetId : appWidgetIds) {
            // For a general refresh (-1), widgets whose period has not elapsed are skipped; a
            // request for a specific widget ignores the period.
            if (updateWidgetId == -1 && !reachUpdateTime(milli, appWidgetId)) {
                continue;
            }
            // Drops everything when the id is below -1, and drops other widgets when a specific id
            // is requested; for example, with updateWidgetId 42, only widget 42 passes.
            if (updateWidgetId < -1 || (updateWidgetId > -1 && updateWidgetId != appWidgetId)) {
                continue;
            }
            RemoteViews remoteViews = updateCommonUi(appWidgetId, WidgetType.A.getLayoutId());
            postRemoteViewsProcess(appWidgetId, remoteViews, appWidgetManager, milli);
        }

        /************************** widget A2 ***************************/

        appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(getPackageName(), WidgetA2Provider.class.getName()));

        for (int appWidgetId : appWidgetIds) {
            if (updateWidgetId == -1 && !reachUpdateTime(milli, appWidgetId)) {
                continue;
            }
            if (updateWidgetId < -1 || (updateWidgetId > -1 && updateWidgetId != appWidgetId)) {
                continue;
            }
            RemoteViews remoteViews = updateCommonUi(appWidgetId, WidgetType.A2.getLayoutId());
            postRemoteViewsProcess(appWidgetId, remoteViews, appWidgetManager, milli);
        }

        /************************** widget B ***************************/

        appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(getPackageName(), WidgetBProvider.class.getName()));

        for (int appWidgetId : appWidgetIds) {
            if (updateWidgetId == -1 && !reachUpdateTime(milli, appWidgetId)) {
                continue;
            }
            if (updateWidgetId < -1 || (updateWidgetId > -1 && updateWidgetId != appWidgetId)) {
                continue;
            }
            // Type B shares the daily-forecast builder with B2 and E; the type passed in sets the
            // layout and how many days are shown.
            RemoteViews remoteViews = updateTypeBAndB2AndEUi(appWidgetId, WidgetType.B);
            postRemoteViewsProcess(appWidgetId, remoteViews, appWidgetManager, milli);
        }

        /************************** widget B2 ***************************/

        appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(getPackageName(), WidgetB2Provider.class.getName()));

        for (int appWidgetId : appWidgetIds) {
            if (updateWidgetId == -1 && !reachUpdateTime(milli, appWidgetId)) {
                continue;
            }
            if (updateWidgetId < -1 || (updateWidgetId > -1 && updateWidgetId != appWidgetId)) {
                continue;
            }
            RemoteViews remoteViews = updateTypeBAndB2AndEUi(appWidgetId, WidgetType.B2);
            postRemoteViewsProcess(appWidgetId, remoteViews, appWidgetManager, milli);
        }

        /************ widget C, C2, F with three hours weather ("fctthree_" file) ****************/

        if (updateWidgetId == -1
                || WidgetType.C.equals(WidgetUtils.getWidgetTypeById(getApplicationContext(), updateWidgetId))
                || WidgetType.C2.equals(WidgetUtils.getWidgetTypeById(getApplicationContext(), updateWidgetId))
                || WidgetType.F.equals(WidgetUtils.getWidgetTypeById(getApplicationContext(), updateWidgetId))) {
            // The three-hourly request is asynchronous, so C, C2 and F are drawn in its onFinish,
            // often after D, D2 and E below. A request naming a widget of another type skips it.
            getWeatherTimeData();
        }

        /************************** widget D ***************************/

        appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(getPackageName(), WidgetDProvider.class.getName()));

        for (int appWidgetId : appWidgetIds) {
            if (updateWidgetId == -1 && !reachUpdateTime(milli, appWidgetId)) {
                continue;
            }
            if (updateWidgetId < -1 || (updateWidgetId > -1 && updateWidgetId != appWidgetId)) {
                continue;
            }
            RemoteViews remoteViews = updateTypeDUi(appWidgetId, WidgetType.D);
            postRemoteViewsProcess(appWidgetId, remoteViews, appWidgetManager, milli);
        }

        /************************** widget D2 ***************************/

        appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(getPackageName(), WidgetD2Provider.class.getName()));

        for (int appWidgetId : appWidgetIds) {
            if (updateWidgetId == -1 && !reachUpdateTime(milli, appWidgetId)) {
                continue;
            }
            if (updateWidgetId < -1 || (updateWidgetId > -1 && updateWidgetId != appWidgetId)) {
                continue;
            }
            RemoteViews remoteViews = updateTypeDUi(appWidgetId, WidgetType.D2);
            postRemoteViewsProcess(appWidgetId, remoteViews, appWidgetManager, milli);
        }

        /************************** widget E ***************************/

        appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(getPackageName(), WidgetEProvider.class.getName()));

        for (int appWidgetId : appWidgetIds) {
            if (updateWidgetId == -1 && !reachUpdateTime(milli, appWidgetId)) {
                continue;
            }
            if (updateWidgetId < -1 || (updateWidgetId > -1 && updateWidgetId != appWidgetId)) {
                continue;
            }
            RemoteViews remoteViews = updateTypeBAndB2AndEUi(appWidgetId, WidgetType.E);
            postRemoteViewsProcess(appWidgetId, remoteViews, appWidgetManager, milli);
        }
    }

    /**
     * Adds a random int to the widget id, wrapping on overflow, so each widget's PendingIntent
     * gets its own request code and FLAG_UPDATE_CURRENT does not overwrite another widget's
     * extras.
     */
    private int randomRequestCode(final int originRequestCode) {
        return new Random().nextInt() + originRequestCode;
    }

    /**
     * update common current weather region, temperature, icon, HiLo and location indicator ui
     */
    private RemoteViews updateCommonUi(int appWidgetId, final int layoutId) {

        // A new RemoteViews for the given layout; fields left unset keep what the widget host
        // already shows.
        RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), layoutId);

        if (nowWeather != null) {
            // One decimal with the device locale, for example 23.46 becomes "23.5°C".
            String temp = String.format("%.1f\u00B0C", nowWeather.getTempature());
            remoteViews.setTextViewText(R.id.current_temp, temp);
            // Weather codes are 1-based while the icon array is 0-based. Codes 1 and 0 map to index
            // 0, and a missing entry falls back to lg02.
            if (nowWeather.getWeather() > -1) {
                TypedArray imgsArray = getResources().obtainTypedArray(R.array.w_icon_large);
                int resId = imgsArray.getResourceId(nowWeather.getWeather() > 0 ? nowWeather.getWeather() - 1 : 0, R.drawable.lg02);
                imgsArray.recycle();
                remoteViews.setImageViewResource(R.id.img_current_weather, resId);
            }

            String titleStr = Utils.getAreaDisplayName(nowWeather);
            // Names longer than 8 characters are cut to 8 and followed by "...", so a 10-character
            // name shows its first 8 characters plus the dots.
            if (titleStr != null && titleStr.length() > 8) {
                titleStr = titleStr.substring(0, 8) + "...";
            }
            remoteViews.setTextViewText(R.id.txt_location, titleStr);
        }
        // The first daily item gives the low / high line; an empty or missing list leaves that
        // text as it was.
        if (dateWeatherItems != null && dateWeatherItems.size() > 0) {
            DateWeatherItem curDate = dateWeatherItems.get(0);
            remoteViews.setTextViewText(R.id.txt_temp_lo_hi,
                    getHighLowTemp("%.0f\u00B0C", curDate.getLow(), curDate.getTop()));
        }

        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The marker follows the current provider state; when the LocationManager is null, the
        // located icon is shown.
        if (manager != null && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            remoteViews.setImageViewResource(R.id.img_point, R.drawable.point_not);
        } else {
            remoteViews.setImageViewResource(R.id.img_point, R.drawable.point);
        }

        return remoteViews;
    }

    /**
     * update daily forecast ui for type B, B2, E
     */
    private RemoteViews updateTypeBAndB2AndEUi(int appWidgetId, final WidgetType type) {
        RemoteViews remoteViews = updateCommonUi(appWidgetId, type.getLayoutId());

        // Weekday labels always use English abbreviations, shown in upper case, such as "MON".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE", Locale.ENGLISH);

        remoteViews.removeAllViews(R.id.forecast_container);

        // The warning stays hidden while either current weather or a non-empty forecast exists.
        if ((dateWeatherItems != null && dateWeatherItems.size() > 0) || nowWeather != null) {
            remoteViews.setViewVisibility(R.id.warning_container, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.warning_container, View.VISIBLE);
        }

        if (dateWeatherItems != null) {
            Date curDate = new Date();
            SimpleDateFormat myFormat = new SimpleDateFormat(CommonConstants.COMMON_DATE_FORMAT, Locale.KOREA);

            // Maximum number of days: B shows 7, E shows 6, and every other type (here B2) shows
            // 3.
            int validListSize = 3;
            if (WidgetType.E.equals(type)) {
                validListSize = 6;
            }
            if (WidgetType.B.equals(type)) {
                validListSize = 7;
            }

            short cntValid = 0;
            // Both rows are cleared so that items from the previous draw are not appended again.
            remoteViews.removeAllViews(R.id.forecast_container);
            remoteViews.removeAllViews(R.id.forecast_container_2);
            for (int i = 0; i < dateWeatherItems.size(); i++) {
                Date date = null;
                try {
                    // Unparseable dates are logged and leave date null, so that item is skipped
                    // without counting toward the limit.
                    date = myFormat.parse(dateWeatherItems.get(i).getDate());
                } catch (ParseException e) {
                    Log.e("error", e.getMessage());
                }

                // Only days strictly after now are shown, so an item whose parsed time has already
                // passed is dropped.
                if (date != null && date.getTime() > curDate.getTime()) {
                    RemoteViews itemListView = new RemoteViews(
                            getApplicationContext().getPackageName(),
                            R.layout.widget_sub_layout_list_2);

                    TypedArray imgsArray = getResources().obtainTypedArray(
                            R.array.w_icon2);

                    // Weather codes are 1-based against the 0-based icon array; a code of 0 or
                    // less uses index 0, and a missing entry falls back to md02.
                    int resId = imgsArray.getResourceId(dateWeatherItems.get(i).getWeather() > 0
                            ? dateWeatherItems.get(i).getWeather() - 1 : 0, R.drawable.md02);
                    imgsArray.recycle();
                    itemListView.setImageViewResource(R.id.icon, resId);
                    try {
                        String value = simpleDateFormat.format(dateWeatherItems.get(i)
                                .getTimeDate().getTime());
                        itemListView.setTextViewText(R.id.top_text,
                                value.toUpperCase());
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage(), ex);
                    }

                    // The lower line shows only the day's low temperature, with no decimals.
                    itemListView.setTextViewText(R.id.bot_text, String.format("%.0f\u00B0C",
                            dateWeatherItems.get(i).getLow()));

                    // The first three items go in the top row. From the fourth on, E uses the
                    // second row and B keeps adding to the first; B2 never gets that far because
                    // its limit is 3.
                    if (cntValid < 3) {
                        remoteViews.addView(R.id.forecast_container, itemListView);
                    } else {
                        if (WidgetType.E.equals(type)) {
                            remoteViews.addView(R.id.forecast_container_2, itemListView);
                        } else if (WidgetType.B.equals(type)) {
                            remoteViews.addView(R.id.forecast_container, itemListView);
                        }
                    }
                    cntValid++;
                }
                // Stops once the limit is reached; for example, an E widget with 8 future days
                // shows 3 in the top row and 3 in the second.
                if (cntValid == validListSize)
                    break;
            }
        }

        return remoteViews;
    }

    /**
     * load three-hourly data for widget C, C2, F
     *
     */
    private void getWeatherTimeData() {
        // Only the region code is needed here, so only current weather is read from the cache.
        if (null == nowWeather) {
            String regionCode = SharedPrefUtil.getString(this,
                    WidgetUtils.WIDGET_LAST_REGION_CODE_PREFIX, null);
            if (regionCode != null && db != null) {
                // cannot get current weather data and last region is not null,
                // use cache data
                Log.d(TAG,
                        "cannot get current weather data and last region is not null, use cache data");
                nowWeather = db.getCityNow(regionCode);
            }
        }

        // Without current weather there is no region, so no request is made and the C, C2 and F
        // widgets are not redrawn.
        if (nowWeather != null) {
            String url = String.format("https://www.weatheri.co.kr/wtiapp/data/fctthree_%s.xml", nowWeather.getRegion());
            HttpRequest.get(url, null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    WeatherXMLParser xmlParse = new WeatherXMLParser();
                    String responseStr = new String(responseBody);
                    timeWeatherItems = xmlParse.getTimeWeather(responseStr);
                    if (db != null) {
                        // A successful response is cached under the region so that a later failure
                        // can show it.
                        db.setCityThreeTime(timeWeatherItems, nowWeather.getRegion());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    // On failure the three-hourly data comes from the database cache for the same
                    // region.
                    if (db != null && nowWeather != null) {
                        // cannot get widget c data and last region is not null,
                        // use cache data
                        Log.d(TAG,
                                "cannot get widget c data and last region is not null, use cache data");
                        timeWeatherItems = db.getCityThreeTime(nowWeather.getRegion());
                    }
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure, so all three types are drawn with whatever
                    // data is available.
                    super.onFinish();
                    updateTypeCAndC2AndFUi(WidgetType.C, WidgetCProvider.class.getName());
                    updateTypeCAndC2AndFUi(WidgetType.C2, WidgetC2Provider.class.getName());
                    updateTypeCAndC2AndFUi(WidgetType.F, WidgetFProvider.class.getName());
                }
            });
        }
    }

    /**
     * Draws every widget of one three-hourly provider class, using the same due and target-id
     * filters as updateWidgets. The timestamp is taken when the asynchronous request ends, so it
     * can differ from the one used in updateWidgets. Each widget gets the common current-weather
     * area plus up to len future time slots.
     */
    private void updateTypeCAndC2AndFUi(WidgetType type, String className) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        long milli = new Date().getTime();

        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(getPackageName(), className));
        for (int appWidgetId : appWidgetIds) {
            if (updateWidgetId == -1 && !reachUpdateTime(milli, appWidgetId)) {
                continue;
            }
            if (updateWidgetId < -1 || (updateWidgetId > -1 && updateWidgetId != appWidgetId)) {
                continue;
            }
            RemoteViews remoteViews = updateCommonUi(appWidgetId, type.getLayoutId());
            remoteViews.removeAllViews(R.id.forecast_container);

            // The warning stays hidden while either current weather or a non-empty three-hourly
            // list exists.
            if ((timeWeatherItems != null && timeWeatherItems.size() > 0) || nowWeather != null) {
                remoteViews.setViewVisibility(R.id.warning_container, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.warning_container, View.VISIBLE);
            }

            if (timeWeatherItems != null) {

                Date curDate = new Date();

                short cntValid = 0;
                SimpleDateFormat myFormat = new SimpleDateFormat(CommonConstants.THREE_TIME_DATE_FORMAT,
                        Locale.KOREA);

                // Maximum number of slots: C shows 7, F shows 6, and every other type (here C2)
                // shows 3.
                int len = 3;
                if (WidgetType.F.equals(type)) {
                    len = 6;
                }
                if (WidgetType.C.equals(type)) {
                    len = 7;
                }

                remoteViews.removeAllViews(R.id.forecast_container);
                remoteViews.removeAllViews(R.id.forecast_container_2);

                for (int i = 0; i < timeWeatherItems.size(); i++) {
                    TimeWeather item = timeWeatherItems.get(i);
                    // Day and hour are joined into one timestamp for THREE_TIME_DATE_FORMAT; hour
                    // "15" becomes "<day> 15:00:00".
                    String dateStr = item.getTimeDay() + " " + item.getTimeHour() + ":00:00";

                    Date date = null;
                    try {
                        date = myFormat.parse(dateStr);
                    } catch (ParseException e) {
                        Log.e("error", e.getMessage());
                    }

                    // Only slots strictly after now are shown; parse failures leave date null and
                    // are skipped.
                    if (date != null && date.getTime() > curDate.getTime()) {
                        RemoteViews itemListView = new RemoteViews(
                                getApplicationContext().getPackageName(),
                                R.layout.widget_sub_layout_list_2);

                        TypedArray imgsArray = getResources().obtainTypedArray(
                                R.array.w_icon2);
                        // A code of 0 has no icon of its own and takes the fallback.
                        int resId = item.getWeather() > 0 ? imgsArray.getResourceId(item.getWeather() - 1,
                                R.drawable.md02) : R.drawable.md02;
                        imgsArray.recycle();
                        itemListView.setImageViewResource(R.id.icon, resId);

                        // The first future slot is labelled "NOW" and the rest show their hour,
                        // such as "18:00".
                        if (cntValid == 0) {
                            itemListView.setTextViewText(R.id.top_text, "NOW");
                        } else {
                            itemListView.setTextViewText(R.id.top_text,
                                    String.format("%s:00", item.getTimeHour()));
                        }

                        itemListView.setTextViewText(R.id.bot_text, String.format("%.0f\u00B0C",
                                item.getTempature()));

                        // Rows are split as for the daily types: the first three slots go in the
                        // top row, then F uses the second row, C keeps adding to the first, and C2
                        // stops at 3.
                        if (cntValid < 3) {
                            remoteViews.addView(R.id.forecast_container, itemListView);
                        } else {
                            if (WidgetType.F.equals(type)) {
                                remoteViews.addView(R.id.forecast_container_2, itemListView);
                            } else if (WidgetType.C.equals(type)) {
                                remoteViews.addView(R.id.forecast_container, itemListView);
                            }
                        }
                        cntValid++;
                    }
                    if (cntValid == len) {
                        break;
                    }
                }
            }

            // Called for each widget that passes the filters, even when no time slots were added.
            postRemoteViewsProcess(appWidgetId, remoteViews, appWidgetManager, milli);
        }
    }

    /**
     * update type D and D2 UI
     */
    private RemoteViews updateTypeDUi(int appWidgetId, final WidgetType type) {

        // After the common area, the D types add the current particulate reading plus today's and
        // tomorrow's forecast category.
        RemoteViews remoteViews = updateCommonUi(appWidgetId, type.getLayoutId());

        Intent intent = new Intent(getApplicationContext(), PM10Activity.class);
        // Request code 0 and no flags, so every D widget shares one PendingIntent that opens the
        // PM10 screen.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(getApplicationContext(), 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.forecast_container, pendingIntent);

        if (nowWeather != null) {
            // The raw PM10 value is shown as a number; Pm10Type turns it into a category label and
            // face icon, and it also maps the forecast values for day 0 and day 1.
            remoteViews.setTextViewText(R.id.txt_dust_value, String.valueOf(nowWeather.getPM10()));
            remoteViews.setTextViewText(R.id.txt_dust_text, getResources().getString(
                    Pm10Type.getPm10TypeByValue(nowWeather.getPM10()).getTextResourceId()));
            remoteViews.setImageViewResource(R.id.img_current_dust,
                    Pm10Type.getPm10TypeByValue(nowWeather.getPM10()).getFaceMdImgId());

            remoteViews.setTextViewText(R.id.txt_dust_today,
                    getResources().getString(Pm10Type.getPm10ForecastTypeByValue(nowWeather.getPm10day0()).getTextResourceId()));
            remoteViews.setImageViewResource(R.id.img_dust_today,
                    Pm10Type.getPm10ForecastTypeByValue(nowWeather.getPm10day0()).getFaceSmImgId());

            remoteViews.setTextViewText(R.id.txt_dust_tomorrow,
                    getResources().getString(Pm10Type.getPm10ForecastTypeByValue(nowWeather.getPm10day1()).getTextResourceId()));
            remoteViews.setImageViewResource(R.id.img_dust_tomorrow,
                    Pm10Type.getPm10ForecastTypeByValue(nowWeather.getPm10day1()).getFaceSmImgId());

            remoteViews.setViewVisibility(R.id.warning_container, View.GONE);
        } else {
            // Without current weather, the warning is shown and the dust fields keep their
            // previous content.
            remoteViews.setViewVisibility(R.id.warning_container, View.VISIBLE);
        }

        return remoteViews;
    }

    /**
     * Formats low and high with the same pattern and joins them with " / "; for example, 12.4 and
     * 21.6 with "%.0f°C" give "12°C / 22°C".
     */
    private String getHighLowTemp(final String textFormat, Double tempLow, Double tempHigh) {
        return String.format(textFormat, tempLow) + " / " + String.format(textFormat, tempHigh);
    }

    /**
     * Draws one frame of the spinning refresh icon: it rotates the icon bitmap around its center
     * by the angle modulo 360 into a new ARGB bitmap and sends it to updateWidgetId. Frames
     * continue while a specific widget is loading, and otherwise until the angle passes 360.
     */
    private void drawRotateRefreshBtn() {
        if (((updateWidgetId != -1) && loadingData) || (loadingRotateAngle <= 360)) {
            WidgetType widgetType = WidgetUtils.getWidgetTypeById(getApplicationContext(), updateWidgetId);

            RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(),
                    widgetType.getLayoutId());
            Bitmap imageSource = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.widget_refresh);
            Bitmap rotatedImage = Bitmap.createBitmap(imageSource.getWidth(),
                    imageSource.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(rotatedImage);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            Matrix matrix = new Matrix();
            matrix.postRotate((loadingRotateAngle % 360), imageSource.getWidth() / 2,
                    imageSource.getHeight() / 2);
            canvas.drawBitmap(imageSource, matrix, paint);
            remoteViews.setImageViewBitmap(R.id.img_refresh, rotatedImage);

            // The next frame is scheduled before this one is sent; animateRotateRefreshBtn also
            // advances the angle.
            animateRotateRefreshBtn();

            AppWidgetManager.getInstance(this).updateAppWidget(updateWidgetId, remoteViews);
        }
    }

    /**
     * Adds 20 degrees and schedules the next frame after 100 ms, so one full turn takes 18 frames,
     * about 1.8 s.
     */
    private void animateRotateRefreshBtn() {
        if (((updateWidgetId != -1) && loadingData) || (loadingRotateAngle <= 360)) {
            loadingRotateAngle += 20;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawRotateRefreshBtn();
                }
            }, 100);
        }
        // While a specific widget is still loading, the angle wraps back below 360 so the <=360
        // test keeps passing: 360 becomes 380 and then 20. Once loading ends, the angle grows past
        // 360 and the next frame draws nothing, which stops the spin.
        if ((updateWidgetId != -1) && loadingData && (loadingRotateAngle > 360)) {
            loadingRotateAngle = loadingRotateAngle % 360;
        }
    }

    private boolean reachUpdateTime(long milli, int appWidgetId) {
        // A forced update or a settings preview treats every widget as due.
        if (forceUpdate || forSettingsActivity)
            return true;

        // Period in minutes, stored per widget; a widget with no stored period uses one hour.
        long valueUpdatePeriod = Long.valueOf(WidgetUtils.getWidgetSettingValue(getApplicationContext(), WidgetUtils.WIDGET_UPDATE_PERIOD_PREFIX,
                appWidgetId, String.valueOf(WidgetUpdatePeriod.HOUR_1.getPeriodMinute())));
        // Manual widgets are never due on a general refresh; they update only when requested by id
        // or forced.
        if (valueUpdatePeriod == WidgetUpdatePeriod.MANUAL.getPeriodMinute()) {
            return false;
        }
        // A widget that was never updated defaults to 1 ms after the epoch, so it counts as due at
        // once.
        long lastUpdateTime = Long.valueOf(WidgetUtils.getWidgetSettingValue(getApplicationContext(), WidgetUtils.WIDGET_LAST_UPDATE_PREFIX,
                appWidgetId, String.valueOf(1)));
        // The period is converted from minutes to ms; for example, with 30 minutes and a last
        // update at 10:00, the widget is due from 10:30 onward.
        return ((milli - lastUpdateTime) >= valueUpdatePeriod * 60 * 1000);
    }

    /**
     * A partial update sets only the location marker on every placed widget and leaves its other
     * views as they are.
     */
    private void updateLocationPointImg(int pointImgRes) {

        List<Integer> appWidgetIds = getAllWidgetIds();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        for (Integer appWidgetId : appWidgetIds) {
            RemoteViews views =
                    new RemoteViews(getApplicationContext().getPackageName(),
                            WidgetUtils.getWidgetTypeById(getApplicationContext(), appWidgetId).getLayoutId());
            views.setImageViewResource(R.id.img_point, pointImgRes);
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Joins the widget ids of every provider class WidgetUtils lists; the list is empty when no
     * widgets are placed.
     */
    private List<Integer> getAllWidgetIds() {
        List<Integer> appWidgetIds = new ArrayList<>();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        for (String className : WidgetUtils.getAllWidgetProviderNames()) {
            int[] ids = appWidgetManager.getAppWidgetIds(
                    new ComponentName(getPackageName(), className));
            for (int id : ids) {
                appWidgetIds.add(id);
            }
        }
        return appWidgetIds;
    }

    /**
     * Partially updates every placed widget with its transparency and click targets; the weather
     * content is left untouched.
     */
    private void initBackgroundAndButtons() {
        List<Integer> appWidgetIds = getAllWidgetIds();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        for (Integer appWidgetId : appWidgetIds) {
            RemoteViews views = prepareButtonsAndBackground(appWidgetId);
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
        }
    }

    private RemoteViews prepareButtonsAndBackground(int appWidgetId) {
        RemoteViews views =
                new RemoteViews(getApplicationContext().getPackageName(),
                        WidgetUtils.getWidgetTypeById(getApplicationContext(), appWidgetId).getLayoutId());

        // Transparency percent scaled to 0-255; for example, 50 gives round(127.5) = 128.
        int transparencyValue = Math.round((WidgetUtils.getWidgetTransparencyValue(getApplicationContext(), appWidgetId) / 100.0f) * 255.0f);
        views.setInt(R.id.img_background, "setColorFilter", Color.argb(transparencyValue, 0, 0, 0));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Image alpha is set with setImageAlpha from Jelly Bean on and with setAlpha on older
            // versions.
            views.setInt(R.id.img_background, "setImageAlpha", transparencyValue);
        } else {
            views.setInt(R.id.img_background, "setAlpha", transparencyValue);
        }

        // Tapping anywhere on the widget opens the main screen, with a flag saying it came from a
        // widget.
        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
        mainIntent.putExtra(MainActivity.INTENT_CALLED_FROM_WIDGET, true);
        PendingIntent pendingMainIntent = PendingIntent
                .getActivity(getApplicationContext(), 0, mainIntent, 0);
        views.setOnClickPendingIntent(R.id.widget_container, pendingMainIntent);

        // The refresh button restarts this service for just this widget, which redraws it whatever
        // its period and spins its icon.
        Intent intent = new Intent(getApplicationContext(), WidgetUpdateService.class);
        intent.putExtra(INTENT_UPDATE_WIDGET_ID, appWidgetId);
        PendingIntent pendingUpdateIntent = PendingIntent.getService(
                getApplicationContext(), randomRequestCode(appWidgetId), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.img_refresh, pendingUpdateIntent);

        // The settings button opens that widget's settings in a new task that clears any earlier
        // one.
        Intent intentSettings = new Intent(getApplicationContext(), WidgetSettingsActivity.class);
        intentSettings.putExtra(WidgetSettingsActivity.KEY_SETTINGS_WIDGET_ID, appWidgetId);
        intentSettings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingUpdateSettings = PendingIntent.getActivity(getApplicationContext(),
                randomRequestCode(appWidgetId), intentSettings, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.img_setting, pendingUpdateSettings);

        return views;
    }

    // for setting activity
    private void sendBroadcastToSettingActivity(int appWidgetId, RemoteViews views) {
        // RemoteViews is Parcelable, so the whole view set travels as an extra on a broadcast sent
        // with just the action.
        Intent notifyIntent = new Intent();
        notifyIntent.setAction(WidgetSettingsActivity.ACTION_UPDATE_PREVIEW);
        notifyIntent.putExtra(WidgetSettingsActivity.EXTRA_UPDATE_PREVIEW_ID, appWidgetId);
        notifyIntent.putExtra(WidgetSettingsActivity.EXTRA_UPDATE_PREVIEW_REMOTE, views);
        sendBroadcast(notifyIntent);
    }

    // refresh ui
    private void postRemoteViewsProcess(int appWidgetId, RemoteViews views, AppWidgetManager appWidgetManager, long milli) {
        // A settings preview changes neither the live widget nor its stored last update time.
        if (forSettingsActivity) {
            sendBroadcastToSettingActivity(appWidgetId, views);
        } else {
            appWidgetManager.updateAppWidget(appWidgetId, views);
            // Stores milli as this widget's last update value under WIDGET_LAST_UPDATE_PREFIX, the
            // setting reachUpdateTime reads to decide when it is next due.
            WidgetUtils.updateWidgetSettingValue(getApplicationContext(), WidgetUtils.WIDGET_LAST_UPDATE_PREFIX + appWidgetId, String.valueOf(milli));
        }
    }
}
