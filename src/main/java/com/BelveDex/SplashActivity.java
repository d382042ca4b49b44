/*
 * Shows a splash screen for 2.5 seconds, then opens HomeActiviy. In parallel it registers for GCM
 * push messages when Play services and a network are present. The registration id is cached in the
 * "gcm" preferences together with the app version code. A cached id from the current version is
 * sent to the server directly; otherwise RegisterTask gets a new id in the background, stores it
 * and then sends it. The splash timer runs on its own thread and always ends by starting the home
 * activity, even if interrupted.
 */
package com.BelveDex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import com.BelveDex.Util.AppConstants;
import com.BelveDex.network.AdLoader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class SplashActivity extends Activity {

    /**
     * Splash length in milliseconds, counted down in 100 ms steps.
     */
    protected int splashDelay = 2500;

    String registrationId;
    GoogleCloudMessaging gcm;
    String senderId = "YOUR_SENDER_ID";

    Context appContext;

    AtomicInteger msgId = new AtomicInteger();

    /**
     * Back is ignored during the splash, so the only way out is the timed move to HomeActiviy.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        appContext = getApplicationContext();
        // Registration is skipped entirely without Play services or a connection. The splash timer
        // runs either way.
        if (checkPlayServices() && isNetworkAvailable()) {
            gcm = GoogleCloudMessaging.getInstance(appContext);
            registrationId = getRegistrationId(appContext);

            // No usable cached id means none is stored or it was stored under another version. In
            // that case a fresh registration runs.
            if (registrationId.equals("")) {
                new RegisterTask().execute("");
            } else {
                // Sends the cached id with the same query string that a fresh registration sends.
                new AdLoader(AppConstants.PUSH_NOTIFICATION_ID).load("pushnotification.php?token_id=" + registrationId + "&status=2");
            }

        }
        // Sleeps in 100 ms steps until waited reaches splashDelay, which is 25 steps for 2500.
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    while (waited < splashDelay) {
                        sleep(100);
                        waited += 100;
                    }
                } catch (InterruptedException e) {
                    // do nothing
                    e.toString();
                } finally {
                    // Placed in finally, so an interrupt cuts the wait short instead of leaving
                    // the user on the splash. finish() removes the splash from the back stack.
                    Intent intent = new Intent(SplashActivity.this, HomeActiviy.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    finish();
                }
            }
        };
        splashTread.start();
    }

    /**
     * Returns true only for SUCCESS. For any other code it returns false, first showing the
     * library's error dialog when the error is user-recoverable.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(appContext);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Stores the version code with the id, so getRegistrationId can discard the id after an app
     * update.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }

    /**
     * Returns empty text when nothing is stored or when the stored version differs from the
     * current versionCode, which forces a new registration.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.equals("")) {
            return "";
        }
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * The app's own package name is looked up, and NameNotFoundException is rethrown unchecked.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private SharedPreferences getGcmPreferences(Context context) {
        return context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
    }

    /**
     * Runs gcm.register off the main thread. The result string is empty on success and holds the
     * error text on failure.
     */
    public class RegisterTask extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... param) {
            return registerInBackground(param);

        }

        protected void onLoadFinished(String result) {
            sendRegistrationToServer(result);
        }

        @Override
        protected void onPostExecute(String result) {

            onLoadFinished(result);

        }

        protected String registerInBackground(String... param) {
            String msg = "";
            try {
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(appContext);
                }
                // On IOException this assignment and the store below are skipped, so
                // registrationId and the saved preferences keep their previous values.
                registrationId = gcm.register(senderId);

                storeRegistrationId(appContext, registrationId);
            } catch (IOException e) {
                msg = "Error :" + e.getMessage();
            }
            return msg;
        }

        /**
         * Runs on the main thread. AsyncTask makes the registrationId written in doInBackground
         * visible here.
         */
        protected void sendRegistrationToServer(String msg) {
            if (!msg.equals(""))
                return; // registration failed: there is no id to send
            new AdLoader(AppConstants.PUSH_NOTIFICATION_ID).load("pushnotification.php?token_id=" + registrationId + "&status=2");
        }
    }

    /**
     * True only when there is an active network that is connecting or connected, and that also
     * reports itself available and connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null
                && activeNetworkInfo.isConnectedOrConnecting()
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

}
