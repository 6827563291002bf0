/*
 * Acts as the shared base for the app's screens. Setting a layout also opens the "pref"
 * SharedPreferences, which typed getters and setters then read and write. It also offers
 * screen-size and dp/px helpers. It builds the right-side navigation drawer that each subclass
 * stores in result and opens from its menu icon. Drawer items carry the int identifiers declared
 * below, and one click listener maps each identifier to an Activity. The options menu and hardware
 * menu key are suppressed by default, and a small AsyncTask loads a bitmap from a URL into an
 * ImageView.
 */
package com.lordelor.util.weatheri.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.utils.WeatherXMLParser;
import com.lordelor.util.weatheri.utils.http.HttpRequest;

import java.io.InputStream;
import java.net.URL;

public class BaseSubActivity extends AppCompatActivity {

    /**
     * Subclasses pass this pattern to SimpleDateFormat with Locale.KOREAN to show publication
     * times; the Korean text around the fields is printed as written, and (E) becomes the short
     * weekday name.
     */
    public static final String COMMON_PUBLISH_DATE_FORMAT = "yyyy년 MM월 dd일 (E) 발표";

    /**
     * Only assigned in setContentView, so the preference helpers throw NullPointerException if
     * called before a subclass sets its layout.
     */
    SharedPreferences pref;
    /**
     * Holds the drawer from buildDrawer; subclasses assign it in onCreate and call openDrawer on
     * it from their menu icon click.
     */
    Drawer result;
    /**
     * One parser and one HTTP client per screen instance, used by subclasses to fetch and parse
     * their feeds.
     */
    WeatherXMLParser xmlparse = new WeatherXMLParser();
    HttpRequest client = new HttpRequest();

    /**
     * Drawer item identifiers; buildDrawerItem stores them and the click listener compares against
     * them, so every value must stay distinct and keep its matching Activity branch.
     */
    static final int _MAIN              = 0;
    static final int _PM10              = 1;
    static final int _UV                = 2;
    static final int _BREAK             = 3;
    static final int _KOREA             = 4;
    static final int _SATELLITE         = 5;
    static final int _SAND              = 6;
    static final int _TYPHOON           = 7;
    static final int _RADAR             = 8;
    static final int _SETTING           = 9;
    static final int _EARTHQUAKE        = 10;

