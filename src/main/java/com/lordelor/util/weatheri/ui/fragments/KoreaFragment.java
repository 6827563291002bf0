package com.lordelor.util.weatheri.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.WxClass;
import com.lordelor.util.weatheri.utils.Utils;

/**
 * One page of the nationwide forecast: the day of a WxClass and its map image.
 */
public class KoreaFragment extends Fragment {

    private static final String ARG_POSITION = "position";
    private static final String ARG_DATE = "date";
    private static final String ARG_IMG = "img";

    /**
     * The WxClass is kept as its day text and image address, so the page can be rebuilt from its
     * arguments.
     */
    public static KoreaFragment newInstance(int position, WxClass wx) {
        KoreaFragment fragment = new KoreaFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_DATE, wx.getDateStr());
        args.putString(ARG_IMG, wx.getImg());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_korea, container, false);
        Bundle args = getArguments();

        TextView dateText = (TextView) rootView.findViewById(R.id.sub_title_textview);
        dateText.setText(args.getString(ARG_DATE));

        String img = args.getString(ARG_IMG);
        if (img != null) {
            // The map changes once a day, so Glide may reuse it during the day.
            Glide.with(this)
                    .load(img)
                    .signature(new StringSignature(Utils.createTodaySignatureString()))
                    .into((ImageView) rootView.findViewById(R.id.sub_imageview));
        }
        return rootView;
    }
}
