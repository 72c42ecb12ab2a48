/*
 * Handles the step after a virtual run's participants are entered: it shows the participant list
 * through a controller, lets the user toggle a delete mode from the toolbar, applies a voucher and
 * submits the registration. The controller built in onCreate holds the shared state (the
 * registration manager, voucher requests, total price and summary views), and this activity reads
 * and writes those fields directly. Child screens report back through onActivityResult: an added
 * or edited participant reloads the list, and a picked voucher is checked by the server, which
 * returns the discounted price. A successful payment ends in a dialog that restarts the main
 * screen on one of two tabs.
 */
package com.talbefen.moveon_android.activity.virtual_run;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cheese.geeksone.core.Container;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.acore.util.UGson;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.ValidateCouponResp;
import com.talbefen.moveon_android.api.response.VirtualRunRegistrationResp;
import com.talbefen.moveon_android.controller.virtual_run.VirtualRunAdditionalInfoCtrl;
import com.talbefen.moveon_android.ipay.CustomPaymentListener;
import com.talbefen.moveon_android.model.VirtualRunRegisterV2Request;
import com.talbefen.moveon_android.model.beans.VoucherBean;
import com.orhanobut.logger.Logger;

public class VirtualRunAdditionalInfoActivity extends BaseActivity implements CustomPaymentListener{

