/*
 * Drives the app's virtual run and event registration screens end to end under Robolectric,
 * against the server reached through TestSupport's get and post helpers, and checks both what the
 * screens show and what the server records. Most tests sign in a new member through newKey or
 * newMember, boot MainActivity with openApp so the Warehouse singleton holds the profile,
 * constants and the run and event lists, then walk the details, form, summary, voucher and payment
 * screens. Screens pass results to one another through startForResult and deliver, which replay
 * the system's activity-result delivery. Other tests skip the forms and fill the
 * VirtualRunRegistrationV2Manager singleton through prepare or summaryOf. Warehouse and the
 * manager are shared state, so each test sets them up before building a screen that reads them.
 */
package com.talbefen.moveon_android;

import static com.talbefen.moveon_android.TestSupport.get;
import static com.talbefen.moveon_android.TestSupport.idleUntil;
import static com.talbefen.moveon_android.TestSupport.json;
import static com.talbefen.moveon_android.TestSupport.message;
import static com.talbefen.moveon_android.TestSupport.open;
import static com.talbefen.moveon_android.TestSupport.post;
import static com.talbefen.moveon_android.TestSupport.text;
import static com.talbefen.moveon_android.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.IPayIHActivity;
import com.dorbetor.IPayIHPayment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talbefen.moveon_android.acore.util.UGson;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.activity.SelectVoucherActivity;
import com.talbefen.moveon_android.activity.event.EventAdditionalInfoActivity;
import com.talbefen.moveon_android.activity.event.EventDetailsActivity;
import com.talbefen.moveon_android.activity.event.EventRegistrationActivity;
import com.talbefen.moveon_android.activity.event.EventSelectCategoryActivity;
import com.talbefen.moveon_android.activity.event.EventSelectCountryActivity;
import com.talbefen.moveon_android.activity.virtual_run.VirtualRunAdditionalInfoActivity;
import com.talbefen.moveon_android.activity.virtual_run.VirtualRunDetailsActivity;
import com.talbefen.moveon_android.activity.virtual_run.VirtualRunRegistrationActivity;
import com.talbefen.moveon_android.api.response.EventDetailsResp;
import com.talbefen.moveon_android.api.response.VirtualRunDetailsResp;
import com.talbefen.moveon_android.ipay.CustomPaymentListener;
import com.talbefen.moveon_android.ipay.IPayCtrl;
import com.talbefen.moveon_android.ipay.IPayResultListener;
import com.talbefen.moveon_android.model.EventRegisterRequest;
import com.talbefen.moveon_android.model.GetVoucherListRequest;
import com.talbefen.moveon_android.model.VirtualRunRegisterV2Details;
import com.talbefen.moveon_android.model.beans.ConstantBean;
import com.talbefen.moveon_android.model.beans.EventDetailsBean;
import com.talbefen.moveon_android.model.beans.VirtualRunBean;
import com.talbefen.moveon_android.model.beans.VoucherBean;
import com.talbefen.moveon_android.model.beans.WorkoutEventBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Registering for virtual runs and events, vouchers at checkout and the payment result. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest {
    /**
     * The text the payment flow is expected to show in its dialog when the payment activity ends
     * without a payment.
     */
    private static final String UNPAID = "Payment cancelled: no payment can be made here";

    @Test
    public void teamRegistersForAVirtualRunAndThePaymentStandInAnswersUnpaid() {
        // The mate is made first because each newMember call signs in the member it creates, so
        // the leader, made last, is the profile the form fills in.
        int mate = newMember("Team Mate Two", "female");
        int leader = newMember("Team Leader One", "male");
        openApp();
        VirtualRunRegistrationActivity form = registerForRun(1, 1); // the second type offered: Team
        assertEquals(String.valueOf(leader), text(form, R.id.etUserId)); // first participant from the profile
        assertEquals("50000", text(form, R.id.etPostcode));
        idleUntil(() -> text(form, R.id.etName).equals("Team Leader One")); // user id checked with the server
        RecyclerView categories = form.findViewById(R.id.rvCategory);
        assertEquals(2, categories.getChildCount()); // the team categories only
        categories.getChildAt(0).findViewById(R.id.llCategory).performClick(); // 21 KM Team, early bird RM 70
        ((Spinner) form.findViewById(R.id.spnCountry)).setSelection(2); // Singapore (+RM 15.00)
        // Runs the work the spinner selection posted, so the postage for the chosen country is in
        // place before Next is pressed.
        idle();
        form.findViewById(R.id.btnNext).performClick();
        VirtualRunAdditionalInfoActivity summary = open(form, VirtualRunAdditionalInfoActivity.class);
        // The 70.00 early-bird fee plus 15.00 postage for Singapore gives the 85.00 total.
        assertTotals(summary, "RM 70.00", "RM 15.00", "RM 85.00");

        summary.findViewById(R.id.btnAddParticipant).performClick();
        // Adding a participant starts the form for result with request code 153, while editing a
        // row uses 154.
        VirtualRunRegistrationActivity second = startForResult(summary, VirtualRunRegistrationActivity.class, 153);
        assertEquals("Participant 2", text(second, R.id.toolbar_title));
        // A participant added after the first starts with an empty email instead of the signed-in
        // profile's.
        assertEquals("", text(second, R.id.etEmail));
        type(second, R.id.etUserId, String.valueOf(mate));
        idleUntil(() -> text(second, R.id.etName).equals("Team Mate Two"));
        // The pairs here fill personal info, email and contact before fillAddress types the shared
        // address.
        fillAddress(second, R.id.etPersonalInfo, "920101-01-5678", R.id.etEmail, "mate2@example.com", R.id.etContact, "0198765432");
        second.findViewById(R.id.btnNext).performClick();
        // Returns the finished form's result to the summary, which appends the new participant as
        // row 1.
        deliver(summary, second);

        row(summary, 1).performClick(); // edit the team mate
        VirtualRunRegistrationActivity edit = startForResult(summary, VirtualRunRegistrationActivity.class, 154);
        // The edit form opens filled with the values stored for that participant.
        assertEquals("mate2@example.com", text(edit, R.id.etEmail));
        idleUntil(() -> text(edit, R.id.etName).equals("Team Mate Two"));
        ((Spinner) edit.findViewById(R.id.spnSize)).setSelection(3);
        edit.findViewById(R.id.btnNext).performClick();
        deliver(summary, edit);
        assertEquals("21 KM Team, L", ((TextView) row(summary, 1).findViewById(R.id.tvEventTitle)).getText().toString());
        assertTotals(summary, "RM 70.00", "RM 15.00", "RM 85.00"); // a team pays its price and postage once

        summary.findViewById(R.id.btnSubmit).performClick();
        assertEquals(View.VISIBLE, summary.findViewById(R.id.bottom_sheet).getVisibility()); // card or online banking
        summary.findViewById(R.id.llCreditCardPayment).performClick();
        // The payment activity is started only after a server round trip, so the looper is idled
        // until an intent is queued.
        idleUntil(() -> shadowOf(summary).peekNextStartedActivity() != null);
        // Peeking leaves the intent queued, so open can still start the payment activity
        // afterwards.
        IPayIHPayment payment = (IPayIHPayment) shadowOf(summary).peekNextStartedActivity().getSerializableExtra("com.dorbetor.payment");
        assertEquals("85.0", payment.getAmount()); // the amount the server asks for
        // Starting the payment activity ends without a payment, and the summary then shows UNPAID.
        open(summary, IPayIHActivity.class);
        assertEquals(UNPAID, message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void individualRemovesAVoucherAndRegistersAFreeCategoryAtOnce() {
        // The session key is kept so the test can ask the server about this member's history and
        // coupons at the end.
        String key = newKey("Solo Runner", "male");
        openApp();
        VirtualRunRegistrationActivity form = registerForRun(1, 0); // Individual
        // An individual registration hides the user-id row; the participant is the signed-in
        // member.
        assertEquals(View.GONE, form.findViewById(R.id.llUserId).getVisibility());
        idleUntil(() -> text(form, R.id.etName).equals("Solo Runner"));
        pickRunCategory(form, 1); // 5 KM, early bird RM 25
        VirtualRunAdditionalInfoActivity summary = open(form, VirtualRunAdditionalInfoActivity.class);
        assertEquals(View.GONE, summary.findViewById(R.id.btnAddParticipant).getVisibility()); // one participant only

        summary.findViewById(R.id.llVoucher).performClick();
        // Tapping the voucher row starts the voucher list with the request as a Serializable
        // extra.
        GetVoucherListRequest listRequest = (GetVoucherListRequest) shadowOf(summary).peekNextStartedActivity().getSerializableExtra("voucherListReq");
        // The amount travels in cents: the RM 25 fee becomes 2500.
        assertEquals("{\"productId\":1,\"productType\":\"virtual_run\",\"amount\":2500}", UGson.flatten(listRequest));
        pickVoucher(summary, "RUN10");
        // The voucher is checked with the server, so the test waits; 25.00 less 10.00 leaves
        // 15.00.
        idleUntil(() -> text(summary, R.id.tvSummaryTotal).equals("RM 15.00"));
        assertEquals("- RM 10.00", text(summary, R.id.tvSummaryDiscount));
        // Removing the voucher restores the full total at once, with no idling in between.
        summary.findViewById(R.id.tvRemove).performClick();
        assertEquals("RM 25.00", text(summary, R.id.tvSummaryTotal));

        row(summary, 0).performClick();
        VirtualRunRegistrationActivity edit = startForResult(summary, VirtualRunRegistrationActivity.class, 154);
        idleUntil(() -> text(edit, R.id.etName).equals("Solo Runner"));
        // Switching to the free category leaves nothing to pay, so subtotal, postage and total all
        // become zero.
        pickRunCategory(edit, 0); // 3 KM, free
        deliver(summary, edit);
        assertTotals(summary, "RM 0.00", "RM 0.00", "RM 0.00");
        summary.findViewById(R.id.btnSubmit).performClick(); // no payment asked
        // The success dialog appears only after the registration call returns.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
        assertEquals(summary.getString(R.string.reg_success), text(ShadowDialog.getLatestDialog(), R.id.dialog_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.llbtnBottom).performClick(); // more events
        // The button starts the next screen with startFragment "0"; the buy-merchandise button in
        // the payment-result test sends "2".
        assertEquals("0", shadowOf(summary).getNextStartedActivity().getStringExtra("startFragment"));

        assertEquals(1, get(C.URL.App.GET_VIRTUAL_RUN_HISTORY, key).getAsJsonArray("data").size()); // registered and paid up
        assertTrue(couponsOf(key).contains("RUN10")); // the removed voucher was not sent
    }

    @Test
    public void eventRegistrationWithPickersParticipantsVoucherAndUnpaidPayment() {
        // Made female so the form's gender default can be checked against the profile.
        String key = newKey("Event Runner", "female");
        openApp();
        WorkoutEventBean event = null;
        // Picks event 1 out of the list openApp waited for; if several match, the last one wins.
        for (WorkoutEventBean b : Warehouse.getInstance().getWorkoutEventList()) if (b.getId() == 1) event = b;
        // Builds the details screen directly, handing it the event in the "Object" extra.
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, new Intent().putExtra("Object", event)).setup().get();
        // The title fills only once the details arrive from the server.
        idleUntil(() -> !text(details, R.id.tvTitle).isEmpty());
        details.findViewById(R.id.btnRegister).performClick();
        EventRegistrationActivity form = open(details, EventRegistrationActivity.class);
        // The gender spinner starts at the profile's gender, stored as "female" by newKey.
        assertEquals("Female", ((Spinner) form.findViewById(R.id.spnGender)).getSelectedItem());
        form.findViewById(R.id.etNationality).performClick();
        // Tapping nationality opens the country picker for result with request code 151.
        EventSelectCountryActivity countries = startForResult(form, EventSelectCountryActivity.class, 151);
        type(countries, R.id.list_selector_etSearch, "malay");
        ((ListView) countries.findViewById(R.id.list_selector_ListView)).getChildAt(0).performClick();
        // Advances the looper clock by 600 ms so work the row click posts with a delay runs;
        // deliver then requires the picker to be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        deliver(form, countries);
        assertEquals("MALAYSIA", text(form, R.id.etNationality));
        // a woman is offered the women-only category; the label "Female" matches the server's "female"
        assertEquals(List.of("Full Marathon (18-60)", "10 KM Women (all)", "5 KM Fun Run (all)"), pickEventCategory(form, 0));
        type(form, R.id.etName, "Event Runner");
        type(form, R.id.etEmergencyName, "Parent Person");
        type(form, R.id.etEmergencyContact, "0112223333");
        form.findViewById(R.id.btnNext).performClick();
        EventAdditionalInfoActivity summary = open(form, EventAdditionalInfoActivity.class);
        // One participant at the 100.00 category fee with no postage.
        assertTotals(summary, "RM 100.00", "RM 0.00", "RM 100.00");

        summary.findViewById(R.id.btnAddParticipant).performClick();
        EventRegistrationActivity second = startForResult(summary, EventRegistrationActivity.class, 153);
        assertEquals("Participant 2", text(second, R.id.toolbar_title));
        ((Spinner) second.findViewById(R.id.spnGender)).setSelection(0); // Male
        // A male participant gets two categories: the women-only one is left out.
        assertEquals(List.of("Full Marathon (18-60)", "5 KM Fun Run (all)"), pickEventCategory(second, 0));
        // The pairs fill name, nationality and emergency name; fillAddress then types the shared
        // address.
        fillAddress(second, R.id.etName, "Second Runner", R.id.etNationality, "MALAYSIA", R.id.etEmergencyName, "Parent Person");
        type(second, R.id.etEmergencyContact, "0112223333");
        second.findViewById(R.id.btnNext).performClick();
        deliver(summary, second);
        // Two participants at 100.00 each, still without postage.
        assertTotals(summary, "RM 200.00", "RM 0.00", "RM 200.00");

        row(summary, 1).performClick();
        EventRegistrationActivity edit = startForResult(summary, EventRegistrationActivity.class, 154);
        // The edit form opens with the name delivered earlier.
        assertEquals("Second Runner", text(edit, R.id.etName));
        type(edit, R.id.etName, "Second Runner Edited");
        edit.findViewById(R.id.btnNext).performClick();
        deliver(summary, edit);
        assertEquals("Second Runner Edited", ((TextView) row(summary, 1).findViewById(R.id.tvParticipantName)).getText().toString());

        summary.findViewById(R.id.llVoucher).performClick();
        pickVoucher(summary, "EVENT20");
        // 200.00 less the 20.00 voucher gives 180.00.
        idleUntil(() -> text(summary, R.id.tvSummaryTotal).equals("RM 180.00"));
        summary.findViewById(R.id.tvRemove).performClick();
        assertEquals("RM 200.00", text(summary, R.id.tvSummaryTotal));
        // Submit opens the payment sheet; the next click picks online banking.
        summary.findViewById(R.id.btnSubmit).performClick();
        summary.findViewById(R.id.llFpxPayment).performClick();
        idleUntil(() -> shadowOf(summary).peekNextStartedActivity() != null);
        open(summary, IPayIHActivity.class);
        assertEquals(UNPAID, message(ShadowDialog.getLatestDialog()));

        // The server keeps the registration even though the payment ended unpaid.
        JsonObject held = get(C.URL.App.GET_EVENT_HISTORY, key).getAsJsonArray("viewAObject").get(0).getAsJsonObject();
        assertEquals("PENDING", held.get("status").getAsString());
        // 20000 cents is the full 200.00, so the removed voucher did not lower the amount sent.
        assertEquals(20000, held.get("paymentAmount").getAsInt());
        // The voucher is still listed as new, so it was not used up.
        assertTrue(couponsOf(key).contains("EVENT20"));
    }

    @Test
    public void submitIsRefusedWithTooFewOrTooManyParticipants() {
        // summaryOf leaves one participant, too few for a team.
        VirtualRunAdditionalInfoActivity summary = summaryOf("TEAM", 1);
        // This is the manager's own list, so adding or removing entries changes what the summary
        // checks on submit.
        List<VirtualRunRegisterV2Details> list = VirtualRunRegistrationV2Manager.getInstance().getRequest().getRegistrationList();
        summary.findViewById(R.id.btnSubmit).performClick();
        assertEquals(summary.getString(R.string.team_min_participant), text(ShadowDialog.getLatestDialog(), R.id.tvMessage));
        list.add(participant(0, 0));
        summary.findViewById(R.id.btnSubmit).performClick();
        // With two participants the team passes and the payment sheet opens.
        assertEquals(View.VISIBLE, summary.findViewById(R.id.bottom_sheet).getVisibility());

        // The same summary is now judged as an individual registration.
        VirtualRunRegistrationV2Manager.getInstance().setRegistrationType("INDIVIDUAL");
        // Trims the list to two, then to none; an individual is refused both with more than one
        // participant and with none.
        for (int n : new int[]{2, 0}) {
            while (list.size() > n) list.remove(0);
            Dialog before = ShadowDialog.getLatestDialog();
            summary.findViewById(R.id.btnSubmit).performClick();
            // A new dialog is shown on each refusal, not just the one left over from before.
            assertFalse(before == ShadowDialog.getLatestDialog());
            assertEquals(summary.getString(R.string.error_minimum_1_participant), text(ShadowDialog.getLatestDialog(), R.id.tvMessage));
        }
    }

    @Test
    public void everyPaymentResultReachesEveryListenerAndTheScreenShowsIt() {
        VirtualRunAdditionalInfoActivity summary = summaryOf("TEAM", 1);
        List<String> heard = new ArrayList<>();
        // Records every result as one line joining the four arguments.
        CustomPaymentListener recorder = (ok, msgType, methodType, msg) -> heard.add(ok + " " + msgType + " " + methodType + " " + msg);
        // The listener list is reached through the class and shared across tests, so it is emptied
        // first and emptied again once the results are in.
        IPayCtrl.getListener().clear();
        IPayCtrl.getListener().add(summary);
        IPayCtrl.getListener().add(recorder);
        IPayResultListener result = new IPayResultListener();
        // A failed payment shows its message in a dialog on the summary.
        result.onPaymentFailed("T1", "VR1", "85.0", "", "Card declined");
        assertEquals("Card declined", message(ShadowDialog.getLatestDialog()));
        result.onConnectionError("T1", "VR1", "85.0", "", "No connection", "", "");
        assertEquals("No connection", message(ShadowDialog.getLatestDialog()));
        // The requery result reaches no listener: heard holds only three entries.
        result.onRequeryResult("M", "VR1", "85.0", "00");
        result.onPaymentSucceeded("T2", "VR1", "85.0", "", "AUTH"); // only a test can report a payment
        IPayCtrl.getListener().clear();
        // Failure, connection error and success arrive as message types 1, 3 and 0, all with the
        // same method type; the success carries a null message.
        assertEquals(List.of("false 1 9010 Card declined", "false 3 9010 No connection", "true 0 9010 null"), heard);
        assertEquals(summary.getString(R.string.reg_success), text(ShadowDialog.getLatestDialog(), R.id.dialog_title));
        // The success dialog's top button leads on to merchandise.
        ShadowDialog.getLatestDialog().findViewById(R.id.llbtnTop).performClick(); // buy merchandise
        assertEquals("2", shadowOf(summary).getNextStartedActivity().getStringExtra("startFragment"));
    }

    @Test
    public void runFormJoinsTheSecondAddressLineAndKeepsTheShirtSizeKey() {
        // The address is split over two lines, with the postcode at the start of the second.
        post(C.URL.App.UPDATE_PROFILE_DETAILS, json("address1", "1 Sample Street", "address2", "50000 Sample City, Central State"),
                newKey("Two Line Runner", "male"));
        openApp();
        // Replaces shirt size entry 3 so that its key (L) differs from its label (Large).
        Warehouse.getInstance().getConstantKeyItem().getShirtSize().set(3, UGson.reflect("{\"key\":\"L\",\"value\":\"Large\"}", ConstantBean.class));
        // The postcode is read from the second address line.
        assertEquals("50000", text(registerForRun(1, 0), R.id.etPostcode));
        // Filling the form leaves the stored profile's first address line unchanged.
        assertEquals("1 Sample Street", Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getMemberContactInfos().get(0).getAddress1());
        // A fresh form is opened because the one above was only used to read the postcode.
        VirtualRunRegistrationActivity form = registerForRun(1, 0);
        idleUntil(() -> text(form, R.id.etName).equals("Two Line Runner"));
        ((Spinner) form.findViewById(R.id.spnSize)).setSelection(3); // shown as "Large"
        pickRunCategory(form, 1);
        VirtualRunAdditionalInfoActivity summary = open(form, VirtualRunAdditionalInfoActivity.class);
        // The manager keeps the size key, not the label shown in the spinner.
        assertEquals("L", VirtualRunRegistrationV2Manager.getInstance().getRequest().getRegistrationList().get(0).getApparelSize());
        row(summary, 0).performClick();
        // Editing selects position 3 again from the stored key.
        assertEquals(3, ((Spinner) startForResult(summary, VirtualRunRegistrationActivity.class, 154).findViewById(R.id.spnSize)).getSelectedItemPosition());
    }

    @Test
    public void aTeamMatesUserIdIsCheckedWithTheServer() {
        // Made before the leader so the leader is the signed-in profile and this member is free to
        // join.
        int fresh = newMember("Fresh Team Mate", "male");
        newMember("Team Leader Three", "male");
        openApp();
        // No participants yet, so the form opens as the first entry of a team registration.
        prepare("TEAM", 1);
        VirtualRunRegistrationActivity form = Robolectric.buildActivity(VirtualRunRegistrationActivity.class).setup().get();
        View next = form.findViewById(R.id.btnNext);
        // Each case pairs a user id with the dialog message its server check should produce.
        String[][] cases = {{"999999", form.getString(R.string.api_app_user_not_found)},
                {"2", form.getString(R.string.api_app_participant_already_registered)}}; // seed member 2 joined run 1
        for (String[] c : cases) {
            type(form, R.id.etUserId, c[0]);
            // Each refused id shows a dialog and leaves Next disabled.
            idleUntil(() -> c[1].equals(message(ShadowDialog.getLatestDialog())));
            assertFalse(next.isEnabled());
        }
        // A known member who has not registered fills in the name and enables Next.
        type(form, R.id.etUserId, String.valueOf(fresh));
        idleUntil(() -> text(form, R.id.etName).equals("Fresh Team Mate"));
        assertTrue(next.isEnabled());
        assertTrue(loaderOn(form)); // the check shows its loader on this screen
    }

    @Test
    public void voucherListSplitsByProductAndRefusedOrDroppedVouchersAreNotSent() {
        String key = newKey("Voucher Runner", "male");
        // Redeems one run voucher and one event voucher so each list gets exactly one.
        for (String code : new String[]{"RUN10", "EVENT20"})
            post(C.URL.App.REDEEM_COUPON_CODE, json("code", code), key);
        VirtualRunAdditionalInfoActivity summary = summaryOf("TEAM", 1);
        summary.findViewById(R.id.llVoucher).performClick();
        SelectVoucherActivity vouchers = startForResult(summary, SelectVoucherActivity.class, 142);
        // The voucher list shows its loader while it fetches.
        assertTrue(loaderOn(vouchers));
        RecyclerView applicable = vouchers.findViewById(R.id.rvNewVoucher), other = vouchers.findViewById(R.id.rvUsedVoucher);
        // The run voucher applies to this product; the event voucher goes to the other list.
        idleUntil(() -> applicable.getChildCount() == 1 && other.getChildCount() == 1);
        assertEquals("Code: RUN10", text(applicable.getChildAt(0), R.id.tvVoucherCode));
        assertEquals("Code: EVENT20", text(other, R.id.tvVoucherCode));

        // A voucher with only its code set, handed straight to the summary without going through
        // the list.
        VoucherBean refused = new Gson().fromJson("{\"code\":\"EVENT20\"}", VoucherBean.class);
        shadowOf(summary).receiveResult(new Intent(summary, SelectVoucherActivity.class), Activity.RESULT_OK, new Intent().putExtra("selectedVoucher", refused));
        // The server refuses the event voucher for a run and the summary shows its message.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && summary.getString(R.string.api_app_coupon_not_applicable).equals(message(ShadowDialog.getLatestDialog())));
        assertNull(VirtualRunRegistrationV2Manager.getInstance().getRequest().getCoupon());
        // The total stays at 70.00 plus 15.00 postage, as no discount was applied.
        assertEquals("RM 85.00", text(summary, R.id.tvSummaryTotal));

        // an event voucher dropped with the last participant is not sent with the next registration
        EventDetailsBean bean = new Gson().fromJson(get(String.format(C.URL.App.GET_EVENT_DETAILS, 1), "").toString(), EventDetailsResp.class).getViewAObject();
        bean.setSelectedCategory(bean.getCategories().get(0));
        // One participant at a 100.00 fee with no postage.
        EventRegisterRequest one = new EventRegisterRequest().setEventId(1).setName("Listed Runner").setApparelSize("M").setEventFee(100.0).setPostageFee(0.0);
        EventAdditionalInfoActivity event = Robolectric.buildActivity(EventAdditionalInfoActivity.class,
                new Intent().putExtra("Object", one).putExtra("RegistrationFormDetails", bean)).setup().get();
        shadowOf(event).receiveResult(new Intent(event, SelectVoucherActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("selectedVoucher", new Gson().fromJson("{\"code\":\"EVENT20\"}", VoucherBean.class)));
        // 100.00 less the 20.00 voucher gives 80.00.
        idleUntil(() -> text(event, R.id.tvSummaryTotal).equals("RM 80.00"));
        ((Toolbar) event.findViewById(R.id.ui_toolbar)).getMenu().performIdentifierAction(R.id.profile_update, 0); // Delete
        idle();
        // Deleting the only participant asks for confirmation, given by the positive button.
        row(event, 0).findViewById(R.id.ivDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The voucher area goes back to its empty state once the last participant is deleted.
        assertEquals(View.VISIBLE, event.findViewById(R.id.llEmptyVoucher).getVisibility());
        // The request the controller would send no longer names the voucher.
        assertFalse(UGson.flatten(event.getController().getEventRegisterRequest()).contains("EVENT20"));
    }

    @Test
    public void aVoucherIsCheckedAgainstTheTotalInWholeCents() {
        post(C.URL.App.REDEEM_COUPON_CODE, json("code", "RUN10"), newKey("Cent Runner", "male"));
        prepare("INDIVIDUAL", 0);
        // A fee of 19.99 with no postage, so the voucher check is made on 1999 cents.
        VirtualRunRegistrationV2Manager.getInstance().getRequest().setRegistration(participant(19.99, 0));
        VirtualRunAdditionalInfoActivity summary = Robolectric.buildActivity(VirtualRunAdditionalInfoActivity.class).setup().get();
        summary.findViewById(R.id.llVoucher).performClick();
        shadowOf(summary).receiveResult(new Intent(summary, SelectVoucherActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("selectedVoucher", new Gson().fromJson("{\"code\":\"RUN10\"}", VoucherBean.class)));
        idleUntil(() -> text(summary, R.id.tvSummaryTotal).equals("RM 9.99")); // 1999 cents less 1000
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Whether a loader was shown on this screen. */
    private static boolean loaderOn(Activity screen) {
        // A shown dialog's context wraps the activity it was created for, so it is unwrapped once
        // before comparing; only progress dialogs count as loaders.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof ProgressDialog && ((ContextWrapper) d.getContext()).getBaseContext() == screen)
                return true;
        return false;
    }

    private static void idle() {
        // Runs every task that is due now, without moving the looper clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types pairs of (id, value), then the address every form needs. */
    private static void fillAddress(Activity a, Object... idValues) {
        // Even positions hold view ids and odd ones the text, so the arguments must come in
        // complete pairs.
        for (int i = 0; i < idValues.length; i += 2) type(a, (Integer) idValues[i], (String) idValues[i + 1]);
        type(a, R.id.etAddress, "2 Sample Road");
        type(a, R.id.etPostcode, "50000");
        type(a, R.id.etCity, "Sample City");
        type(a, R.id.etState, "Central State");
    }

    /**
     * Compares the displayed strings, so the expected values include the currency and two
     * decimals.
     */
    private static void assertTotals(Activity summary, String subTotal, String postage, String total) {
        assertEquals(subTotal, text(summary, R.id.tvSummarySubTotal));
        assertEquals(postage, text(summary, R.id.tvSummaryPostageFee));
        assertEquals(total, text(summary, R.id.tvSummaryTotal));
    }

    private static View row(Activity summary, int position) {
        // Idles first so the list lays out its rows; getChildAt counts laid-out children, which
        // match adapter positions only while every row is on screen.
        idle();
        return ((RecyclerView) summary.findViewById(R.id.rvParticipant)).getChildAt(position).findViewById(R.id.llParticipant);
    }

    private static <T extends Activity> T startForResult(Activity from, Class<T> cls, int requestCode) {
        // Checks the request code without taking the intent off the queue.
        assertEquals(requestCode, shadowOf(from).peekNextStartedActivityForResult().requestCode);
        T to = open(from, cls);
        // Marks the caller so the started screen can see who called it and return its result
        // there.
        shadowOf(to).setCallingActivity(from.getComponentName());
        return to;
    }

    /** Hands the finished screen's result back to its caller, as the system would. */
    private static void deliver(Activity caller, Activity finished) {
        // A screen that has not called finish has no result to return yet.
        assertTrue(finished.isFinishing());
        // The shadow holds the result code and intent the screen passed to setResult.
        shadowOf(caller).receiveResult(new Intent(caller, finished.getClass()), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Details of the run, Register, then the type offered at typeIndex; returns the form. */
    private static VirtualRunRegistrationActivity registerForRun(int runId, int typeIndex) {
        VirtualRunBean run = null;
        for (VirtualRunBean b : Warehouse.getInstance().getVirtualRunList()) if (b.getId() == runId) run = b;
        VirtualRunDetailsActivity details = Robolectric.buildActivity(VirtualRunDetailsActivity.class, new Intent().putExtra("Object", run)).setup().get();
        idleUntil(() -> !text(details, R.id.tvTitle).isEmpty());
        details.findViewById(R.id.btnRegister).performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.size)).getChildAt(typeIndex).performClick();
        return open(details, VirtualRunRegistrationActivity.class);
    }

    private static void pickRunCategory(VirtualRunRegistrationActivity form, int position) {
        // Idles so the category rows are laid out before one is clicked.
        idle();
        ((RecyclerView) form.findViewById(R.id.rvCategory)).getChildAt(position).findViewById(R.id.llCategory).performClick();
        // Next starts the summary; the caller opens it.
        form.findViewById(R.id.btnNext).performClick();
    }

    /** Opens the category picker (152) from the form, picks a row and returns the rows offered. */
    private static List<String> pickEventCategory(EventRegistrationActivity form, int position) {
        form.findViewById(R.id.etCategory).performClick();
        EventSelectCategoryActivity picker = startForResult(form, EventSelectCategoryActivity.class, 152);
        RecyclerView rows = picker.findViewById(R.id.rvCategory);
        List<String> offered = new ArrayList<>();
        // The titles are collected before the click, so the list reflects what this participant
        // was offered.
        for (int i = 0; i < rows.getChildCount(); i++) offered.add(text(rows.getChildAt(i), R.id.tvTitle));
        rows.getChildAt(position).findViewById(R.id.llCategory).performClick();
        deliver(form, picker);
        return offered;
    }

    /** In the voucher list (142) opened by the summary: redeems the code, picks it and returns. */
    private static void pickVoucher(Activity summary, String code) {
        SelectVoucherActivity vouchers = startForResult(summary, SelectVoucherActivity.class, 142);
        type(vouchers, R.id.etVoucherCode, code);
        vouchers.findViewById(R.id.tvRedeemCode).performClick();
        RecyclerView applicable = vouchers.findViewById(R.id.rvNewVoucher);
        // Waits for the redeemed code to come back from the server and show as the one applicable
        // voucher.
        idleUntil(() -> applicable.getChildCount() == 1);
        applicable.getChildAt(0).findViewById(R.id.cvVoucher).performClick();
        deliver(summary, vouchers);
    }

    /** The summary screen of a run-1 registration (21 KM Team) of the given type, as the forms leave the manager. */
    private static VirtualRunAdditionalInfoActivity summaryOf(String type, int participants) {
        // The manager is filled first because the summary reads it when it is built.
        prepare(type, participants);
        return Robolectric.buildActivity(VirtualRunAdditionalInfoActivity.class).setup().get();
    }

    private static void prepare(String type, int participants) {
        VirtualRunRegistrationV2Manager manager = VirtualRunRegistrationV2Manager.getInstance();
        // Run 1's details are fetched from the server with an empty key and stored as the forms
        // would leave them.
        String details = get(String.format(C.URL.App.GET_VIRTUAL_RUN_DETAILS, 1), "").toString();
        manager.setVirtualRunDetailsBean(new Gson().fromJson(details, VirtualRunDetailsResp.class).getData());
        manager.setRegistrationType(type);
        manager.getRequest().setVirtualRunId(1);
        manager.getRequest().setCategoryId(104);
        // Only the first participant carries the 70.00 fee and 15.00 postage and the rest carry
        // none, matching a team that pays once.
        for (int i = 0; i < participants; i++) manager.getRequest().setRegistration(i == 0 ? participant(70, 15) : participant(0, 0));
    }

    private static VirtualRunRegisterV2Details participant(double fee, double postage) {
        return new VirtualRunRegisterV2Details().setName("Listed Runner").setApparelSize("M").setEventFee(fee).setPostageFee(postage);
    }

    private static void openApp() {
        // Building MainActivity starts the loads that fill Warehouse; the wait ends once the
        // profile, the gender constants and both lists are present.
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> Warehouse.getInstance().getProfileResp().getViewAObject() != null
                && Warehouse.getInstance().getConstantKeyItem().getGender() != null
                && !Warehouse.getInstance().getVirtualRunList().isEmpty() && !Warehouse.getInstance().getWorkoutEventList().isEmpty());
    }

    /** A new member with a complete profile, now signed in; returns the member id. */
    private static int newMember(String name, String gender) {
        // Reads the new member's id from the profile the server returns for the new key.
        return get(C.URL.App.GET_PROFILE_LIST, newKey(name, gender)).getAsJsonObject("viewAObject").getAsJsonObject("member").get("id").getAsInt();
    }

    private static String newKey(String name, String gender) {
        // TestSupport.newMember creates the member and returns the key used for every later call
        // as that member.
        String key = TestSupport.newMember(name);
        // A full profile lets the forms fill gender, id number and address; the postcode 50000
        // sits inside the single address line.
        post(C.URL.App.UPDATE_PROFILE_DETAILS, json("gender", gender, "country", "Malaysia", "idNumber", "900101-01-4321",
                "address1", "1 Sample Street, 50000 Sample City, Central State"), key);
        return key;
    }

    private static String couponsOf(String key) {
        // Lists the member's coupons in the "new" category as one JSON string, so callers test
        // with contains.
        return post(C.URL.App.GET_COUPON_LIST, json("category", "new"), key).getAsJsonArray("coupons").toString();
    }
}
