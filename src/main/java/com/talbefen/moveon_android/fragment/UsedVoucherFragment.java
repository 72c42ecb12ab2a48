/*
 * Shows vouchers in the "used" category, using the same fragment_voucher layout and coupon-list
 * endpoint as NewVoucherFragment. onActivityCreated builds a UsedVoucherCtrl, stored in a static
 * field, and sets the category on the controller's request object. It then hides the redeem area,
 * the new-voucher list, the divider and the not-applicable info, and loads the list.
 * Swipe-to-refresh reloads the list with that same request object. Each fetch shows a loading
 * dialog on MyVoucherActivity's instance and hides it at the start of the callback. The list is
 * cleared on a failed call, on an unreadable body, or when the server returns a failure code.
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
import com.talbefen.moveon_android.api.response.VoucherResp;
import com.talbefen.moveon_android.controller.profile.UsedVoucherCtrl;
import com.talbefen.moveon_android.model.GetVoucherListRequest;
import com.orhanobut.logger.Logger;

public class UsedVoucherFragment extends BaseFragment {
    /**
     * Static, so each UsedVoucherFragment that reaches onActivityCreated replaces it. Its
     * voucherReq is reused unchanged by the first load and by every refresh.
     */
    public static UsedVoucherCtrl mController;

    public UsedVoucherFragment(){}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_voucher, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mController = new UsedVoucherCtrl(UsedVoucherFragment.this);
        // Set once here; later refreshes rely on the request object still carrying "used".
        mController.voucherReq.setCategory("used");

        // Together with the three lines below, these hide the parts of the shared layout that
        // belong to new vouchers and redeeming, so only the used list remains.
        find(R.id.rlRedeem).setVisibility(View.GONE);
        find(R.id.rvNewVoucher).setVisibility(View.GONE);
        find(R.id.vVoucherDivider).setVisibility(View.GONE);
        find(R.id.llNotApplicableInfo).setVisibility(View.GONE);

        SwipeRefreshLayout srlVoucher = (SwipeRefreshLayout) find(R.id.srlVoucher);
        srlVoucher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SwipeRefreshLayout srlVoucher = (SwipeRefreshLayout) find(R.id.srlVoucher);
                // The pull indicator is cleared at once; the loading dialog covers the request
                // itself.
                srlVoucher.setRefreshing(false);

                getUsedVoucher(mController.voucherReq);
            }
        });

        // The first load runs only after the controller, the category and the hidden views are set
        // up.
        getUsedVoucher(mController.voucherReq);
    }


    private void getUsedVoucher(GetVoucherListRequest getVoucherListRequest) {

        HLoading.Dialog.Show(MyVoucherActivity.getInstance());
        // Logs the request as JSON, so the category sent can be checked in the log.
        Logger.json(UGson.flatten(getVoucherListRequest));
        HAPI.getInstance().POST(new Container(C.URL.App.GET_COUPON_LIST).setHeaders(HAPI.getInstance().getHeader()).setRequestBody(getVoucherListRequest).setOnResult(new OnResultListener() {
            @Override
            public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception error) {
                HLoading.Dialog.Hide();
                if (success) {
                    VoucherResp voucherResp = geeksone.getClazz(VoucherResp.class);
                    // An unreadable body clears the list. On a success code, the response is
                    // passed on with the "used" category. Otherwise the message is shown and the
                    // list is cleared.
                    if (voucherResp == null)
                        mController.setVoucherAdapter(null);//set invalid view
                    else if (voucherResp.getCode()){
                        voucherResp.isValid("used");
                    }else {
                        MDialog.Message(_mActivity, voucherResp.getMessage());
                        mController.setVoucherAdapter(null);//set invalid view
                    }
                } else {
                    // A failed call shows the raw response in a critical-error dialog and then
                    // clears the list.
                    MDialog.CriticalError(_mActivity, geeksone.getResponse());
                    mController.setVoucherAdapter(null);//set invalid view
                }
            }
        }));
    }
}