    /**
     * The toolbar item that toggles delete mode. It is only assigned in onCreateOptionsMenu, so
     * hideDeleteItem and the participant branch of onActivityResult assume the menu has already
     * been created.
     */
    private MenuItem itm;
    /**
     * Static, so the mode outlives this activity: nothing in onCreate resets it, and a new
     * instance can open already in delete mode until the toggle or hideDeleteItem clears it.
     */
    public static boolean isDelete = false;
    VirtualRunAdditionalInfoCtrl mController;
    VirtualRunRegistrationResp mRegistrationResp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_additional_info);
        _SetToolbarTitle(getString(R.string.activity_additional_info));
        // The toolbar arrow goes through the same confirmation as the back key, so a filled
        // registration list is not dropped without asking.
        _Toolbar.setNavigationOnClickListener(view-> showConfirmExitDialog());

        mController = new VirtualRunAdditionalInfoCtrl(this);
        mController.setAdditionalInfo();
    }

    @Override
    public void onBackPressed() {
        showConfirmExitDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        // The profile menu's update item is reused as the delete toggle: its icon is cleared and
        // its title set from the current mode. Each tap flips isDelete, retitles the item and asks
        // the controller to refresh its adapter so the rows redraw in the new mode. Returning true
        // consumes the click.
        itm = menu.findItem(R.id.profile_update).setIcon(null).setVisible(true).setTitle(setTextWithColor(isDelete)).setOnMenuItemClickListener(item -> {
            isDelete = !isDelete;
            item.setTitle(setTextWithColor(isDelete));
            mController.notifyRvAdapter();
            return true;
        });
        return true;
    }

    private void showConfirmExitDialog() {
        // The prompt appears only when participants are listed. Confirming calls
        // super.onBackPressed directly to skip this class's override, which would otherwise open
        // the same dialog again.
        if (!mController.manager.getRequest().getRegistrationList().isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.registration_clear_title)
                    .setMessage(getString(R.string.registration_clear_message))
                    .setPositiveButton(getString(R.string.btn_ok), (di, i) -> super.onBackPressed())
                    .setNegativeButton(getString(R.string.btn_cancel), (di, i) -> di.dismiss());

            final AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Labels the action the next tap will take: "Done" while in delete mode and "Delete"
     * otherwise. A red span covers the whole text.
     */
    SpannableString setTextWithColor(boolean isDel) {
        String delete = isDel ? "Done" : "Delete";
        SpannableString red = new SpannableString(delete);
        ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.RED);
        red.setSpan(fcsRed, 0, red.length(), 0);
        return red;
    }

    /**
     * Builds the API request from the manager, logs it as JSON and posts it with a loading dialog.
     * The callback hides the loader first on every path. A parsed response sends an analytics
     * event and lets the response's isValid handle it, an unparsable body is shown as a plain
     * message, and a failed request shows a critical error.
     */
    public void registerVirtualRun() {
        VirtualRunRegisterV2Request request = mController.manager.getAPIRequest();
        Logger.json(UGson.flatten(request));
        HLoading.Dialog.Show(this);
        HAPI.getInstance().POST(
                new Container(C.URL.App.MULTIPLE_REGISTER_VIRTUAL_RUN)
                        .setHeaders(HAPI.getInstance().getHeader())
                        .setRequestBody(request)
                        .setOnResult((success, container, geeksone, e) -> {
                            HLoading.Dialog.Hide();
                            if (success) {
                                mRegistrationResp  = geeksone.getClazz(VirtualRunRegistrationResp.class);
                                if (mRegistrationResp != null) {
                                    _Application.sendEvent(C.Analytic.TYPE_USER_ACTION, "Register Event", "Clicked", "Successful");
                                    mRegistrationResp.isValid(this);
                                }
                                else
                                    MDialog.Message(_Activity, geeksone.getResponse());
                            } else {
                                MDialog.CriticalError(_Activity, geeksone.getResponse());
                            }
                        })
        );
    }

    /**
     * Expects selectedVoucherBean to be set; onActivityResult assigns it just before calling this
     * method.
     */
    public void validateCouponAPI() {
        HLoading.Dialog.Show(_Activity);

        // The amount is sent in hundredths of the price unit, rounded so float error loses no
        // cent: 12.50 becomes 1250, and 19.99 becomes 1999.
        mController.validateVoucherRequest.setAmount((int) Math.round(mController.mTotalPrice * 100.0));
        mController.validateVoucherRequest.setCode(mController.selectedVoucherBean.getCode());
        mController.validateVoucherRequest.setProductId(mController.getVoucherListRequest.getProductId());
        mController.validateVoucherRequest.setProductType(mController.getVoucherListRequest.getProductType());

        Logger.json(UGson.flatten(mController.validateVoucherRequest));
        HAPI.getInstance().POST(
                new Container(C.URL.App.VALIDATE_COUPON)
                        .setHeaders(HAPI.getInstance().getHeader())
                        .setRequestBody(mController.validateVoucherRequest)
                        .setOnResult((success, container, geeksone, e) -> {
                            HLoading.Dialog.Hide();
                            // A body that does not parse as ValidateCouponResp takes the same
                            // critical-error branch as a failed request.
                            if (success && geeksone.getClazz(ValidateCouponResp.class) != null) {
                                mController.resp = geeksone.getClazz(ValidateCouponResp.class);
                                if (mController.resp.isValid(this)) {
                                    String voucher = mController.resp.getCouponCode();
                                    // The code the server returns is stored on the registration
                                    // request, so the registration sent later carries the coupon.
                                    mController.manager.getRequest().setCoupon(voucher);

                                    // The server returns amounts in hundredths, so dividing by
                                    // 100.0 converts them back: 250 becomes 2.50 and 1000 becomes
                                    // 10.00. The controller's total is replaced here, so later
                                    // reads of mTotalPrice see the discounted price.
                                    mController.discountAmount = mController.resp.getTotalDiscount() / 100.0;
                                    mController.mTotalPrice    = mController.resp.getAfterDiscountPrice() / 100.0;

                                    // The "- " is put before the currency format string, so a
                                    // discount of 2.50 is shown as a negative amount in that
                                    // format.
                                    findTextView(R.id.tvSummaryDiscount).setText(String.format("- "+getString(R.string.rm), mController.discountAmount));
                                    mController.tvSummaryTotal.setText(UFormat.format(getString(R.string.rm), mController.mTotalPrice));
                                    findTextView(R.id.tvVoucherCode).setText(String.format(getString(R.string.voucher_applied), voucher));
                                } else {
                                    MDialog.Message(_Activity, mController.resp.getMessage());
                                }
                            }else {
                                MDialog.CriticalError(_Activity, geeksone.getResponse());
                            }
                        })
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; a cancelled child screen leaves this screen unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case C.ActivityRequestCode.ADD_PARTICIPANT_REQUEST_CODE:
                case C.ActivityRequestCode.EDIT_PARTICIPANT_REQUEST_CODE:
                    // The delete item is shown again with the current mode's title, because
                    // hideDeleteItem may have hidden it. The controller then reloads the list.
                    itm.setVisible(true).setTitle(setTextWithColor(isDelete));
                    mController.setAdditionalInfo();
                    break;
                case C.ActivityRequestCode.SELECT_VOUCHER_CODE:
                    // voucher picked from the voucher listing
                    if (data != null) {
                        // The applied-voucher panel and the discount row are shown before the
                        // server has answered. The remove link is wired to the controller's
                        // voucher reset.
                        find(R.id.llEmptyVoucher).setVisibility(View.GONE);
                        find(R.id.llVoucherApplied).setVisibility(View.VISIBLE);
                        find(R.id.llSummaryDiscount).setVisibility(View.VISIBLE);
                        mController.selectedVoucherBean = (VoucherBean) data.getSerializableExtra("selectedVoucher");
                        validateCouponAPI();
                        find(R.id.tvRemove).setOnClickListener(view -> mController.resetVoucherAmount());
                    }
                    break;
            }
        }
    }

    @Override
    public void onPaymentResult(boolean isSuccess, int reqCode, int resCode, Object response) {
        if (isSuccess) {
            showSuccessDialog();
        } else {
            // On failure the response is cast to String, so the payment side must send a text
            // message.
            MDialog.Message(this, (String) response);
        }
    }

    public VirtualRunAdditionalInfoCtrl getController() {
        return mController;
    }

    /**
     * Leaves delete mode and hides the toggle item.
     */
    public void hideDeleteItem() {
        isDelete = false;
        itm.setVisible(false);
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one of its two buttons. Both dismiss
     * the dialog and start MainActivity with CLEAR_TOP and CLEAR_TASK. They differ only in the
     * "startFragment" extra: "2" for the merchandise button and "0" for the events button.
     */
    public void showSuccessDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.prompt, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setView(dialogView);
        dialog.show();

        TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
        TextView dialogMessage = dialogView.findViewById(R.id.dialog_message);

        TextView btnTop = dialogView.findViewById(R.id.dialog_btnTop);
        LinearLayout btnTopLayout =  dialogView.findViewById(R.id.llbtnTop);

        TextView btnBottom = dialogView.findViewById(R.id.dialog_btnBottom);
        LinearLayout btnBottomLayout = dialogView.findViewById(R.id.llbtnBottom);

        dialogTitle.setText(getString(R.string.reg_success));
        dialogMessage.setText(getString(R.string.register_participant_event_success));

        btnTop.setText(getString(R.string.btn_buy_merchandise));
        btnTopLayout.setOnClickListener(view -> {
            dialog.dismiss();
            Intent mainIntent = new Intent(_Activity, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainIntent.putExtra("startFragment", "2");
            startActivity(mainIntent);
        });

        btnBottom.setText(getString(R.string.btn_more_event));
        btnBottomLayout.setOnClickListener(view -> {
            dialog.dismiss();

            Intent mainIntent = new Intent(_Activity, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainIntent.putExtra("startFragment", "0");
            startActivity(mainIntent);
        });
    }
}
