/*
 * Starts the app's third-party services once per process and offers analytics to the rest of the
 * app. onCreate first stores the instance for getInstance. It then picks the host through C and
 * starts, in order, Facebook, OneSignal with a foreground notification handler, Fresco with
 * progressive JPEG and downsampling, and Firebase. Finally it tags Crashlytics and watches
 * OneSignal subscription changes. sendEvent sends screen and action events to Google Analytics and
 * Facebook App Events, creating both loggers on first use.
 */
package com.talbefen.moveon_android.acore.base;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talbefen.moveon_android.BuildConfig;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.service.CustomNotificationReceivedHandler;
import com.onesignal.OneSignal;

public class BaseApplication extends Application {

    /**
     * [ Global-Objects ]
     */
    private AppEventsLogger mLogger;
    private Tracker mTracker;
    /**
     * This is set in onCreate, so getInstance returns null before the application has been
     * created.
     */
    private static BaseApplication INSTANCE;
    public static BaseApplication getInstance() {
        return INSTANCE;
    }




    /**
     * [ Life-Cycle ]
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate runs, so classes in secondary dex files can
        // be loaded by the SDK setup.
        MultiDex.install(this);
    }
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        C.getSelectedHost(getApplicationContext());
        FacebookSdk.sdkInitialize(getApplicationContext());
        OneSignal.initWithContext(this);
        OneSignal.setAppId(BuildConfig.OneSignalAppId);
        OneSignal.setNotificationWillShowInForegroundHandler(new CustomNotificationReceivedHandler(getApplicationContext()));

        AppEventsLogger.activateApp(this);


        // [Start-Fresco]
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(this)
                .setProgressiveJpegConfig(new SimpleProgressiveJpegConfig())
                .setResizeAndRotateEnabledForNetwork(true)
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(this, imagePipelineConfig);

        // Firebase must be initialized before setCrashlytics, which obtains the Crashlytics
        // instance.
        FirebaseApp.initializeApp(this);

        setCrashlytics();
        getOneSignalId();
    }

    void setCrashlytics() {
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        firebaseCrashlytics.setCustomKey("BuildConfig.DEBUG", BuildConfig.DEBUG);
        firebaseCrashlytics.setCustomKey("BuildConfig.FLAVOR", BuildConfig.FLAVOR);
        firebaseCrashlytics.setCustomKey("BuildConfig.IS_DEV", BuildConfig.IS_DEV);
        // C.UID is read once at startup, so the Crashlytics user id reflects its value at that
        // moment.
        firebaseCrashlytics.setUserId(String.valueOf(C.UID));
    }

    /**
     * [ OneSignal ]
     */
    public void getOneSignalId() {
        // The player id is stored in C only on a change from unsubscribed to subscribed; all other
        // transitions are ignored.
        OneSignal.addSubscriptionObserver(changes -> {
            if (!changes.getFrom().isSubscribed())
                if (changes.getTo().isSubscribed()) {
                    C.ONESIGNAL_PLAYER_ID = changes.getTo().getUserId();
                    Log.e("Debug", C.ONESIGNAL_PLAYER_ID);

                }
        });
    }


    /**
     * [ Analytics ]
     */
    public void sendEvent(int type, String... messages) {
        // Both loggers are created on the first call and reused afterwards.
        if (mLogger == null)
            mLogger = AppEventsLogger.newLogger(this);
        if (mTracker == null)
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);

        Logging(type, messages);

        Bundle bundle = new Bundle();
        // A type matching none of these cases is only written to the log.
        switch (type) {
            // Needs at least two messages. For ("/detail/", "abc") the tracker screen is
            // "/detail/ABC", and the Facebook event is "detail" with the title "ABC".
            case C.Analytic.TYPE_SCREEN_NAME_VALUE:
                mTracker.setScreenName(messages[0] + messages[1].toUpperCase());
                bundle.putString(C.Analytic.FB_TITLE, messages[1].toUpperCase());
                mLogger.logEvent(messages[0].replace("/", ""), bundle);
                break;
            case C.Analytic.TYPE_SCREEN_NAME:
                mTracker.setScreenName(messages[0]);
                mLogger.logEvent(messages[0]);
                break;
            // Needs three messages: the event name, the action and the label.
            case C.Analytic.TYPE_USER_ACTION:
                bundle.putString(C.Analytic.FB_ACTION, messages[1]);
                bundle.putString(C.Analytic.FB_LABEL, messages[2]);
                mLogger.logEvent(messages[0], bundle);
                break;
        }


    }
    void Logging(int type, String... message) {
        String _message = "Type : " + type + " ||";
        for (int i = 0; i < message.length; i++) {
            // For type t and messages ("home", "x") the line reads "Type : t || | args[0] = home |
            // args[1] = x".
            _message += " | " + String.format("args[%d] = %s", i, message[i]);
        }
        Log.e("Event Logging", _message);
    }
}
