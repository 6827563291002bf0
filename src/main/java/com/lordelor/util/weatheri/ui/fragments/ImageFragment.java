/*
 * Shows one satellite or radar image page. newInstance stores the page position and feed address
 * in the arguments. onCreateView inflates the page, starts an HTTP request for the feed and
 * returns the view at once. When the answer arrives, WeatherXMLParser.getSand reads it into a
 * SandClass: its time fills the subtitle and Glide loads its image address into the image view.
 */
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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.SandClass;
import com.lordelor.util.weatheri.utils.Utils;
import com.lordelor.util.weatheri.utils.WeatherXMLParser;
import com.lordelor.util.weatheri.utils.http.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Locale;

import cz.msebera.android.httpclient.Header;

/**
 * One image page (satellite or radar): fetches its feed, then shows the image it names and the
 * image's time.
 */
public class ImageFragment extends Fragment {

    private static final String ARG_POSITION = "position";
    private static final String ARG_FEED_URL = "feedUrl";

    /**
     * The framework keeps the arguments across recreation, so the page can be rebuilt from them
     * alone.
     */
    public static ImageFragment newInstance(int position, String feedUrl) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_FEED_URL, feedUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_image, container, false);
        String feedUrl = getArguments().getString(ARG_FEED_URL);
        // A page without a feed stays empty.
        if (feedUrl == null || feedUrl.length() == 0) return rootView;

        HttpRequest.get(feedUrl, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The answer arrives asynchronously, so once the fragment is no longer added, the
                // views and Glide are left untouched.
                if (!isAdded()) return;
                SandClass data = new WeatherXMLParser().getSand(new String(responseBody));

                if (data.getDateTime() != null) {
                    // The Korean locale writes the weekday as a short Korean name inside the
                    // parentheses, and HH gives a 24-hour clock.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy년 MM월 dd일 (E) HH:mm", Locale.KOREAN);
                    ((TextView) rootView.findViewById(R.id.sub_title_textview))
                            .setText(format.format(data.getDateTime().getTime()));
                }
                // The time and the image are checked separately, so a feed with only one of them
                // fills just that part.
                if (data.getImg() != null) {
                    // A new signature per response, so the latest image is always fetched.
                    Glide.with(ImageFragment.this)
                            .load(data.getImg())
                            .signature(new StringSignature(String.valueOf(Utils.createID())))
                            .into((ImageView) rootView.findViewById(R.id.sub_imageview));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The page stays empty.
            }
        });
        // The view is returned before the request finishes, and the callbacks fill it in later.
        return rootView;
    }
}
