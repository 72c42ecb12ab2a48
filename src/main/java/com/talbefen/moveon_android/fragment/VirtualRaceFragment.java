/*
 * Lists the filtered virtual race competitions kept in the Warehouse singleton and takes the user
 * through registering for one and starting its workout. Tapping an open row opens a terms dialog
 * through showTncDialog. Once the terms box is ticked, the dialog's register area either posts a
 * participant registration or goes straight to the green-light check. Both requests report to the
 * one OnResult handler, which tells them apart by their action tag: 1 for registration and 3 for
 * green-light. A registration that needs payment stores the merchant data in fields, and
 * startIpayActivity hands that data to IPayCtrl; on success, onPaymentResult runs the green-light
 * check, and a positive green light starts the workout through MainActivity.
 */
package com.talbefen.moveon_android.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseApplication;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.UDateTime;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.activity.CountDownTimerActivity;
import com.talbefen.moveon_android.activity.LoginActivity;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.CompetitionGreenLightResp;
import com.talbefen.moveon_android.api.response.SaveParticipantResp;
import com.talbefen.moveon_android.ipay.CustomPaymentListener;
import com.talbefen.moveon_android.ipay.IPayCtrl;
import com.talbefen.moveon_android.model.SaveParticipantRequest;
import com.talbefen.moveon_android.model.beans.ProfileBean;
import com.talbefen.moveon_android.model.beans.VirtualRaceBean;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own network result listener, payment listener and refresh listener, so the
 * registration, payment and green-light replies all come back into this one object and share its
 * fields.
 */
public class VirtualRaceFragment extends BaseFragment implements OnResultListener, CustomPaymentListener, SwipeRefreshLayout.OnRefreshListener {
    LinearLayout llNoResult;
    RecyclerView rvList;
    /**
     * Set only by showTncDialog and read by getGreenLightStatus, so the dialog must have been
     * opened before any green-light request is made.
     */
    VirtualRaceBean mSelectedCompetition;
    /**
     * Set together with mPaymentAmount by checkPhonePermission just before startIpayActivity reads
     * both.
     */
    String mPaymentId;
    double mPaymentAmount;
    /**
     * Copied from the registration response by showPaymentDialog; they stay valid only until the
     * next payment starts.
     */
    String mMerchantKey, mMerchantCode, mReferenceNum, mCallBackUrl;

