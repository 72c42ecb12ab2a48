/*
 * Runs the referral screen: it fetches how many invites have succeeded and lets the user share an
 * invite link. onCreate builds ReferralCtrl, wires the invite button and then starts the
 * invite-count request. Tapping the button formats an invite URL from the controller's inviteCode
 * and passes it to createDynamicLink. That method asks HDynamicLink for a short link and, on
 * success, opens a share chooser with the message text. Both network paths show the shared loading
 * dialog first and hide it in their callback.
 */
package com.talbefen.moveon_android.activity.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.helper.HDynamicLink;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.ReferralResp;
import com.talbefen.moveon_android.controller.profile.ReferralCtrl;

public class ReferralActivity extends BaseActivity {
    /**
     * Holds the views and the inviteCode that the click handler and both callbacks read.
     */
    public ReferralCtrl mController;
    LinearLayout llBottomSheet, llFpx, llCreditCard, llCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_referral_activity);
        _SetToolbarTitle(getString(R.string.referral));

        // Must be built before the next line reads btnReferralInvite and before the count callback
        // can call setInviteCount.
        mController = new ReferralCtrl(this);

        mController.btnReferralInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // %1$s is a positional placeholder filled by the first format argument, so an
                // inviteCode of "AB12" gives a link ending in invitedBy=AB12.
                String link = "https://invite.example/referralCode?invitedBy=%1$s";
                String inviteLink = String.format(link, mController.inviteCode);

                createDynamicLink(inviteLink);
            }
        });

        // Runs once per activity creation, so the count is not refreshed while the screen stays
        // open.
        getSuccessfulInviteCount();
    }

    private void getSuccessfulInviteCount() {
        // The callback hides this dialog before it checks the outcome, so the dialog closes on
        // success and on failure alike.
        HLoading.Dialog.Show(this);
        HAPI.getInstance().Get(new Container(C.URL.App.GET_SUCCESSFUL_INVITES)
                .setHeaders(HAPI.getInstance().getHeader())
                .setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean isSuccess, Container mContainer, Geeksone mGeeksone, Exception ex) {
                        HLoading.Dialog.Hide();
                        if(isSuccess) {
                            // getClazz maps the response body onto ReferralResp; when the body
                            // cannot be mapped, the else branch below shows a count of zero.
                            ReferralResp referralResp = mGeeksone.getClazz(ReferralResp.class);
                            if(referralResp != null) {
                                // Passes the activity itself so the response can act on this
                                // screen.
                                referralResp.isValid(ReferralActivity.this);
                            }else {
                                mController.setInviteCount(0);
                            }
                        }else {
                            // A failed request also shows zero rather than leaving the count
                            // empty.
                            mController.setInviteCount(0);
                        }
                    }
                }));
    }

    private void createDynamicLink(String deepLink) {

        // Skips showing the dialog while the activity is closing, but the callback still calls
        // Hide.
        if(!isFinishing()) {
            HLoading.Dialog.Show(this);
        }
        HDynamicLink.getCreateLinkBuilder(this, deepLink).addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        HLoading.Dialog.Hide();
                        if (task.isSuccessful()) {
                            // getResult is read only inside the success branch.
                            Uri mInviteLink = task.getResult().getShortLink();
                            // Combines the invite code and the short link into the text to share.
                            String shareMsg = HDynamicLink.getShareMessage(ReferralActivity.this, mController.inviteCode,mInviteLink);

                            // ACTION_SEND with text/plain, wrapped in a chooser, lets the user
                            // pick any app that accepts plain text.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Referral Code");
                            intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
                            startActivity(Intent.createChooser(intent, "Tap to share"));

                        }else {
                            // Shown when the short link could not be built; no share sheet opens
                            // in that case.
                            Toast.makeText(ReferralActivity.this, "Failed to get referral code.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

}
