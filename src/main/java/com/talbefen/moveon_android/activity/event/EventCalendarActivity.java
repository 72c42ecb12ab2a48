/*
 * Shows a competition's terms-and-conditions dialog and runs registration, payment and the start
 * check for the chosen competition. showTncDialog records the competition and uses the
 * registration window and status to decide whether the register bar reacts. A tap on the bar calls
 * saveParticipant or getGreenLightStatus. Both requests reply to OnResult, which tells them apart
 * by action code 1 or 3: a registration reply either asks for the green light at once or passes
 * the merchant details to showPaymentDialog, which stores them and starts the payment through
 * startIpayActivity. onPaymentResult asks for the green light again, and a green light hands over
 * to MainActivity to start the workout.
 */
package com.talbefen.moveon_android.activity.event;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseApplication;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.activity.CountDownTimerActivity;
import com.talbefen.moveon_android.activity.LoginActivity;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.CompetitionGreenLightResp;
import com.talbefen.moveon_android.api.response.SaveParticipantResp;
import com.talbefen.moveon_android.controller.event.EventCalendarCtrl;
import com.talbefen.moveon_android.ipay.CustomPaymentListener;
import com.talbefen.moveon_android.ipay.IPayCtrl;
import com.talbefen.moveon_android.model.SaveParticipantRequest;
import com.talbefen.moveon_android.model.beans.VirtualRaceBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EventCalendarActivity extends BaseActivity implements CustomPaymentListener, OnResultListener {
    EventCalendarCtrl mController;
    /**
     * Set by showTncDialog and read by getGreenLightStatus for the competition id, so a
     * green-light request needs showTncDialog to have run first.
     */
    VirtualRaceBean mSelectedCompetition;
    /**
     * Filled by showPaymentDialog from the registration reply, except mPaymentId, which
     * checkPhonePermission sets; startIpayActivity reads them all.
     */
    String mPaymentId, mReferenceNum, mCallBackUrl, mMerchantKey,mMerchantCode;
    /**
     * Amount in cents as the server sent it; startIpayActivity divides it by 100 when paying.
     */
    double mPaymentAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_calendar);
        _SetToolbarTitle(getString(R.string.activity_event_calendar));
        mController = new EventCalendarCtrl(this);
    }

    @Override
    public void OnResult(Boolean success, Container action, Geeksone response, Exception ex) {
        Log.e("Debug", C.URL.App.GET_COMPETITION_LIST);
        Log.e("Debug", "apiKey set: " + HAPI.mHeader.containsKey("apiKey"));
        com.orhanobut.logger.Logger.d(response.getResponse());
        com.orhanobut.logger.Logger.json(response.getJSON());
        // Hidden before any branch, so the loading dialog from saveParticipant or
        // getGreenLightStatus closes whatever the reply is.
        HLoading.Dialog.Hide();
        if (success) {
            // Action 1 marks the saveParticipant reply and action 3 the getGreenLightStatus reply;
            // a successful reply with any other action code is only logged.
            if (action.getActions() == 1) {
                SaveParticipantResp valid = response.getClazz(SaveParticipantResp.class);
                if (valid != null) {
                    if (valid.getCode()) {
                        // Amounts from the server are in cents. Zero means registration is
                        // complete with no payment, so the green-light request is sent right
                        // away and its reply starts the workout. Any other amount goes to the
                        // payment flow, still in cents.
                        if (valid.getPaymentAmount() == 0) {
                            BaseApplication.getInstance().sendEvent(C.Analytic.TYPE_USER_ACTION, "Competition Registration", "Clicked", "Succesful");
                            getGreenLightStatus();
                        } else {
                            // Merchant key, code, reference id and callback URL are stored by
                            // showPaymentDialog; the amount stays in cents here, e.g. 2550 becomes
                            // 25.5 only inside startIpayActivity.
                            showPaymentDialog(valid.getIpayMerchantKey(), valid.getIpayMerchantCode(), valid.getPaymentRefId(), valid.getPaymentAmount(), valid.getCallbackURL());
                        }
                    } else {
                        // A case-insensitive match on this error code and this message means the
                        // user is already registered, so the countdown screen opens with the
                        // competition request code instead of an error; every other refusal shows
                        // the server message.
                        if(valid.getErrorCode().equalsIgnoreCase("-500") && valid.getMessage().equalsIgnoreCase("Participant already exist.")){
                            Intent intent = new Intent(this, CountDownTimerActivity.class);
                            startActivityForResult(intent, C.ActivityRequestCode.COMPETITION_CODE);
                        }else {
                            MDialog.Message(this, valid.getMessage());
                        }
                    }
                } else {
                    // A successful request whose body does not parse into the reply type is shown
                    // as a critical error with the raw body.
                    MDialog.CriticalError(EventCalendarActivity.this, response.getResponse());
                }
            } else if (action.getActions() == 3) {
                CompetitionGreenLightResp valid = response.getClazz(CompetitionGreenLightResp.class);
                if (valid != null) {
                    if (valid.getCode()) {
                        // A valid reply without the green light only shows the not-started
                        // message; with it, the workout is started through the MainActivity
                        // instance.
                        if (!valid.getGreenLight()) {
                            MDialog.MessageBuilder(EventCalendarActivity.this, getString(R.string.error_competition_not_started))
                                    .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            MainActivity.getInstance().startWorkoutWrapper();
                        }
                    } else {
                        MDialog.Message(EventCalendarActivity.this, valid.getMessage());
                    }
                } else {
                    MDialog.CriticalError(EventCalendarActivity.this, response.getResponse());
                }
            }
        } else {
            // A failed request also shows the raw response as a critical error.
            MDialog.CriticalError(EventCalendarActivity.this, response.getResponse());
        }
    }

    @SuppressLint("DefaultLocale")
    public void showTncDialog(final VirtualRaceBean itm) {
        // Stored before the session check, so a later green-light request uses this competition
        // even when login was shown instead of the dialog.
        mSelectedCompetition = itm;
        if (HAPI.getInstance().isValidSession()) {
            @SuppressLint("InflateParams") View layout = getLayoutInflater().inflate(R.layout.dialog_competition, null, false);

            final TextView tvType = layout.findViewById(R.id.tvType);
            final TextView tvDistance = layout.findViewById(R.id.tvDistance);
            final TextView tvTitle = layout.findViewById(R.id.tvTitle);
            final TextView tvTncTitle = layout.findViewById(R.id.tvTncTitle);
            final TextView tvTncContent = layout.findViewById(R.id.tvTncContent);
            final LinearLayout llRegister = layout.findViewById(R.id.llRegister);
            final TextView tvPrice = layout.findViewById(R.id.tvPrice);
            final TextView tvDate = layout.findViewById(R.id.tvDate);
            final TextView tvStart = layout.findViewById(R.id.tvStart);
            final TextView tvStartNow = layout.findViewById(R.id.tvStartNow);
            final ImageView ivEvent = layout.findViewById(R.id.ivEvent);
            final CheckBox cbTnc = layout.findViewById(R.id.cbTnc);
            // Stays false unless the FAILED or SUCCESS branch below runs; while false the register
            // bar gets no click listener, so tapping it does nothing.
            final Boolean[] canRegister = {false};

            AlertDialog.Builder builder = new AlertDialog.Builder(EventCalendarActivity.this).setView(layout);
            final AlertDialog dialog = builder.create();
            // Start and end times are epoch milliseconds, the same scale as
            // System.currentTimeMillis in the checks below.
            Date date = new Date(itm.getStartTime());
            Date endDate = new Date(itm.getEndTime());
            // Twelve-hour pattern with an AM/PM marker, formatted in the device's default locale.
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy (hh:mm a)");

            tvDistance.setText(UFormat.format("%.0f", itm.getDistance()) + getString(R.string.km));
            tvTitle.setText(itm.getName());
            tvDate.setText(format.format(date) + " - " + format.format(endDate));

            // The time checks come first, so an entry whose registration has not opened or has
            // already closed shows Coming Soon or Registration Closed whatever its status, and
            // canRegister stays false; only inside the window does the status decide.
            if (System.currentTimeMillis() < itm.getRegistrationStart()) {
                tvStartNow.setText("Coming Soon");
                llRegister.setBackgroundColor(getResources().getColor(R.color.TabGray));
                tvStartNow.setVisibility(View.VISIBLE);
                tvStart.setVisibility(View.GONE);
                tvPrice.setVisibility(View.GONE);
            } else if (System.currentTimeMillis() > itm.getRegistrationEnd()) {
                tvStartNow.setText("Registration Closed");
                llRegister.setBackgroundColor(getResources().getColor(R.color.TabGray));
                tvStartNow.setVisibility(View.VISIBLE);
                tvStart.setVisibility(View.GONE);
                tvPrice.setVisibility(View.GONE);
            }else if(System.currentTimeMillis() > itm.getRegistrationStart() && itm.getRegistrationStatus().toUpperCase().equals("FAILED")){
                tvPrice.setText("MYR "+ UFormat.decimal(itm.getRegistrationPrice() / 100));
                canRegister[0] = true;
                tvStartNow.setVisibility(View.GONE);
                tvStart.setVisibility(View.VISIBLE);
                tvPrice.setVisibility(View.VISIBLE);
            }else if(itm.getRegistrationStatus().toUpperCase().equals("PENDING")){
                tvStartNow.setText("Payment Pending");
                tvStartNow.setVisibility(View.VISIBLE);
                tvStart.setVisibility(View.GONE);
                tvPrice.setVisibility(View.GONE);
            }else if(itm.getRegistrationStatus().toUpperCase().equals("SUCCESS")){
                tvStartNow.setVisibility(View.VISIBLE);
                tvStart.setVisibility(View.GONE);
                tvPrice.setVisibility(View.GONE);
                canRegister[0] = true;
            }

            tvDistance.setText(UFormat.format("%.0f", itm.getDistance()) + getString(R.string.km));
            tvTncTitle.setText(Html.fromHtml(getString(R.string.workout_tnc_title)));
            // The competition's own terms are formatted into a string resource and parsed as HTML.
            // Auto-link is switched off so only the HTML anchors become links, and
            // LinkMovementMethod makes those anchors respond to taps.
            tvTncContent.setText(Html.fromHtml(UFormat.format(getString(R.string.workout_tnc_content), itm.getT_and_c())));
            tvTncContent.setAutoLinkMask(0);
            tvTncContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvTncContent.setLinkTextColor(getResources().getColor(R.color.PaleBlue));


            // Loads the event photo into ivEvent, showing the placeholder until it arrives and
            // without a fade.
            Glide.with(this)
                    .load(itm.getPhoto())
                    .placeholder(R.mipmap.placeholder)
                    .dontAnimate()
                    .into(ivEvent);

            if (canRegister[0]) {
                // Registration window open and price zero: a ticked box registers at once and logs
                // the RM0 analytics label; OnResult then decides on payment from the amount in the
                // reply.
                if (System.currentTimeMillis() > itm.getRegistrationStart() && System.currentTimeMillis() < itm.getRegistrationEnd() && itm.getRegistrationPrice() == 0) {
                    llRegister.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cbTnc.isChecked()) {
                                saveParticipant(itm.getId());
                                BaseApplication.getInstance().sendEvent(C.Analytic.TYPE_USER_ACTION, "Competition Registration", "Clicked", "RM0");
                                dialog.dismiss();
                            } else {
                                _Toast(getString(R.string.error_workout_tnc));
                            }
                        }
                    });
                } else if (System.currentTimeMillis() > itm.getRegistrationEnd() && System.currentTimeMillis() < itm.getStartTime()) {
                    llRegister.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            MDialog.MessageBuilder(EventCalendarActivity.this, getString(R.string.error_registration_closed))
                                    .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    });
                } else if (System.currentTimeMillis() > itm.getRegistrationStart() && System.currentTimeMillis() < itm.getRegistrationEnd()) {
                    llRegister.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cbTnc.isChecked()) {
                                saveParticipant(itm.getId());
                                BaseApplication.getInstance().sendEvent(C.Analytic.TYPE_USER_ACTION, "Competition Registration", "Clicked", "");
                                dialog.dismiss();
                            } else {
                                _Toast(getString(R.string.error_workout_tnc));
                            }
                        }
                    });
                } else {
                    llRegister.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cbTnc.isChecked()) {
                                dialog.dismiss();
                                getGreenLightStatus();
                            } else {
                                _Toast(getString(R.string.error_workout_tnc));
                            }
                        }
                    });
                }
            }

            dialog.show();
        } else {
            // Without a valid session the dialog is not built and login opens instead.
            Intent intent = new Intent(EventCalendarActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Stores the payment id and amount, then starts payment at once; startIpayActivity reads both
     * fields, so they must be set before it runs.
     */
    private void checkPhonePermission(String paymentId, double paymentAmount) {
        mPaymentId = paymentId;
        mPaymentAmount = paymentAmount;
        startIpayActivity();
    }

    //pass in payment amount as cent
    public void startIpayActivity() {
        try {
            // Clearing before adding leaves this activity as the only registered payment listener.
            IPayCtrl.getListener().clear();
            IPayCtrl.getListener().add(this);
            IPayCtrl.makePayment(this, mMerchantKey, mMerchantCode, mReferenceNum, mPaymentAmount / 100,
                    mPaymentId, mCallBackUrl,
                    Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getName(),
                    "MoveOn Desc",
                    Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getMemberContactInfos().get(0).getEmailAddress(),
                    Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getMemberContactInfos().get(0).getPhoneNo());
        } catch (Exception e) {
            // Any exception while building the payment, such as a profile with no contact entry,
            // ends in the payment-failed message.
            e.printStackTrace();
            MDialog.Message(EventCalendarActivity.this, getString(R.string.error_payment_failed));
        }
    }

    /**
     * Saves merchant key, code, reference number and callback URL in fields, then passes the
     * second entry of payment_id_array as the payment id, with the amount still in cents.
     */
    public void showPaymentDialog(String merchantKey, String merchantCode,String referenceNumber, double paymentAmount, String callBackURL) {
        mReferenceNum = referenceNumber;
        mCallBackUrl = callBackURL;
        mMerchantKey = merchantKey;
        mMerchantCode = merchantCode;
        checkPhonePermission(getResources().getStringArray(R.array.payment_id_array)[1], paymentAmount);
    }

    /**
     * Shows the loading dialog and posts the competition id; the reply arrives in OnResult under
     * action 1, where the dialog is hidden.
     */
    public void saveParticipant(int competitionId) {
        HLoading.Dialog.Show(this);
        SaveParticipantRequest request = new SaveParticipantRequest().setCompetitionId(competitionId);
        HAPI.getInstance().POST(new Container(C.URL.App.SAVE_PARTICIPANT)
                .setHeaders(HAPI.getInstance().getHeader())
                .setRequestBody(request)
                .setActions(1)
                .setOnResult(this));
    }

    /**
     * Fills the id of mSelectedCompetition into the URL, so showTncDialog must have set it first;
     * the reply arrives in OnResult under action 3.
     */
    public void getGreenLightStatus() {
        HLoading.Dialog.Show(this);
        HAPI.getInstance().Get(new Container(UFormat.format(C.URL.App.GET_GREENLIGHT_STATUS, mSelectedCompetition.getId()))
                .setHeaders(HAPI.getInstance().getHeader())
                .setActions(3)
                .setOnResult(this));
    }


    @Override
    public void onPaymentResult(boolean isSuccess, int errorCode, int requestCode, Object data) {
        if (isSuccess) {
            MDialog.MessageBuilder(EventCalendarActivity.this, getString(R.string.workout_payment_success)).setCancelable(false)
                    .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            getGreenLightStatus();
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            MDialog.Message(EventCalendarActivity.this, (String) data);
        }
    }
}
