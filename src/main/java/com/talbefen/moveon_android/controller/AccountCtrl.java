/*
 * Drives the account menu screen. The constructor looks up each menu row, the close icon, the name
 * and distance text views and the profile picture by id, then registers itself as click listener,
 * and onClick maps the tapped view's id to the matching profile screen or closes the menu.
 * setAccountInfo is called separately to fill in the member's name, photo and running and cycling
 * totals from a ProfileBean. All views are bound once in the constructor, so the activity's layout
 * must contain every id looked up here.
 */
package com.talbefen.moveon_android.controller;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.activity.AccountActivity;
import com.talbefen.moveon_android.activity.profile.AboutUsActivity;
import com.talbefen.moveon_android.activity.profile.AnnouncementActivity;
import com.talbefen.moveon_android.activity.profile.EventHistoryActivity;
import com.talbefen.moveon_android.activity.profile.MyOrderActivity;
import com.talbefen.moveon_android.activity.profile.MyVoucherActivity;
import com.talbefen.moveon_android.activity.profile.ProfileActivity;
import com.talbefen.moveon_android.activity.profile.ReferralActivity;
import com.talbefen.moveon_android.activity.profile.SettingsActivity;
import com.talbefen.moveon_android.activity.profile.WorkOutHistoryActivity;
import com.talbefen.moveon_android.model.beans.ProfileBean;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Acts as the single click listener for every clickable view it binds, telling them apart by view
 * id.
 */
public class AccountCtrl extends BaseController implements View.OnClickListener {
    /**
     * Typed reference to the hosting activity, used for view lookup, starting screens, analytics
     * and finishing.
     */
    AccountActivity mActivity;

    public LinearLayout llAnnouncement, llOrder, llProfile,
            llVoucher, llEvent, llWorkout, llReferral,
            llSettings, llAboutUs, llHistory;

    public ImageView ivClose;
    public CircleImageView civProfilePic;

    /**
     * Bound in the constructor and written only by setAccountInfo.
     */
    TextView tvAccountName,
            tvTotalRunning, tvTotalCycling;

    public AccountCtrl(BaseActivity activity) {
        super(activity);
        // Throws ClassCastException if the controller is built for any activity other than
        // AccountActivity.
        mActivity = (AccountActivity) activity;

        llAnnouncement =  mActivity.find(R.id.llAnnouncement);
        llOrder =  mActivity.find(R.id.llMyOrder);
        tvAccountName =  mActivity.find(R.id.tvAccountName);
        llProfile =  mActivity.find(R.id.llProfile);
        civProfilePic =  mActivity.find(R.id.civProfilePic);
        llVoucher =  mActivity.find(R.id.llMyVoucher);
        llEvent =  mActivity.find(R.id.llMyEvent);
        llWorkout =  mActivity.find(R.id.llMyWorkout);
        llReferral =  mActivity.find(R.id.llReferral);
        llSettings =  mActivity.find(R.id.llSettings);
        llAboutUs =  mActivity.find(R.id.llAboutUs);
        ivClose =  mActivity.find(R.id.ivCloseAccount);

        tvTotalRunning =  mActivity.find(R.id.tvTotalRunningKm);
        tvTotalCycling =  mActivity.find(R.id.tvTotalCyclingKm);

        // Only the rows and the close icon get this listener; the name, distance views and profile
        // picture do not react to taps.
        llAnnouncement.setOnClickListener(this);
        llOrder.setOnClickListener(this);
        llProfile.setOnClickListener(this);
        llVoucher.setOnClickListener(this);
        llEvent.setOnClickListener(this);
        llWorkout.setOnClickListener(this);
        llReferral.setOnClickListener(this);
        llSettings.setOnClickListener(this);
        llAboutUs.setOnClickListener(this);

        ivClose.setOnClickListener(this);

        // Forces the voucher and referral rows visible regardless of the layout's default
        // visibility.
        llVoucher.setVisibility(View.VISIBLE);
        llReferral.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Ids without a case fall through and do nothing.
        switch (view.getId()) {
            case R.id.ivCloseAccount:
                // Closes the account screen itself rather than opening another one.
                mActivity.finish();
                break;

            case R.id.llAboutUs:
                intent = new Intent(mActivity.getApplicationContext(), AboutUsActivity.class);
                mActivity.startActivity(intent);
                break;

            case R.id.llAnnouncement:
                // The analytics event is sent before the announcement screen opens; this is the
                // one branch that builds its Intent from the activity instead of the application
                // context.
                mActivity._Application.sendEvent(C.Analytic.TYPE_USER_ACTION, "Announcement","Clicked","");

                intent = new Intent(mActivity, AnnouncementActivity.class);
                mActivity.startActivity(intent);
                break;

            case R.id.llMyEvent:
                intent = new Intent(mActivity.getApplicationContext(), EventHistoryActivity.class);
                mActivity.startActivity(intent);
                break;

            case R.id.llMyOrder:
                intent = new Intent(mActivity.getApplicationContext(), MyOrderActivity.class);
                mActivity.startActivity(intent);
                break;

            case R.id.llMyVoucher:
                intent = new Intent(mActivity.getApplicationContext(), MyVoucherActivity.class);
                mActivity.startActivity(intent);
                break;

            case R.id.llMyWorkout:
                intent = new Intent(mActivity.getApplicationContext(), WorkOutHistoryActivity.class);
                mActivity.startActivity(intent);
                break;

            case R.id.llProfile:
                intent = new Intent(mActivity.getApplicationContext(), ProfileActivity.class);
                mActivity.startActivity(intent);
                break;

            case R.id.llReferral:
                intent = new Intent(mActivity.getApplicationContext(), ReferralActivity.class);
                mActivity.startActivity(intent);
                break;

            case R.id.llSettings:
                intent = new Intent(mActivity.getApplicationContext(), SettingsActivity.class);
                mActivity.startActivity(intent);
                break;
        }
    }

    /**
     * Any exception, such as a null profile or member, is printed and swallowed, so views set
     * before the failing call keep their new values and later ones keep their old values.
     */
    public void setAccountInfo(ProfileBean profileBean) {
        try {
            tvAccountName.setText(profileBean.getMember().getName());
            // Glide shows the avatar placeholder while the picture loads and skips the transition
            // animation when it arrives.
            Glide.with(mActivity)
                    .load(profileBean.getMember().getProfilePicURL())
                    .placeholder(R.mipmap.ic_action_avatar)
                    .dontAnimate()
                    .into(civProfilePic);
            // Both distances are formatted by UFormat.decimalSeperator rather than shown as raw
            // doubles.
            tvTotalRunning.setText(UFormat.decimalSeperator(profileBean.getDistanceRunning()));
            tvTotalCycling.setText(UFormat.decimalSeperator(profileBean.getDistanceCycling()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
