/*
 * Holds the splash screen for two seconds, then moves to the main screen. After the delay it puts
 * the stored session on the shared HAPI instance as a header, asks the application for its
 * OneSignal id, reads the dynamic link, starts MainActivity with task-clearing flags and finishes
 * the splash. The fragment constructor schedules nothing.
 */
package com.talbefen.moveon_android.controller;

import android.content.Intent;
import android.os.Handler;

import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.activity.SplashActivity;
import com.talbefen.moveon_android.api.HAPI;

public class SplashCtrl extends BaseController {

    SplashActivity mActivity;

    public SplashCtrl(final BaseActivity activity) {
        super(activity);
        mActivity = (SplashActivity) activity;
        // A Handler built with no Looper binds to the calling thread's looper. The constructor
        // therefore needs a thread that has one, such as the main thread, and run() executes on
        // that same thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // A splash the user already left with Back opens nothing.
                if (mActivity.isFinishing())
                    return;

                // The header is set before MainActivity starts, so the saved session is already on
                // the shared HAPI instance when the next screen runs.
                HAPI.getInstance().setHeader(mActivity._SharedPreferences.getString(C.Key.SESSION, ""));
                mActivity._Application.getOneSignalId();
                mActivity.getDynamicLink();
                Intent intent = new Intent(mActivity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mActivity.startActivity(intent);
                // Finishing the splash keeps it off the back stack, so Back from MainActivity does
                // not return to it.
                mActivity.finish();
            }
        }, 2000);
    }

    public SplashCtrl(BaseFragment fragment) {
        super(fragment);

    }
}
