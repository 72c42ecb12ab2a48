/*
 * Drives the workout-sharing screen: it binds the activity's photo view, stats text views and two
 * buttons, fills the stats from a WorkoutData and loads a photo from a URL string. Pressing the
 * share button captures the clShareWorkout layout as a bitmap, saves it to the gallery through
 * Common, and passes the resulting Uri to a share chooser, while the other button closes the
 * activity. imageUri is shared state: loadImage sets it from the URL, and a share press overwrites
 * it with the saved screenshot's Uri.
 */
package com.talbefen.moveon_android.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.util.Common;
import com.talbefen.moveon_android.activity.ShareWorkoutActivity;
import com.talbefen.moveon_android.model.WorkoutData;

public class ShareWorkoutCtrl extends BaseController implements View.OnClickListener {
    ShareWorkoutActivity mActivity;
    Button btnShareWorkoutImage, btnCompleteShare;

    TextView tvShareDistance, tvShareAvgSpeed, tvShareDuration;
    ConstraintLayout clShareWorkout;
    Uri imageUri;

    public ImageView ivWorkoutPhoto;

    /**
     * Casts to ShareWorkoutActivity, so any other BaseActivity type throws ClassCastException
     * here. The activity's layout must already be set, or each findViewById returns null and the
     * setOnClickListener calls fail.
     */
    public ShareWorkoutCtrl(BaseActivity activity) {
        super(activity);
        mActivity = (ShareWorkoutActivity) activity;
        ivWorkoutPhoto = mActivity.findViewById(R.id.ivWorkoutPhoto);
        btnShareWorkoutImage = mActivity.findViewById(R.id.btnShareWorkoutImage);
        btnCompleteShare = mActivity.findViewById(R.id.btnCompleteShare);
        tvShareDistance = mActivity.findViewById(R.id.tvShareDistance);
        tvShareAvgSpeed = mActivity.findViewById(R.id.tvShareAvgSpeed);
        tvShareDuration = mActivity.findViewById(R.id.tvShareDuration);
        clShareWorkout = mActivity.findViewById(R.id.clShareWorkout);

        btnShareWorkoutImage.setOnClickListener(this);
        btnCompleteShare.setOnClickListener(this);
    }

    public ShareWorkoutCtrl(BaseFragment fragment) {
        super(fragment);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnShareWorkoutImage:

                // The whole clShareWorkout layout is captured as it is drawn now, so
                // setImageDetail and loadImage must have run first for the stats and photo to
                // appear in the image.
                Bitmap bitmap = Common.getScreenshot(clShareWorkout);
                imageUri = Common.saveScreenshotToGallery(bitmap, mActivity);
                // If the save yields a null Uri, shareScreenshot returns without opening any
                // chooser.
                shareScreenshot(imageUri);
                break;

            case R.id.btnCompleteShare:

                mActivity.finish();
                break;
        }
    }

    public void loadImage(String strImageURL) {
        imageUri = Uri.parse(strImageURL);
        Glide.with(mActivity).load(imageUri)
                .dontAnimate()
                .into(ivWorkoutPhoto);
    }

    public void shareScreenshot(Uri imageUri) {
        if (imageUri == null) {
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // The chooser's outcome comes back to the activity's onActivityResult under
        // SHARE_INTENT_REQUEST_CODE.
        mActivity.startActivityForResult(Intent.createChooser(shareIntent, "SHARE"), C.ActivityRequestCode.SHARE_INTENT_REQUEST_CODE);
    }

    public void setImageDetail(WorkoutData workoutData) {
        // The distance and the average speed each fill a format string taken from resources.
        tvShareDistance.setText(String.format(mActivity.getString(R.string.share_distance_value), workoutData.getDistance()));
        tvShareAvgSpeed.setText(String.format(mActivity.getString(R.string.share_avg_speed_value), workoutData.getAverageSpeed()));
        // Duration gets no format string, so it shows in the raw String.valueOf form of whatever
        // getWorkoutDuration returns.
        tvShareDuration.setText(String.valueOf(workoutData.getWorkoutDuration()));

    }
}
