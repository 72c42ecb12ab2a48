/*
 * Shows the signed-in member's referral code on the referral screen, lets the user copy it to the
 * clipboard, and fills in an invite count when one is given. The constructor finds the views,
 * wires the copy action and builds the code at once from the profile held by Warehouse.
 */
package com.talbefen.moveon_android.controller.profile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.activity.profile.ReferralActivity;

public class ReferralCtrl extends BaseController {

    public Button btnReferralInvite;
    TextView tvCopyCode, tvRefCode, tvInviteCount;
    /**
     * Public and set once, when the constructor builds the code.
     */
    public String inviteCode;
    ReferralActivity mActivity;

    public ReferralCtrl(BaseActivity activity) {
        super(activity);
        mActivity = (ReferralActivity) activity;
        btnReferralInvite = mActivity.findViewById(R.id.btnReferralInvite);
        tvCopyCode = mActivity.findViewById(R.id.tvCopyCode);
        tvRefCode = mActivity.findViewById(R.id.tvRefCode);
        tvInviteCount = mActivity.findViewById(R.id.tvInviteCount);

        tvCopyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text currently shown in the view rather than the field, with
                // "Referral" as the clip label.
                ClipData clip = ClipData.newPlainText("Referral", tvRefCode.getText());
                clipboard.setPrimaryClip(clip);

                mActivity._Toast(mActivity.getString(R.string.copied));
            }
        });
        setInviteCode();
    }

    private void setInviteCode() {
        // The code is "MV" followed by the member id, so id 42 gives "MV42"; a null anywhere in
        // this profile chain throws out of the constructor.
        inviteCode = "MV" + Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getId();
        tvRefCode.setText(inviteCode);
    }

    public void setInviteCount(int count){
        // The count is inserted into the successful-invites string resource through String.format.
        tvInviteCount.setText(String.format(mActivity.getString(R.string.successful_invites),count));
    }

}
