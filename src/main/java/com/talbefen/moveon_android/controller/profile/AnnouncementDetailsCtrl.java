/*
 * Fills the announcement details screen once, in the activity constructor. It reads the bean from
 * getAnnouncementResp and shows the title, creation date, creation time and content.
 */
package com.talbefen.moveon_android.controller.profile;

import android.widget.TextView;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.activity.profile.AnnouncementDetailsActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AnnouncementDetailsCtrl extends BaseController {
    AnnouncementDetailsActivity mActivity;

    public AnnouncementDetailsCtrl(BaseActivity activity) {
        super(activity);
        this.mActivity = (AnnouncementDetailsActivity) activity;
        // One Date is shared by both formatters below. The date view gets the day, full month name
        // and year, and the time view gets 24-hour HH:mm, both in the device locale.
        Date date = new Date(mActivity.getAnnouncementResp().getCreatedDate());

        TextView tvTitle = activity.find(R.id.tvTitle);
        tvTitle.setText(mActivity.getAnnouncementResp().getTitle());

        TextView tvDate = activity.find(R.id.tvDate);
        DateFormat df = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        String reportDate = df.format(date);
        tvDate.setText(reportDate);

        TextView tvTime = activity.find(R.id.tvTime);
        DateFormat tf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String text = tf.format(date);
        tvTime.setText(text);

        // text is reused here for the content. Content is set as plain text, trimmed when
        // non-null, and null passes through unchanged.
        text = mActivity.getAnnouncementResp().getContent();
        if (text != null)
            text = text.trim();

        TextView tvDescription = activity.find(R.id.tvAnnouncementDetails);
        tvDescription.setText(text);
    }

    /**
     * This constructor sets no views; only the activity constructor fills the screen.
     */
    public AnnouncementDetailsCtrl(BaseFragment fragment) {
        super(fragment);
    }

}
