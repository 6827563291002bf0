/*
 * Shows a published PM10 map with its publish time as a title. onCreateView inflates the layout
 * and lets ButterKnife fill the two view fields. Other code then calls setData with a PM10Class.
 * setData turns the source's date string into a longer Korean title and loads the map image with
 * Glide.
 */
package com.lordelor.util.weatheri.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.PM10Class;
import com.lordelor.util.weatheri.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Pm10MapFragment extends Fragment {

    /**
     * ButterKnife fills both views in onCreateView, so they stay null until the view exists;
     * setData must not run before that.
     */
    @BindView(R.id.title_text_view)
    TextView titleText;
    @BindView(R.id.sub_imageview)
    ImageView imageView;
    private String TAG = getClass().getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pm10_map, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * The title and the image are handled independently, so a date that fails to parse still lets
     * the image load.
     */
    public void setData(final PM10Class pm10Class) {
        // The input pattern is a date, a two-digit hour and a Korean suffix. The output pattern
        // adds Korean year, month and day markers, the short weekday name and a fixed ":00", so an
        // input hour of 14 becomes "14:00".
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH시 발표", Locale.KOREAN);
        SimpleDateFormat output = new SimpleDateFormat("yyyy년 MM월 dd일 (E) HH:00 발표", Locale.KOREAN);
        // A null or empty date leaves whatever title text the layout already shows.
        if(pm10Class.getDate() != null && !"".equals(pm10Class.getDate())) {
            try {
                Date publishDate = input.parse(pm10Class.getDate());
                titleText.setText(output.format(publishDate));
            } catch (ParseException e) {
                // A parse failure is only logged; the title stays unchanged.
                Log.e(TAG, e.getMessage(), e);
            }
        }

        String img = pm10Class.getImg();
        if(img != null) {
            // Every "http:" in the string is replaced, not just the scheme prefix.
            img = img.replace("http:", "https:");
            // Glide keeps the signature in its cache key, so the cached image is reused only while
            // Utils returns the same string.
            Glide.with(getContext())
                 .load(img)
                 .signature(new StringSignature(Utils.createTodaySignatureString()))
                 .into(imageView);
        }
    }
}