    /**
     * Only inflates the layout and wires the list manager; the rows are filled later by onRefresh,
     * not here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_virtual_run, container, false);

        rvList = mRootView.findViewById(R.id.RecyclerView);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        llNoResult = mRootView.findViewById(R.id.llNoResult);
        return mRootView;
    }

    /**
     * Records the screen-name analytics event; the list itself stays empty until onRefresh is
     * called.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        _FetchTime();
        _mApplication.sendEvent(C.Analytic.TYPE_SCREEN_NAME, "Virtual Race Screen");
    }

    /**
     * A null filtered list leaves the views untouched. Each call builds a fresh adapter over the
     * current Warehouse list, so list changes show only after a refresh. An empty list hides the
     * RecyclerView and shows llNoResult instead.
     */
    @Override
    public void onRefresh() {
        if(Warehouse.getInstance().getVirtualRaceFiltered() == null)
            return;

        if(Warehouse.getInstance().getVirtualRaceFiltered().size() > 0){
            rvList.setVisibility(View.VISIBLE);
            llNoResult.setVisibility(View.GONE);

            VirtualRaceAdapter adapter = new VirtualRaceAdapter(Warehouse.getInstance().getVirtualRaceFiltered());
            rvList.setAdapter(adapter);
        } else {
            rvList.setVisibility(View.GONE);
            llNoResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the loading dialog, which OnResult hides, then posts the registration with action tag
     * 1 so OnResult routes the reply to the registration branch.
     */
    public void saveParticipant(int competitionID) {
        HLoading.Dialog.Show(_mActivity);

        SaveParticipantRequest req = new SaveParticipantRequest().setCompetitionId(competitionID);

        HAPI.getInstance().POST(new Container(C.URL.App.SAVE_PARTICIPANT)
                .setHeaders(HAPI.getInstance().getHeader())
                .setRequestBody(req)
                .setActions(1)
                .setOnResult(this));
    }

    public RecyclerView getRecyclerView() {
        return rvList;
    }

    /**
     * Reads the id of mSelectedCompetition into the URL and tags the request with action 3; the
     * competition must already have been chosen through showTncDialog.
     */
    public void getGreenLightStatus() {
        HLoading.Dialog.Show(_mActivity);

        HAPI.getInstance().Get(
                new Container(UFormat.format(C.URL.App.GET_GREENLIGHT_STATUS, mSelectedCompetition.getId()))
                        .setHeaders(HAPI.getInstance().getHeader())
                        .setActions(3)
                        .setOnResult(this));
    }


    /**
     * Hides the loading dialog before any branching, so every reply clears it. A failed request,
     * or a reply that does not parse into the expected class, shows a critical error with the raw
     * response.
     */
    @Override
    public void OnResult(Boolean isSuccess, Container container, Geeksone geeksone, Exception exception) {
        Log.e("Debug", C.URL.App.GET_COMPETITION_LIST);
        Logger.d(geeksone.getResponse());
        Logger.json(geeksone.getJSON());

        HLoading.Dialog.Hide();
        if (isSuccess) {
            if(container.getActions() == 1) {
                SaveParticipantResp resp = geeksone.getClazz(SaveParticipantResp.class);
                if (resp != null) {
                    if (resp.getCode()) {
                        // A zero amount means nothing to pay, so the green-light check follows at
                        // once and its reply starts the workout. Any other amount goes to the
                        // payment flow with the merchant data from the response.
                        if (resp.getPaymentAmount() == 0) {
                            _mApplication.sendEvent(C.Analytic.TYPE_USER_ACTION, "Competition Registration", "Clicked", "Succesful");
                            getGreenLightStatus();
                        } else {
                            showPaymentDialog(resp.getIpayMerchantKey(), resp.getIpayMerchantCode(), resp.getPaymentRefId(), resp.getPaymentAmount(), resp.getCallbackURL());
                        }
                    } else {
                        // An error code of -500 paired with the message "Participant already
                        // exist." (both compared case-insensitively) counts as already registered
                        // and opens the countdown screen. Any other server refusal shows the
                        // server's own message.
                        if(resp.getErrorCode().equalsIgnoreCase("-500") &&
                                resp.getMessage().equalsIgnoreCase("Participant already exist."))
                            startActivityForResult(new Intent(_mActivity, CountDownTimerActivity.class), C.ActivityRequestCode.COMPETITION_CODE);
                        else
                            MDialog.Message(_mActivity, resp.getMessage());
                    }
                } else
                    MDialog.CriticalError(_mActivity, geeksone.getResponse());
            } else if(container.getActions() == 3){
                // Action 3 is the green-light reply. A false green light only shows a not-started
                // notice with an OK button that dismisses it; a true one starts the workout.
                CompetitionGreenLightResp resp = geeksone.getClazz(CompetitionGreenLightResp.class);
                if (resp != null) {
                    if (resp.getCode()) {
                        if(!resp.getGreenLight()) {
                            MDialog.MessageBuilder(_mActivity, getString(R.string.error_competition_not_started))
                                    .setPositiveButton(_mActivity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface di, int position) {
                                            di.dismiss();
                                        }
                                    })
                                    .show();
                        } else
                            MainActivity.getInstance().startWorkoutWrapper();

                    } else
                        MDialog.Message(_mActivity, resp.getMessage());
                } else
                    MDialog.CriticalError(_mActivity, geeksone.getResponse());
            }
        } else
            MDialog.CriticalError(_mActivity, geeksone.getResponse());
    }

    /**
     * Clearing the listener list before adding this fragment leaves it as the only entry. The
     * name, email and phone come from the first contact entry of the stored profile. Any
     * exception, including a missing profile or an empty contact list, is caught and shown as a
     * payment-failed message. For example, a stored amount of 2500 is passed as 25.0.
     */
    public void startIpayActivity() {
        try {
            IPayCtrl.getListener().clear();
            IPayCtrl.getListener().add(this);

            // amount is stored in cents
            IPayCtrl.makePayment( getActivity(),
                    mMerchantKey,
                    mMerchantCode,
                    mReferenceNum,
                    mPaymentAmount/100,
                    mPaymentId,
                    mCallBackUrl,
                    Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getName(),
                    "MoveOn Desc",
                    ((ProfileBean.MemberItem.MemberContactInfoItem) Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getMemberContactInfos().get(0)).getEmailAddress(),
                    ((ProfileBean.MemberItem.MemberContactInfoItem) Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getMemberContactInfos().get(0)).getPhoneNo());

        } catch (Exception e) {
            e.printStackTrace();
            MDialog.Message(getActivity(), getString(R.string.error_payment_failed));
        }
    }

