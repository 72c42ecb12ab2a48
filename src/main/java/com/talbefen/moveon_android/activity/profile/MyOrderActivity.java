/*
 * Shows the user's order history: onCreate builds MyOrderCtrl and sends one authenticated GET, and
 * pull-to-refresh repeats it. A loading dialog covers each request. A parsed reply is stored in
 * the static mOrderHistoryResp, shared by every instance, and passed to its isValid with this
 * activity. A failed request or an unparsable body instead passes null to setOrderHistoryAdapter.
 */
package com.talbefen.moveon_android.activity.profile;

import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.OrderHistoryResp;
import com.talbefen.moveon_android.controller.profile.MyOrderCtrl;

public class MyOrderActivity extends BaseActivity {

    public static OrderHistoryResp mOrderHistoryResp;
    public MyOrderCtrl mController;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_order);

        this.mController = new MyOrderCtrl(this);
        // This call passes the string resource id directly, where the other screens resolve the
        // text with getString first.
        this._SetToolbarTitle(R.string.my_order_activity);

        SwipeRefreshLayout mSwipe = findViewById(R.id.srlOrderHistory);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // The swipe spinner is dismissed immediately; the loading dialog shown by
            // getOrderHistory marks progress.
            @Override
            public void onRefresh() {
                ((SwipeRefreshLayout) findViewById(R.id.srlOrderHistory)).setRefreshing(false);
                getOrderHistory();
            }
        });

        getOrderHistory();
    }

    void getOrderHistory() {
        HLoading.Dialog.Show(MyOrderActivity.this);
        HAPI.getInstance().Get(new Container(C.URL.App.GET_ORDER_HISTORY)
                .setHeaders(HAPI.getInstance().getHeader())
                .setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception e) {
                        HLoading.Dialog.Hide();

                        if (success) {
                            // Assigned even when null, so a body that fails to parse replaces any
                            // earlier order list held in the static field.
                            mOrderHistoryResp = geeksone.getClazz(OrderHistoryResp.class);
                            if (mOrderHistoryResp != null) {
                                mOrderHistoryResp.isValid(MyOrderActivity.this);
                            } else {
                                mController.setOrderHistoryAdapter(null);
                            }
                        } else {
                            mController.setOrderHistoryAdapter(null);
                        }
                    }
                })
        );
    }
}
