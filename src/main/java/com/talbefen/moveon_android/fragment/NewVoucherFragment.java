/*
 * Shows vouchers in the "new" category and redeems coupon codes. onActivityCreated builds a
 * NewVoucherCtrl, stored in a static field, and sets the category on the controller's request
 * object. It then hides the used-voucher section of the fragment_voucher layout, which
 * UsedVoucherFragment also inflates, and loads the list. Swipe-to-refresh reloads the list with
 * the same request object. assignVoucherToUser posts a redeem request, and after a valid response
 * it reloads the list with that same request. Both network calls show a loading dialog on
 * MyVoucherActivity's instance and hide it first thing in their callbacks.
 */
package com.talbefen.moveon_android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.UGson;
import com.talbefen.moveon_android.activity.profile.MyVoucherActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.AssignVoucherResp;
import com.talbefen.moveon_android.api.response.VoucherResp;
import com.talbefen.moveon_android.controller.profile.NewVoucherCtrl;
import com.talbefen.moveon_android.model.AssignVoucherRequest;
import com.talbefen.moveon_android.model.GetVoucherListRequest;
import com.orhanobut.logger.Logger;

public class NewVoucherFragment extends BaseFragment {
    /**
     * Static, so it is replaced each time a NewVoucherFragment reaches onActivityCreated. Its
     * voucherReq is the single request object reused by the first load, by refresh and by the
     * reload after a redeem, so any change to it carries into every later fetch.
     */
    public static NewVoucherCtrl mController;

    public NewVoucherFragment() {}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_voucher, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mController = new NewVoucherCtrl(this);
        // Set before the first fetch. Because the request object is kept in the controller,
        // refresh and the post-redeem reload also ask for "new" without setting it again.
        mController.voucherReq.setCategory("new");

        // Hides the part of the shared layout that belongs to used vouchers.
        find(R.id.llUsedVoucherRv).setVisibility(View.GONE);

        SwipeRefreshLayout srlVoucher = (SwipeRefreshLayout) find(R.id.srlVoucher);
        srlVoucher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SwipeRefreshLayout srlVoucher = (SwipeRefreshLayout) find(R.id.srlVoucher);
                // The pull indicator is cleared before the request goes out; the loading dialog
                // shows progress instead.
                srlVoucher.setRefreshing(false);

                getNewVoucher(mController.voucherReq);
            }
        });

        getNewVoucher(mController.voucherReq);
    }

    private void getNewVoucher(GetVoucherListRequest getVoucherListRequest) {

        HLoading.Dialog.Show(MyVoucherActivity.getInstance());
        // Writes the request body to the log as JSON before it is sent.
        Logger.json(UGson.flatten(getVoucherListRequest));
        HAPI.getInstance().POST(new Container(C.URL.App.GET_COUPON_LIST).setHeaders(HAPI.getInstance().getHeader()).setRequestBody(getVoucherListRequest).setOnResult(new OnResultListener() {
            @Override
            public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception error) {
                HLoading.Dialog.Hide();
                if (success) {
                    VoucherResp voucherResp = geeksone.getClazz(VoucherResp.class);
                    // An unreadable body clears the list. On a success code, the response is
                    // passed on with its category and the adapter is not set here. On a failure
                    // code, the server message is shown and the list is cleared.
                    if (voucherResp == null)
                        mController.setVoucherAdapter(null);//set invalid view
                    else if (voucherResp.getCode()){
                        voucherResp.isValid("new");
                    }else {
                        MDialog.Message(_mActivity, voucherResp.getMessage());
                        mController.setVoucherAdapter(null);//set invalid view
                    }
                } else {
                    // On a failed call, the raw response text is shown in a critical-error dialog
                    // and the list is cleared.
                    MDialog.CriticalError(_mActivity, geeksone.getResponse());
                    mController.setVoucherAdapter(null);//set invalid view
                }
            }
        }));
    }

    /**
     * Posts the given request to the coupon redeem endpoint. On a valid response it refreshes the
     * new-voucher list. A null or invalid response, or a failed call, leaves the current list as
     * it is.
     */
    public void assignVoucherToUser(AssignVoucherRequest assignVoucherRequest){
        HLoading.Dialog.Show(MyVoucherActivity.getInstance());
        Logger.json(UGson.flatten(assignVoucherRequest));
        HAPI.getInstance().POST(new Container(C.URL.App.REDEEM_COUPON_CODE).setHeaders(HAPI.getInstance().getHeader()).setRequestBody(assignVoucherRequest).setOnResult(new OnResultListener() {
            @Override
            public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception error) {
                HLoading.Dialog.Hide();
                if (success) {
                    AssignVoucherResp assignVoucherResp = geeksone.getClazz(AssignVoucherResp.class);

                    if (assignVoucherResp != null) {
                        // The validity check receives MyVoucherActivity's instance; only when it
                        // passes is the list fetched again with the controller's request.
                        if (assignVoucherResp.isValid(MyVoucherActivity.getInstance())) {
                            getNewVoucher(mController.voucherReq);
                        }
                    }
                } else {
                    // Only the error dialog is shown here; the list is not cleared, unlike a
                    // failed list fetch.
                    MDialog.CriticalError(_mActivity, geeksone.getResponse());
                }
            }
        }));
    }

}
