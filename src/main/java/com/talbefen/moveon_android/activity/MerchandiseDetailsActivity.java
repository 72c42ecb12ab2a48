/*
 * Shows one merchandise item passed in the launching intent under "Object", lets a signed-in user
 * pick and check a voucher, then saves an order and, when money is due, starts a payment through
 * IPayCtrl. The voucher row opens SelectVoucherActivity, whose result comes back in
 * onActivityResult and feeds validateCouponAPI, which updates the discount and total views. The
 * buy button and the two payment rows all reach saveOrder, whose reply either opens the payment
 * screen or goes straight to the success dialog. The payment outcome comes back in
 * onPaymentResult. Prices and the summary total view live on mController, which every step reads.
 */
package com.talbefen.moveon_android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.UFormValidator;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.acore.util.UGson;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.ValidateCouponResp;
import com.talbefen.moveon_android.controller.MerchandiseDetailsCtrl;
import com.talbefen.moveon_android.ipay.CustomPaymentListener;
import com.talbefen.moveon_android.ipay.IPayCtrl;
import com.talbefen.moveon_android.model.GetVoucherListRequest;
import com.talbefen.moveon_android.model.ValidateVoucherRequest;
import com.talbefen.moveon_android.model.beans.MerchandiseBean;
import com.talbefen.moveon_android.model.beans.MerchandiseOrderBean;
import com.talbefen.moveon_android.model.beans.VoucherBean;
import com.orhanobut.logger.Logger;

public class MerchandiseDetailsActivity extends BaseActivity implements CustomPaymentListener {

    MerchandiseDetailsCtrl mController;
    MerchandiseBean bean;
    /**
     * Filled from the save-order reply and read only inside that same reply callback.
     */
    MerchandiseOrderBean mMerchandiseResp;

    LinearLayout llBottomSheet, llCancel, llCreditCard, llFpx, llVoucher, llEmptyVoucher, llVoucherApplied, llSummaryDiscount;
    TextView tvSummaryDiscount, tvRemove, tvVoucherCode;

