/*
 * Turns each incoming push message into a system notification. onMessageReceived reads the title,
 * msg and type fields plus the optional gourl, extext and imgurl fields, and passes them to
 * sendNotification. sendNotification picks the activity to open from gourl or type, chooses the
 * text, style and small icon, and posts the notification under a freshly created id. When an image
 * URL is given, the image is loaded through Glide and laid out by getDisplayImage. A failed load
 * falls back to the plain big-text style.
 */
package com.lordelor.util.weatheri.utils.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.gcm.GcmListenerService;
import com.lordelor.util.weatheri.data.NotificationType;
import com.lordelor.util.weatheri.ui.activities.BreakActivity;
import com.lordelor.util.weatheri.ui.activities.EarthquakeActivity;
import com.lordelor.util.weatheri.ui.activities.MainActivity;
import com.lordelor.util.weatheri.ui.activities.PM10Activity;
import com.lordelor.util.weatheri.utils.Utils;

public class MyGcmListenerService extends GcmListenerService {
    private final String TAG = getClass().getName();

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String title = data.getString("title");
        String msg = data.getString("msg");
        String type = data.getString("type");
        String goUrl = null;
        String extext = null;
        String imgurl = null;
        // Optional keys stay null when absent, and the later checks treat null the same as "not
        // given".
        if (data.containsKey("gourl")) goUrl = data.getString("gourl");
        if (data.containsKey("extext")) extext = data.getString("extext");
        if (data.containsKey("imgurl")) imgurl = data.getString("imgurl");
        sendNotification(title, msg, type, goUrl, extext, imgurl);
    }

    private void sendNotification(String title, String msg, String type, String goUrl, String extext, String imgurl) {
        // The same id is also the PendingIntent request code, so separate ids keep each
        // notification's tap intent separate.
        int notificationId = Utils.createID();
        Intent intent = null;

        // The constant is on the left, so a null goUrl or type simply fails the match. SPECIAL is
        // tested first, so gourl "dust" with a special type still opens BreakActivity.
        if(NotificationType.SPECIAL.getTypeName().equals(goUrl) || NotificationType.SPECIAL.getTypeName().equals(type)) {
            intent = new Intent(this, BreakActivity.class);
        } else if(NotificationType.DUST.getTypeName().equals(goUrl) || NotificationType.DUST.getTypeName().equals(type)) {
            intent = new Intent(this, PM10Activity.class);
        } else if(NotificationType.EARTHQUAKE.getTypeName().equals(goUrl) || NotificationType.EARTHQUAKE.getTypeName().equals(type)) {
            intent = new Intent(this, EarthquakeActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }

        // A non-empty extext replaces msg in both the content text and the expanded style.
        if(extext != null && extext.length() > 0) msg = extext;

        NotificationCompat.Style style = null;
        if(imgurl!=null && imgurl.length()>0) {
            Bitmap bitmap = null;
            try {
                // get() blocks until Glide finishes loading or throws, so the notification is
                // posted only after the image attempt ends.
                bitmap = getDisplayImage(Glide.with(this).load(imgurl).asBitmap().into(-1,-1).get());
            }catch(Exception ge) {
                Log.e(TAG, ge.getMessage(), ge);
            }
            // The bitmap stays null only when loading threw, and then the text style is used
            // instead of the picture.
            if(bitmap != null) {
                style=new NotificationCompat.BigPictureStyle()
                        .setBigContentTitle(title)
                        .setSummaryText(msg)
                        .bigPicture(bitmap);
            }else{
                style=new NotificationCompat.BigTextStyle()
                        .bigText(msg);
            }
        }else {
            style=new NotificationCompat.BigTextStyle()
                    .bigText(msg);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire once, and CLEAR_TOP pops any activities above
        // the target if it is already in the task.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                notificationId,
                intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        if(style!=null) notificationBuilder.setStyle(style);

        // The icon depends on type alone. RAIN has its own icon but no activity, so a rain message
        // opens MainActivity unless gourl names another screen.
        if(NotificationType.RAIN.getTypeName().equals(type)) notificationBuilder.setSmallIcon(NotificationType.RAIN.getIconId());
        else if(NotificationType.DUST.getTypeName().equals(type)) notificationBuilder.setSmallIcon(NotificationType.DUST.getIconId());
        else if(NotificationType.EARTHQUAKE.getTypeName().equals(type)) notificationBuilder.setSmallIcon(NotificationType.EARTHQUAKE.getIconId());
        else if(NotificationType.SPECIAL.getTypeName().equals(type)) notificationBuilder.setSmallIcon(NotificationType.SPECIAL.getIconId());
        else notificationBuilder.setSmallIcon(NotificationType.OTHER.getIconId());

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Builds a white strip the full screen width and draws the image scaled to the strip's height,
     * centred horizontally at the top.
     */
    private Bitmap getDisplayImage(Bitmap originBitmap) {
        Bitmap result = null;
        Resources r = getResources();
        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 192, r.getDisplayMetrics());
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The height is the smaller of 192dp and half the screen width. For example, a 1080px-wide
        // screen at density 3 gives min(540, 576) = 540.
        int maxHeigh = (metrics.widthPixels/2 < height?metrics.widthPixels/2:height);
        result = Bitmap.createBitmap(metrics.widthPixels, maxHeigh, Bitmap.Config.RGB_565);
        Canvas tempCanvas = new Canvas(result);
        // The opaque white fill shows at the sides whenever the scaled image is narrower than the
        // screen.
        tempCanvas.drawARGB(255,255,255,255);
        // A shorter image is enlarged and a taller one scaled down, so it fills the strip height.
        float rate = (float)maxHeigh/originBitmap.getHeight();
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(originBitmap, (int)(originBitmap.getWidth()*rate), (int)(originBitmap.getHeight()*rate), false);
        // The x offset is negative when the scaled image is wider than the screen, so both sides
        // are cropped equally. For example, an 800x400 image at rate 1.35 becomes 1080x540 at
        // offset 0.
        tempCanvas.drawBitmap(scaleBitmap, metrics.widthPixels/2-scaleBitmap.getWidth()/2, 0, null);
        return result;
    }
}
