/*
 * Fetches an image from a URL on a background thread, then places the decoded bitmap into the
 * ImageView passed to the constructor, back on the UI thread.
 */
package com.lordelor.util.weatheri.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * AsyncTask for downloading image file from server.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    private ImageView bmImage;

    public DownloadImageTask(ImageView bmImage) {
        this.bmImage = bmImage;
    }

    /**
     * Only the first URL is used; any failure to open, read or decode is logged and yields a null
     * bitmap.
     */
    protected Bitmap doInBackground(String... urls) {
        String urldisplay = urls[0];
        Bitmap bitmap = null;
        try {
            InputStream in = new URL(urldisplay).openStream();
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                // Closed in finally so the stream is released even when decoding throws.
                in.close();
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage(), e);
        }
        return bitmap;
    }

    protected void onPostExecute(Bitmap result) {
        // Runs on the UI thread; the null result of a failed download is passed to the view as it
        // is.
        bmImage.setImageBitmap(result);
    }
}
