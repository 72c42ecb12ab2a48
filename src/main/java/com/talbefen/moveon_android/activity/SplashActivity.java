/*
 * The splash screen creates its SplashCtrl when it starts. getDynamicLink reads any pending
 * Firebase Dynamic Link from the launch intent and saves referral and event values in
 * _SharedPreferences. That method is not called from onCreate, so it runs only when something
 * invokes it.
 */
package com.talbefen.moveon_android.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.controller.SplashCtrl;

public class SplashActivity extends BaseActivity {

    SplashCtrl mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mController = new SplashCtrl(this);

    }

    /**
     * Both listeners are tied to this activity, so the Tasks API drops them once the activity
     * stops.
     */
    public void getDynamicLink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Link data may be null if no link is found
                        if (pendingDynamicLinkData != null) {
                            String url = pendingDynamicLinkData.getLink().toString();
                            Log.e("Obtained URL", url);

                            // A referral link keeps everything after the first "=", up to the next
                            // one: for "referralCode?id=ABC&x=1" the split gives "...?id",
                            // "ABC&x", "1", so "ABC&x" is stored.
                            if (url.contains("/referralCode?")) {
                                String[] link = url.split("=");
                                String reffererID = link[1];
                                Log.e("referrer id", String.valueOf(reffererID));
                                _SharedPreferences.edit().putString(C.Key.REFERRER_ID, reffererID).apply();
                            } else if (url.contains("/eventLink?")) {
                                // An event link is split on "=" and each piece is then cut at its
                                // first "&". For "eventLink?ref=R1&type=T&id=7" this gives
                                // "...?ref", "R1", "T", "7", so the values are read by position as
                                // referrer, type and id.
                                String[] splitUrl = url.split("=");
                                for (int i = 0; i < splitUrl.length; i++) {
                                    String _data = splitUrl[i];
                                    if (_data.contains("&")) {
                                        splitUrl[i] = _data.split("&")[0];
                                    }
                                }
                                String reffererID = splitUrl[1];
                                String eventType = splitUrl[2];
                                // Stays 0 when the fourth piece is not a number.
                                int eventId = 0;
                                try {
                                    eventId = Integer.parseInt(splitUrl[3]);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The referrer is written only when isNullOrEmpty returns false,
                                // while the event type and id are always written.
                                if (!isNullOrEmpty(reffererID)) {
                                    Log.e("referrer id", String.valueOf(reffererID));
                                    _SharedPreferences.edit().putString(C.Key.REFERRER_ID, reffererID).apply();
                                }
                                _SharedPreferences.edit().putString(C.Key.SHARE_EVENT_TYPE, eventType).putInt(C.Key.SHARE_EVENT_ID, eventId).apply();

                            }
                        } else {
                            // With no link the saved event keys are removed, but a referrer stored
                            // earlier is kept.
                            _SharedPreferences.edit().remove(C.Key.SHARE_EVENT_TYPE).remove(C.Key.SHARE_EVENT_ID).apply();
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failure is only logged, and the stored preferences are left as they
                        // were.
                        Log.e("Debug", "getDynamicLink:onFailure", e);
                    }
                });
    }
}
