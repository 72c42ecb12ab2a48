/*
 * Drives the screen where a user reviews the participants queued for a virtual run registration,
 * applies a voucher and chooses how to pay. Registration state lives in the shared
 * VirtualRunRegistrationV2Manager singleton. The add and edit flows open
 * VirtualRunRegistrationActivity with a selected position, -1 for a new entry. On return,
 * setAdditionalInfo pulls the request's participant list, keeps a parallel list of category names
 * for display, and recomputes totals. Submitting validates the participant count, then either
 * opens a payment bottom sheet or registers directly when nothing is owed; the chosen method is
 * resolved through getPaymentId.
 */
package com.talbefen.moveon_android.controller.virtual_run;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.VirtualRunRegistrationV2Manager;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.activity.SelectVoucherActivity;
import com.talbefen.moveon_android.activity.virtual_run.VirtualRunAdditionalInfoActivity;
import com.talbefen.moveon_android.activity.virtual_run.VirtualRunRegistrationActivity;
import com.talbefen.moveon_android.api.response.ValidateCouponResp;
import com.talbefen.moveon_android.model.GetVoucherListRequest;
import com.talbefen.moveon_android.model.ValidateVoucherRequest;
import com.talbefen.moveon_android.model.VirtualRunRegisterV2Details;
import com.talbefen.moveon_android.model.VirtualRunRegisterV2Request;
import com.talbefen.moveon_android.model.beans.VirtualRunDetailsBean;
import com.talbefen.moveon_android.model.beans.VoucherBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VirtualRunAdditionalInfoCtrl extends BaseController {

    TextView tvSummarySubTotal, tvSummaryPostageFee, tvPostageTitle;
    public TextView tvSummaryTotal;
    public Button btnSubmit, btnAddParticipant;
    VirtualRunAdditionalInfoActivity mActivity;
    /**
     * Category names shown on each participant row, kept index-aligned with
     * registrationDetailsList; onBindViewHolder reads both at the same position, so every add,
     * edit and removal must touch both lists.
     */
    public List<String> mCategoryNameList = new ArrayList<>();
    RecyclerView rvParticipant;
    VirtualRunDetailsBean virtualRunDetailsBean;
    public GetVoucherListRequest getVoucherListRequest;
    public VoucherBean selectedVoucherBean;
    public ValidateVoucherRequest validateVoucherRequest;
    public ValidateCouponResp resp;
    /**
     * Sum of event and postage fees over the participant list, set by calculateTotalAmount. As
     * computed there it does not subtract discountAmount. It drives both the voucher amount sent
     * out and the choice between the payment sheet and direct registration.
     */
    public double mTotalPrice;
    public double discountAmount;
    public LinearLayout llVoucher, llCreditCard, llFpx, llCancel, llBottomSheet;
    /**
     * Index into the payment_id_array resource read by getPaymentId: the credit card row sets 0
     * and the FPX row sets 1.
     */
    public int mSelectedPaymentMethodPosition;
    public BottomSheetBehavior bottomSheetBehavior;
    VirtualRunRegisterV2Request virtualRunRequest;
    public List<VirtualRunRegisterV2Details> registrationDetailsList = new ArrayList<>();
    public VirtualRunRegistrationV2Manager manager;

    public VirtualRunAdditionalInfoCtrl(BaseActivity activity) {
        super(activity);

        mActivity = (VirtualRunAdditionalInfoActivity) activity;
        // The details bean and request come from the manager singleton, so this controller sees
        // the same registration state that VirtualRunRegistrationActivity edits.
        manager = VirtualRunRegistrationV2Manager.getInstance();
        virtualRunDetailsBean = manager.getVirtualRunDetailsBean();
        virtualRunRequest = manager.getRequest();
        getVoucherListRequest = new GetVoucherListRequest();
        selectedVoucherBean = new VoucherBean();
        validateVoucherRequest = new ValidateVoucherRequest();
        resp = new ValidateCouponResp();

        llBottomSheet = mActivity.findViewById(R.id.bottom_sheet);
        // The behavior can only be obtained after the bottom sheet view has been looked up, hence
        // this order.
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        llCancel = mActivity.findViewById(R.id.llCancel);
        llCreditCard = mActivity.findViewById(R.id.llCreditCardPayment);
        llFpx = mActivity.findViewById(R.id.llFpxPayment);
        llVoucher = mActivity.findViewById(R.id.llVoucher);
        tvSummarySubTotal = mActivity.find(R.id.tvSummarySubTotal);
        tvPostageTitle = mActivity.find(R.id.tvPostageTitle);
        tvSummaryPostageFee = mActivity.find(R.id.tvSummaryPostageFee);
        tvSummaryTotal = mActivity.find(R.id.tvSummaryTotal);
        btnSubmit = mActivity.find(R.id.btnSubmit);
        btnAddParticipant = mActivity.find(R.id.btnAddParticipant);
        rvParticipant = mActivity.find(R.id.rvParticipant);
        rvParticipant.setLayoutManager(new LinearLayoutManager(mActivity));
        rvParticipant.setNestedScrollingEnabled(false);

        btnAddParticipant.setOnClickListener(view -> {
            Intent intent = new Intent(mActivity, VirtualRunRegistrationActivity.class);
            // -1 tells the registration screen to create a new participant instead of editing an
            // existing one.
            manager.setSelectedRequestPosition(-1);
            mActivity.startActivityForResult(intent, C.ActivityRequestCode.ADD_PARTICIPANT_REQUEST_CODE);
        });


        llVoucher.setVisibility(View.VISIBLE);

        llVoucher.setOnClickListener(view -> {
            Intent intent = new Intent(mActivity, SelectVoucherActivity.class);
            getVoucherListRequest.setProductId(virtualRunRequest.getVirtualRunId());
            getVoucherListRequest.setProductType("virtual_run");
            // The amount is sent scaled by 100 and rounded to an int; e.g. a total of 45.5 becomes
            // 4550. Rounding keeps a value such as 45.49999 from truncating to 4549.
            getVoucherListRequest.setAmount((int) Math.round(mTotalPrice * 100));
            intent.putExtra("voucherListReq", getVoucherListRequest);
            mActivity.startActivityForResult(intent, C.ActivityRequestCode.SELECT_VOUCHER_CODE);
        });

        llCreditCard.setOnClickListener(view -> {
            // The position is stored before registerVirtualRun runs, so any getPaymentId call made
            // while registering resolves to the credit card entry.
            mSelectedPaymentMethodPosition = 0;
            mActivity.registerVirtualRun();
        });

        llFpx.setOnClickListener(view -> {
            mSelectedPaymentMethodPosition = 1;
            mActivity.registerVirtualRun();
        });

        btnSubmit.setOnClickListener(view -> {
            if (validateAdditionalInfo()){
                // Anything above 0.01 needs payment and opens the method sheet. A total of 0, e.g.
                // a free category with no postage, skips straight to registration.
                if (mTotalPrice > 0.01){
                    llBottomSheet.setVisibility(View.VISIBLE);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }else {
                    mActivity.registerVirtualRun();
                }
            }
        });

        llCancel.setOnClickListener(view -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN));
    }

    /**
     * Called after a participant is added or edited. It refreshes the list reference from the
     * manager's request. For an add it appends the new entry's category name and attaches a fresh
     * adapter; for an edit it replaces the name at the edited position and redraws just that row.
     * Totals are recomputed either way.
     */
    public void setAdditionalInfo(){
        registrationDetailsList = manager.getRequest().getRegistrationList();
        // Only used on the edit branch, where it indexes the row whose category name is replaced.
        int position = manager.getSelectedRequestPosition();

        VirtualRunDetailsBean.CategoriesItem itm = getSelectedCategory();
        if (manager.isAddingRequestDetails()) {
            mCategoryNameList.add(itm.getName());

            rvParticipant.setVisibility(View.VISIBLE);
            rvParticipant.setAdapter(new ParticipantAdapter());
        } else {
            mCategoryNameList.set(position, itm.getName());
            Objects.requireNonNull(rvParticipant.getAdapter()).notifyItemChanged(position);
        }
        calculateTotalAmount();
    }

    /**
     * Linear search of the run's categories for the request's current category id. If none
     * matches, a new empty CategoriesItem is returned, so the caller gets a non-null item that may
     * carry a blank name.
     */
    private VirtualRunDetailsBean.CategoriesItem getSelectedCategory() {
        VirtualRunDetailsBean.CategoriesItem item = new VirtualRunDetailsBean.CategoriesItem();
        int categoryId = manager.getRequest().getCategoryId();
        for (VirtualRunDetailsBean.CategoriesItem itm : virtualRunDetailsBean.getCategories()){
            if(itm.getId() == categoryId){
                item = itm;
                break;
            }
        }

        return item;
    }

    /**
     * Drops any applied voucher: zeroes the discount, clears the coupon on the request, swaps in
     * fresh response and voucher objects, and restores the empty-voucher views. It then recomputes
     * totals, whose coupon check now reads the fresh response.
     */
    public void resetVoucherAmount() {
        discountAmount = 0;
        manager.getRequest().setCoupon(null);
        resp = new ValidateCouponResp();
        selectedVoucherBean = new VoucherBean();
        mActivity.find(R.id.llEmptyVoucher).setVisibility(View.VISIBLE);
        mActivity.find(R.id.llVoucherApplied).setVisibility(View.GONE);
        mActivity.find(R.id.llSummaryDiscount).setVisibility(View.GONE);
        calculateTotalAmount();
    }

    public void notifyRvAdapter(){
        if (rvParticipant.getAdapter() != null)
            rvParticipant.getAdapter().notifyDataSetChanged();
    }

    /**
     * Recomputes subtotal, postage and total from registrationDetailsList, skipping null entries.
     * For example, two participants with event fees 50 and 60 and postage 8 each give subtotal
     * 110, postage 16 and mTotalPrice 126.
     */
    private void calculateTotalAmount(){
        //only allow individual to add once
        boolean hideAddParticipant = manager.isIndividualRegistration() && registrationDetailsList.size() == 1;
        btnAddParticipant.setVisibility(hideAddParticipant?View.GONE:View.VISIBLE);

        double eventFeeTotal = 0.0, postageFeeTotal = 0.0;
        for (VirtualRunRegisterV2Details details : registrationDetailsList) {
            if (details != null){
                eventFeeTotal += details.getEventFee();
                postageFeeTotal += details.getPostageFee();
            }
        }

        mTotalPrice = eventFeeTotal + postageFeeTotal;
        tvSummarySubTotal.setText(UFormat.format(mActivity.getString(R.string.rm),eventFeeTotal));
        tvPostageTitle.setText(mActivity.getText(R.string.summary_postage_fee));
        tvSummaryPostageFee.setText(UFormat.format(mActivity.getString(R.string.rm), postageFeeTotal));

        // With a coupon code on the last validation response, the total label is not set here and
        // the activity's validateCouponAPI is called instead; without one, the plain total is
        // shown.
        if (resp.getCouponCode() != null)
        {
            mActivity.validateCouponAPI();
        } else {
            tvSummaryTotal.setText(UFormat.format(mActivity.getString(R.string.rm), mTotalPrice));
        }
    }

    public boolean validateAdditionalInfo() {
        // Counts the manager's request list directly rather than the local registrationDetailsList
        // reference.
        return validParticipantCount(manager.getRequest().getRegistrationList().size());
    }

    private boolean validParticipantCount(int participantCount) {
        boolean isTeamRegistration = manager.isTeamRegistration();
        // Team registration needs at least two participants; anything else needs exactly one. A
        // team of 1 or an individual entry of 2 both fail.
        boolean isValid = isTeamRegistration?participantCount > 1: participantCount == 1;
        if(!isValid) {
            String msgValidation = mActivity.getString(isTeamRegistration?R.string.team_min_participant:R.string.error_minimum_1_participant);
            View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_icon, null, false);
            AlertDialog dialog = new AlertDialog.Builder(mActivity).setPositiveButton("OK", null).setView(view).create();

            ImageView ivIcon = view.findViewById(R.id.ivIcon);
            ivIcon.setImageResource(R.mipmap.exclamation_mark);
            TextView tvMessage = view.findViewById(R.id.tvMessage);
            tvMessage.setText(msgValidation);

            // The dialog is skipped if the activity is finishing, but the method still returns
            // false, so submission stops either way.
            if (mActivity != null && !mActivity.isFinishing()) {
                dialog.show();
            }
            return false;
        }

        return true;
    }
    public String getPaymentId(){
        // Maps the selected position to a payment id string from the resource array. The position
        // stays 0 until a payment row is tapped.
        return mActivity.getResources().getStringArray(R.array.payment_id_array)[mSelectedPaymentMethodPosition];
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDelete;
        View vDivider;
        LinearLayout llParticipant;
        TextView tvParticipantName, tvEventTitle;

        CustomViewHolder(View view) {
            super(view);

            ivDelete = view.findViewById(R.id.ivDelete);
            vDivider = view.findViewById(R.id.vDivider);
            llParticipant = view.findViewById(R.id.llParticipant);
            tvParticipantName = view.findViewById(R.id.tvParticipantName);
            tvEventTitle = view.findViewById(R.id.tvEventTitle);
        }
    }

    private class ParticipantAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @NonNull
        @Override
        public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = VirtualRunAdditionalInfoCtrl.this.mActivity.getLayoutInflater()
                    .inflate(R.layout.item_participant, parent, false);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
            try {
                VirtualRunRegisterV2Details itm =  VirtualRunAdditionalInfoCtrl.this.registrationDetailsList.get(position);

                // The divider is hidden only under the last row.
                holder.vDivider.setVisibility(position == VirtualRunAdditionalInfoCtrl.this.registrationDetailsList.size() - 1 ? View.GONE: View.VISIBLE);

                holder.tvParticipantName.setText(itm.getName());
                // The row subtitle combines the category name at the same index with the apparel
                // size in upper case.
                holder.tvEventTitle.setText(String.format("%s, %s", VirtualRunAdditionalInfoCtrl.this.mCategoryNameList.get(position), itm.getApparelSize().toUpperCase()));

                // The activity's static isDelete flag switches row taps between a delete
                // confirmation and opening the participant for editing.
                if (VirtualRunAdditionalInfoActivity.isDelete) {
                    holder.ivDelete.setVisibility(View.VISIBLE);
                    holder.llParticipant.setOnClickListener(view -> {
                        new android.app.AlertDialog.Builder(VirtualRunAdditionalInfoCtrl.this.mActivity)
                                .setMessage(R.string.event_delete_participant)
                                .setPositiveButton(R.string.btn_yes, (dialog, which) -> {
                                    // Removal reads the holder's current adapter position rather
                                    // than the bound position, keeping both parallel lists aligned
                                    // after earlier removals shift rows.
                                    mCategoryNameList.remove(holder.getAdapterPosition());
                                    registrationDetailsList.remove(holder.getAdapterPosition());
                                    notifyItemRemoved(holder.getAdapterPosition());
                                    // Removing the last participant also drops any voucher, leaves
                                    // delete mode, hides the list and clears the request's
                                    // category id. Otherwise only the totals are recomputed.
                                    if (mCategoryNameList.isEmpty() && registrationDetailsList.isEmpty()) {
                                        resetVoucherAmount();
                                        mActivity.hideDeleteItem();
                                        rvParticipant.setVisibility(View.GONE);
                                        manager.getRequest().setCategoryId(null);
                                    } else {
                                        calculateTotalAmount();
                                    }

                                    dialog.dismiss();
                                })
                                .setNegativeButton(R.string.btn_no, (dialog, which) -> {
                                    dialog.dismiss();
                                }).show();
                    });
                } else {
                    holder.ivDelete.setVisibility(View.GONE);
                    holder.llParticipant.setOnClickListener(view -> {
                        Intent intent = new Intent(mActivity, VirtualRunRegistrationActivity.class);
                        // The tapped row's position tells the registration screen which entry to
                        // edit.
                        manager.setSelectedRequestPosition(holder.getAdapterPosition());
                        mActivity.startActivityForResult(intent, C.ActivityRequestCode.EDIT_PARTICIPANT_REQUEST_CODE);
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return  VirtualRunAdditionalInfoCtrl.this.registrationDetailsList.size();
        }
    }

}
