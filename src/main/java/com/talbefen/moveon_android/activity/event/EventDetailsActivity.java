/*
 * Loads and shows the details of one event and lets a signed-in user share it. The event bean
 * comes in the Object extra. getEventDetails fetches its details and passes a parsed reply to the
 * reply's own isValid with this activity, or clears the controller's item when the request fails.
 * The share button builds an invite code from the member id, turns an event link into a short
 * dynamic link and opens a share chooser with the resulting message. isUpComing and getController
 * expose the Upcoming extra and the controller.
 */
package com.talbefen.moveon_android.activity.event;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.helper.HDynamicLink;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.activity.LoginActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.EventDetailsResp;
import com.talbefen.moveon_android.controller.event.EventDetailsCtrl;
import com.talbefen.moveon_android.model.beans.WorkoutEventBean;

import java.util.Locale;

public class EventDetailsActivity extends BaseActivity {

    WorkoutEventBean mBean;
    EventDetailsCtrl mController;
    /**
     * Set on each share tap and read again in the link callback to build the share message.
     */
    String inviteCode;
    /**
     * Taken from the Upcoming extra; false when it is absent.
     */
    boolean isUpComing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_registration);
        _SetToolbarTitle(getString(R.string.event_details));
        isUpComing = getIntent().getBooleanExtra("Upcoming", false);
        mController = new EventDetailsCtrl(this);
        mBean = (WorkoutEventBean) getIntent().getSerializableExtra("Object");

        getEventDetails();
        findViewById(R.id.btnShareEvent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HAPI.getInstance().isValidSession()) {
                    // With no bean there is no event to share.
                    if (mBean == null) return;
                    // The invite code is MV followed by the member id, e.g. member 42 gives MV42.
                    // It fills the first placeholder of the link, with event as the category and
                    // the bean id as the event id.
                    inviteCode = "MV" +
                            Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getId();
                    String eventLink = String.format("https://links.example/eventLink?invitedBy=%1$s&eventCategory=%2$s&eventId=%3$s",
                            inviteCode, "event", mBean.getId());

                    createDynamicLink(eventLink);
                } else {
                    Intent intent = new Intent(EventDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    void getEventDetails() {
        // With no bean no request is sent, and no loading dialog is shown.
        if (mBean != null) {
            HLoading.Dialog.Show(_Activity);
            Log.e("Debug", new Gson().toJson(mBean));
            // The event id is filled into the details URL using the default locale.
            HAPI.getInstance().Get(new Container(String.format(Locale.getDefault(), C.URL.App.GET_EVENT_DETAILS, mBean.getId()))
                    .setHeaders(HAPI.getInstance().getHeader())
                    .setOnResult(new OnResultListener() {
                        @Override
                        public void OnResult(Boolean isSuccess, Container container, Geeksone geeksone, Exception ex) {
                            HLoading.Dialog.Hide();
                            if (isSuccess) {
                                EventDetailsResp resp = geeksone.getClazz(EventDetailsResp.class);
                                if (resp != null) {
                                    // A parsed reply is passed to its own isValid with this
                                    // activity; a body that does not parse is ignored once the
                                    // dialog is hidden.
                                    resp.isValid((BaseActivity) _Activity);
                                }
                            } else {
                                // A failed request clears the controller's event item.
                                mController.setEventItem(null);
                            }
                        }
                    }));
        }
    }

    /**
     * Asks HDynamicLink for a short link to sLink. On success it builds the share message from
     * inviteCode and the short link and opens a share chooser; otherwise it shows a toast.
     */
    private void createDynamicLink(String sLink) {
        // No loading dialog is shown while the activity is finishing; Hide still runs in the
        // callback either way.
        if (!isFinishing()) {
            HLoading.Dialog.Show(this);
        }
        HDynamicLink.getCreateLinkBuilder(this, sLink)
                .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        HLoading.Dialog.Hide();
                        if (task.isSuccessful()) {
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            String sharedTxt = HDynamicLink.getShareMessage(EventDetailsActivity.this, inviteCode, shortLink);
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Referral Code");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, sharedTxt);
                            startActivity(Intent.createChooser(shareIntent, "Tap to share"));
                        } else {
                            Toast.makeText(EventDetailsActivity.this, "Failed to get referral code.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    public EventDetailsCtrl getController() {
        return mController;
    }

    public boolean isUpComing() {
        return isUpComing;
    }
}