    /**
     * Product id and type are set when the voucher row is tapped, and validateCouponAPI later
     * copies them from here into its own request.
     */
    GetVoucherListRequest getVoucherListRequest;
    public ValidateVoucherRequest validateVoucherRequest;
    /**
     * Holds the last coupon validation reply; it is replaced with an empty object when the voucher
     * is removed.
     */
    public ValidateCouponResp resp;
    /**
     * Starts as an empty VoucherBean, so it is not null before a voucher is picked; Remove resets
     * it to an empty one again.
     */
    VoucherBean selectedVoucherBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchandise_details);

        // If the extra is missing, getSerializableExtra returns null and bean.getName() on the
        // next line throws, so the launching intent must carry the bean.
        bean = (MerchandiseBean) getIntent().getSerializableExtra("Object");
        _SetToolbarTitle(bean.getName());

        mController = new MerchandiseDetailsCtrl(MerchandiseDetailsActivity.this);
        // The controller gets the bean before any listener reads mTotalPrice from it.
        mController.setMerchandiseDetails(bean);

        // These start as empty objects so that validateCouponAPI and the Remove handler always
        // have instances to fill or replace.
        selectedVoucherBean =new VoucherBean();
        validateVoucherRequest = new ValidateVoucherRequest();
        getVoucherListRequest =new GetVoucherListRequest();
        resp = new ValidateCouponResp();
        llBottomSheet = findViewById(R.id.bottom_sheet);
        llCancel = findViewById(R.id.llCancel);
        llCreditCard = findViewById(R.id.llCreditCardPayment);
        llFpx = findViewById(R.id.llFpxPayment);
        llEmptyVoucher = findViewById(R.id.llEmptyVoucher);
        llVoucherApplied = findViewById(R.id.llVoucherApplied);
        llSummaryDiscount = findViewById(R.id.llSummaryDiscount);
        llVoucher = findViewById(R.id.llVoucher);
        tvRemove = findViewById(R.id.tvRemove);
        tvVoucherCode = findViewById(R.id.tvVoucherCode);
        tvSummaryDiscount = findViewById(R.id.tvSummaryDiscount);

        // Kept final so the cancel listener below can capture it and hide the sheet.
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);

        llVoucher.setVisibility(View.VISIBLE);
        llVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a valid session the login screen is opened instead, and no voucher
                // request is built.
                if (HAPI.getInstance().isValidSession()) {
                    Intent i =new Intent(MerchandiseDetailsActivity.this, SelectVoucherActivity.class);
                    // These values are reused by validateCouponAPI. That is consistent because
                    // validation only runs after SelectVoucherActivity returns, which needs this
                    // click first.
                    getVoucherListRequest.setProductId(bean.getId());
                    getVoucherListRequest.setProductType("merchandise");
                    // The amount is sent in cents, rounded to the nearest cent, so 19.99 becomes
                    // 1999. validateCouponAPI uses the same conversion, so both requests agree on
                    // the amount.
                    getVoucherListRequest.setAmount((int) Math.round(mController.mTotalPrice * 100));
                    i.putExtra("voucherListReq", getVoucherListRequest);
                    // The chosen voucher returns through onActivityResult under the same request
                    // code.
                    startActivityForResult(i, C.ActivityRequestCode.SELECT_VOUCHER_CODE);
                } else {
                    Intent intent = new Intent(MerchandiseDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        mController.getBtnBuy().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validate details
                if (validateDeliveryDetails()) {
                    _Application.sendEvent(C.Analytic.TYPE_USER_ACTION, "Buy Merchandise", "Clicked", "");
                    // checkContactPermission goes straight to saveOrder.
                    checkContactPermission();
                } else {
                    _GetAlertDialogBuilder(getString(R.string.merchandise_incomplete_details)).show();
                }
            }
        });

        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        llCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payment choice, 0 here and 1 for the FPX row, is stored on the controller
                // before saveOrder runs. saveOrder passes mController.getPaymentId() to the
                // payment call.
                mController.mSelectedPaymentMethodPosition = 0;
                checkContactPermission();
            }
        });

        llFpx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mController.mSelectedPaymentMethodPosition = 1;
                checkContactPermission();
            }
        });
    }

    /**
     * Runs the checks in a fixed order and stops at the first one that fails. It returns true only
     * when all eight pass.
     */
    private boolean validateDeliveryDetails() {
        if (!UFormValidator.get().validateFullName()) return false;
        if (!UFormValidator.get().validateEmail()) return false;
        if (!UFormValidator.get().validateMobileNumber()) return false;
        if (!UFormValidator.get().validateAddress()) return false;
        if (!UFormValidator.get().validatePostcode()) return false;
        if (!UFormValidator.get().validateCity()) return false;
        if (!UFormValidator.get().validateState()) return false;
        if (!UFormValidator.get().validateCountry()) return false;
        return true;
    }

    private void checkContactPermission() {
        saveOrder();
    }

    /**
     * Posts the controller's order request while a loading dialog shows. A valid session is
     * required; without one the login screen opens and nothing is sent.
     */
    public void saveOrder() {
        if (HAPI.getInstance().isValidSession()) {
            HLoading.Dialog.Show(this);

            // getOrderRequest is called twice, once for this log line and once for the body sent
            // below.
            Logger.json(UGson.flatten(mController.getOrderRequest()));

            HAPI.getInstance().POST(new Container(C.URL.App.SAVE_MERCHANDISE_ORDER)
                    .setHeaders(HAPI.getInstance().getHeader())
                    .setRequestBody(mController.getOrderRequest())
                    .setOnResult(new OnResultListener() {
                        @Override
                        public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception e) {
                            // Hidden first so that every reply, success or failure, closes the
                            // loading dialog.
                            HLoading.Dialog.Hide();
                            if (success) {
                                mMerchandiseResp = geeksone.getClazz(MerchandiseOrderBean.class);
                                // A false code means the server refused the order, and its message
                                // is shown instead.
                                if (mMerchandiseResp.getCode()) {
                                    // The amount is in cents and is divided by 100 for the payment
                                    // call, so 2550 becomes 25.50. An amount of zero or less skips
                                    // payment and shows success at once.
                                    if (mMerchandiseResp.getPaymentAmount() > 0.0) {
                                        try {
                                            // Clearing before adding leaves this activity as the
                                            // only listener on the list, so the payment result
                                            // reaches onPaymentResult here.
                                            IPayCtrl.getListener().clear();
                                            IPayCtrl.getListener().add(MerchandiseDetailsActivity.this);
                                            // The customer's name, email and phone come from the
                                            // stored profile, using the first contact entry. Any
                                            // exception raised while these are read or the payment
                                            // starts, such as get(0) on an empty contact list, is
                                            // caught below and shown as a payment failure.
                                            IPayCtrl.makePayment(_Activity, mMerchandiseResp.getIpayMerchantKey(),
                                                    mMerchandiseResp.getIpayMerchantCode(),
                                                    mMerchandiseResp.getPaymentRefId(),
                                                    mMerchandiseResp.getPaymentAmount() / 100.00,
                                                    mController.getPaymentId(),
                                                    mMerchandiseResp.getCallbackURL(),
                                                    Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getName(),
                                                    "MoveOn Desc",
                                                    Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getMemberContactInfos().get(0).getEmailAddress(),
                                                    Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getMemberContactInfos().get(0).getPhoneNo());
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            MDialog.Message(_Activity, getString(R.string.error_payment_failed));
                                        }
                                    } else {
                                        showSuccessDialog();
                                    }
                                } else {
                                    MDialog.Message(_Activity, mMerchandiseResp.getMessage());
                                }

                            } else {
                                // A failed request passes the raw response text to the critical
                                // error dialog.
                                MDialog.CriticalError(_Activity, geeksone.getResponse());
                            }
                        }
                    }));
        }
        else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onPaymentResult(boolean success, int i, int i1, Object data) {
        if (success) {
            showSuccessDialog();
            _Application.sendEvent(C.Analytic.TYPE_USER_ACTION, "Buy Merchandise", "Clicked", "Successful");
        } else {
            MDialog.Message(this, (String) data);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold, so a cancelled picker or any other request code leaves
        // the voucher views unchanged.
        if(resultCode== Activity.RESULT_OK && requestCode==C.ActivityRequestCode.SELECT_VOUCHER_CODE && data != null){
            // The applied-voucher views show before the validation reply arrives.
            llEmptyVoucher.setVisibility(View.GONE);
            llVoucherApplied.setVisibility(View.VISIBLE);
            llSummaryDiscount.setVisibility(View.VISIBLE);
            // Assigned before validateCouponAPI, which reads the code from this bean.
            selectedVoucherBean =(VoucherBean) data.getSerializableExtra("selectedVoucher");
            validateCouponAPI();

            // The Remove listener is set here, and set again with each new voucher. It restores
            // the undiscounted mTotalPrice to the summary and replaces the voucher state with
            // empty objects, so the next pick starts from a fresh request.
            tvRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedVoucherBean =new VoucherBean();
                    llEmptyVoucher.setVisibility(View.VISIBLE);
                    llVoucherApplied.setVisibility(View.GONE);
                    llSummaryDiscount.setVisibility(View.GONE);
                    mController.tvSummaryTotal.setText(UFormat.format(getString(R.string.rm),(mController.mTotalPrice)));
                    resp = new ValidateCouponResp();
                    validateVoucherRequest = new ValidateVoucherRequest();
                }
            });
        }


    }
    /**
     * Builds a dialog that can't be cancelled, so the user must pick a button. Both buttons
     * dismiss it and restart MainActivity with task-clearing flags; the "startFragment" extra, "0"
     * or "2", chooses the screen it opens on.
     */
    private void showSuccessDialog() {
        View chkPromtView = LayoutInflater.from(this).inflate(R.layout.prompt, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);
        alertDialog.setView(chkPromtView);
        alertDialog.show();
        TextView tvTitle = chkPromtView.findViewById(R.id.dialog_title);
        TextView tvMessage = chkPromtView.findViewById(R.id.dialog_message);
        TextView tvbtnTop = chkPromtView.findViewById(R.id.dialog_btnTop);
        LinearLayout ll_btnTop = chkPromtView.findViewById(R.id.llbtnTop);
        TextView tvbtnBottom = chkPromtView.findViewById(R.id.dialog_btnBottom);
        LinearLayout ll_btnBottom = chkPromtView.findViewById(R.id.llbtnBottom);

        tvTitle.setText(getString(R.string.purchase_success));
        tvMessage.setText(getString(R.string.order_placed_success));
        tvbtnTop.setText(getString(R.string.btn_more_event));
        ll_btnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent intent = new Intent(_Activity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("startFragment", "0"); // Events
                startActivity(intent);
            }
        });
        tvbtnBottom.setText(getString(R.string.btn_buy_merchandise));
        ll_btnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent intent = new Intent(_Activity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("startFragment", "2"); // Merchandise
                startActivity(intent);
            }
        });
    }
    /**
     * Builds the validation request from the total in cents, using the same rounding as the
     * voucher-list request, plus the chosen code and the product id and type copied from
     * getVoucherListRequest. It then posts the request to the coupon endpoint.
     */
    public void validateCouponAPI(){
        HLoading.Dialog.Show(_Activity);
        validateVoucherRequest.setAmount((int) Math.round(mController.mTotalPrice*100));
        validateVoucherRequest.setCode(selectedVoucherBean.getCode());
        validateVoucherRequest.setProductId(getVoucherListRequest.getProductId());
        validateVoucherRequest.setProductType(getVoucherListRequest.getProductType());
        Logger.json(UGson.flatten(validateVoucherRequest));

        HAPI.getInstance().POST(new Container(C.URL.App.VALIDATE_COUPON)
                .setHeaders(HAPI.getInstance().getHeader())
                .setRequestBody(validateVoucherRequest)
                .setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception e) {
                        HLoading.Dialog.Hide();
                        if(success){
                            resp = geeksone.getClazz(ValidateCouponResp.class);
                            // isValid receives this activity. Only a true result applies the
                            // discount to the views and the controller.
                            if(resp.isValid(MerchandiseDetailsActivity.this)){
                                //resp 返回的金額都是*100 所以这里要 /100
                                mController.mDiscountedTotal = (double)resp.getAfterDiscountPrice()/100.00;
                                // A total discount of 500 gives 5.0, formatted with the rm string
                                // behind a "- " prefix.
                                tvSummaryDiscount.setText(String.format("- "+getString(R.string.rm),(double) resp.getTotalDiscount()/100));
                                mController.tvSummaryTotal.setText(UFormat.format(getString(R.string.rm),(double) resp.getAfterDiscountPrice()/100));
                                tvVoucherCode.setText(String.format(getString(R.string.voucher_applied), resp.getCouponCode()));
                            }else{
                                // An invalid reply shows the raw response text.
                                MDialog.Message(_Activity,geeksone.getResponse());
                            }
                        }else{
                            MDialog.CriticalError(_Activity,geeksone.getResponse());
                        }
                    }
                }));
    }
}
