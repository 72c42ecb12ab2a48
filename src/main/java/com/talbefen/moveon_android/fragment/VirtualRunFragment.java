/*
 * Shows the virtual run list by handing it to a VirtualRunCtrl created in onCreateView, and loads
 * the user's profile into the Warehouse singleton. onRefresh passes the Warehouse's filtered
 * virtual-run list to the controller. getRecyclerView returns null until the controller exists.
 * Two static methods fetch the profile, store it and refresh MainActivity's profile icon; the
 * second also finishes a given activity once the reply arrives.
 */
package com.talbefen.moveon_android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.ProfileResp;
import com.talbefen.moveon_android.controller.virtual_run.VirtualRunCtrl;
import com.orhanobut.logger.Logger;

public class VirtualRunFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created in onCreateView with this fragment, so onRefresh and getRecyclerView depend on the
     * view having been created first.
     */
    VirtualRunCtrl mController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_virtual_run, container, false);

        mController = new VirtualRunCtrl(this);
        return mRootView;
    }

    /**
     * The profile is requested only when HAPI reports a valid session; otherwise nothing is
     * fetched.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        _FetchTime();

        _mApplication.sendEvent(C.Analytic.TYPE_SCREEN_NAME, "Virtual Run Screen");

        if (HAPI.getInstance().isValidSession())
            getProfileDetails();
    }

    public RecyclerView getRecyclerView() {
        return mController != null ? mController.getRecyclerView() : null;
    }

    /**
     * Hands the current filtered list from the Warehouse to the controller; a refresh before
     * onCreateView would find no controller.
     */
    @Override
    public void onRefresh() {
        mController.setEventAdapter(Warehouse.getInstance().getVirtualRunFiltered());
    }

    /**
     * Static, so it works without a fragment instance and uses the MainActivity instance for the
     * loading dialog. A failed request only hides the dialog and leaves the stored profile as it
     * was.
     */
    public static void getProfileDetails() {
        HLoading.Dialog.Show(MainActivity.getInstance());
        HAPI.getInstance().Get(
                new Container(C.URL.App.GET_PROFILE_LIST)
                        .setHeaders(HAPI.getInstance().getHeader())
                        .setOnResult(new OnResultListener() {
                            @Override
                            public void OnResult(Boolean isSuccess, Container container, Geeksone geeksone, Exception e) {
                                HLoading.Dialog.Hide();

                                if (isSuccess) {
                                    Logger.json(geeksone.getResponse());
                                    ProfileResp resp = geeksone.getClazz(ProfileResp.class);
                                    Warehouse.getInstance().setProfileResp(resp);
                                    // A main screen made later sets its icon when it resumes.
                                    if (MainActivity.getInstance() != null)
                                        MainActivity.getInstance().setProfileIcon();
                                }
                            }
                        }));
    }

    /**
     * The activity is finished after any reply, success or failure, so it closes even when the
     * profile was not refreshed. The icon update here does not check whether MainActivity exists.
     */
    public static void getProfileDetailsAndFinish(Activity activity) {
        HLoading.Dialog.Show(MainActivity.getInstance());
        HAPI.getInstance().Get(
                new Container(C.URL.App.GET_PROFILE_LIST)
                        .setHeaders(HAPI.getInstance().getHeader())
                        .setOnResult((isSuccess, container, geeksone, e) -> {
                            HLoading.Dialog.Hide();

                            if (isSuccess) {
                                Logger.json(geeksone.getResponse());
                                ProfileResp resp = geeksone.getClazz(ProfileResp.class);
                                Warehouse.getInstance().setProfileResp(resp);
                                MainActivity.getInstance().setProfileIcon();
                            }

                            activity.finish();
                        }));
    }
}
