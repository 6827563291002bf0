/*
 * An Android activity that edits one home-screen widget's transparency, refresh period and
 * location type, and shows a live preview of it. onCreate finds the widget id in the extras, loads
 * the stored settings, binds the views, builds the controls, and registers a receiver whose
 * matching RemoteViews are inflated into the preview box. Moving the slider pushes the alpha
 * straight to the live widget and to the preview, before anything is saved. onResume re-syncs the
 * location spinner and asks WidgetUpdateService for a render. okClick persists the choices,
 * cancelClick re-applies the initial transparency, and both schedule a forced update one second
 * later and finish.
 */
package com.lordelor.util.weatheri.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.WidgetLocationType;
import com.lordelor.util.weatheri.data.WidgetType;
import com.lordelor.util.weatheri.data.WidgetUpdatePeriod;
import com.lordelor.util.weatheri.services.WidgetUpdateService;
import com.lordelor.util.weatheri.ui.fragments.DialogFragmentWidgetNoRegion;
import com.lordelor.util.weatheri.ui.fragments.DialogFragmentWidgetWithRegion;
import com.lordelor.util.weatheri.ui.views.FullSpinner;
import com.lordelor.util.weatheri.utils.SharedPrefUtil;
import com.lordelor.util.weatheri.utils.WidgetUtils;

/**
 * Implements the two region dialogs' callbacks, so their buttons route back into this activity's
 * spinner and location-settings launch.
 */
