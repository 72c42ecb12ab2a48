/*
 * Manages the participant list and price summary on the extra-info step of event registration. Two
 * parallel lists hold each participant's request and category name by the same index.
 * setAdditionalInfo adds or replaces an entry, and deleting a row removes one. Each such change
 * calls calculateTotalAmount, which sums the fees, refreshes the summary and shows or hides the
 * add button. getEventRegisterRequest turns the lists into the submit payload, and
 * resetVoucherAmount clears the coupon state held on the activity.
 */
package com.talbefen.moveon_android.controller.event;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.activity.event.EventAdditionalInfoActivity;
import com.talbefen.moveon_android.activity.event.EventRegistrationActivity;
import com.talbefen.moveon_android.api.response.ValidateCouponResp;
import com.talbefen.moveon_android.model.EventRegisterRequest;
import com.talbefen.moveon_android.model.beans.EventDetailsBean;
import com.talbefen.moveon_android.model.beans.VoucherBean;

import java.util.ArrayList;
import java.util.List;

public class EventAdditionalInfoCtrl extends BaseController {

    /**
     * Category names kept by index in step with mEventRegisterReqList, so every add, replace or
     * remove must touch both lists at the same position.
     */
    public List<String> mCategoryNameList = new ArrayList<>();
    LinearLayout llApplyVoucher;
    EventRegisterRequest mEventRegisterReq;
    public List<EventRegisterRequest> mEventRegisterReqList = new ArrayList<>();
    EventAdditionalInfoActivity mActivity;
    EventDetailsBean mEventRegFormDetails;
    /**
     * Index into the payment_id_array resource, read by getPaymentId; it must stay within that
     * array's bounds.
     */
    public int mSelectedPaymentMethodPosition;
    AppCompatSpinner spnPayment;
    TextView tvSummarySubTotal, tvPostageTitle, tvSummaryPostageFee;
    public TextView tvSummaryTotal;
    public Button btnSubmit, btnAddParticipant;
    RecyclerView rvParticipant;
    /**
     * Sum of event and postage fees for all participants, before any voucher discount.
     */
    public double mTotalPrice;
    public double discountAmount;


