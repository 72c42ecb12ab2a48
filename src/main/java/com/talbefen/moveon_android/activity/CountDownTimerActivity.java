/*
 * Shows a full-screen countdown before a workout and then finishes with RESULT_OK. A
 * java.util.Timer ticks once a second, and each tick updates the on-screen count on the UI thread.
 */
package com.talbefen.moveon_android.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownTimerActivity extends BaseActivity {

    /**
     * Starts at 3 and drops by one per tick: the ticks show 2, then 1, then the workout_go text,
     * and the fourth tick, about four seconds in, ends the activity.
     */
    int mCount = 3;
    TextView tvCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_down_timer);

        // Setting the status bar colour needs API 21. The layout flags let the content draw behind
        // the status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(getResources().getColor(R.color.workout_color));
        }
        
        tvCount = (TextView) find(R.id.tvCount);
        setCodeTimeout();
    }

    void setCodeTimeout() {
        Timer timer = new Timer();
        long delay = 1000;
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, so the count and the TextView are
                // changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCount--;
                        if (mCount < 0) {
                            setResult(RESULT_OK);
                            finish();
                            timer.cancel();
                            timer.purge();
                        } else {
                            tvCount.setText(mCount > 0 ? String.valueOf(mCount) : getString(R.string.workout_go));
                        }
                    }
                });
            }
        }, delay, delay);
    }
    /**
     * Left empty so the back button cannot leave the countdown; only the fourth tick ends it.
     */
    @Override
    public void onBackPressed() {
    }
}