    @Override
    public void setContentView(int layoutResID)
    {
        // Opening preferences here means any subclass that sets a layout has pref ready without
        // extra calls in its own onCreate.
        pref = getSharedPreferences( "pref", Context.MODE_PRIVATE );
        super.setContentView(layoutResID);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Disables the first item, so it assumes the menu passed in holds at least one item, as
        // each subclass inflates its own menu resource.
        menu.getItem(0).setEnabled(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Any exception from the superclass teardown is printed and swallowed so closing the
        // screen does not crash the app.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu for a screen that does not override this;
        // subclasses override it to inflate their own menu.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // A click on the drawer action is consumed here with no further handling.
        if( id == R.id.action_drawer) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Consuming KEYCODE_MENU for both press and release stops the hardware menu key from reaching
     * the options menu.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //menu key pressed
        if(event.getKeyCode() == KeyEvent.KEYCODE_MENU)
            return true;

        return super.dispatchKeyEvent(event);
    }

    public int getResId(String name) {
        // Lowercases the name to match resource naming, so getResId("SUN") looks up drawable
        // "sun"; an unknown name yields 0.
        return (getResources().getIdentifier(name.toLowerCase(), "drawable", getPackageName()));
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public int pxToDp(int px) {
        // Scales by the horizontal physical dpi over DENSITY_DEFAULT (160) rather than by logical
        // density; with xdpi 320, 300 px gives Math.round(300 / 2.0) = 150 dp.
        return Math.round(px / (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public int dpToPx(int dp) {
        // Inverse of pxToDp with the same factor; with xdpi 320, 10 dp gives 20 px.
        return Math.round(dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public int getScreenWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getSize fills the Point with the display's usable size in pixels, which can leave out
        // system decoration areas.
        display.getSize(size);

        return size.x;
    }

    public int getScreenHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size.y;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // After the superclass callback the whole process is ended, so the app restarts from
        // scratch the next time it is opened.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * Missing keys yield "" for strings and -1 for int and long, so callers must read those values
     * as "not set".
     */
    public String getPrefString( String key ) { return pref.getString(key, ""); }
    public int getPrefInt( String key ) { return pref.getInt(key, -1); }
    public long getPrefLong( String key ) { return pref.getLong(key, -1); }

    public void setPref( String key, String value ) {
        // commit writes synchronously and blocks the calling thread until the value is stored;
        // each overload stores one key per call.
        SharedPreferences.Editor editor = pref.edit();
        editor.putString( key, value );
        editor.commit();
    }

    public void setPref( String key, int value ) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt( key, value );
        editor.commit();
    }

    public void setPref( String key, long value ) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong( key, value );
        editor.commit();
    }

    /**
     * Attaches the drawer to the view with id drawer_layout, so it must run after setContentView;
     * callers pass their own identifier constant as selectedPosition.
     */
    public Drawer buildDrawer( final Context mContext, int selectedPosition ) {

        // build the drawer, and associate the slider menu to what buttons we have
        Drawer drawer = new DrawerBuilder()
                .withSliderBackgroundColorRes(R.color.gray333)
                .withActivity(this)
                .withRootView((ViewGroup) findViewById(R.id.drawer_layout))
                .withDrawerGravity(Gravity.RIGHT)
                .withDrawerWidthDp(190)
                .withFooter(R.layout.footer)
                .withHeaderPadding(true)
                .addDrawerItems(
					buildDrawerItem( R.string.menu_now_title, R.drawable.menu01, _MAIN, R.drawable.menu01_focus ),
					buildDrawerItem( R.string.menu_weather_korea_title, R.drawable.menu02, _KOREA, R.drawable.menu02_focus ),
					new DividerDrawerItem(),
					buildDrawerItem( R.string.menu_pm_title, R.drawable.menu03, _PM10 , R.drawable.menu03_focus),
					buildDrawerItem( R.string.menu_sand_title, R.drawable.menu04, _SAND , R.drawable.menu04_focus),
					buildDrawerItem( R.string.menu_uv_title, R.drawable.menu05, _UV , R.drawable.menu05_focus),
					new DividerDrawerItem(),
					buildDrawerItem( R.string.menu_weather_break_title, R.drawable.menu06, _BREAK , R.drawable.menu06_focus),
					buildDrawerItem( R.string.menu_earthquake_title, R.drawable.menu11, _EARTHQUAKE , R.drawable.menu11_focus),
					buildDrawerItem( R.string.menu_typhoon_title, R.drawable.menu07, _TYPHOON , R.drawable.menu07_focus),
					new DividerDrawerItem(),
					buildDrawerItem( R.string.menu_satellite_title, R.drawable.menu08, _SATELLITE , R.drawable.menu08_focus),
					buildDrawerItem( R.string.menu_radar_title, R.drawable.menu09, _RADAR , R.drawable.menu09_focus),
					new DividerDrawerItem(),
					buildDrawerItem( R.string.menu_setting_title, R.drawable.menu10, _SETTING , R.drawable.menu10_focus)
                ).withSelectedItem( selectedPosition ).withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {

                        // A click always starts a new Activity for the matching identifier, even
                        // the current screen's, and an identifier with no branch starts nothing.
                        if (drawerItem.getIdentifier() == _MAIN) mContext.startActivity(new Intent(mContext, MainActivity.class));
                        else if (drawerItem.getIdentifier() == _PM10) mContext.startActivity(new Intent(mContext, PM10Activity.class));
                        else if (drawerItem.getIdentifier() == _UV) mContext.startActivity(new Intent(mContext, UVActivity.class));
                        else if (drawerItem.getIdentifier() == _BREAK) mContext.startActivity(new Intent(mContext, BreakActivity.class));
                        else if (drawerItem.getIdentifier() == _KOREA) mContext.startActivity(new Intent(mContext, KoreaActivity.class));
                        else if (drawerItem.getIdentifier() == _SATELLITE) mContext.startActivity(new Intent(mContext, SatelliteActivity.class));
                        else if (drawerItem.getIdentifier() == _SAND) mContext.startActivity(new Intent(mContext, SandActivity.class));
                        else if (drawerItem.getIdentifier() == _RADAR) mContext.startActivity(new Intent(mContext, RadarActivity.class));
                        else if (drawerItem.getIdentifier() == _TYPHOON) mContext.startActivity(new Intent(mContext, TyphoonActivity.class));
                        else if (drawerItem.getIdentifier() == _SETTING) mContext.startActivity(new Intent(mContext, SettingActivity.class));
                        else if (drawerItem.getIdentifier() == _EARTHQUAKE) mContext.startActivity(new Intent(mContext, EarthquakeActivity.class));

                        // Returning false leaves the drawer to its default click handling.
                        return false;
                    }
                })
                .build();

        // A single listener, shared by the footer logo image and text, opens the homepage string
        // resource through ACTION_VIEW.
        View.OnClickListener footerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.weatheri_homepage)));
                startActivity(intent);
            }
        };

        // The footer layout must contain both ids, otherwise findViewById returns null and setting
        // the listener throws.
        drawer.getFooter().findViewById(R.id.footer_logo_image).setOnClickListener(footerClickListener);
        drawer.getFooter().findViewById(R.id.footer_logo_text).setOnClickListener(footerClickListener);

        return drawer;
    }

    /**
     * Gives every item the same text, selected-text and selected-background colours from
     * resources, and swaps to the focus icon when the item is selected.
     */
    private PrimaryDrawerItem buildDrawerItem( int title, int drawable, long identifier, int selectedId ) {
        return new PrimaryDrawerItem().withName(title)
                .withIcon(drawable)
                .withIdentifier(identifier)
                .withTextColorRes(R.color.whitea1)
                .withSelectedIcon(selectedId)
                .withSelectedTextColorRes(R.color.menu_focused)
                .withSelectedColorRes(R.color.gray333);
    }

    /**
     * Downloads in doInBackground off the main thread, then onPostExecute sets the bitmap on the
     * UI thread.
     */
    class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            // Any failure while opening or decoding leaves bitmap null, so a null bitmap is
            // passed on. The stream is closed either way.
            try {
                InputStream in = new URL(urldisplay).openStream();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            // A null result clears whatever image the view was showing.
            bmImage.setImageBitmap(result);
        }
    }
}
