/*
 * Controls the about-us screen. The constructor connects three clickable views to onClick, which
 * opens a fixed PDF path under C.HOST in a custom tab. A long press on the e-mail view copies the
 * contact address to the clipboard. The constructor also finds the embedded YouTube fragment and
 * initializes it with this object as the listener, so one of the two initialization callbacks
 * later either cues the configured video or reports the error. All state is the set of views found
 * once in the constructor.
 */
package com.talbefen.moveon_android.controller.profile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.activity.profile.AboutUsActivity;

public class AboutUsCtrl extends BaseController implements View.OnClickListener, YouTubePlayer.OnInitializedListener {
    AboutUsActivity mActivity;
    TextView tvSeeMore, tvEmail;
    LinearLayout llPrivacy, llTerms;
    YouTubePlayerSupportFragment mYouTubeView;
    /**
     * Request code passed to the recoverable-error dialog in onInitializationFailure.
     */
    private static final int RECOVERY_REQUEST = 1;

    public AboutUsCtrl(BaseActivity activity) {
        super(activity);
        this.mActivity = (AboutUsActivity) activity;
        this.llPrivacy = mActivity.find(R.id.llPrivacyPolicy);
        this.llTerms = mActivity.find(R.id.llTermsCondition);
        this.tvSeeMore = mActivity.find(R.id.tvSeeMore);
        this.tvEmail = mActivity.find(R.id.tvEmail);
        this.llPrivacy.setOnClickListener(this);
        this.llTerms.setOnClickListener(this);
        this.tvSeeMore.setOnClickListener(this);
        // The player is a fragment in the layout, so it is found through the support fragment
        // manager. If the layout has no such fragment, the null check skips initialize, and
        // neither initialization callback runs.
        mYouTubeView = (YouTubePlayerSupportFragment)mActivity.getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
        if (mYouTubeView != null)
            mYouTubeView.initialize(activity.getString(R.string.youtube_api_key), this);

        // The string resource may contain markup, which fromHtml renders as styled text instead of
        // showing the tags.
        tvSeeMore.setText(Html.fromHtml(activity.getString(R.string.see_more)));

        // Long press copies the contact e-mail to the clipboard
        tvEmail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Email",mActivity.getString(R.string.about_contact_email));
                cm.setPrimaryClip(clip);

                mActivity._Toast(mActivity.getString(R.string.copied));

                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A new custom-tab intent is built on every click, and the new-task flag is added to its
        // underlying intent before launch.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the three views registered in the constructor reach this switch, and any other id
        // opens nothing. Each case appends a fixed path to C.HOST. For example, tapping tvSeeMore
        // opens C.HOST followed by /pdf/about.pdf.
        switch (view.getId()) {
            case R.id.tvSeeMore:
                customTabsIntent.launchUrl(mActivity, Uri.parse(C.HOST + "/pdf/about.pdf"));
                break;
            case R.id.llTermsCondition:
                customTabsIntent.launchUrl(mActivity, Uri.parse(C.HOST + "/pdf/terms_and_condition.pdf"));
                break;
            case R.id.llPrivacyPolicy:
                customTabsIntent.launchUrl(mActivity, Uri.parse(C.HOST + "/pdf/virtual_run_policy.pdf"));
                break;
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // When wasRestored is true, the player has restored its own state, so it is not cued
        // again. cueVideo loads the video for display but does not start playback.
        if (!wasRestored)
            youTubePlayer.cueVideo(mActivity.getString(R.string.youtube_video_id));
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // Recoverable errors get the library's own error dialog, which uses RECOVERY_REQUEST. Any
        // other error only shows a short toast.
        if (youTubeInitializationResult.isUserRecoverableError()) {
            youTubeInitializationResult.getErrorDialog(mActivity, RECOVERY_REQUEST).show();
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.youtube_player_error), Toast.LENGTH_SHORT).show();
        }
    }
}
