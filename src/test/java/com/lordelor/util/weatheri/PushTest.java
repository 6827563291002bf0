/*
 * Delivers push messages to MyGcmListenerService through its start intent and checks the
 * notification it posts: title and text, small icon, the activity its content intent opens and the
 * big style used. Each push first cancels all notifications, so the wait for exactly one
 * notification finds the one just posted. The test weather server is started before each test.
 */
package com.lordelor.util.weatheri;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.lordelor.util.weatheri.ui.activities.BreakActivity;
import com.lordelor.util.weatheri.ui.activities.EarthquakeActivity;
import com.lordelor.util.weatheri.ui.activities.MainActivity;
import com.lordelor.util.weatheri.ui.activities.PM10Activity;
import com.lordelor.util.weatheri.utils.gcm.MyGcmListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

import static com.lordelor.util.weatheri.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: a push message becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Class names of the styles as stored in EXTRA_TEMPLATE, compared as strings.
     */
    private static final String BIG_PICTURE = "android.app.Notification$BigPictureStyle";
    private static final String BIG_TEXT = "android.app.Notification$BigTextStyle";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the same NotificationManager that push cancels, so getAllNotifications only
     * reflects what was posted after the cancel.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Before
    public void server() {
        weatherserver.WeatherServer.start();
    }

    /** Delivers a message the way the GCM receiver does (extras = message) and returns its notification. */
    private Notification push(String... keyValues) {
        // Every message carries a from extra; the arguments come as key-value pairs, and an odd
        // count throws ArrayIndexOutOfBoundsException.
        Intent message = new Intent(app, MyGcmListenerService.class).putExtra("from", "sender");
        for (int i = 0; i < keyValues.length; i += 2) message.putExtra(keyValues[i], keyValues[i + 1]);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // startCommand(0, 1) passes the message intent to the service as a command with start id
        // 1.
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
        assertTrue(waitFor(() -> notifications.getAllNotifications().size() == 1));
        return notifications.getAllNotifications().get(0);
    }

    private static String target(Notification n) {
        // Reads the intent saved in the content PendingIntent and returns the class of the
        // activity it opens.
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dustMessageWithPictureOpensDustScreen() {
        // Type 4 with a picture gives the dust screen, the noti_fog icon and BigPictureStyle.
        Notification n = push("title", "미세먼지 나쁨", "msg", "마스크를 쓰세요", "type", "4",
                "imgurl", "https://www.weatheri.co.kr/wtiapp/data/img/pm10map.png");
        assertEquals("미세먼지 나쁨", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("마스크를 쓰세요", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.noti_fog, n.getSmallIcon().getResId());
        assertEquals(PM10Activity.class.getName(), target(n));
        assertEquals(BIG_PICTURE, n.extras.getString(Notification.EXTRA_TEMPLATE));
        // the picture is scaled to the strip's height, so the map's lower part shows there too
        Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertTrue(picture.getPixel(picture.getWidth() / 2, picture.getHeight() * 3 / 4) != Color.WHITE);
    }

    @Test
    public void targetFollowsGourlThenTypeIconFollowsTypeOnly() {
        // gourl 3 chooses EarthquakeActivity over type 1, while the icon still follows type 1;
        // extext becomes the notification text under BigTextStyle.
        Notification n = push("title", "t", "msg", "m", "type", "1", "gourl", "3", "extext", "긴 설명");
        assertEquals(EarthquakeActivity.class.getName(), target(n));
        assertEquals(R.drawable.rain, n.getSmallIcon().getResId());
        assertEquals("긴 설명", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(BIG_TEXT, n.extras.getString(Notification.EXTRA_TEMPLATE));

        // Without gourl, type 2 decides both the target and the icon.
        n = push("title", "t", "msg", "m", "type", "2");
        assertEquals(BreakActivity.class.getName(), target(n));
        assertEquals(R.drawable.noti_report, n.getSmallIcon().getResId());

        // unknown type, picture that does not load: main screen, default icon, text style
        n = push("title", "t", "msg", "m", "type", "9", "imgurl", "https://www.weatheri.co.kr/wtiapp/data/img/none.png");
        assertEquals(MainActivity.class.getName(), target(n));
        assertEquals(R.drawable.special, n.getSmallIcon().getResId());
        assertEquals(BIG_TEXT, n.extras.getString(Notification.EXTRA_TEMPLATE));
    }
}
