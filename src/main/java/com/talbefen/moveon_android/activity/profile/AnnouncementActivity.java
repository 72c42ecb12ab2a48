/*
 * Lists announcements: onCreate logs a screen-name analytics event, sets the title, builds
 * AnnouncementCtrl and sends one authenticated GET. A loading dialog blocks the screen while the
 * request runs. A parsed reply is passed to its isValid with this activity, and a failed request
 * shows a critical-error dialog with the raw server response. The controller is exposed through
 * getController.
 */
package com.talbefen.moveon_android.activity.profile;

import android.os.Bundle;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.AnnouncementResp;
import com.talbefen.moveon_android.controller.profile.AnnouncementCtrl;

public class AnnouncementActivity extends BaseActivity {

    AnnouncementCtrl mController;
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_announcement);
        _Application.sendEvent(C.Analytic.TYPE_SCREEN_NAME, "Announcement Screen");
        _SetToolbarTitle(getString(R.string.activity_announcement));

        // Assigned before getAnnouncement runs, so getController already returns it by the time
        // any reply arrives.
        mController = new AnnouncementCtrl(this);

        getAnnouncement();
    }

    private void getAnnouncement() {
        HLoading.Dialog.Show(AnnouncementActivity.this);
        HAPI.getInstance().Get(new Container(C.URL.App.GET_ANNOUNCEMENT)
                .setHeaders(HAPI.getInstance().getHeader())
                .setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception e) {
                        HLoading.Dialog.Hide();

                        if (success) {
                            AnnouncementResp mAnnouncementResp = geeksone.getClazz(AnnouncementResp.class);
                            // A successful call whose body does not parse to AnnouncementResp ends
                            // here, with no dialog and no controller call.
                            if (mAnnouncementResp != null) {
                                mAnnouncementResp.isValid(AnnouncementActivity.this);
                            }
                        } else {
                            MDialog.CriticalError(AnnouncementActivity.this._Activity, geeksone.getResponse());
                        }
                    }
                })
        );
    }

    public AnnouncementCtrl getController() {
        return mController;
    }
}
