/*
 * Collects the participants of one event registration, lets the user apply a voucher, then posts
 * every participant in one request. The amount due decides whether a payment sheet opens first.
 * onCreate builds the controller from the first participant's extras. onActivityResult adds or
 * edits participants and takes the chosen voucher, which validateCouponAPI checks with the server
 * and keeps in resp. registerEvent posts the list, and a finished payment returns through
 * onPaymentResult, which shows the success dialog. The static isDelete flag is shared with the
 * controller's rows and is flipped by the toolbar menu item.
 */
package com.talbefen.moveon_android.activity.event;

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
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.acore.util.UGson;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.activity.SelectVoucherActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.EventRegistrationResp;
import com.talbefen.moveon_android.api.response.ValidateCouponResp;
import com.talbefen.moveon_android.controller.event.EventAdditionalInfoCtrl;
import com.talbefen.moveon_android.ipay.CustomPaymentListener;
import com.talbefen.moveon_android.model.EventRegisterRequest;
import com.talbefen.moveon_android.model.GetVoucherListRequest;
import com.talbefen.moveon_android.model.ValidateVoucherRequest;
import com.talbefen.moveon_android.model.beans.EventDetailsBean;
import com.talbefen.moveon_android.model.beans.VoucherBean;
import com.orhanobut.logger.Logger;

/**
 * Participant list of an event registration, the event twin of VirtualRunAdditionalInfoActivity.
 * It applies a voucher, posts the registration and receives the payment result through
 * CustomPaymentListener. The first participant arrives as the "Object" and
 * "RegistrationFormDetails" extras; more come back from EventRegistrationActivity as results 153
 * (add) and 154 (edit).
 */
public class EventAdditionalInfoActivity extends BaseActivity implements CustomPaymentListener {

    /**
     * Static, read by EventAdditionalInfoCtrl's rows when they bind.
     */
    public static boolean isDelete = false;
    /**
     * The Delete/Done menu item. It stays null until onCreateOptionsMenu runs, which is why
     * hideDeleteItem and onActivityResult check it.
     */
    private MenuItem itm;
    EventAdditionalInfoCtrl mController;
    BottomSheetBehavior bottomSheetBehavior;
    /**
     * Read from the first participant's request and sent as the product id for both the voucher
     * list and coupon validation.
     */
    int mEventId;