    public EventAdditionalInfoCtrl(BaseActivity activity) {
        super(activity);
        mActivity = (EventAdditionalInfoActivity) activity;

        // Binds the summary views once here; the methods below use these fields without null
        // checks.
        tvSummarySubTotal = mActivity.find(R.id.tvSummarySubTotal);
        tvPostageTitle = mActivity.find(R.id.tvPostageTitle);
        tvSummaryPostageFee = mActivity.find(R.id.tvSummaryPostageFee);
        tvSummaryTotal = mActivity.find(R.id.tvSummaryTotal);

        btnSubmit = mActivity.find(R.id.btnSubmit);
        btnAddParticipant = mActivity.find(R.id.btnAddParticipant);
        rvParticipant = mActivity.find(R.id.rvParticipant);
        // A vertical list with nested scrolling off, so the list does not handle nested scroll
        // gestures itself.
        rvParticipant.setLayoutManager(new LinearLayoutManager(mActivity));
        rvParticipant.setNestedScrollingEnabled(false);


        btnAddParticipant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity, EventRegistrationActivity.class);
                i.putExtra("returnResult", true);
                i.putExtra("Object", mEventRegFormDetails);
                // The current list size is the index a new participant will get, e.g. 3 with three
                // participants already listed.
                i.putExtra("holderPosition", mEventRegisterReqList.size());
                mActivity.startActivityForResult(i, C.ActivityRequestCode.ADD_PARTICIPANT_REQUEST_CODE);
            }
        });



    }

    public EventAdditionalInfoCtrl(BaseFragment fragment) {
        super(fragment);
    }

    /**
     * holderPosition -1 appends to both lists; any other value overwrites that index, which must
     * already exist. The form details passed in replace the stored ones, which later add and edit
     * intents pass on.
     */
    public void setAdditionalInfo(EventRegisterRequest mEventRegisterReq, EventDetailsBean mEventRegFormDetails, int holderPosition) {
        this.mEventRegisterReq = mEventRegisterReq;
        this.mEventRegFormDetails = mEventRegFormDetails;

        // -1 means a new participant; otherwise the entry at that position is replaced
        if (holderPosition == -1) {
            mCategoryNameList.add(mEventRegFormDetails.getSelectedCategory().getName());
            mEventRegisterReqList.add(mEventRegisterReq);


            rvParticipant.setVisibility(View.VISIBLE);
            // A new adapter is installed on every append, so the whole list is bound again. This
            // is also the first point where the list has an adapter at all.
            rvParticipant.setAdapter(new ParticipantAdapter());
        } else {
            mEventRegisterReqList.set(holderPosition, mEventRegisterReq);
            mCategoryNameList.set(holderPosition, mEventRegFormDetails.getSelectedCategory().getName());
            // Only the edited row is rebound; the adapter exists because an append must have come
            // first.
            rvParticipant.getAdapter().notifyItemChanged(holderPosition);


        }

        calculateTotalAmount();

    }

    /**
     * Guarded because no adapter exists until the first participant has been added.
     */
    public void notifyRvAdapter() {
        if (rvParticipant.getAdapter() != null) {
            rvParticipant.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Builds a fresh request per participant, copying ids and personal details field by field.
     * Event fee, postage fee and postage country are set to null, so the payload carries no price
     * values. The coupon code comes from the activity's voucher request and is null after
     * resetVoucherAmount.
     */
    public EventRegisterRequest.ParticipantList getEventRegisterRequest() {
        EventRegisterRequest.ParticipantList request = new EventRegisterRequest.ParticipantList();
        List<EventRegisterRequest> registerParticipantEventDetailList = new ArrayList<>();
        for (int i = 0; i < mEventRegisterReqList.size(); i++) {
            EventRegisterRequest eventRequest = new EventRegisterRequest();
            eventRequest.setEventId(mEventRegisterReqList.get(i).getEventId());
            eventRequest.setAddress(mEventRegisterReqList.get(i).getAddress());
            eventRequest.setApparelSize(mEventRegisterReqList.get(i).getApparelSize());
            eventRequest.setCategoryId(mEventRegisterReqList.get(i).getCategoryId());
            eventRequest.setDescription(mEventRegisterReqList.get(i).getDescription());
            eventRequest.setDob(mEventRegisterReqList.get(i).getDob());
            eventRequest.setEmail(mEventRegisterReqList.get(i).getEmail());
            eventRequest.setEmergencyContactName(mEventRegisterReqList.get(i).getEmergencyContactName());
            eventRequest.setEmergencyContactPhoneNo(mEventRegisterReqList.get(i).getEmergencyContactPhoneNo());
            eventRequest.setEmergencyContactRelation(mEventRegisterReqList.get(i).getEmergencyContactRelation());
            eventRequest.setGender(mEventRegisterReqList.get(i).getGender());
            eventRequest.setIdCard(mEventRegisterReqList.get(i).getIdCard());
            eventRequest.setName(mEventRegisterReqList.get(i).getName());
            eventRequest.setPhoneNo(mEventRegisterReqList.get(i).getPhoneNo());
            eventRequest.setPostageId(mEventRegisterReqList.get(i).getPostageId());

            // Fees are cleared on the copy only; the entries in mEventRegisterReqList keep theirs
            // for calculateTotalAmount.
            eventRequest.setEventFee(null);
            eventRequest.setPostageFee(null);
            eventRequest.setPostageCountry(null);

            registerParticipantEventDetailList.add(eventRequest);
        }

        request.setRegisterParticipantEventDetailList(registerParticipantEventDetailList);
        request.setCoupon(mActivity.validateVoucherRequest.getCode());
        return request;
    }

    private void calculateTotalAmount() {
        // At most 10 participants can be added
        if (mEventRegisterReqList.size() < 10) {
            btnAddParticipant.setVisibility(View.VISIBLE);
        }else{
            btnAddParticipant.setVisibility(View.GONE);

        }

        double eventFee = 0;
        double postageFee = 0;

        // Example: fees 50 and 60 with postage 10 and 0 give a subtotal of 110, postage of 10 and
        // mTotalPrice 120.
        for (EventRegisterRequest req : mEventRegisterReqList) {
            eventFee += req.getEventFee();
            postageFee += req.getPostageFee();
        }
        mTotalPrice = eventFee + postageFee;


        tvSummarySubTotal.setText(UFormat.format(mActivity.getString(R.string.rm), eventFee));
        tvPostageTitle.setText(mActivity.getText(R.string.summary_postage_fee));
        tvSummaryPostageFee.setText(UFormat.format(mActivity.getString(R.string.rm), postageFee));

        // When the activity's coupon response holds a code, this method leaves the total text
        // alone and calls the activity's coupon validation instead.
        if (mActivity.resp.getCouponCode() != null) {
            mActivity.validateCouponAPI();
        } else {
            tvSummaryTotal.setText(UFormat.format(mActivity.getString(R.string.rm), mTotalPrice));
        }
    }

    /**
     * Returns false until at least one participant row exists, whether the adapter was never set
     * or the list was emptied by deletes.
     */
    public boolean validateAdditionalInfo() {
        if (rvParticipant.getAdapter() == null || rvParticipant.getAdapter().getItemCount() == 0) {
            return false;
        }

        return true;
    }

    public String getPaymentId() {
        return mActivity.getResources().getStringArray(R.array.payment_id_array)[mSelectedPaymentMethodPosition];
    }

    /**
     * Binds each entry of mEventRegisterReqList to an item_participant row, taking the category
     * label from mCategoryNameList at the same index.
     */
    private class ParticipantAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = mActivity.getLayoutInflater().inflate(R.layout.item_participant, parent, false);
            return new CustomViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder holder, int position) {
            try {

                final EventRegisterRequest itm = mEventRegisterReqList.get(position);

                // The divider is hidden only on the last row.
                holder.vDivider.setVisibility(position == mEventRegisterReqList.size() - 1 ? View.GONE : View.VISIBLE);
                // The delete icon follows the activity's static isDelete flag, so all rows show or
                // hide it together on the next bind.
                holder.ivDelete.setVisibility(EventAdditionalInfoActivity.isDelete?View.VISIBLE:View.GONE);
                holder.tvParticipantName.setText(itm.getName());
                // Example: category "5KM" with apparel size "m" shows "5KM, M".
                holder.tvEventTitle.setText(String.format("%s, %s",
                        mCategoryNameList.get(position), itm.getApparelSize().toUpperCase()));


                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(mActivity)
                                .setMessage(R.string.event_delete_participant)
                                .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Both lists are shortened at the same index before
                                        // notifyItemRemoved, which keeps them aligned with the
                                        // adapter.
                                        mCategoryNameList.remove(holder.getAdapterPosition());
                                        mEventRegisterReqList.remove(holder.getAdapterPosition());
                                        notifyItemRemoved(holder.getAdapterPosition());
                                        // When the last participant is removed, the voucher is
                                        // cleared, which also recalculates the totals. The delete
                                        // mode is turned off and the list is hidden. Otherwise
                                        // only the totals are recalculated.
                                        if (mCategoryNameList.isEmpty() && mEventRegisterReqList.isEmpty()) {
                                            resetVoucherAmount();
                                            mActivity.hideDeleteItem();
                                            rvParticipant.setVisibility(View.GONE);
                                        }else{
                                            calculateTotalAmount();
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                });

                holder.llParticipant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mActivity, EventRegistrationActivity.class);
                        i.putExtra("returnResult", true);
                        i.putExtra("Object", mEventRegFormDetails);
                        // itm is the entry captured at bind time, while the position is read when
                        // the click happens.
                        i.putExtra("editData", itm);
                        i.putExtra("holderPosition", holder.getAdapterPosition());
                        mActivity.startActivityForResult(i, C.ActivityRequestCode.EDIT_PARTICIPANT_REQUEST_CODE);
                    }
                });
            } catch (Exception e) {
                // Any exception while binding is printed and not rethrown, so the row may be left
                // partly filled.
                e.printStackTrace();

            }
        }

        @Override
        public int getItemCount() {
            return mEventRegisterReqList.size();
        }


    }

    /**
     * Looks up the row's views once when the row is inflated, so binding only sets their values.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView tvParticipantName, tvEventTitle;
        ImageView ivDelete;
        View vDivider;
        LinearLayout llParticipant;

        CustomViewHolder(View itemView) {
            super(itemView);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            vDivider = itemView.findViewById(R.id.vDivider);
            llParticipant = itemView.findViewById(R.id.llParticipant);
            tvParticipantName = itemView.findViewById(R.id.tvParticipantName);
            tvEventTitle = itemView.findViewById(R.id.tvEventTitle);
        }
    }

    /**
     * Clears every piece of voucher state: the discount, the coupon code, the selected voucher and
     * the coupon response. It then switches the voucher panels back to the empty view and hides
     * the discount row. It ends by recalculating the totals, so the summary shows the undiscounted
     * price.
     */
    public void resetVoucherAmount(){
        discountAmount = 0;
        mActivity.validateVoucherRequest.setCode(null);
        mActivity.selectedVoucherBean = new VoucherBean();
        mActivity.resp = new ValidateCouponResp();
        mActivity.find(R.id.llEmptyVoucher).setVisibility(View.VISIBLE);
        mActivity.find(R.id.llVoucherApplied).setVisibility(View.GONE);
        mActivity.find(R.id.llSummaryDiscount).setVisibility(View.GONE);
        calculateTotalAmount();
    }
}
