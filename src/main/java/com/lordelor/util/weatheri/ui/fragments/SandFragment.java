/*
 * Builds a screen that fetches an XML document from a fixed URL each time its view is created. The
 * parsed SandClass supplies a date string for the subtitle and an image URL that Glide loads. The
 * network call is asynchronous, so onCreateView returns the bare layout first. The views are
 * filled in later, inside the success callback, which reaches them through the stored rootView. A
 * failed request leaves the layout as it was inflated.
 */
package com.lordelor.util.weatheri.ui.fragments;

import android.content.Context;
import android.os.Bundle;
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

import cz.msebera.android.httpclient.Header;

public class SandFragment extends BaseFragment {

    /**
     * Kept as a field because the HTTP callback runs after onCreateView has returned and needs it
     * to find views.
     */
    View rootView;
    /**
     * Taken from the inflated view so the callback can hand Glide a Context without calling
     * getContext() later.
     */
    Context mContext;

    public static SandFragment newInstance(int sectionNumber, Bundle args) {
        SandFragment fragment = new SandFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_sand, container, false);
        mContext = rootView.getContext();

        HttpRequest httpRequest = new HttpRequest();
        String url = "https://www.weatheri.co.kr/wtiapp/data/pm10.xml";
        // Each view creation, including re-creation after the fragment returns from the back
        // stack, sends a new request.
        httpRequest.get(url, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)  {
                // 응답 성공적일 때
                String xmlResponse = new String(responseBody);
                WeatherXMLParser parser = new WeatherXMLParser();
                SandClass data = parser.getSand(xmlResponse);

                TextView dateText = (TextView) rootView.findViewById(R.id.sub_title_textview);
                dateText.setText(data.getDateStr());
                String url = data.getImg();
                ImageView iv = (ImageView) rootView.findViewById(R.id.sub_imageview);
                // The isAdded check skips loading when the fragment has been detached before the
                // response arrived. A missing view or a null image URL also skips it.
                if(iv != null && url != null && isAdded()) {
                    Glide.with(mContext)
                            .load(url)
                            .signature(new StringSignature(String.valueOf(Utils.createID())))
                            .into(iv);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // 응답 실패했을 때
            }
        });

        return rootView;
    }
}
