/*
 * Shows one virtual run's details and lets a signed-in user share it. onCreate reads the upcoming
 * flag and the run bean from the intent, then fetches the details from the server using the bean's
 * id. A parsed response is handed to its own isValid with this activity, and a failed request
 * passes null to the controller. The share button builds an invite code and an event URL, turns
 * the URL into a short dynamic link and opens a share chooser, or opens the login screen when
 * there is no valid session.
 */
package com.talbefen.moveon_android.activity.virtual_run;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.helper.HDynamicLink;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.activity.LoginActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.VirtualRunDetailsResp;
import com.talbefen.moveon_android.controller.virtual_run.VirtualRunDetailsCtrl;
import com.talbefen.moveon_android.model.beans.VirtualRunBean;

import java.util.Locale;

public class VirtualRunDetailsActivity extends BaseActivity {

    VirtualRunDetailsCtrl mController;
    VirtualRunBean mBean;
    /**
     * Read from the intent once; it is false when the "Upcoming" extra is absent.
     */
    boolean isUpComing;
    /**
     * Assigned in the share click before createDynamicLink runs, because the completion listener
     * reads it to build the share message.
     */
    String inviteCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_run_details);
        _SetToolbarTitle(getString(R.string.event_details));
        isUpComing = getIntent().getBooleanExtra("Upcoming", false);
        mController = new VirtualRunDetailsCtrl(this);

        mBean = (VirtualRunBean)getIntent().getSerializableExtra("Object");

        getEventDetails();
        findViewById(R.id.btnShareEvent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(HAPI.getInstance().isValidSession()){
                    // With no bean there is no run to share.
                    if (mBean == null) return;

                    // The code is "MV" plus the member id; for example, id 42 gives "MV42". The
                    // stored profile response must already be loaded.
                    inviteCode = "MV" + Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getId();

                    // The positional arguments fill invitedBy, the fixed category "virtualRun" and
                    // the event id, in that order.
                    String url = String.format("https://links.example/eventLink?invitedBy=%1$s&eventCategory=%2$s&eventId=%3$s", inviteCode, "virtualRun", mBean.getId());

                    createDynamicLink(url);

                }else {
                    Intent intent = new Intent(VirtualRunDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });

    }

    void getEventDetails() {

        // With no bean, neither a request nor a loading dialog is started.
        if(mBean != null) {

            HLoading.Dialog.Show(this);

            // The bean's id is formatted into the details URL template using the default locale.
            HAPI.getInstance().Get(new Container(String.format(Locale.getDefault(), C.URL.App.GET_VIRTUAL_RUN_DETAILS, mBean.getId()))
                    .setHeaders(HAPI.getInstance().getHeader())
                    .setOnResult(new OnResultListener() {
                        @Override
                        public void OnResult(Boolean success, Container container, Geeksone geeksone, final Exception e) {
                            HLoading.Dialog.Hide();
                            // A successful request whose body does not parse does nothing beyond
                            // hiding the loader.
                            if (success) {
                                VirtualRunDetailsResp resp = geeksone.getClazz(VirtualRunDetailsResp.class);
                                if (resp != null) {
                                    resp.isValid((BaseActivity) _Activity);
                                }
                            }
                            else{


                                // A failed request hands null to the controller.
                                getController().setEventDetails(null);

                            }
                        }
                    }));

        }
    }

    private void createDynamicLink(String url){

        // The loader is only shown while the activity is not finishing, but Hide is called on
        // completion in every case.
        if(!VirtualRunDetailsActivity.this.isFinishing()){

            HLoading.Dialog.Show(this);
        }

        HDynamicLink.getCreateLinkBuilder(this, url)
                .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {

                        HLoading.Dialog.Hide();

                        // On success, the short link and invite code become a plain-text message
                        // with a fixed subject, offered through a chooser. On failure, a long
                        // toast is shown.
                        if (task.isSuccessful()) {
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            String msg = HDynamicLink.getShareMessage(VirtualRunDetailsActivity.this, inviteCode, shortLink);

                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Referral Code");

                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
                            startActivity(Intent.createChooser(sharingIntent, "Tap to share"));
                        } else {
                            Toast.makeText(VirtualRunDetailsActivity.this, "Failed to get referral code.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }


    public VirtualRunDetailsCtrl getController() {
        return mController;
    }

    public boolean isUpComing() {
        return isUpComing;
    }

}
