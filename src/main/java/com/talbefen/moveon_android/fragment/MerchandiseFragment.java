/*
 * Loads the merchandise list from the server when the host activity is ready, and again on each
 * swipe-to-refresh. It hands the result to a MerchandiseCtrl built around this fragment.
 * onCreateView stores the inflated layout in mRootView, which onActivityCreated and the refresh
 * listener later search, so the layout must exist before either runs. Each fetch shows a loading
 * dialog and posts a paging request. The callback hides the dialog, then passes the item list to
 * the controller, or null when the call fails, the body does not parse, or the response is not
 * valid.
 */
package com.talbefen.moveon_android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.MerchandiseResp;
import com.talbefen.moveon_android.controller.MerchandiseCtrl;
import com.talbefen.moveon_android.model.MerchandiseRequest;

public class MerchandiseFragment extends BaseFragment {
    /**
     * Null until onActivityCreated runs; the request callback depends on it being set before any
     * fetch starts.
     */
    MerchandiseCtrl mController;
    public MerchandiseFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_merchandise, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built before the first getMerchandiseList call, so the callback always has a controller
        // to pass results to.
        mController = new MerchandiseCtrl(this);
        _mApplication.sendEvent(C.Analytic.TYPE_SCREEN_NAME, "Merchandise Screen");

        SwipeRefreshLayout srlMerchandise = (SwipeRefreshLayout) mRootView.findViewById(R.id.srlMerchandise);
        srlMerchandise.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SwipeRefreshLayout srlMerchandise = (SwipeRefreshLayout) mRootView.findViewById(R.id.srlMerchandise);
                // The pull indicator is cleared at once, before the request is sent; the loading
                // dialog shown in getMerchandiseList marks progress instead.
                srlMerchandise.setRefreshing(false);
                getMerchandiseList();
            }
        });

        getMerchandiseList();
    }

    private void getMerchandiseList() {
        // Asks for page 1 with up to 10000 rows, so the whole list comes back in a single request;
        // no later page is fetched.
        MerchandiseRequest merchandiseRequest = new MerchandiseRequest().setTotalRowPerPage(10000).setPageNo(1);

        // Paired with the Hide call at the top of the callback, which runs before any branch, so
        // the dialog closes on every outcome.
        HLoading.Dialog.Show(_mActivity);
        HAPI.getInstance().POST(new Container(C.URL.App.GET_MERCHANDISE_ITEM_LIST).setHeaders(HAPI.getInstance().getHeader()).setRequestBody(merchandiseRequest).setOnResult(new OnResultListener() {
            @Override
            public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception error) {
                HLoading.Dialog.Hide();
                if (success) {
                    // May return null when the body cannot be mapped to MerchandiseResp; that case
                    // is checked next.
                    MerchandiseResp merchandiseResp = geeksone.getClazz(MerchandiseResp.class);
                    if (merchandiseResp!=null){
                        // Only a response that passes isValid, checked against MainActivity's
                        // instance, supplies a list to the adapter.
                        if (merchandiseResp.isValid(MainActivity.getInstance())) {
                            mController.setMerchandiseAdapter(merchandiseResp.getArrayList());
                        }else {
                            mController.setMerchandiseAdapter(null);//set invalid view
                        }
                    }
                    else {
                        mController.setMerchandiseAdapter(null);//set invalid view
                    }

                } else {
                    mController.setMerchandiseAdapter(null);//set invalid view
                }
            }
        }));
    }
}
