package com.lordelor.util.weatheri.utils.http;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

/**
 * Requests HTTP
 *
 */
public class HttpRequest {
    // HTTP Client
    public static AsyncHttpClient syncHttpClient = new SyncHttpClient();
    /**
     * Both clients are shared by every caller, so settings such as the cookie store apply per
     * client.
     */
    public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    /**
     * Set Cookie store for HTTP Request
     * In case the cookie needs to be stored
     */
    public static void setCookieStore(PersistentCookieStore myCookieStore) {
        getClient().setCookieStore(myCookieStore);
    }

    /**
     * Set URL start with http:// or https
     * Set parameter
     * Set response handler
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        getClient().get(url, params, responseHandler);
    }

    /**
     * Set URL start with http:// or https
     * Set parameter
     * Set response handler
     */
    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        getClient().post(url, params, responseHandler);
    }

    /**
     * Threads without a Looper cannot receive async callbacks, so they get the blocking client,
     * which runs the handler on the calling thread.
     */
    private static AsyncHttpClient getClient() {
        // Return the synchronous HTTP client when the thread is not prepared
        if (Looper.myLooper() == null)
            return syncHttpClient;
        return asyncHttpClient;
    }
}
