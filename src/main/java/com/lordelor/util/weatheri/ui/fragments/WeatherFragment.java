/*
 * Shows one region's weather in a scrolling page: current conditions, a strip of upcoming
 * three-hourly slots and a list of daily cards, all read from WeatherDBHandler. The region and
 * host Activity come from newInstance or setDataAttributes. onCreateView prepares the typeface,
 * database handler, display metrics and icon arrays, then runs fill_weather, fillThreeTime and
 * fill_card in that order, and refreshData repeats that sequence later. The host must implement
 * OnFragmentInteractionListener, which receives bookmark taps, title taps and the swipe-refresh
 * on/off signal from scrolling.
 */
package com.lordelor.util.weatheri.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.CityItem;
import com.lordelor.util.weatheri.data.CommonConstants;
import com.lordelor.util.weatheri.data.DateWeatherItem;
import com.lordelor.util.weatheri.data.NowWeather;
import com.lordelor.util.weatheri.data.Pm10Type;
import com.lordelor.util.weatheri.data.TimeWeather;
import com.lordelor.util.weatheri.db.WeatherDBHandler;
import com.lordelor.util.weatheri.ui.activities.PM10Activity;
import com.lordelor.util.weatheri.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class WeatherFragment extends Fragment {
    
    /**
     * Inflated in onCreateView; every fill method looks its views up here, so none of them can run
     * before onCreateView.
     */
    private View rootView;
    private ScrollView scrollView;
    /**
     * Set only by newInstance. When it is null, onCreateView returns the layout unfilled and both
     * init and refreshData skip filling.
     */
    private Activity mContext;

    /**
     * Chooses where the background bitmap is decoded: true decodes on the UI thread, false on a
     * worker thread.
     */
    private boolean isBeingDisplayed;
    private String currentRegion;

    private WeatherDBHandler db;
    /**
     * Filled from the default display in onCreateView; fillThreeTime uses its width to size each
     * time slot.
     */
    private DisplayMetrics metrics = new DisplayMetrics();
    /**
     * Icon arrays are indexed by weather code minus one; bg is indexed by the day/night slot
     * chosen in getBGId.
     */
    private TypedArray wIconLarge, w_icon2, bg;
    private LayoutInflater inflater;
    private Typeface roboto_tf;
    /**
     * Replaced on every fill_weather call; the bookmark and dust click listeners read this field
     * only when clicked, so they act on the latest region.
     */
    private NowWeather now;

    /**
     * newInstance sets no arguments bundle, so when the fragment is built that way onCreate leaves
     * mParam1 and mParam2 null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    SharedPreferences pref;

    /**
     * Region, display flag and activity are stored directly in fields, not in an arguments bundle,
     * so they exist only on this instance.
     */
    public static WeatherFragment newInstance(String region, boolean isBeingDisplayed, Activity mContext) {
        WeatherFragment fragment = new WeatherFragment();
        fragment.currentRegion = region;
        fragment.isBeingDisplayed = isBeingDisplayed;
        fragment.mContext = mContext;
        return fragment;
    }

    public WeatherFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        
        pref = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.weather_pager, container, false);
        // With no activity reference, the fill methods would fail on the null context, so the bare
        // layout is returned instead.
        if(mContext==null) return rootView;

        roboto_tf = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Thin.ttf");
        this.inflater = inflater;
        db = new WeatherDBHandler(mContext);
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        w_icon2 = getResources().obtainTypedArray(R.array.w_icon2);
        wIconLarge = getResources().obtainTypedArray(R.array.w_icon_large);
        bg = getResources().obtainTypedArray(R.array.bg);
        
        // Must come after db, inflater, metrics and the typed arrays are assigned, because the
        // fill methods use all of them.
        init(currentRegion);
        
        scrollView = (ScrollView)rootView.findViewById(R.id.scrollView);
        // Enables swipe-to-refresh only while the view is scrolled to the very top (scrollY 0).
        // Returning false lets the ScrollView still handle the touch itself.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(scrollView.getScrollY()==0)
                    mListener.setSwipeRefreshLayout(true);
                else
                    mListener.setSwipeRefreshLayout(false);
                return false;
            }
        });
        
        return rootView;
    }

    public void scrollTop(){
        // The Handler binds to the calling thread's Looper and runs the scroll 100 ms later, so
        // scrollView must already have been assigned by onCreateView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        }, 100);

    }

    /**
     * Only stores the values and redraws nothing; refreshData must be called afterwards for the
     * new region to appear.
     */
    public void setDataAttributes(String region, boolean isBeingDisplayed){
        this.currentRegion = region;
        this.isBeingDisplayed = isBeingDisplayed;
    }
    
    /**
     * Runs the same three fills in the same order as init, and is skipped when the region is null
     * or empty or there is no activity.
     */
    public void refreshData() {
        if (currentRegion!=null && !"".equals(currentRegion) && mContext!=null) {
            fill_weather(currentRegion);
            fillThreeTime(currentRegion);
            fill_card(currentRegion);
        }
    }

    private void init(String region){
        Log.d("info", "F_INIT:" +region);

        if(region!=null && !"".equals(region) && mContext!=null) {
            fill_weather(region);
            fillThreeTime(region);
            fill_card(region);
        }
    }

    private void fill_card(String region) {
        // Each call rebuilds the list from scratch; removeAllViews runs first so repeated
        // refreshes don't stack duplicate cards.
        ArrayList<DateWeatherItem> arrList = db.getCityDayTime(region);
        LinearLayout card_layout = (LinearLayout) rootView.findViewById(R.id.card_layout);
        card_layout.removeAllViews();
        for (int i = 0; i < arrList.size(); i++) {
            DateWeatherItem item = arrList.get(i);
            RelativeLayout card_layout1 = (RelativeLayout) inflater.inflate(R.layout.weather_card, null, false);
            ((TextView) card_layout1.findViewById(R.id.date_textview)).setText(item.getDateStr());
            ((TextView) card_layout1.findViewById(R.id.topCelcious_textview)).setText(String.format("%d°", item.getTop().intValue()));
            ((TextView) card_layout1.findViewById(R.id.lowCelcious_textview)).setText(String.format("%d°", item.getLow().intValue()));

            // Context.getDrawable(int) exists only from API 21, so older devices use
            // setImageResource. Code 3 maps to index 2; a code of 0 or below falls back to index
            // 0.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                ((ImageView)card_layout1.findViewById(R.id.weather_imageview)).setImageDrawable(mContext.getDrawable(w_icon2.getResourceId(item.getWeather() > 0 ? item.getWeather()-1 : 0, 0)));
            }else{
                ((ImageView)card_layout1.findViewById(R.id.weather_imageview)).setImageResource(w_icon2.getResourceId(item.getWeather() > 0 ? item.getWeather()-1 : 0, 0));
            }

            ((TextView) card_layout1.findViewById(R.id.rain_percent_textview)).setText(String.format("%d%%", item.getPrep()));
            // The rain amount row is shown only for a positive amount; an amount of zero hides
            // both the icon and the text.
            if (item.getRainAmount() > 0) {
                card_layout1.findViewById(R.id.rain_amount).setVisibility(View.VISIBLE);
                card_layout1.findViewById(R.id.rain_textview).setVisibility(View.VISIBLE);
                ((TextView) card_layout1.findViewById(R.id.rain_textview)).setText(String.format("%.1fmm", item.getRainAmount()));
            }else{
                card_layout1.findViewById(R.id.rain_amount).setVisibility(View.GONE);
                card_layout1.findViewById(R.id.rain_textview).setVisibility(View.GONE);
            }
            ((LinearLayout)rootView.findViewById(R.id.card_layout)).addView(card_layout1);
        }
    }

    private void fill_weather(final String region) {

        String textStr;
        int resId;
        TextView date_textview = (TextView) rootView.findViewById(R.id.todayDate_textview);
        TextView summary_textview = (TextView) rootView.findViewById(R.id.todaysummary_textview);
        TextView celcious_textview = (TextView) rootView.findViewById(R.id.todaycelcious_textview);
        celcious_textview.setTypeface(roboto_tf);
        TextView diffCelcious_textview = (TextView) rootView.findViewById(R.id.todaydiff_textview);
        TextView feelTendency_textview = (TextView) rootView.findViewById(R.id.feel_tendency_textview);
        TextView dust_textview = (TextView) rootView.findViewById(R.id.dust_textview);
        TextView stress_textview = (TextView) rootView.findViewById(R.id.stress_textview);
        TextView windspeed_textview = (TextView) rootView.findViewById(R.id.windspeed_textview);
        TextView sunrise_textview = (TextView) rootView.findViewById(R.id.sunrise_textview);
        TextView publishdate_textview = (TextView) rootView.findViewById(R.id.publishdate_textview);
        TextView rainamt_textview = (TextView) rootView.findViewById(R.id.rainamt_textview);
        ImageView weather_imageview = (ImageView) rootView.findViewById(R.id.todayWeather_imageview);
        final ImageView backgroundImage = (ImageView) rootView.findViewById(R.id.weather_imageview);

        // Current device time, used below both for the day/night choice and for the season check.
        Calendar cal = GregorianCalendar.getInstance();
        now = db.getCityNow(region);
        CityItem cityItem = db.getCityItemByRegionId(region);

        ((TextView)rootView.findViewById(R.id.txt_title)).setText(Utils.getAreaDisplayName(now));

        // The icon shows as pressed when the bookmark list contains the current row, as decided by
        // NowWeather's equals.
        resId = db.getBookMark().contains(now) ? R.drawable.bookmark_pressed : R.drawable.bookmark;
        ImageView bookmark = ((ImageView)rootView.findViewById(R.id.btn_bookmark));
        bookmark.setImageResource(resId);
        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onBookmarkArea(now);
            }
        });

        rootView.findViewById(R.id.container_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onStartBookmarkActivity();
            }
        });

        // Overseas cities hide the comparison and detail blocks; other cities show them again, so a
        // reused view switching to a domestic city shows them.
        if(cityItem!=null && cityItem.getOversea()==1){
            rootView.findViewById(R.id.diff_feel_container).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.weather_titles_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.weather_content_container).setVisibility(View.GONE);
        }else{
            rootView.findViewById(R.id.diff_feel_container).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.weather_titles_container).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.weather_content_container).setVisibility(View.VISIBLE);
        }

        date_textview.setText(now.getTimeStr());
        summary_textview.setText(now.getWeatherStr());
        celcious_textview.setText(String.format("%.1f°", now.getTempature()));

        // Hours 7 through 18 count as day. For example, 18:45 gives hour 18 and counts as day,
        // 19:00 counts as night, and 06:59 counts as night.
        boolean isDay = true;
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        if(hour < 7 || hour > 18) isDay = false;

        // A code of -1 or below skips both the icon and the background, so the previous images
        // stay on screen.
        if (now.getWeather() > -1) {
            resId = now.getWeather() > 0 ? now.getWeather()-1 : 0;
            final int wIconId = wIconLarge.getResourceId(resId, 0);
            final int todayWeatherBgId = getBGId(now.getWeather(), isDay);

            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                weather_imageview.setImageDrawable(mContext.getDrawable(wIconId));
            }else{
                weather_imageview.setImageResource(wIconId);
            }

            // When the page is visible, the bitmap is decoded immediately on the UI thread.
            // Otherwise it is decoded on a worker thread and handed back through runOnUiThread,
            // because views may only be changed on the UI thread.
            if(isBeingDisplayed){
                backgroundImage.setImageBitmap(decodeSampledBitmapFromResource(mContext.getResources(), todayWeatherBgId));
            }else {
                final Thread bgThread = new Thread() {
                    public void run() {
                        final Bitmap imageBitmap = decodeSampledBitmapFromResource(mContext.getResources(), todayWeatherBgId);
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                backgroundImage.setImageBitmap(imageBitmap);
                            }
                        });

                    }
                };
                bgThread.start();
            }
        }

        // The value is a signed difference from yesterday. A negative value is negated before
        // display, so -2.5 is shown as 2.5 with the "lower" wording, and exactly 0 gives the
        // "same" message.
        if (now.getYesterDayTempature() > 0.0f) {
            textStr = String.format("어제보다 %.1f° 높음", now.getYesterDayTempature());
            diffCelcious_textview.setText(textStr);
        } else if (now.getYesterDayTempature() < 0.0f) {
            textStr = String.format("어제보다 %.1f° 낮음", now.getYesterDayTempature() * -1);
            diffCelcious_textview.setText(textStr);
        } else {
            textStr = String.format("어제와 동일함");
            diffCelcious_textview.setText(textStr);
        }

        feelTendency_textview.setText(now.getFeelTendency());
        dust_textview.setText(getPm10Text(now.getPM10()));
        // Both the dust value and its title open PM10Activity for now's region, read at the moment
        // of the tap.
        dust_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PM10Activity.class);
                intent.putExtra(PM10Activity.EXTRA_REGION, now.getRegion());
                startActivity(intent);
            }
        });
        ((TextView)rootView.findViewById(R.id.txt_dust_title)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PM10Activity.class);
                intent.putExtra(PM10Activity.EXTRA_REGION, now.getRegion());
                startActivity(intent);
            }
        });

        // Calendar.MONTH is zero-based, so 4 through 9 covers May through October. Those months
        // show the integer stress index; the other months show the sensed temperature with one
        // decimal.
        if (cal.get(Calendar.MONTH) >= 4 && cal.get(Calendar.MONTH) <= 9) {
            ((TextView)rootView.findViewById(R.id.stress_title_textview)).setText(R.string.stress);
            stress_textview.setText(String.format("%d", now.getStress()));
        } else {
            ((TextView)rootView.findViewById(R.id.stress_title_textview)).setText(R.string.feelTemp);
            stress_textview.setText(String.format("%.1f°", now.getsTmpr()));
        }

        // The leading two spaces reserve a character for the direction icon that replaces position
        // 0. For example, a speed of 3.24 gives "  3.2 ms".
        SpannableString spanWindSpeed = new SpannableString(String.format("  %.1f ms", now.getWindSpeed()));

        if(now.getWindDirection()!=null && !"".equals(now.getWindDirection())) {
            // The drawable is looked up by the lowercased direction string, so a direction "NE"
            // resolves to a drawable named "ne". getIdentifier returns 0 when no such drawable
            // exists.
            final int iconId = getResources().getIdentifier(now.getWindDirection().toLowerCase(), "drawable", mContext.getPackageName());
            spanWindSpeed.setSpan(new ImageSpan(mContext, iconId, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        windspeed_textview.setText(spanWindSpeed);

        sunrise_textview.setText(String.format("%s/%s", now.getSunrise(), now.getSunset()));
        publishdate_textview.setText(now.getPublishStr());

        // The rain amount is written only for rainy codes; otherwise the text view is cleared.
        if (isWeatherWithRain(now.getWeather())) {
            // The amount is concatenated without formatting, so it shows whatever the float's
            // toString produces, unlike the %.1f used in the cards.
            SpannableString spanRainAmt = new SpannableString("  " + now.getRainAmount() + "mm");
            spanRainAmt.setSpan(new ImageSpan(mContext, R.drawable.sm_rain2, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            rainamt_textview.setText(spanRainAmt);
        }else{
            rainamt_textview.setText("");
        }
    }

    /**
     * Maps a weather code and the day flag to a bg index: day slots are 7 to 12 and night slots
     * are 0 to 5. Code 22 uses slot 6 at any hour, and unlisted codes use 10 by day or 3 by night.
     * For example, code 5 at 20:00 gives index 5.
     */
    private int getBGId(int weather, boolean isDay) {
        int bgId;
        switch (weather) {
            case 1:
                bgId = bg.getResourceId(isDay ? 7 : 0, 0);
                break;
            case 2:
                bgId = bg.getResourceId(isDay ? 8 : 1, 0);
                break;
            case 4:
            case 7:
            case 10:
            case 17:
            case 18:
                bgId = bg.getResourceId(isDay ? 11 : 4, 0);
                break;
            case 5:
            case 6:
            case 8:
                bgId = bg.getResourceId(isDay ? 12 : 5, 0);
                break;
            case 19:
            case 20:
                bgId = bg.getResourceId(isDay ? 12 : 5, 0);
                break;
            case 21:
                bgId = bg.getResourceId(isDay ? 9 : 2, 0);
                break;
            case 22:
                bgId = bg.getResourceId(6, 0);
                break;
            default:
                bgId = bg.getResourceId(isDay ? 10 : 3, 0);
                break;
        }

        return bgId;
    }

    private void fillThreeTime(final String region) {

        final ArrayList<TimeWeather> arrList = db.getCityThreeTime(region);

        // Gives each slot a quarter of the screen width, so four slots fit across; a 1080 px
        // screen gives slots 270 px wide.
        int width = metrics.widthPixels / 4;

        LinearLayout time_layout = (LinearLayout) rootView.findViewById(R.id.time_layout);

        time_layout.removeAllViews();

        // format parses the stored day and hour string; show_format renders the day of month with
        // a Korean weekday abbreviation.
        SimpleDateFormat format = new SimpleDateFormat(CommonConstants.THREE_TIME_DATE_FORMAT, Locale.KOREA);
        SimpleDateFormat show_format = new SimpleDateFormat("dd(E)", Locale.KOREAN);
        Date date = new Date();

        for (int i = 0; i < arrList.size(); i++) {
            LinearLayout                card_layout1    = null;
            TextView                    time_textview   = null;
            TextView                    tempature_textview = null;
            TextView                    humidity_textview   = null;
            TextView                    rain_textview       = null;
            TextView                    wind_textview   = null;
            ImageView                   weatherimage_imageview = null;
            TimeWeather                 threeTime       = arrList.get(i);
            // Built as the stored day, a space, then hour ":00:00"; it must match
            // THREE_TIME_DATE_FORMAT, or parsing fails and the slot is dropped.
            String                      dateTime        = threeTime.getTimeDay() + " " + threeTime.getTimeHour() + ":00:00";

            Date checkDate = null;

            try {
                checkDate = format.parse(dateTime);
            } catch (ParseException e) {
                Log.e("error", e.getMessage());
            }

            // Only slots that parsed and fall strictly after the current time are shown, so past
            // hours and unparsable rows are skipped.
            if (checkDate!=null && checkDate.getTime() > date.getTime()) {

                card_layout1                = (LinearLayout) inflater.inflate(R.layout.time_layout, null, false);
                card_layout1.setLayoutParams(new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT));

                SpannableString spanTemp = new SpannableString("  " + String.valueOf(threeTime.getTempature()) + " °C");
                spanTemp.setSpan(new ImageSpan(mContext, R.drawable.sm_temp, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                SpannableString spanHumidity = new SpannableString("  " + String.valueOf(threeTime.getRainpercent()) + " %");
                spanHumidity.setSpan(new ImageSpan(mContext, R.drawable.sm_rain, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                String windSpeed = "  " + String.valueOf(threeTime.getWindSpeed()) + " ms";

                SpannableString spanWindSpeed = new SpannableString(windSpeed);
                spanWindSpeed.setSpan(new ImageSpan(mContext, R.drawable.sm_wind, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                
                time_textview = ((TextView) card_layout1.findViewById(R.id.date_textview));
                time_textview.setText(show_format.format(checkDate));

                time_textview = ((TextView) card_layout1.findViewById(R.id.time_textview));
                time_textview.setText(String.format("%s시", threeTime.getTimeHour()));

                tempature_textview = ((TextView) card_layout1.findViewById(R.id.tempature_textview));
                tempature_textview.setText(spanTemp);

                humidity_textview = ((TextView) card_layout1.findViewById(R.id.humidity_textview));
                humidity_textview.setText(spanHumidity);

                wind_textview = ((TextView) card_layout1.findViewById(R.id.wind_textview));
                wind_textview.setText(spanWindSpeed);

                // The rain text is set only for rainy codes; for other codes the view keeps its
                // text from the layout.
                if(isWeatherWithRain(threeTime.getWeather())){
                    rain_textview = ((TextView) card_layout1.findViewById(R.id.rain_textview));
                    rain_textview.setText(String.format("%.1fmm", threeTime.getRainAmount()));
                }

                // The default -1 marks a missing icon so the image view is left empty instead of
                // loading resource 0; a code of 0 has no index and also yields the default.
                int w_icon_short_Id = threeTime.getWeather() > 0 ? w_icon2.getResourceId(threeTime.getWeather()-1, -1) : -1;
                if(w_icon_short_Id>-1) {
                    weatherimage_imageview = ((ImageView) card_layout1.findViewById(R.id.time_weathericon_imageview));
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                        weatherimage_imageview.setImageDrawable(mContext.getDrawable(w_icon_short_Id));
                    }else{
                        weatherimage_imageview.setImageResource(w_icon_short_Id);
                    }
                }
                ((LinearLayout) rootView.findViewById(R.id.time_layout)).addView(card_layout1);
            }
        }
    }

    /**
     * Forwards the URI to the host only while a listener is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here with a ClassCastException
            // naming the activity.
            mListener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment no longer holds a reference to the activity.
        mListener = null;
    }

    /**
     * Callbacks the host activity must provide: bookmark toggling, opening the bookmark screen,
     * and enabling or disabling swipe-to-refresh.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);

        public void onBookmarkArea(NowWeather area);
        public void onStartBookmarkActivity();

        public void setSwipeRefreshLayout(boolean enable);
    }

    /* 절반 크기로 디코딩하여 메모리 사용 줄이기 */
    private Bitmap decodeSampledBitmapFromResource(Resources res, int resId) {

        // The first pass with inJustDecodeBounds reads only the image size and allocates no
        // pixels. The second pass decodes with inSampleSize 2, which halves each side, so a
        // 1080x1920 image decodes to 540x960.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    private String getPm10Text(int pm10) {
        // Combines the raw value with the label string of the band that Pm10Type picks for it, for
        // example 45 followed by that band's label in parentheses.
        return String.valueOf(pm10) + " (" + getResources().getString(Pm10Type.getPm10TypeByValue(pm10).getTextResourceId())+")";
    }

    /**
     * Codes listed here count as rainy and decide whether rain amounts are shown in the current
     * block and in the three-hourly slots; any other code returns false.
     */
    private boolean isWeatherWithRain(int weatherId){
        boolean isContain = false;

        switch(weatherId){
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
            case 19:
            case 20:
                isContain = true;
                break;
        }

        return isContain;
    }

}
