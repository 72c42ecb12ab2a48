/*
 * Lists the vouchers that apply to a request and lets the user redeem a code. onCreate reads a
 * GetVoucherListRequest from the "voucherListReq" extra, puts it on a static SelectVoucherCtrl and
 * posts it to the coupon list endpoint. Swipe-to-refresh posts the stored request again. The
 * redeem button posts the typed code to the redeem endpoint, and a valid redeem reloads the list
 * with the same stored request. Both network calls open a loading dialog before posting and hide
 * it first thing in their callback. A failed list load shows a dialog and clears the adapter with
 * nulls.
 */
package com.talbefen.moveon_android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.UGson;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.AssignVoucherResp;
import com.talbefen.moveon_android.api.response.VoucherResp;
import com.talbefen.moveon_android.controller.SelectVoucherCtrl;
import com.talbefen.moveon_android.model.AssignVoucherRequest;
import com.talbefen.moveon_android.model.GetVoucherListRequest;
import com.orhanobut.logger.Logger;

public class SelectVoucherActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance of this screen and replaced on each onCreate; the
     * listeners and network callbacks read it when they run, not when they are created.
     */
    public static SelectVoucherCtrl mController;
    GetVoucherListRequest request;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_voucher);
        _SetToolbarTitle(getString(R.string.my_voucher));
        // The controller must exist before the request is read, because the request is stored on
        // it and the fetch reads it back from there.
        SelectVoucherActivity.mController = new SelectVoucherCtrl(this);


        request = (GetVoucherListRequest) getIntent().getSerializableExtra("voucherListReq");
        // Without a product type the request is neither stored on the controller nor sent, so the
        // screen opens without a fetch.
        if (request.getProductType() != null) {
            SelectVoucherActivity.mController.voucherReq = request;
            getApplicableVoucher(SelectVoucherActivity.mController.voucherReq);
        }


        // onClick

        find(R.id.llNotApplicableInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showInfoDialog();
            }
        });


        // SwipeToRefresh
        SwipeRefreshLayout srlVoucher = (SwipeRefreshLayout) find(R.id.srlVoucher);
        // The spinner is stopped at once; progress is shown by the loading dialog that
        // getApplicableVoucher opens instead.
        srlVoucher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                ((SwipeRefreshLayout) find(R.id.srlVoucher)).setRefreshing(false);

                // With no stored request, a refresh clears the list rather than posting.
                if (mController.voucherReq != null) {
                    getApplicableVoucher(mController.voucherReq);
                } else {
                    mController.setVoucherAdapter(null, null);
                }

            }
        });


        findViewById(R.id.tvRedeemCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = ((TextView) findViewById(R.id.etVoucherCode)).getText().toString();

                // Only an empty string is rejected here; a code made only of spaces is sent to the
                // server.
                if (!code.isEmpty()) {
                    AssignVoucherRequest obj = new AssignVoucherRequest();
                    obj.setCode(code);
                    assignVoucherToUser(obj);
                } else {
                    // The dialog cannot be cancelled from outside, so the OK button is the only
                    // way to close it.
                    MDialog.MessageBuilder(SelectVoucherActivity.this, getString(R.string.empty_voucher_code))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();

                }
            }
        });

    }
    /////// BACKEND

    //// Get Applicable vouchers

    private void getApplicableVoucher(GetVoucherListRequest _body) {


        // The request body is logged as JSON before it is posted with the shared API headers.
        HLoading.Dialog.Show(this);
        Logger.json(UGson.flatten(_body));

        HAPI.getInstance().POST(new Container(C.URL.App.GET_COUPON_LIST).setHeaders(HAPI.getInstance().getHeader()).setRequestBody(_body).setOnResult(new OnResultListener() {
            @Override
            public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception e) {
                HLoading.Dialog.Hide();


                // The list is handled only when the transport succeeded and the body parsed as a
                // VoucherResp; parsing is done twice, once for the check and once for use.
                if (success && geeksone.getClazz(VoucherResp.class) != null) {
                    VoucherResp resp = geeksone.getClazz(VoucherResp.class);

                    // A true code hands the response to its own isValid and makes no adapter call
                    // here, while a false code shows the server message and clears the list.
                    if (resp.getCode()) {
                        resp.isValid("");
                    } else {
                        MDialog.Message(SelectVoucherActivity.this, resp.getMessage());
                        mController.setVoucherAdapter(null, null);

                    }
                } else {
                    // Transport failures and bodies that do not parse both show the raw response
                    // as a critical error and empty the list.
                    MDialog.CriticalError(SelectVoucherActivity.this, geeksone.getResponse());
                    mController.setVoucherAdapter(null, null);

                }
            }
        }));
    }

    ///////Assign Voucher To User

    public void assignVoucherToUser(AssignVoucherRequest _body) {

        HLoading.Dialog.Show(this);
        Logger.json(UGson.flatten(_body));

        HAPI.getInstance().POST(new Container(C.URL.App.REDEEM_COUPON_CODE).setHeaders(HAPI.getInstance().getHeader()).setRequestBody(_body).setOnResult(new OnResultListener() {
            @Override
            public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception e) {
                HLoading.Dialog.Hide();

                if (success) {
                    AssignVoucherResp resp = geeksone.getClazz(AssignVoucherResp.class);

                    // A body that does not parse shows nothing; a valid response refetches the
                    // list using the request stored in onCreate.
                    if (resp != null) {
                        if (resp.isValid(SelectVoucherActivity.this)) {
                            getApplicableVoucher(mController.voucherReq);
                        }
                    }
                } else {
                    MDialog.CriticalError(SelectVoucherActivity.this, geeksone.getResponse());
                }
            }
        }));
    }

    /**
     * Reuses the shared prompt layout as a one-button information dialog that can only be closed
     * through its top button.
     */
    private void showInfoDialog() {

        View dialogView = LayoutInflater.from(this).inflate(R.layout.prompt, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);
        alertDialog.setView(dialogView);
        // The dialog is shown before its texts are set; the views belong to the attached layout,
        // so the later setText calls still reach the screen.
        alertDialog.show();

        TextView tTitle = (TextView) dialogView.findViewById(R.id.dialog_title);
        tTitle.setText(getString(R.string.information));

        TextView tMessage = (TextView) dialogView.findViewById(R.id.dialog_message);
        tMessage.setText(getString(R.string.invalid_voucher_info));

        TextView tOK = (TextView) dialogView.findViewById(R.id.dialog_btnTop);
        LinearLayout tOKBtn = (LinearLayout) dialogView.findViewById(R.id.llbtnTop);
        LinearLayout tBottomBtn = (LinearLayout) dialogView.findViewById(R.id.llbtnBottom);

        // The prompt's second button is removed so only the OK row takes space.
        tBottomBtn.setVisibility(View.GONE);
        tOK.setText(getString(R.string.btn_ok));

        tOKBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }
}
