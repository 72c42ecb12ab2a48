/*
 * Runs the app's main screen. On creation it builds a MainCtrl, may ask the user to complete their
 * profile, and starts a chain of backend GET requests whose results are stored in the Warehouse
 * singleton. getConstantKeyList fills the category and distance spinners and starts the country
 * postage request, then always calls getVirtualRun. A valid getVirtualRun result starts
 * getEventList, which tells the controller to update its fragments. Each request shows the loading
 * dialog before sending and hides it first thing in its callback. The static mInstance points at
 * the most recently created activity, and the callbacks pass it to the response validators.
 */
package com.talbefen.moveon_android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;
import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.UHuawei;
import com.talbefen.moveon_android.activity.profile.ProfileActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.AnnouncementResp;
import com.talbefen.moveon_android.api.response.ConstantResp;
import com.talbefen.moveon_android.api.response.CountryListResponse;
import com.talbefen.moveon_android.api.response.EventResp;
import com.talbefen.moveon_android.api.response.VirtualRaceResp;
import com.talbefen.moveon_android.api.response.VirtualRunResp;
import com.talbefen.moveon_android.controller.MainCtrl;
import com.talbefen.moveon_android.model.beans.ConstantBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseActivity {

    MainCtrl mController;
    /**
     * Static flag shared by every instance that decides whether back press asks for exit
     * confirmation; onCreate resets it to false, and only the exit dialog's buttons change it
     * here.
     */
    public static boolean isRunning;
    public boolean REFRESH_REQUIRED;
    /**
     * Set in onCreate, so it refers to the newest MainActivity even after an older one is gone;
     * getInstance returns this value.
     */
    public static MainActivity mInstance;

    public static MainActivity getInstance() {
        return mInstance;
    }

    /**
     * Switches the bottom navigation to the workout tab before asking the workout fragment to load
     * its upcoming event.
     */
    public void startWorkoutWrapper() {
        mController.mBottomNavigationView.setSelectedItemId(R.id.action_workout);
        mController.getWorkOutFragment().getUpcomingEvent();
    }

    public MainCtrl getController() {
        return mController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be assigned before the requests below start, because their callbacks call
        // getInstance().
        mInstance = this;
        isRunning = false;
        // Crashlytics records any failure from the Huawei check, and onCreate carries on.
        try {
            UHuawei.ifHuaweiAlert(this);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Built before anything that reads mController, including the spinner setup in
        // getConstantKeyList's callback and setCurrentItem below.
        mController = new MainCtrl(this);
        /*Profile completed?*/
        if (!_SharedPreferences.getBoolean(C.Key.IS_PROFILE_COMPLETE, false)) {
            // The prompt appears only when the profile flag is unset or false and a session
            // exists. The dialog cannot be cancelled, so OK is the only way out, and it opens
            // ProfileActivity.
            if (HAPI.getInstance().isValidSession()) {//Don't prompt if not login
                MDialog.MessageBuilder(_Activity, _Activity.getString(R.string.error_profile_incomplete)).setCancelable(false).setPositiveButton(_Activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MainActivity.this.startActivity(new Intent(_Activity, ProfileActivity.class));
                        dialogInterface.dismiss();
                    }
                }).show();
            }
        }
        // Both requests are sent without waiting for each other, and each shows and hides the
        // loading dialog on its own.
        getLatestAnnouncement(); /*Get Announcement*/
        getConstantKeyList();/*Get keys from server*/

        String startFragment = getIntent().getStringExtra("startFragment");
        // The optional "startFragment" extra must hold a decimal integer string such as "2",
        // because Integer.parseInt throws on any other non-empty text.
        if (!isNullOrEmpty(startFragment)) {
            mController.setCurrentItem(Integer.parseInt(startFragment));
        }
    }

    /**
     * On success with a parsed body, it only calls isValid on the announcement. On a failed
     * request it shows the raw response in a critical error dialog.
     */
    private void getLatestAnnouncement() {
        HLoading.Dialog.Show(this);
        HAPI.getInstance().Get(new Container(C.URL.App.GET_LATEST_ANNOUNCEMENT).setHeaders(HAPI.getInstance().getHeader()).setOnResult(new OnResultListener() {
            @Override
            public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception exception) {
                HLoading.Dialog.Hide();

                if (success) {
                    AnnouncementResp resp = geeksone.getClazz(AnnouncementResp.class);
                    if (resp != null) {
                        resp.isValid(getInstance());
                    }
                } else {
                    MDialog.CriticalError(_Activity, geeksone.getResponse());
                }
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        setProfileIcon();
    }

    /**
     * Prefers the picture URL from the cached profile response. Any exception along that getter
     * chain, for example a null link, leaves the URL null, so the saved PROFILE_IMAGE_URL
     * preference is used instead, defaulting to "".
     */
    public void setProfileIcon() {
        String profilePictureURL = null;
        try {
            profilePictureURL = Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getProfilePicURL();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Skips the Glide load once the activity is finishing, so no image request starts for a
        // screen on its way out.
        if (!isFinishing()) {
            Glide
                    .with(this)
                    .load(profilePictureURL == null ? _SharedPreferences.getString(C.Key.PROFILE_IMAGE_URL, "") : profilePictureURL)
                    .placeholder(R.mipmap.ic_action_avatar)
                    .dontAnimate()
                    .into(mController.ivProfile);
        }
    }

    /**
     * Get constant list from backend
     */
    void getConstantKeyList() {
        // Only a successful, parsed response updates the Warehouse and the spinners. Whatever the
        // outcome, the callback ends by calling getVirtualRun, so the rest of the chain still
        // runs.
        HLoading.Dialog.Show(this);
        HAPI.getInstance().Get(new Container(C.URL.App.GET_CONSTANT).setHeaders(HAPI.getInstance().getHeader()).setOnResult(new OnResultListener() {
            @Override
            public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception exception) {
                HLoading.Dialog.Hide();

                if (success) {
                    ConstantResp resp = geeksone.getClazz(ConstantResp.class);
                    if (resp != null) {
                        resp.isValid(getInstance());
                        Warehouse.getInstance().setConstantKeyItem(resp);
                        // Called only after setConstantKeyItem, because its callback writes the
                        // postage list into that stored constant item.
                        getCountryPostageList();

                        List<String> lengthList = new ArrayList<>();
                        List<String> categoryList = new ArrayList<>
                                (Arrays.asList(mInstance.getResources().getStringArray(R.array.events_category_filter)));
                        // The distance spinner starts with the localized "All" entry followed by
                        // each server distance value, so distances "5" and "10" give ["All", "5",
                        // "10"].
                        lengthList.add(getString(R.string.all));
                        for (ConstantBean item : Warehouse.getInstance().getConstantKeyItem().getVirtualRunDistance()) {
                            lengthList.add(item.getValue());
                        }
                        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_dropdown_item_1line, categoryList);
                        mController.spnCategories.setAdapter(categoryAdapter);

                        ArrayAdapter<String> lengthAdapter = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_dropdown_item_1line, lengthList);
                        mController.spnLength.setAdapter(lengthAdapter);

                        // The controller handles selections on both spinners. The listeners are
                        // attached after the adapters are set.
                        mController.spnCategories.setOnItemSelectedListener(mController);
                        mController.spnLength.setOnItemSelectedListener(mController);
                    }
                }
                getVirtualRun();
            }
        }));
    }

    /**
     * A valid response replaces the country postage data on the stored constant item. An invalid
     * parsed response shows its message, while a failed request shows nothing.
     */
    void getCountryPostageList() {
        HLoading.Dialog.Show(this);
        HAPI.getInstance().Get(new Container(C.URL.App.GET_COUNTRY_LIST)
                .setHeaders(HAPI.getInstance().getHeader())
                .setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception exception) {
                        HLoading.Dialog.Hide();

                        if (success) {
                            CountryListResponse countryListResponse = geeksone.getClazz(CountryListResponse.class);
                            if (countryListResponse != null && countryListResponse.isValid(getInstance())) {
                                Warehouse.getInstance().getConstantKeyItem().setCountryPostage(countryListResponse.getData());

                            } else if (countryListResponse != null) {
                                MDialog.Message(getInstance(), countryListResponse.getMessage());
                            }
                        }
                    }
                }));
    }

    /**
     * Clears the controller's views, then reloads the constants chain and the workout fragment's
     * upcoming event.
     */
    public void refresh() {
        mController.resetView();
        getConstantKeyList();/*Get keys from server*/
        mController.getWorkOutFragment().getUpcomingEvent();
    }


    /**
     * Get Competition List
     */
    public void getVirtualRace() {
        // This listener does not look at the success flag. It always parses the body, stores the
        // race list only if isValid(null) passes, and always calls notifyFragment.
        OnResultListener listener = new OnResultListener() {
            @Override
            public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception exception) {
                HLoading.Dialog.Hide();
                VirtualRaceResp resp = geeksone.getClazz(VirtualRaceResp.class);
                if (resp != null && resp.isValid(null)) {
                    Warehouse.getInstance().setVirtualRaceList(resp.getViewAObject());
                }
                mController.notifyFragment();
            }
        };

        // With a valid session the request carries the auth headers; without one it is sent with
        // no headers set.
        if (HAPI.mInstance.isValidSession()) {
            HAPI.getInstance().Get(new Container(C.URL.App.GET_COMPETITION_LIST)
                    .setHeaders(HAPI.getInstance().getHeader())
                    .setActions(0)
                    .setOnResult(listener));
        } else {
            HAPI.getInstance().Get(new Container(C.URL.App.GET_COMPETITION_LIST)
                    .setActions(0)
                    .setOnResult(listener));
        }
    }

    /**
     * Get Virtual Run List
     * Call GetEventList afterward
     */
    public void getVirtualRun() {
        // The event list is requested only when this response succeeds and passes validation, so a
        // failure here stops the chain with no fragment update.
        HLoading.Dialog.Show(this);
        HAPI.getInstance().Get(new Container(C.URL.App.GET_VIRTUAL_RUN_LIST).setHeaders(HAPI.getInstance().getHeader()).setOnResult(new OnResultListener() {
            @Override
            public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception exception) {
                HLoading.Dialog.Hide();

                if (success) {
                    VirtualRunResp resp = geeksone.getClazz(VirtualRunResp.class);
                    if (resp != null && resp.isValid(getInstance())) {
                        Warehouse.getInstance().setVirtualRunList(resp.getData());
                        getEventList();
                    }
                }
            }
        }));

    }

    /**
     * Get Event List
     */
    void getEventList() {
        HLoading.Dialog.Show(this);
        HAPI.getInstance().Get(new Container(C.URL.App.GET_EVENT_LIST).setHeaders(HAPI.getInstance().getHeader()).setOnResult(new OnResultListener() {
            @Override
            public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception exception) {
                HLoading.Dialog.Hide();
                if (success) {
                    EventResp eventResp = geeksone.getClazz(EventResp.class);
                    if (eventResp != null && eventResp.isValid(getInstance())) {
                        Warehouse.getInstance().setWorkoutEventList(eventResp.getViewAObject());
                        // The last step of the chain, so the fragments are told only after both
                        // the run list and the event list are stored.
                        mController.notifyFragment();

                    }
                }
            }
        }));
    }

    public void initializeMapWrapper() {


    }

    @Override
    public void onBackPressed() {
        // When isRunning is true, back press asks for confirmation: OK clears the flag and
        // finishes, No keeps it true. Otherwise normal back handling applies.
        if (isRunning) {
            _GetAlertDialogBuilder("Do you want to exit the app?").setCancelable(false).setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    isRunning = false;
                    finish();
                    dialogInterface.dismiss();
                }
            }).setNegativeButton(getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    isRunning = true;
                    dialogInterface.dismiss();
                }
            }).show();
        } else {
            super.onBackPressed();
        }
    }
}
