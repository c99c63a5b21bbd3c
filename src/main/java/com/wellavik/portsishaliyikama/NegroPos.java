/*
 * Sets up process-wide services when the app process starts, and exposes the application object
 * and its context through static accessors. onCreate stores the context and the instance before
 * anything else, so getInstance and getContext return null until it has run. It then starts
 * Intercom, makes sure WorkManager is ready, applies the crash-screen settings and calls the
 * PrefManager getters.
 */
package com.wellavik.portsishaliyikama;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.wellavik.portsishaliyikama.helper.PrefManager;

import io.intercom.android.sdk.Intercom;

public class NegroPos extends Application {

    private static Context context;
    private static NegroPos instance;

    public static NegroPos getInstance() {
        return instance;
    }




    @Override public void onCreate()
    {
        super.onCreate();
        NegroPos.context = getApplicationContext();
        instance = this;

        // Initialize the Intercom SDK
        Intercom.initialize(this,
                "YOUR_INTERCOM_API_KEY",
                "YOUR_INTERCOM_APP_ID");



        try {
            // If getting the WorkManager singleton throws, WorkManager is set up by hand with
            // INFO-level logging; a failure there is only printed, so startup still goes on.
            WorkManager.getInstance(this.getInstance());
        }catch (Exception e){
            e.printStackTrace();
            try {
                WorkManager.initialize(this, new Configuration.Builder().setMinimumLoggingLevel(Log.INFO).build());
            }catch (Exception exception){
                exception.printStackTrace();
            }

        }
        // Crashes are handled silently in the background, with a restart button and no error
        // details; the null activities and listener leave those choices to the library.
        CaocConfig.Builder.create()
                .backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
                .enabled(true)
                .showErrorDetails(false)
                .showRestartButton(true)
                .logErrorOnRestart(true)
                .trackActivities(false)
                .minTimeBetweenCrashesMs(3000)
                .restartActivity(null)
                .errorActivity(null)
                .eventListener(null)
                .apply();

        // The return values are discarded; the call receiver calls these same four getters before
        // it handles a call.
        PrefManager.getAraclar();
        PrefManager.getBolgeler();
        PrefManager.getFirmalar();
        PrefManager.getAuth();

    }

    public static Context getContext(){
        return context;
    }

}
