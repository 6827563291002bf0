/*
 * Spinner adapter that shows each TyphoonClass's getTypnNm text in spinner_layout, both in the
 * closed spinner and in the drop-down list. It logs the name every time a row is built.
 */
package com.lordelor.util.weatheri.ui.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.TyphoonClass;

import java.util.ArrayList;

public class TyphoonAdapter extends ArrayAdapter<TyphoonClass> {
    private Activity mContext;
    private ArrayList<TyphoonClass> itemList;

    /**
     * The list goes to the superclass too, so getCount and getItem follow it.
     */
    public TyphoonAdapter(Activity context, int resource, ArrayList<TyphoonClass> itemList) {
        super(context, resource, itemList);
        this.mContext = context;
        this.itemList = itemList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = mContext.getLayoutInflater();
        // This inflates a new view on every call and ignores convertView. getDropDownView, by
        // contrast, reuses a recycled view.
        View view = inflater.inflate(R.layout.spinner_layout, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.spinner_text);
        // This reads its own itemList field, which is the same list the superclass was given.
        textView.setText(itemList.get(position).getTypnNm());

        Log.d("info",itemList.get(position).getTypnNm());


        return view;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = mContext.getLayoutInflater();
            convertView = inflater.inflate(R.layout.spinner_layout, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.spinner_text);
        textView.setText(itemList.get(position).getTypnNm());

        Log.d("info",itemList.get(position).getTypnNm());
        return convertView;
    }
}
