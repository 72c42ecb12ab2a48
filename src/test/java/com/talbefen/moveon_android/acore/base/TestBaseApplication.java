package com.talbefen.moveon_android.acore.base;

import static org.robolectric.Shadows.shadowOf;

import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.VirtualRunRegistrationV2Manager;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.WorkoutManager;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.api.HAPI;

import java.lang.reflect.Field;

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
        // each test starts as a new process would: no singletons left from the last one
        HAPI.mInstance = null;
        HAPI.mHeader = null;
        WorkoutManager.reset();
        reset(Warehouse.class, "mInstance");
        reset(VirtualRunRegistrationV2Manager.class, "mInstance");
        reset(HLoading.Dialog.class, "mProgressDialog");
        MainActivity.mInstance = null;
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
        // C is first loaded by super.onCreate (its temp file needs the Application); no URL is built yet
        if (SERVER == null)
            SERVER = BackendServer.start(0);
        C.PROD_URL = SERVER.baseUrl();
        C.getSelectedHost(this);
    }

    private static void reset(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
