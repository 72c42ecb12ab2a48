/*
 * Runs the settings screen. It finds the social, rating, logout and push rows, shows a fixed
 * version label and the member's email, and restores the push switch from shared preferences. A
 * single onClick handles all row taps by view id: it opens pages in an app, the store or a Custom
 * Tab, logs out, or toggles the switch. Switch changes are saved to preferences and passed to
 * OneSignal, so the stored flag and the push subscription change together.
 */
package com.talbefen.moveon_android.controller.profile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.activity.profile.SettingsActivity;
import com.onesignal.OneSignal;

public class SettingsCtrl extends BaseController implements View.OnClickListener {
    SettingsActivity mActivity;

    public LinearLayout llFacebook, llTwitter, llPlayStore,llLogOut,llPush;
    public TextView tvVersion, tvEmailAddress;
    Switch swPush;

    public SettingsCtrl(BaseActivity activity) {
        super(activity);
        mActivity = (SettingsActivity) activity;
        llFacebook = (LinearLayout) mActivity.find(R.id.llLikeFacebook);
        llTwitter = (LinearLayout) mActivity.find(R.id.llFollowTwitter);
        llPlayStore = (LinearLayout) mActivity.find(R.id.llRatePlaystore);
        tvVersion = (TextView) mActivity.find(R.id.tv_version_number);
        llLogOut= (LinearLayout) mActivity.find(R.id.llLogOut);
        llPush=(LinearLayout) mActivity.find(R.id.llPush);
        swPush=(Switch) mActivity.find(R.id.swPush);
        // The version number is a fixed string appended to the localized label, not read from the
        // package.
        tvVersion.setText(mActivity.getString(R.string.version)+" 1.5.5");
        tvEmailAddress=(TextView) mActivity.find(R.id.tvEmailAddress);

        llFacebook.setOnClickListener(this);
        llTwitter.setOnClickListener(this);
        llPlayStore.setOnClickListener(this);
        llLogOut.setOnClickListener(this);
        llPush.setOnClickListener(this);
        setTvEmailAddress();
        // Push defaults to on when nothing is stored. The switch is set before its listener is
        // attached, so restoring it neither rewrites the preference nor calls OneSignal.
        swPush.setChecked(mActivity._SharedPreferences.getBoolean(C.Settings.RECEIVE_PUSH, true));
        swPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mActivity._SharedPreferences.edit().putBoolean(C.Settings.RECEIVE_PUSH, isChecked).apply();
                // disablePush takes the opposite of the switch: a checked switch passes false, so
                // push stays enabled.
                OneSignal.disablePush(!isChecked);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The tab intent is built on every click, though only the two web-page branches use it.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent chromeTabIntent = builder.build();
        chromeTabIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        switch (v.getId()) {
            case R.id.llLikeFacebook: {
                // Open the page in the Facebook app when it is installed and enabled
                Uri uri = Uri.parse("https://www.facebook.com/exampleapp");
                try {
                    // getApplicationInfo throws NameNotFoundException when the package is not
                    // installed; that exception is swallowed, so the web URI stays.
                    ApplicationInfo applicationInfo = mActivity.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
                    // An app that is installed but disabled also keeps the web URI.
                    if (applicationInfo.enabled) {
                        uri = Uri.parse("fb://facewebmodal/f?href=" + "https://www.facebook.com/exampleapp");
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            }
            case R.id.llFollowTwitter: {
                chromeTabIntent.launchUrl(mActivity, Uri.parse("https://www.instagram.com/exampleapp/"));
                break;
            }
            case R.id.llRatePlaystore:
                try {
                    // Tries the store app first, through the market scheme with this app's package
                    // name.
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + mActivity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // When no activity handles the market scheme, the same listing opens on the
                    // web in a Custom Tab.
                    chromeTabIntent.launchUrl(mActivity,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + mActivity.getPackageName()));
                }
                break;
            case R.id.llLogOut:{
                mActivity.logout();
                break;
            }
            case R.id.llPush:{
                // performClick toggles the switch, which fires the listener above, so tapping the
                // row saves and applies the new push setting just as tapping the switch does.
                swPush.performClick();
                break;
            }

        }
    }
    /**
     * Shows the email of the first contact info. Any failure, such as a missing profile or an
     * empty list, is logged and leaves the text unchanged.
     */
    public void setTvEmailAddress(){
        try
        {
            tvEmailAddress.setText(Warehouse.getInstance().getProfileResp().getViewAObject().
                    getMember().getMemberContactInfos().get(0).getEmailAddress());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
