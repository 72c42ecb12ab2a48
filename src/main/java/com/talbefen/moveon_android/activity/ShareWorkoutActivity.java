/*
 * Shows a workout image together with its details so they can be shared. onCreate passes the
 * "photoPath" extra to ShareWorkoutCtrl when it is present and always passes the "workoutData"
 * extra to setImageDetail. The path is kept on the activity so that onDestroy can remove the image
 * file.
 */
package com.talbefen.moveon_android.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.util.UFileProvider;
import com.talbefen.moveon_android.controller.ShareWorkoutCtrl;
import com.talbefen.moveon_android.model.WorkoutData;

import java.io.File;

public class ShareWorkoutActivity extends BaseActivity {

    public ShareWorkoutCtrl controller;
    String imagePath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_workout);
        _SetRootToolbarTitle(getString(R.string.share_workout_activity));

        controller = new ShareWorkoutCtrl(this);

        // Kept as a field because onDestroy needs the same path to delete the file.
        imagePath = getIntent().getStringExtra("photoPath");
        if (imagePath != null) {
            controller.loadImage(imagePath);
        }

        WorkoutData workoutData = (WorkoutData) getIntent().getSerializableExtra("workoutData");
        // Passed even when the extra is absent, in which case the controller receives null.
        controller.setImageDetail(workoutData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image file is deleted once this screen finishes, so callers must not rely on that
        // file afterwards. A screen recreated after a rotation loads the same file again.
        if (imagePath != null && isFinishing()) {
            File _outFile = new File(imagePath);
            if (_outFile.exists()) {
                UFileProvider.deleteDir(_outFile);
            }
        }
    }

    /**
     * Only forwards to the base class; this screen handles no results itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
