/*
 * Shows DateWeatherItem entries as cards, each with a date and high and low temperatures to one
 * decimal place. The list is held by reference, and refresh only redraws. The caller therefore
 * changes that same list and then calls refresh.
 */
package com.lordelor.util.weatheri.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.DateWeatherItem;
import com.lordelor.util.weatheri.ui.activities.MainActivity;

import java.util.ArrayList;

public class DayCardAdapter extends RecyclerView.Adapter<DayCardAdapter.ViewHolder> {

    private Context mContext;
    private int rowLayout;
    private MainActivity mActivity;
    private ArrayList<DateWeatherItem> items;

    /**
     * Redraws every card from the held list. No data is reloaded.
     */
    public void refresh(){
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView date_textview;
        public TextView topCelcious_textview;
        public TextView lowCelcious_textview;



        public ViewHolder(View itemView) {
            super(itemView);
            date_textview = (TextView) itemView.findViewById(R.id.date_textview);
            topCelcious_textview = (TextView) itemView.findViewById(R.id.topCelcious_textview);
            lowCelcious_textview = (TextView) itemView.findViewById(R.id.lowCelcious_textview);
        }

    }


    public DayCardAdapter(int rowLayout, Context context, ArrayList<DateWeatherItem> items) {

        this.rowLayout = rowLayout;
        this.mContext = context;
        this.items = items;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {

        final DateWeatherItem item = items.get(i);

        holder.date_textview.setText(item.getDateStr());
        // Example: 23.46 becomes "23.5°". The default locale is used, so some locales show a comma
        // as the decimal separator.
        holder.topCelcious_textview.setText(String.format("%.1f°",item.getTop()));
        holder.lowCelcious_textview.setText(String.format("%.1f°",item.getLow()));


    }

    @Override
    public int getItemCount() {
        // A null list gives zero cards.
        return items == null ? 0 : items.size();
    }

}
