/*
 * Fetches the push token on a worker thread and saves it as "gcmToken" in the "pref" preferences.
 * It broadcasts locally when generation starts and when it completes. It then sends the token,
 * along with the rain and break switch settings, to the server through SettingActivity.updateGcm.
 * A failed fetch leaves the token empty: the empty token is still saved and broadcast, but it is
 * not sent to the server.
 */
package com.lordelor.util.weatheri.utils.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.QuickstartPreferences;
import com.lordelor.util.weatheri.db.WeatherDBHandler;
import com.lordelor.util.weatheri.ui.activities.SettingActivity;

import java.io.IOException;

/**
 * Fetches the GCM token, stores it and registers it with the server
 *
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationIntentService";

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    /**
     *
     * Send event that token is generating
     * Generate GCM token with sender id from R.string.gcm_sender_id
     * Store the token in preferences and send it to the server
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_GENERATING));
        InstanceID instanceID = InstanceID.getInstance(this);
        String token = null;
        try {
            // Locking on the interned TAG constant stops two runs in this process from requesting
            // a token at the same time.
            synchronized (TAG) {
                token = instanceID.getToken(getString(R.string.gcm_sender_id), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                Log.d(TAG, "GCM Registration Token received");
            }
        } catch (IOException e) {
            // If an exception happens while fetching the token.
            e.printStackTrace();

        }

        SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);

        // Turning null into "" means the preferences and the broadcast always receive a string,
        // and the length check below decides whether the server is called.
        if(token == null) token = "";
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("gcmToken", token);
        // commit writes synchronously, so the token is stored before the completion broadcast goes
        // out.
        editor.commit();
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

        WeatherDBHandler db = new WeatherDBHandler(this);
        if(token.length()>0) {
            SettingActivity.updateGcm(
                    db,
                    token,
                    pref.getInt("rain_switch", -1)==1?"1":"2",
                    pref.getInt("break_switch", -1)==1?"1":"2");
        }
    }
}
