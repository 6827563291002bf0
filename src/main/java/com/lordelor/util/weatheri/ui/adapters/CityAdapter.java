/*
 * Lists local cities from WeatherDBHandler in a RecyclerView for SearchActivity, colouring the
 * search match in each row's main name. setFilter reloads the rows from the database for the typed
 * text and remembers that text, which onBindViewHolder then uses for highlighting. Tapping a row
 * saves the city as a bookmark, a NowWeather filled with placeholder weather values, and then asks
 * the activity to finish.
 */
package com.lordelor.util.weatheri.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.CityItem;
import com.lordelor.util.weatheri.data.NowWeather;
import com.lordelor.util.weatheri.db.WeatherDBHandler;
import com.lordelor.util.weatheri.ui.activities.SearchActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {

    private int rowLayout;
    private SearchActivity mActivity;
    private WeatherDBHandler db;
    private ArrayList<CityItem> items;
    /**
     * An empty value means no highlighting. Only setFilter changes it.
     */
    private String searchText = "";


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImage;
        public TextView mHeadText;
        public TextView regionNameTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.mImage);
            mHeadText = (TextView) itemView.findViewById(R.id.mHeadText);
            regionNameTxt = (TextView) itemView.findViewById(R.id.regionName);
        }

    }

    public CityAdapter(int rowLayout, SearchActivity context) {
        this.rowLayout = rowLayout;
        this.mActivity = context;
        this.db = new WeatherDBHandler(mActivity.getApplicationContext());
        // The initial rows are the unfiltered result of getLocal.
        items = db.getLocal();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(rowLayout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {

        final CityItem item = items.get(i);

        // Formatting with %s turns a null name into the text "null" instead of throwing.
        String primaryRegionName = String.format("%s", item.getName1());
        String secondaryRegionName = String.format("%s", item.getName2());

        if (searchText.length() > 0) {
            holder.mHeadText.setText(getMatchSpanText(primaryRegionName));
        } else {
            holder.mHeadText.setText(primaryRegionName);
        }

        holder.regionNameTxt.setText(secondaryRegionName);
        holder.mImage.setImageResource(R.drawable.time);
        // The position is kept in the tag and read back when the row is clicked.
        holder.itemView.setTag(i);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                int pos = (int) v.getTag();

                NowWeather aWeather = new NowWeather();
                // Only the region and the two names come from the city. getName2 becomes the large
                // area and getName1 the middle area; every other field gets an empty or zero
                // default.
                aWeather.setRegion(items.get(pos).getRegion());
                aWeather.setLat(0.0);
                aWeather.setLng(0.0);
                aWeather.setLarea(items.get(pos).getName2());
                aWeather.setMarea(items.get(pos).getName1());
                aWeather.setSarea("");
                // The digits in the pattern are literal, so this gives the current date followed
                // by six zeros in place of the time.
                aWeather.setTime(new SimpleDateFormat("yyyyMMdd000000").format(new Date()));
                // A weather code of -1 is what the bookmark list reads as "no weather yet", so
                // that list shows no temperature or icon for this row.
                aWeather.setWeather(-1);
                aWeather.setWeatherStr("");
                aWeather.setTempature(0.0);
                aWeather.setWindSpeed(0.0);
                aWeather.setWindDirection("");
                aWeather.setRainAmount("");
                aWeather.setStress(0);
                aWeather.setPM10(0);
                aWeather.setYesterDayTempature(0.0);
                aWeather.setHumidity(0);
                aWeather.setSunrise("");
                aWeather.setSunset("");
                aWeather.setIsCurrent("N");
                aWeather.setsTmpr(0.0);
                aWeather.setFeelTendency("");

                Log.d("info","C_REGION:"+aWeather.getRegion());
                // The bookmark is written before setFinish is called, so it is stored by the time
                // the activity closes.
                db.setCityBookmark(aWeather);

                mActivity.setFinish();
            }
        });


    }

    public void setFilter(String filterText) {
        searchText = filterText;
        items = db.getLocal(filterText);
        notifyDataSetChanged();
    }

    private SpannableStringBuilder getMatchSpanText(String originalText) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(originalText);
        // This finds the first case-insensitive occurrence only. Example: name "Seoul" with search
        // "eo" gives startSpan 1, and characters 1 to 3 are coloured. With no match the text stays
        // plain.
        int startSpan = originalText.toLowerCase().indexOf(searchText.toLowerCase());
        if (startSpan >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.blue)), startSpan, startSpan + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