    /**
     * Reused for every validation; only the amount, code and product fields are refilled each
     * time.
     */
    public ValidateVoucherRequest validateVoucherRequest;
    /**
     * Holds the last accepted coupon response. A null coupon code here means no coupon is applied.
     */
    public ValidateCouponResp resp;
    public VoucherBean selectedVoucherBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_additional_info);
        _SetToolbarTitle(getString(R.string.activity_additional_info));
        _Toolbar.setNavigationOnClickListener(view -> showConfirmExitDialog());
        // Reset because the static flag keeps its value from an earlier instance of this screen.
        isDelete = false;

        // Set before the controller's first total, which reads resp.
        validateVoucherRequest = new ValidateVoucherRequest();
        resp = new ValidateCouponResp();
        selectedVoucherBean = new VoucherBean();

        // The caller must put an EventRegisterRequest under "Object", because its event id is read
        // straight away.
        EventRegisterRequest request = (EventRegisterRequest) getIntent().getSerializableExtra("Object");
        mEventId = request.getEventId();
        mController = new EventAdditionalInfoCtrl(this);
        // -1 is the same position the add and edit results fall back to when they carry no
        // "holderPosition".
        mController.setAdditionalInfo(request, (EventDetailsBean) getIntent().getSerializableExtra("RegistrationFormDetails"), -1);

        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        mController.btnSubmit.setOnClickListener(view -> {
            if (mController.validateAdditionalInfo()) {
                // With a coupon applied the amount due is the discounted one.
                double payable = resp.getCouponCode() != null ? resp.getAfterDiscountPrice() / 100.0 : mController.mTotalPrice;
                // Coupon prices are in hundredths, so an after-discount price of 2500 gives 25.0.
                // An amount of zero, as with a free event or a full discount, skips the payment
                // sheet and registers at once.
                if (payable > 0) {
                    find(R.id.bottom_sheet).setVisibility(View.VISIBLE);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    registerEvent();
                }
            }
        });
        // Cancel only hides the sheet; nothing is posted until a payment row is clicked.
        find(R.id.llCancel).setOnClickListener(view -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN));
        // 0 and 1 index R.array.payment_id_array: card, then FPX.
        find(R.id.llCreditCardPayment).setOnClickListener(view -> {
            mController.mSelectedPaymentMethodPosition = 0;
            registerEvent();
        });
        find(R.id.llFpxPayment).setOnClickListener(view -> {
            mController.mSelectedPaymentMethodPosition = 1;
            registerEvent();
        });

        LinearLayout llVoucher = find(R.id.llVoucher);
        llVoucher.setVisibility(View.VISIBLE);
        llVoucher.setOnClickListener(view -> {
            GetVoucherListRequest voucherListRequest = new GetVoucherListRequest();
            voucherListRequest.setProductId(mEventId);
            voucherListRequest.setProductType("event");
            // The total goes to the server in hundredths. Rounding keeps a product such as
            // 1998.9999… at 1999, where a plain cast would give 1998.
            voucherListRequest.setAmount((int) Math.round(mController.mTotalPrice * 100));
            startActivityForResult(new Intent(this, SelectVoucherActivity.class).putExtra("voucherListReq", voucherListRequest), C.ActivityRequestCode.SELECT_VOUCHER_CODE);
        });
        // Removing the voucher is left to the controller, which restores the undiscounted amounts.
        find(R.id.tvRemove).setOnClickListener(view -> mController.resetVoucherAmount());
    }

    @Override
    public void onBackPressed() {
        showConfirmExitDialog();
    }

    /**
     * Leaving discards the participants entered so far, so the user must confirm while the list
     * has any.
     */
    private void showConfirmExitDialog() {
        if (!mController.mEventRegisterReqList.isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.registration_clear_title)
                    .setMessage(getString(R.string.registration_clear_message))
                    .setPositiveButton(getString(R.string.btn_ok), (di, i) -> super.onBackPressed())
                    .setNegativeButton(getString(R.string.btn_cancel), (di, i) -> di.dismiss())
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the profile menu's update item as a text-only Delete/Done toggle, hidden while
        // there are no participants.
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        // Each click flips isDelete and rebinds the rows so they show or hide their delete icon.
        itm = menu.findItem(R.id.profile_update).setIcon(null).setVisible(!mController.mEventRegisterReqList.isEmpty())
                .setTitle(setTextWithColor(isDelete)).setOnMenuItemClickListener(item -> {
                    isDelete = !isDelete;
                    item.setTitle(setTextWithColor(isDelete));
                    mController.notifyRvAdapter();
                    return true;
                });
        return true;
    }

    /**
     * "Done" while deleting and "Delete" otherwise, in red.
     */
    SpannableString setTextWithColor(boolean isDel) {
        // The labels are fixed English text rather than string resources.
        SpannableString red = new SpannableString(isDel ? "Done" : "Delete");
        red.setSpan(new ForegroundColorSpan(Color.RED), 0, red.length(), 0);
        return red;
    }

    /**
     * Leaves delete mode for every row and hides the toggle; itm may still be null if the menu has
     * not been created yet.
     */
    public void hideDeleteItem() {
        isDelete = false;
        if (itm != null) {
            itm.setVisible(false);
        }
    }

    public EventAdditionalInfoCtrl getController() {
        return mController;
    }

    /**
     * Posts every participant with the validated coupon; EventRegistrationResp then starts the
     * payment or shows the success dialog.
     */
    public void registerEvent() {
        // The controller builds the participant list, and the voucher it holds travels with it.
        EventRegisterRequest.ParticipantList request = mController.getEventRegisterRequest();
        Logger.json(UGson.flatten(request));
        // The loading dialog is hidden first thing in the callback, whatever the outcome.
        HLoading.Dialog.Show(this);
        HAPI.getInstance().POST(new Container(C.URL.App.REGISTER_EVENT)
                .setHeaders(HAPI.getInstance().getHeader())
                .setRequestBody(request)
                .setOnResult((success, container, geeksone, error) -> {
                    HLoading.Dialog.Hide();
                    if (success) {
                        EventRegistrationResp registrationResp = geeksone.getClazz(EventRegistrationResp.class);
                        // A body that does not parse as EventRegistrationResp is shown raw, and a
                        // failed request is shown as a critical error.
                        if (registrationResp != null) {
                            _Application.sendEvent(C.Analytic.TYPE_USER_ACTION, "Register Event", "Clicked", "Successful");
                            // The response itself decides whether to start the payment or show the
                            // success dialog.
                            registrationResp.isValid(this);
                        } else {
                            MDialog.Message(_Activity, geeksone.getResponse());
                        }
                    } else {
                        MDialog.CriticalError(_Activity, geeksone.getResponse());
                    }
                }));
    }

    /**
     * Validates the selected voucher against the full total (in hundredths). A refused voucher is
     * removed so that it is not sent with the registration.
     */
    public void validateCouponAPI() {
        HLoading.Dialog.Show(_Activity);
        // Validated against the full total, not a previously discounted one, so choosing another
        // voucher does not stack discounts.
        validateVoucherRequest.setAmount((int) Math.round(mController.mTotalPrice * 100));
        validateVoucherRequest.setCode(selectedVoucherBean.getCode());
        validateVoucherRequest.setProductId(mEventId);
        validateVoucherRequest.setProductType("event");
        Logger.json(UGson.flatten(validateVoucherRequest));
        HAPI.getInstance().POST(new Container(C.URL.App.VALIDATE_COUPON)
                .setHeaders(HAPI.getInstance().getHeader())
                .setRequestBody(validateVoucherRequest)
                .setOnResult((success, container, geeksone, error) -> {
                    HLoading.Dialog.Hide();
                    // couponResp is null when the request failed or its body did not parse, so
                    // both cases fall to the refusal branch.
                    ValidateCouponResp couponResp = success ? geeksone.getClazz(ValidateCouponResp.class) : null;
                    if (couponResp != null && couponResp.isValid(this)) {
                        resp = couponResp;
                        // Amounts come back in hundredths: a total discount of 1000 shows as "-
                        // RM" followed by 10.00 in the summary.
                        mController.discountAmount = resp.getTotalDiscount() / 100.0;
                        findTextView(R.id.tvSummaryDiscount).setText(String.format("- " + getString(R.string.rm), mController.discountAmount));
                        mController.tvSummaryTotal.setText(UFormat.format(getString(R.string.rm), resp.getAfterDiscountPrice() / 100.0));
                        findTextView(R.id.tvVoucherCode).setText(String.format(getString(R.string.voucher_applied), resp.getCouponCode()));
                    } else {
                        MDialog.Message(_Activity, couponResp != null ? couponResp.getMessage() : geeksone.getResponse());
                        // Clearing the voucher here keeps a refused code out of the registration
                        // request.
                        mController.resetVoucherAmount();
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the earlier participants and any applied voucher as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case C.ActivityRequestCode.ADD_PARTICIPANT_REQUEST_CODE:
            case C.ActivityRequestCode.EDIT_PARTICIPANT_REQUEST_CODE:
                // With no "holderPosition" the position is -1, as for the first participant;
                // otherwise it is the row being edited.
                mController.setAdditionalInfo((EventRegisterRequest) data.getSerializableExtra("Object"),
                        (EventDetailsBean) data.getSerializableExtra("RegistrationFormDetails"),
                        data.getIntExtra("holderPosition", -1));
                if (itm != null) {
                    // The list now has at least one entry, so the toggle shows again with the
                    // title of the current mode.
                    itm.setVisible(true).setTitle(setTextWithColor(isDelete));
                }
                break;
            case C.ActivityRequestCode.SELECT_VOUCHER_CODE:
                // The applied-voucher views show before the server replies; a refusal calls
                // resetVoucherAmount in validateCouponAPI.
                find(R.id.llEmptyVoucher).setVisibility(View.GONE);
                find(R.id.llVoucherApplied).setVisibility(View.VISIBLE);
                find(R.id.llSummaryDiscount).setVisibility(View.VISIBLE);
                selectedVoucherBean = (VoucherBean) data.getSerializableExtra("selectedVoucher");
                validateCouponAPI();
                break;
        }
    }

    @Override
    public void onPaymentResult(boolean isSuccess, int reqCode, int resCode, Object response) {
        if (isSuccess) {
            showSuccessDialog();
            _Application.sendEvent(C.Analytic.TYPE_USER_ACTION, "Register Event", "Paid", "Successful");
        } else {
            // On failure the response is cast to String and shown as the message.
            MDialog.Message(this, (String) response);
        }
    }

    /**
     * Not cancelable; both buttons restart MainActivity on a cleared task, on the merchandise tab
     * ("2") or the events tab ("0").
     */
    public void showSuccessDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.prompt, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so the user can only leave through one of the two buttons.
        dialog.setCancelable(false);
        dialog.setView(dialogView);
        dialog.show();

        ((TextView) dialogView.findViewById(R.id.dialog_title)).setText(getString(R.string.reg_success));
        ((TextView) dialogView.findViewById(R.id.dialog_message)).setText(getString(R.string.register_participant_event_success));
        ((TextView) dialogView.findViewById(R.id.dialog_btnTop)).setText(getString(R.string.btn_buy_merchandise));
        dialogView.findViewById(R.id.llbtnTop).setOnClickListener(view -> openMain(dialog, "2"));
        ((TextView) dialogView.findViewById(R.id.dialog_btnBottom)).setText(getString(R.string.btn_more_event));
        dialogView.findViewById(R.id.llbtnBottom).setOnClickListener(view -> openMain(dialog, "0"));
    }

    private void openMain(AlertDialog dialog, String startFragment) {
        dialog.dismiss();
        // "startFragment" tells MainActivity which tab to open; clearing the task removes this
        // registration flow from the back stack.
        startActivity(new Intent(_Activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("startFragment", startFragment));
    }
}