public class WidgetSettingsActivity extends Activity
        implements DialogFragmentWidgetNoRegion.OnNoRegionBtnClick,
        DialogFragmentWidgetWithRegion.OnWithRegionBtnClick {
    private String TAG = getClass().getName();

    /**
     * Its presence in the extras marks a launch from a widget click rather than the system's
     * configuration step.
     */
    public static final String KEY_SETTINGS_WIDGET_ID = "settingsWidgetId";

    /**
     * Broadcast action and extras for preview updates; the receiver accepts one only when the id
     * matches this widget and the RemoteViews belong to this package.
     */
    public static final String ACTION_UPDATE_PREVIEW = "com.lordelor.util.weatheri.ui.activities.WidgetSettingsActivity.ACTION_UPDATE_PREVIEW";
    public static final String EXTRA_UPDATE_PREVIEW_ID = "EXTRA_UPDATE_PREVIEW_ID";
    public static final String EXTRA_UPDATE_PREVIEW_REMOTE = "EXTRA_UPDATE_PREVIEW_REMOTE";

    /**
     * Request code matched in onRequestPermissionsResult; any other code is ignored there.
     */
    private static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 223344;

    /**
     * Stays 0 when the intent has no extras, since neither branch in onCreate runs.
     */
    private int appWidgetId;
    /**
     * Values captured once in onCreate; cancelClick rolls the live widget back to
     * initTransparency.
     */
    private int initTransparency;
    private long initRefreshPeriod;
    private String initLocationType;
    /**
     * Cleared only by the widget-click launch; decides whether the result carries
     * EXTRA_APPWIDGET_ID.
     */
    private Boolean systemCall = true;
    /**
     * Set to false on a resume that moves the spinner, so the selection that follows is treated as
     * a restore, not a user choice, and does not open a region dialog.
     */
    private boolean uiCreated = false;

    /**
     * These view fields are null until ButterKnife.bind runs in onCreate.
     */
    SeekBar seekBar;
    Spinner spinnerAutoRefresh;
    FullSpinner spinnerLocation;
    TextView transparentValueTxt;

    LinearLayout container;

    TextView txtAutoRefresh;
    TextView txtLocation;

    RelativeLayout mainBackground;

    LinearLayout containerWidgetPreview;

    /**
     * Filled from resources by the binding and indexed by spinner position, so each must be at
     * least as long as its spinner's adapter.
     */
    String[] widgetLocationTexts;
    String[] widgetRefreshValueTexts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey(KEY_SETTINGS_WIDGET_ID)) {
                // Call by click
                appWidgetId = extras.getInt(KEY_SETTINGS_WIDGET_ID);
                systemCall = false;
                Log.d(TAG, "Call by click appWidgetId=" + appWidgetId);
            } else {
                // INVALID_APPWIDGET_ID is the fallback when the system extra is absent.
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
                Log.d(TAG, "Call by system appWidgetId=" + appWidgetId);
            }
        }

        initTransparency = WidgetUtils.getWidgetTransparencyValue(
                getApplicationContext(), appWidgetId);

        // The period is stored as a string of minutes; it defaults to HOUR_1's minutes, and a
        // stored value that is not numeric makes Long.valueOf throw.
        initRefreshPeriod = Long.valueOf(WidgetUtils.getWidgetSettingValue(
                getApplicationContext(), WidgetUtils.WIDGET_UPDATE_PERIOD_PREFIX, appWidgetId,
                String.valueOf(WidgetUpdatePeriod.HOUR_1.getPeriodMinute())
        ));

        // Location type is read from a single shared key, not a per-widget key.
        initLocationType = SharedPrefUtil.getLocationType(this, WidgetUtils.KEY_WIDGET_LOCATION_TYPE);
        // Pushes the stored transparency to the live widget before any view exists; an id that
        // belongs to no widget type has no widget to update.
        updateWidgetUi(initTransparency);

        Intent resultValue = new Intent();
        // Set before anything else can finish the activity, so backing out reports a cancel; for a
        // system configuration launch, a canceled result means the widget is not added.
        setResult(RESULT_CANCELED, resultValue);

        setContentView(R.layout.activity_widget_settings);
        // Binding must come before initUi, which dereferences the view fields.
        ButterKnife.bind(this);

        initUi();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE_PREVIEW);

        updatePreviewBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // if update current widget, update UI.
                Bundle updateExtras = intent.getExtras();
                // A missing id reads as 0, so it can match only when appWidgetId is also 0.
                if (updateExtras != null
                        && updateExtras.getInt(EXTRA_UPDATE_PREVIEW_ID) == appWidgetId) {
                    Parcelable remote = updateExtras.getParcelable(EXTRA_UPDATE_PREVIEW_REMOTE);

                    // instanceof also rejects a null parcelable; the package check drops views
                    // built for another app.
                    if (remote instanceof RemoteViews
                            && getPackageName().equals(((RemoteViews) remote).getPackage())) {
                        updatePreview((RemoteViews) remote);
                    }
                }
            }
        };

        // Registered after initUi so updatePreview finds the preview container; onDestroy
        // unregisters it.
        this.registerReceiver(updatePreviewBroadcastReceiver, filter);

    }

    private BroadcastReceiver updatePreviewBroadcastReceiver;

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would leak past the
        // activity.
        this.unregisterReceiver(updatePreviewBroadcastReceiver);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read because the stored type may have changed while the location settings screen was
        // in front.
        initLocationType = SharedPrefUtil.getLocationType(this, WidgetUtils.KEY_WIDGET_LOCATION_TYPE);

        // A selection that stays where it is fires no callback, so it is not awaited as a restore.
        uiCreated = spinnerLocation.getSelectedItemPosition()
                == (WidgetLocationType.CURRENT.getTypeText().equals(initLocationType) ? 0 : 1);

        // Update Spinner
        if (WidgetLocationType.CURRENT.getTypeText().equals(initLocationType))
            {
                // Example: stored REGION with the spinner at 0 leaves uiCreated false, so the
                // callback from setSelection(1) only sets the text and flips the flag; stored
                // CURRENT with the spinner at 0 fires no callback.
                spinnerLocation.setSelection(0);
                txtLocation.setText(widgetLocationTexts[0]);
            }
            else
            {
                spinnerLocation.setSelection(1);
                txtLocation.setText(widgetLocationTexts[1]);
            }

        // Asks the service to render this widget for the settings screen; the result is expected
        // to reach the preview through ACTION_UPDATE_PREVIEW.
        Intent intent = new Intent(this, WidgetUpdateService.class);
        intent.putExtra(WidgetUpdateService.INTENT_FOR_SETTINGS_ACTIVITY, true);
        intent.putExtra(WidgetUpdateService.INTENT_UPDATE_WIDGET_ID, appWidgetId);
        startService(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setWallpaperBackground();
                }
            }
        }
    }

    /**
     * Both branches report RESULT_OK; only a system launch attaches the widget id.
     */
    public void cancelClick() {
        Intent resultValue = new Intent();

        if (systemCall) {
            // Launch from System
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);
        } else {
            // Launch from Widget click
            setResult(RESULT_OK, resultValue);
        }


        // 변경된 내용 저장하기 전으로 wiget 정보 rollback
        // revert Widget data(option changes)
        updateWidgetUi(initTransparency);

        // Force a widget refresh after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs after finish(), because finishing does not remove callbacks already posted
                // to the handler.
                try {
                    Intent intent = new Intent(WidgetSettingsActivity.this, WidgetUpdateService.class);
                    intent.putExtra(WidgetUpdateService.INTENT_FORCE_UPDATE, true);
                    startService(intent);

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }, 1000L);

        // Nothing is written to storage here, so the stored period and location type stay as they
        // were.
        finish();
    }

    /**
     * Writes the period and transparency per widget id and the location type under the shared key,
     * then repaints the widget.
     */
    public void okClick() {
        Intent resultValue = new Intent();

        if (systemCall) {
            // Launch from System
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);
        } else {
            // Launch from Widget click
            setResult(RESULT_OK, resultValue);
        }
        // Update widget data
        WidgetUtils.updateWidgetTransparencyValue(
                getApplicationContext(), appWidgetId, seekBar.getProgress());

        // Maps the spinner position to a period, e.g. index 0 stores the minutes of
        // WidgetUpdatePeriod.getByIndex(0).
        WidgetUtils.updateWidgetSettingValue(getApplicationContext(),
                WidgetUtils.WIDGET_UPDATE_PERIOD_PREFIX + appWidgetId,
                String.valueOf(WidgetUpdatePeriod.getByIndex(spinnerAutoRefresh.getSelectedItemPosition()).getPeriodMinute()));

        String locationType = WidgetLocationType.CURRENT.getTypeText();
        // Position 1 means REGION; every other position saves CURRENT.
        if (spinnerLocation.getSelectedItemPosition() == 1) {
            locationType = WidgetLocationType.REGION.getTypeText();
        }

        SharedPrefUtil.updateLocationType(getApplicationContext(), WidgetUtils.KEY_WIDGET_LOCATION_TYPE, locationType);

        // Update widget UI
        updateWidgetUi(seekBar.getProgress());

        // Force a widget refresh after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(WidgetSettingsActivity.this, WidgetUpdateService.class);
                    intent.putExtra(WidgetUpdateService.INTENT_FORCE_UPDATE, true);
                    startService(intent);

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }, 1000L);

        finish();
    }

    @Override
    public void onNoRegionSet() {
        // Resetting to position 0 fires the spinner callback with uiCreated true, which calls
        // switchLocationType(CURRENT) and opens no dialog; onResume later re-syncs the spinner
        // from the stored type.
        spinnerLocation.setSelection(0);

        Intent intentLocationSettings = new Intent(this, SettingWidgetLocationActivity.class);
        intentLocationSettings.putExtra(SettingWidgetLocationActivity.INTENT_LOCATION_TYPE_KEY, WidgetUtils.KEY_WIDGET_LOCATION_TYPE);

        startActivity(intentLocationSettings);
    }

    @Override
    public void onNoRegionCancel() {
        spinnerLocation.setSelection(0);
    }

    /**
     * The spinner stays on region here, since a region already exists.
     */
    @Override
    public void onWithRegionSet() {

        Intent intentLocationSettings = new Intent(this, SettingWidgetLocationActivity.class);

        intentLocationSettings.putExtra(SettingWidgetLocationActivity.INTENT_LOCATION_TYPE_KEY,
                WidgetUtils.KEY_WIDGET_LOCATION_TYPE);

        startActivity(intentLocationSettings);
    }

    @Override
    public void onWithRegionCancel() {
        // Nothing to do
    }

    /**
     * Must run after binding; the order matters because listeners are attached before the initial
     * selections are applied.
     */
    private void initUi() {

        ///////////////////////////////////////
        // Transparency Settings
        ///////////////////////////////////////

        transparentValueTxt.setText("" + initTransparency + "%");

        // Every progress change, including the setProgress below, repaints both the live widget
        // and the preview.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String progressTxt = progress + "%";
                transparentValueTxt.setText(progressTxt);
                updateWidgetUi(progress);
                updatePreviewBackground(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // nothing
            }
        });

        // If initTransparency equals the bar's current progress no callback fires, which is why
        // the label text was set beforehand.
        seekBar.setProgress(initTransparency);

        ///////////////////////////////////////
        // Refresh period
        ///////////////////////////////////////

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this,
                R.array.widget_refresh_value_texts,
                R.layout.spinner_widget_settings_item);

        spinnerAutoRefresh.setAdapter(adapter);

        // The adapter and widgetRefreshValueTexts come from the same array resource, so every
        // position is a valid index.
        spinnerAutoRefresh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                // In onItemSelected we update text
                txtAutoRefresh.setText(widgetRefreshValueTexts[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // Do Nothing
            }
        });

        // Tapping the label opens the spinner's dropdown.
        txtAutoRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerAutoRefresh.performClick();
            }
        });

        // Converts the stored minutes back to an enum so one index drives both the spinner and its
        // label.
        spinnerAutoRefresh.setSelection(WidgetUpdatePeriod.getByPeriod(initRefreshPeriod).getIndex());
        txtAutoRefresh.setText(widgetRefreshValueTexts[WidgetUpdatePeriod.getByPeriod(initRefreshPeriod).getIndex()]);

        ///////////////////////////////////////
        // Location
        ///////////////////////////////////////

        adapter = ArrayAdapter.createFromResource(
                this,
                R.array.widget_location_values,
                R.layout.spinner_widget_settings_item);

        // The adapter lists widget_location_values while the label shows widget_location_texts at
        // the same position.
        spinnerLocation.setAdapter(adapter);

        spinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                // The first selection only initializes the UI; later ones switch the location type

                txtLocation.setText(widgetLocationTexts[position]);

                // Only choices made after the first callback may open a region dialog; the
                // selection itself is saved only in okClick.
                if (uiCreated) {
                    if (position == 0) {
                        switchLocationType(WidgetLocationType.CURRENT.getTypeText());
                    } else {
                        switchLocationType(WidgetLocationType.REGION.getTypeText());
                    }
                }

                // The first callback, from the spinner's initial layout or from a restore in
                // onResume, just arms the flag.
                if (!uiCreated) {
                    uiCreated = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // Do Nothing
            }
        });

        txtLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerLocation.performClick();
            }
        });

        ///////////////////////////////////////
        // Preview Unit
        ///////////////////////////////////////

        // 권한 체크
        int permissionCheck = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // If permission is already granted the wallpaper is drawn now; otherwise it is requested
        // unless a rationale is due, in which case the default background stays.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // No rationale is shown and the permission is not requested again

            } else {

                // request the permission.
                // CALLBACK: onRequestPermissionsResult() 로 응답을 받는다.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

                // PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE is an
                // app-defined int constant. The callback method gets the
                // result of the request.
            }
        } else {
            setWallpaperBackground();
        }

        // Set widget position, ratio
        WidgetType widgetTypeById = WidgetUtils.getWidgetTypeById(this, appWidgetId);

        // Fallback of 100dp when the widget type is unknown, e.g. 200px at a display density of
        // 2.0; the width then keeps the layout's value.
        int previewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                100, getResources().getDisplayMetrics());

        int previewWidth = 0;

        if (widgetTypeById != null) {
            previewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    widgetTypeById.getPreviewHeightDp(), getResources().getDisplayMetrics());
            previewWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    widgetTypeById.getPreviewWidthDp(), getResources().getDisplayMetrics());
        }

        // Layout params are changed in place, so requestLayout below is needed for the new size to
        // apply.
        containerWidgetPreview.getLayoutParams().height = previewHeight;

        if (previewWidth > 0) {
            containerWidgetPreview.getLayoutParams().width = previewWidth;
        }

        containerWidgetPreview.requestLayout();
    }

    /**
     * Returns early for an id with no widget type. Maps percent to alpha, e.g. 50 gives
     * round(127.5) = 128 and 100 gives 255, then applies it as a black color filter and as image
     * alpha on img_background.
     */
    private void updateWidgetUi(int progressValue) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        WidgetType widgetTypeById = WidgetUtils.getWidgetTypeById(this, appWidgetId);
        if (widgetTypeById == null) return;

        RemoteViews remoteViews = new RemoteViews(
                getApplicationContext().getPackageName(),
                widgetTypeById.getLayoutId());

        int progressAlphaValue = Math.round(progressValue / 100.0f * 255);

        // Setting Update
        remoteViews.setInt(R.id.img_background, "setColorFilter",
                Color.argb(progressAlphaValue, 00, 00, 00));

        // setImageAlpha exists from Jelly Bean; older releases fall back to setAlpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            remoteViews.setInt(R.id.img_background, "setImageAlpha", progressAlphaValue);
        else
            remoteViews.setInt(R.id.img_background, "setAlpha", progressAlphaValue);

        // Apply Update
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Choosing CURRENT does nothing here; choosing REGION opens a dialog that depends on whether
     * an interested location id is stored, with null or empty meaning none.
     */
    private void switchLocationType(String locationType) {

        String locationId = SharedPrefUtil.getLocationId(this, SharedPrefUtil.KEY_INTERESTED_LOCATION_ID);

        if (!WidgetLocationType.CURRENT.getTypeText().equals(locationType)) {
            FragmentManager fm = getFragmentManager();

            if (locationId == null || locationId.length() == 0) {

                DialogFragmentWidgetNoRegion dialog = new DialogFragmentWidgetNoRegion();
                dialog.show(fm, "No Region");

            } else {

                DialogFragmentWidgetWithRegion dialog = new DialogFragmentWidgetWithRegion();
                dialog.show(fm, "With Region");
            }
        }
    }

    /**
     * Replaces any previous preview, then re-applies the slider's unsaved value so the preview
     * matches it rather than whatever the incoming views carry.
     */
    private void updatePreview(RemoteViews rv) {

        if (containerWidgetPreview != null) {
            containerWidgetPreview.removeAllViews();
            containerWidgetPreview.addView(rv.apply(WidgetSettingsActivity.this, containerWidgetPreview));
            updatePreviewBackground(seekBar.getProgress());
        }
    }

    private void updatePreviewBackground(int progress) {

        // Same percent-to-alpha mapping as updateWidgetUi, applied to the inflated preview instead
        // of the live widget.
        int progressAlphaValue = Math.round(progress / 100.0f * 255);

        int filter = Color.argb(progressAlphaValue, 00, 00, 00);

        if (containerWidgetPreview != null) {
            ImageView img_background =
                    (ImageView) containerWidgetPreview.findViewById(R.id.img_background);
            // The view is absent until a preview has been inflated.
            if (img_background != null) {
                img_background.setColorFilter(filter);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    img_background.setImageAlpha(progressAlphaValue);
                else
                    img_background.setAlpha(progressAlphaValue);
            }
        }
    }

    private void setWallpaperBackground() {

        WallpaperManager myWallpaperManager
                = WallpaperManager.getInstance(WidgetSettingsActivity.this);
        if (myWallpaperManager != null && mainBackground != null) {
            Drawable myWallpaperDrawable = myWallpaperManager.getDrawable();

            // Bounds are set to the wallpaper's own size before it becomes the root background.
            myWallpaperDrawable.setBounds(0, 0, myWallpaperDrawable.getIntrinsicWidth(), myWallpaperDrawable.getIntrinsicHeight());

            mainBackground.setBackground(myWallpaperDrawable);
        }
    }
}
