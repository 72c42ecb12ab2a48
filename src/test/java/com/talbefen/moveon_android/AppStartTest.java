/*
 * Checks under Robolectric that the running Application is the one BaseApplication exposes, and
 * that C.getSelectedHost turns the stored server preference into the host held in C.HOST.
 */
package com.talbefen.moveon_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.preference.PreferenceManager;

import com.talbefen.moveon_android.acore.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndPicksTheServerFromThePreference() {
        Context context = RuntimeEnvironment.getApplication();
        assertSame(context, BaseApplication.getInstance());
        // Before any preference is written, HOST already holds the production URL.
        assertEquals(C.PROD_URL, C.HOST);

        // Modes and hosts are parallel arrays: 0, 1 and 2 give staging, UAT and production, and 7,
        // outside those three, still gives production.
        int[] modes = {0, 1, 2, 7};
        String[] hosts = {C.STAGING_URL, C.UAT_URL, C.PROD_URL, C.PROD_URL};
        for (int i = 0; i < modes.length; i++) {
            // commit() writes synchronously, so the next line's getSelectedHost reads the new
            // mode.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(C.Key.SERVER_HOST, modes[i]).commit();
            C.getSelectedHost(context);
            assertEquals(hosts[i], C.HOST);
        }
    }
}
