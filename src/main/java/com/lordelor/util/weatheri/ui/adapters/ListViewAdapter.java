/*
 * BaseAdapter that shows each AlertItem's displayName beside a fixed icon, using a row layout
 * passed in that must contain mImage and mHeadText views. Inflated rows keep a ViewHolder in their
 * tag, so recycled rows skip the view lookups.
 */
package com.lordelor.util.weatheri.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.AlertItem;

import java.util.ArrayList;

public class ListViewAdapter extends BaseAdapter {

    private Context mContext = null;
    /**
     * The constructor replaces this empty list with its argument. A null argument makes getCount
     * throw.
     */
    private ArrayList<AlertItem> mListData = new ArrayList<>();
    private int listViewLayout;

    private class ViewHolder {
        private ImageView mImg;
        private TextView mHeadText;
    }

    public ListViewAdapter(Context context, int resource, ArrayList<AlertItem> itemList) {
        mContext = context;
        listViewLayout = resource;
        mListData = itemList;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(listViewLayout, null);

            mViewHolder.mImg = (ImageView) convertView.findViewById(R.id.mImage);
            mViewHolder.mHeadText = (TextView) convertView.findViewById(R.id.mHeadText);

            // The holder is stored on the row here so the else branch can fetch it when the row is
            // recycled.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        AlertItem mData = mListData.get(position);


        // Every row gets the same icon. Only the text depends on the item.
        mViewHolder.mImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.near));
        mViewHolder.mHeadText.setText(mData.displayName);

        return convertView;
    }
}
