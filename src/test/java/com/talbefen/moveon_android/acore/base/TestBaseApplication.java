package com.talbefen.moveon_android.acore.base;

import static org.robolectric.Shadows.shadowOf;

import com.talbefen.moveon_android.C;

import backend.BackendServer;

/**
 * Robolectric's Application for the tests (picked by name). It points the app at the backend replacement,
 * started once per test run, and keeps Facebook's advertising-id lookup from binding a Play-services
 * service (which would park one thread per start).
 */
public class TestBaseApplication extends BaseApplication {
    public static BackendServer SERVER;

    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
        // C is first loaded by super.onCreate (its temp file needs the Application); no URL is built yet
        if (SERVER == null)
            SERVER = BackendServer.start(0);
        C.PROD_URL = SERVER.baseUrl();
        C.getSelectedHost(this);
    }
}