    /**
     * Only records the payment id and amount, then starts the payment at once; no other step runs
     * in between.
     */
    private void checkPhonePermission(String paymentId, double amount) {
        this.mPaymentId = paymentId;
        this.mPaymentAmount = amount;
        startIpayActivity();
    }

    /**
     * The merchant fields have to be stored before the call below, because startIpayActivity reads
     * them. The payment id is the entry at index 1 of the payment_id_array resource.
     */
    public void showPaymentDialog(String merchantKey, String merchantCode, String referenceNum, double amount, String callbackUrl) {
        this.mReferenceNum = referenceNum;
        this.mCallBackUrl = callbackUrl;
        this.mMerchantKey = merchantKey;
        this.mMerchantCode = merchantCode;
        checkPhonePermission(getResources().getStringArray(R.array.payment_id_array)[1], amount);
    }

    /**
     * The chosen competition is stored first, even when there is no valid session, because a later
     * green-light request reads it. Without a valid session the login screen opens instead of the
     * dialog.
     */
    void showTncDialog(VirtualRaceBean itm) {
        mSelectedCompetition = itm;
        if(HAPI.getInstance().isValidSession()) {
            View view = getLayoutInflater().inflate(R.layout.dialog_competition, null, false);
            TextView tvType = view.findViewById(R.id.tvType);
            TextView tvDistance = view.findViewById(R.id.tvDistance);
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            TextView tvTncTitle = view.findViewById(R.id.tvTncTitle);
            TextView tvTncContent = view.findViewById(R.id.tvTncContent);
            LinearLayout layout = view.findViewById(R.id.llRegister);
            TextView tvPrice = view.findViewById(R.id.tvPrice);
            TextView tvDate = view.findViewById(R.id.tvDate);
            TextView tvStart = view.findViewById(R.id.tvStart);
            TextView tvStartNow = view.findViewById(R.id.tvStartNow);
            ImageView ivEvent = view.findViewById(R.id.ivEvent);
            CheckBox cbTnc = view.findViewById(R.id.cbTnc);

            // Only a true value attaches a click listener to the register area; otherwise the
            // dialog just shows the details.
            Boolean canRegister = false;
            AlertDialog registerDialog = new AlertDialog.Builder(getContext()).setView(view).create();

            Date dateStart = new Date(itm.getStartTime());
            Date dateEnd = new Date(itm.getEndTime());

            // No Locale is given, so month names and AM/PM follow the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy (hh:mm a)");

            tvDistance.setText(UFormat.format("%.0f", itm.getDistance()) + getString(R.string.km));
            tvTitle.setText(itm.getName());
            tvDate.setText(sdf.format(dateStart) + " - " + sdf.format(dateEnd));

            // The checks run in order: before registration opens shows "Coming Soon", after it
            // ends shows "Registration Closed", inside the window with a FAILED status shows the
            // price and allows registering, PENDING shows "Payment Pending", and SUCCESS allows
            // registering. A status matching none of these leaves canRegister false.
            if (System.currentTimeMillis() < itm.getRegistrationStart()) {
                tvStartNow.setText("Coming Soon");
                layout.setBackgroundColor(getResources().getColor(R.color.TabGray));
                tvStartNow.setVisibility(View.VISIBLE);
                tvStart.setVisibility(View.GONE);
                tvPrice.setVisibility(View.GONE);
            } else if (System.currentTimeMillis() > itm.getRegistrationEnd()) {
                tvStartNow.setText("Registration Closed");
                layout.setBackgroundColor(getResources().getColor(R.color.TabGray));
                tvStartNow.setVisibility(View.VISIBLE);
                tvStart.setVisibility(View.GONE);
                tvPrice.setVisibility(View.GONE);
            } else if (System.currentTimeMillis() > itm.getRegistrationStart() && itm.getRegistrationStatus().toUpperCase().equals("FAILED")) {
                // The stored price is divided by 100 before formatting, so a stored 5000 is shown
                // from 50.
                tvPrice.setText("MYR " + UFormat.decimal(itm.getRegistrationPrice() / 100));
                tvStartNow.setVisibility(View.GONE);
                tvStart.setVisibility(View.VISIBLE);
                tvPrice.setVisibility(View.VISIBLE);
                canRegister = true;
            } else if (itm.getRegistrationStatus().toUpperCase().equals("PENDING")) {
                tvStartNow.setText("Payment Pending");
                tvStartNow.setVisibility(View.VISIBLE);
                tvStart.setVisibility(View.GONE);
                tvPrice.setVisibility(View.GONE);
            } else if (itm.getRegistrationStatus().toUpperCase().equals("SUCCESS")) {
                tvStartNow.setVisibility(View.VISIBLE);
                tvStart.setVisibility(View.GONE);
                tvPrice.setVisibility(View.GONE);
                canRegister = true;
            }

            tvDistance.setText(UFormat.format("%.0f", itm.getDistance()) +getString(R.string.km));

            tvTncTitle.setText(Html.fromHtml(getString(R.string.workout_tnc_title)));

            // The competition's terms text is placed into the resource template and rendered as
            // HTML. Setting the auto-link mask to 0 with LinkMovementMethod makes only the HTML
            // anchors clickable, rather than auto-detected URLs.
            tvTncContent.setText(Html.fromHtml(UFormat.format(getString(R.string.workout_tnc_content), itm.getT_and_c())));
            tvTncContent.setAutoLinkMask(0);
            tvTncContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvTncContent.setLinkTextColor(getResources().getColor(R.color.PaleBlue));


            Glide.with(this)
                    .load(itm.getPhoto())
                    .placeholder(R.mipmap.placeholder)
                    .dontAnimate()
                    .into(ivEvent);

            // The click action depends on the time. Inside an open registration window with a
            // price of 0, it registers directly. After registration ends but before the race
            // starts, it shows a closed notice. Inside an open window with a price, it registers,
            // and OnResult then moves on to payment. In every other case it skips registration and
            // checks the green light. For example, a SUCCESS entry opened after its start time
            // falls into the last branch.
            if (canRegister) {
                if (System.currentTimeMillis() > itm.getRegistrationStart() && System.currentTimeMillis() < itm.getRegistrationEnd() && itm.getRegistrationPrice() == 0) {
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The terms box must be ticked; otherwise only a toast appears and the
                            // dialog stays open.
                            if(cbTnc.isChecked()) {
                                saveParticipant(itm.getId());
                                BaseApplication.getInstance().sendEvent(C.Analytic.TYPE_USER_ACTION, "Competition Registration", "Clicked", "RM0");
                                registerDialog.dismiss();
                            } else
                                _Toast(getString(R.string.error_workout_tnc));
                        }
                    });
                } else if (System.currentTimeMillis() > itm.getRegistrationEnd() && System.currentTimeMillis() < itm.getStartTime()) {
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            registerDialog.dismiss();
                            MDialog.MessageBuilder(getActivity(), getString(R.string.error_registration_closed))
                                    .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface di, int position) {
                                            di.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    });
                } else if (System.currentTimeMillis() > itm.getRegistrationStart() && System.currentTimeMillis() < itm.getRegistrationEnd()) {
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(cbTnc.isChecked()) {
                                saveParticipant(itm.getId());
                                BaseApplication.getInstance().sendEvent(C.Analytic.TYPE_USER_ACTION, "Competition Registration", "Clicked", "");
                                registerDialog.dismiss();
                            }
                            else
                                _Toast(getString(R.string.error_workout_tnc));
                        }
                    });
                } else {
                    // This reaches getGreenLightStatus without a registration request, and it
                    // relies on mSelectedCompetition having been set at the top of this method.
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(cbTnc.isChecked()) {
                                registerDialog.dismiss();
                                getGreenLightStatus();
                            }
                            else
                                _Toast(getString(R.string.error_workout_tnc));
                        }
                    });
                }
            }

            // Shown in every session-valid case, including those where the register area has no
            // listener.
            registerDialog.show();
        } else
            startActivity(new Intent(getContext(), LoginActivity.class));
    }

    /**
     * On success the OK button of a dialog that cannot be cancelled runs the green-light check, so
     * the user has to confirm before the workout check runs. On failure, result is cast to String
     * and shown as the message.
     */
    @Override
    public void onPaymentResult(boolean isPaymentSuccess, int callbackCode, int amount, Object result) {
        if (isPaymentSuccess) {
            MDialog.MessageBuilder(getActivity(), getString(R.string.workout_payment_success))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getGreenLightStatus();
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        } else {
            MDialog.Message(getActivity(), (String) result);
        }
    }

    /**
     * Every row forces tvTime visible, whatever the item layout sets.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivEvent;
        public TextView tvTitle;
        public TextView tvTime;
        public TextView tvDate;
        public CardView cvEvents;

        CustomViewHolder(View v){
            super(v);

            ivEvent = v.findViewById(R.id.ivEvent);
            tvTitle = v.findViewById(R.id.tvTitle);
            tvTime = v.findViewById(R.id.tvTime);
            tvDate = v.findViewById(R.id.tvDate);
            cvEvents = v.findViewById(R.id.cvEvents);

            tvTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The two formatters use the default locale and are shared by all rows of this adapter
     * instance.
     */
    private class VirtualRaceAdapter extends RecyclerView.Adapter<CustomViewHolder> {
        List<VirtualRaceBean> mList;
        String mDatePattern = "dd MMM yyyy";
        String mEventTimePattern = "dd MMM yyyy (h:mma)";
        SimpleDateFormat sdfDate = new SimpleDateFormat(mDatePattern, Locale.getDefault());
        SimpleDateFormat sdfEventTime = new SimpleDateFormat(mEventTimePattern, Locale.getDefault());

        /**
         * One shared listener serves every row; it reads the competition from the tag that
         * onBindViewHolder sets on the row view.
         */
        View.OnClickListener mListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTncDialog((VirtualRaceBean)view.getTag());
            }
        };

        public VirtualRaceAdapter(List<VirtualRaceBean> arrList){
            mList = arrList;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.item_virtual_run, parent, false);
            return new CustomViewHolder(v);
        }

        /**
         * The click listener is attached first and then removed for rows already registered
         * successfully, not yet open or already closed, so only rows inside an open window that
         * are not yet registered open the dialog. Any exception is printed, leaving that row
         * partly bound instead of crashing the list.
         */
        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            try {
                VirtualRaceBean item = mList.get(position);
                String stime = sdfEventTime.format(new Date(item.getStartTime()));
                String etime = sdfEventTime.format(new Date(item.getEndTime()));

                holder.tvTime.setText(stime+" - "+etime);
                holder.tvTitle.setText(item.getName());

                holder.itemView.setTag(item);
                holder.itemView.setOnClickListener(mListener);

                if(item.getRegistrationStatus().equalsIgnoreCase("SUCCESS")){
                    holder.tvDate.setText(getString(R.string.reg_success));
                    holder.itemView.setOnClickListener(null);
                } else {
                    // A negative difference means the current time is before registration opens; a
                    // positive one in the next test means registration has ended.
                    if(System.currentTimeMillis() - item.getRegistrationStart() < 0){
                        holder.tvDate.setText(R.string.coming_soon);
                        holder.itemView.setOnClickListener(null);
                    } else if(System.currentTimeMillis() - item.getRegistrationEnd() > 0){
                        holder.tvDate.setText(R.string.reg_closed);
                        holder.itemView.setOnClickListener(null);
                    } else {
                        Date start = new Date(item.getRegistrationStart());
                        Date end = new Date(item.getRegistrationEnd());
                        // The start and end dates are joined with " - " and the joined text fills
                        // the reg_period resource string.
                        String date = String.format(sdfDate.format(start), UDateTime.dayOfMonth(start));
                        date += " - " + String.format(sdfDate.format(end), UDateTime.dayOfMonth(end));
                        holder.tvDate.setText(String.format(getResources().getString(R.string.reg_period), date));
                    }
                }

                Glide.with(getActivity())
                        .load(item.getPhoto())
                        .placeholder(R.mipmap.placeholder)
                        .dontAnimate()
                        .into(holder.ivEvent);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }
}
