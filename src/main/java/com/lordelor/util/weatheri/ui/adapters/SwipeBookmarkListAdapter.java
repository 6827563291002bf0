/*
 * Lists bookmarked places from WeatherDBHandler as swipeable rows for BookmarkActivity, each with
 * area names, temperature and a weather icon. update re-reads the bookmarks and redraws. A single
 * tap passes the row's region to finishWithSelectedBookmark. The trash button deletes the bookmark
 * from the database and then calls deleteBookmark on the activity. The swipe library splits row
 * building into generateView, which inflates a row, and fillValues, which binds it.
 */
package com.lordelor.util.weatheri.ui.adapters;

import android.content.res.TypedArray;
import android.os.Build;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.NowWeather;
import com.lordelor.util.weatheri.db.WeatherDBHandler;
import com.lordelor.util.weatheri.ui.activities.BookmarkActivity;
import com.lordelor.util.weatheri.utils.Utils;

import java.util.ArrayList;

public class SwipeBookmarkListAdapter extends BaseSwipeAdapter {
    private GestureDetector gestureDetector;

    /**
     * The listener returns true only when a tap lifts. The touch listener below therefore consumes
     * taps alone, and swipes pass through to the SwipeLayout.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }
    private BookmarkActivity mContext;
    private ArrayList<NowWeather> mList;
    private WeatherDBHandler db;

    /**
     * Weather icon resources, indexed by weather code minus one. They are read once, in the
     * constructor.
     */
    private TypedArray w_icon1;


    public SwipeBookmarkListAdapter(BookmarkActivity context, WeatherDBHandler db) {
        this.mContext = context;
        this.db = db;
        mList = db.getBookMark();
        // All rows share this one detector.
        gestureDetector =new GestureDetector(context,new SingleTapConfirm());

        w_icon1 = context.getResources().obtainTypedArray(R.array.w_icon1);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void update(){

        mList = db.getBookMark();
        notifyDataSetChanged();

    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed through getItem. The bound NowWeather is read from mList by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {

        // Every position returns the same id, since each row layout holds its SwipeLayout under
        // that id.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {

        // Rows are inflated without a parent. All content is set later in fillValues.
        return LayoutInflater.from(mContext).inflate(R.layout.swipe_bookmark_listview_item, null);
    }

    @Override
    public void fillValues(final int position, View convertView) {

        // If update has shortened the list, a position past its end leaves the view as it was.
        if(position >=mList.size()) return;
        final NowWeather aWeather = mList.get(position);


        TextView areaTxt = (TextView) convertView.findViewById(R.id.area_text);
        TextView largeAreaTxt = (TextView)convertView.findViewById(R.id.country_text);


        TextView temperatValueTxt = (TextView) convertView.findViewById(R.id.tempature_textview);
        ImageView weatherImg =(ImageView) convertView.findViewById(R.id.weather_imageview);


        areaTxt.setText(Utils.getAreaDisplayName(aWeather));
        largeAreaTxt.setText(Utils.getLargerAreaDisplayName(aWeather));

        // -1 marks a bookmark with no fetched weather; such rows show no temperature and icon,
        // also when the view is reused from another bookmark.
        if(aWeather.getWeather() > -1){

            temperatValueTxt.setText(String.format("%.1f°",aWeather.getTempature()));

            Log.d("info",aWeather.getLarea()+":"+aWeather.getRegion());
            // Weather codes start at 1, so code 1 reads array index 0, as does code 0; a missing
            // entry gives resource id 0.
            int resId = w_icon1.getResourceId(aWeather.getWeather() > 0 ? aWeather.getWeather()-1 : 0,0);
            // From Lollipop on, the drawable comes from Context.getDrawable; older versions pass
            // the id to setImageResource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                weatherImg.setImageDrawable(mContext.getDrawable(resId));
            } else {
                weatherImg.setImageResource(resId);
            }
        }else{
            temperatValueTxt.setText("");
            weatherImg.setImageDrawable(null);
        }



        SwipeLayout swipe = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));

        // The listener is set again on every bind, so the position it captures matches the row's
        // current item.
        swipe.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {

                if(gestureDetector.onTouchEvent(e)){

                    // The region is read from mList at tap time.
                    String selectedRegion = mList.get(position).getRegion();
                    mContext.finishWithSelectedBookmark(selectedRegion);
                    return true;
                }
                else{
                    return false;
                }

            }
        });


        convertView.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String region = mList.get(position).getRegion();
                // The row is removed from the database only. mList is re-read only in update.
                db.delCityBookmark(region);
                mContext.deleteBookmark();
            }
        });

    }

}
