/*
 * Builds a weather-warning screen. It fetches warninfo.xml when its view is created and fills the
 * screen from the parsed WarnInfoClass. The success callback writes the date, area, other notes,
 * status and valid time into five text views. It then starts a DownloadImageTask to put the
 * warning image into the image view. All view lookups go through the stored rootView because they
 * happen after onCreateView has returned. Failures are silently ignored.
 */
package com.lordelor.util.weatheri.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.WarnInfoClass;
import com.lordelor.util.weatheri.utils.DownloadImageTask;
import com.lordelor.util.weatheri.utils.WeatherXMLParser;
import com.lordelor.util.weatheri.utils.http.HttpRequest;

import cz.msebera.android.httpclient.Header;

public class WeatherBreakFragment extends BaseFragment {
    /**
     * These are stored so the asynchronous callback below can reach the inflated layout and its
     * context.
     */
    View rootView;
    Context mContext;

    public static WeatherBreakFragment newInstance(int sectionNumber, Bundle args) {
        WeatherBreakFragment fragment = new WeatherBreakFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_weatherbreak, container, false);
        mContext = rootView.getContext();

        HttpRequest httpRequest = new HttpRequest();
        String url = "https://www.weatheri.co.kr/wtiapp/data/warninfo.xml";
        // The request goes out on every onCreateView, so each re-created view fetches the warning
        // data again.
        httpRequest.get(url, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)  {
                // No charset is named, so the platform default decodes the XML bytes.
                String xmlResponse = new String(responseBody);
                WeatherXMLParser parser = new WeatherXMLParser();
                // Every text field below comes from this one parsed object.
                WarnInfoClass data = parser.getWarn(xmlResponse);

                TextView dateText = (TextView) rootView.findViewById(R.id.sub_title_textview);
                dateText.setText(data.getDateStr());

                // The image URL is read here but used only after the text views are filled.
                String url = data.getImg();
                TextView tvArea = (TextView) rootView.findViewById(R.id.warn_area_textview);
                tvArea.setText(data.getArea());
                TextView tvOther = (TextView) rootView.findViewById(R.id.warn_others_textview);
                tvOther.setText(data.getOther());
                TextView tvStatus = (TextView) rootView.findViewById(R.id.warn_status_textview);
                tvStatus.setText(data.getStatus());
                TextView tvTime = (TextView) rootView.findViewById(R.id.warn_valid_time_textview);
                tvTime.setText(data.getValid_time());

                ImageView iv = (ImageView) rootView.findViewById(R.id.sub_imageview);
                // The task is handed the target view and loads into it on its own. An AsyncTask
                // runs only once, so a new task is built for each response.
                DownloadImageTask downloadImageTask = new DownloadImageTask(iv);
                downloadImageTask.execute(url);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // 응답 실패했을 때
            }
        });

        return rootView;
    }
}
