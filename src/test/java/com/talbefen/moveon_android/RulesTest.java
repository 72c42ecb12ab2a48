/*
 * Robolectric tests that run real screens and helpers to pin down rules that other code depends
 * on. These cover dialog text for server message keys, soft keyboard toggling, the event order
 * produced by Warehouse, and the virtual run list filter. They also cover address splitting, Java
 * serialization of beans passed between screens, and the registration form's checks and address
 * round trip. The filter and registration tests write into the shared Warehouse singleton, so each
 * of them sets the data it needs before using it. Dialog text, canned server responses and view
 * text are read through TestSupport.
 */
package com.talbefen.moveon_android;

import static com.talbefen.moveon_android.TestSupport.get;
import static com.talbefen.moveon_android.TestSupport.shownMessage;
import static com.talbefen.moveon_android.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;


import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.UDateTime;
import com.talbefen.moveon_android.acore.util.UFormValidator;
import com.talbefen.moveon_android.acore.util.splitter.SplitAddressEntity;
import com.talbefen.moveon_android.acore.util.splitter.USplitter;
import com.talbefen.moveon_android.activity.event.EventRegistrationActivity;
import com.talbefen.moveon_android.activity.profile.SettingsActivity;
import com.talbefen.moveon_android.api.response.ConstantResp;
import com.talbefen.moveon_android.api.response.CountryListResponse;
import com.talbefen.moveon_android.api.response.EventDetailsResp;
import com.talbefen.moveon_android.model.EventRegisterRequest;
import com.talbefen.moveon_android.model.SubmitVirtualRunRequest;
import com.talbefen.moveon_android.model.beans.EventCompatBean;
import com.talbefen.moveon_android.model.beans.LocationBean;
import com.talbefen.moveon_android.model.beans.VirtualRunBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The rules the jobs rest on, through the code that uses them: server message keys in dialogs, the day
 * bounds and distances of the list filter, the merged event order, the shared registration form with its
 * address, and the beans that travel between screens.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void serverMessageKeysShowTheirTextAndAnythingElseShowsAsItIs() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each row pairs a message with the text the dialog must show. Known keys, even with
        // spaces around them, map to their text. Unknown keys, plain sentences and JSON bodies
        // show unchanged, and a null message shows as an empty string.
        String[][] shown = {
                {"api.app.coupon.expired", "This voucher has expired."},
                {" api.app.email.exists ", "This email is already registered."},
                {"api.no.such.key", "api.no.such.key"},
                {"Payment cancelled. Try again.", "Payment cancelled. Try again."},
                {"{\"code\":\"500\",\"message\":\"x\"}", "{\"code\":\"500\",\"message\":\"x\"}"},
                {"", ""},
                {null, ""}};
        for (String[] message : shown) {
            MDialog.Message(screen, message[0]);
            // The input message is the assertion label, so a failure names its row; a null label
            // is allowed by assertEquals.
            assertEquals(message[0], message[1], shownMessage());
        }
        // CriticalError resolves server keys the same way Message does.
        MDialog.CriticalError(screen, "api.app.server.error");
        assertEquals("Something went wrong. Please try again.", shownMessage());
    }

    @Test
    public void keyboardShowsForTheFieldAndHidesAgain() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        EditText field = new EditText(screen);
        // The field is added to the screen's content so the keyboard toggle acts on a view inside
        // the window.
        screen.addContentView(field, new ViewGroup.LayoutParams(200, 80));
        screen._ToggleInputMethod(true, field);
        assertTrue(shadowOf(screen._mInputManager).isSoftInputVisible());
        screen._ToggleInputMethod(false, field);
        assertFalse(shadowOf(screen._mInputManager).isSoftInputVisible());
    }

    @Test
    public void mergedEventsComeByStartDateAndApiTimesUseTheTwentyFourHourClock() {
        // A week is 7 × 24 × 3600 × 1000 = 604,800,000 ms. The long factor at the end keeps the
        // product from overflowing int arithmetic.
        long week = 7 * 24 * 3600 * 1000L, start = 1_900_000_000_000L;
        // Run 3 starts four weeks before run 1 and run 2 starts one week after it. Ordering by
        // start date therefore gives 3, 1, 2, whatever the list order or ids.
        String json = "[{id:1,startDate:" + start + ",endDate:" + (start + 3 * week) + "},"
                + "{id:2,startDate:" + (start + week) + ",endDate:" + (start + 2 * week) + "},"
                + "{id:3,startDate:" + (start - 4 * week) + ",endDate:" + (start + 9 * week) + "}]";
        List<VirtualRunBean> runs = new Gson().fromJson(json, new TypeToken<List<VirtualRunBean>>() {}.getType());
        List<Integer> ids = new ArrayList<>();
        // A fresh Warehouse is used here, so this list does not touch the shared singleton that
        // other tests fill.
        for (EventCompatBean event : new Warehouse().setVirtualRunList(runs).getEventCompatList(1000))
            ids.add(event.getId());
        assertEquals("[3, 1, 2]", ids.toString());

        Calendar afternoon = Calendar.getInstance();
        // Hour 15 must format as "15", not "03", which shows the API pattern uses the 24-hour
        // clock. Leftover milliseconds from getInstance do not appear because the pattern stops at
        // seconds.
        afternoon.set(2030, Calendar.MARCH, 10, 15, 30, 20);
        assertEquals("2030-03-10 15:30:20", C.API_DATE_TIME_PARSER.format(afternoon.getTime()));
    }

    @Test
    public void addressSplitFindsTheRealPostcode() {
        // the postcode and city in the first segment: no street before them
        SplitAddressEntity first = USplitter.splitAddress("47420 Puchong, Selangor, Malaysia");
        assertEquals("47420", first.getPostcode());
        assertEquals("Puchong", first.getCity());
        assertEquals("Selangor", first.getState());
        // a lot number is no postcode: the second-last segment holds it
        SplitAddressEntity lot = USplitter.splitAddress("Lot 12345, 4000 Kangar, Perlis");
        // The five-digit "12345" sits in the street segment and is skipped. The second-last
        // segment supplies "4000" as the postcode.
        assertEquals("4000", lot.getPostcode());
        assertEquals("Kangar", lot.getCity());
        assertEquals("Perlis", lot.getState());
    }

    @Test
    public void beansThatTravelBetweenScreensSerializeWithTheirItems() throws Exception {
        SubmitVirtualRunRequest request = new SubmitVirtualRunRequest().setPhotos(Collections.singletonList(
                new SubmitVirtualRunRequest.PhotoItem().setFileName("finish.jpg")));
        // Each round trip fails with an exception if the bean or any item nested inside it cannot
        // be serialized.
        assertEquals("finish.jpg", copy(request).getPhotos().get(0).getFileName());
        assertEquals("Virtual Run", copy(new EventCompatBean(0, "Virtual Run")).getHeader().second);
        ConstantResp constants = new ConstantResp().setCountryPostage(Collections.singletonList(
                new CountryListResponse.CountryPostageItem().setCountry("Singapore").setFee(1500)));
        assertEquals(1500, copy(constants).getCountryPostage().get(0).getFee());
        assertEquals(2, copy(new LocationBean().create(2)).getData().size());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Serializable> T copy(T bean) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(bean);
        }
        return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void listFilterKeepsRunsStartingWithinTheChosenDaysAndOfferingTheDistance() {
        Calendar day = Calendar.getInstance();
        day.set(2030, Calendar.MARCH, 10, 15, 30, 20);
        // Each bound works on its own clone because the helper changes the calendar it is given.
        // That gives 00:00:00.000 and 23:59:59.999 of the same day.
        long from = UDateTime.setTimeToBeginningOfDay((Calendar) day.clone()).getTimeInMillis();
        long to = UDateTime.setTimeToEndofDay((Calendar) day.clone()).getTimeInMillis();
        // 24 × 3600 × 1000 − 1 = 86,399,999 ms, which fits in an int.
        assertEquals(24 * 3600 * 1000 - 1, to - from);
        assertTrue(UDateTime.isSameDay(new Date(from), new Date(to)));
        // One millisecond before the start or after the end of the day already counts as a
        // different day.
        assertFalse(UDateTime.isSameDay(new Date(from - 1), new Date(from)));
        assertFalse(UDateTime.isSameDay(new Date(to), new Date(to + 1)));

        // as the server sends them; run 6 offers no distance
        String json = "[{id:1,type:'RUNNING',startDate:" + from + ",distance:[5,10]},"
                + "{id:2,type:'running',startDate:" + to + ",distance:[10,21]},"
                + "{id:3,type:'RUNNING',startDate:" + (to + 1) + ",distance:[10]},"
                + "{id:4,type:'RUNNING',startDate:" + (from - 1) + ",distance:[10]},"
                + "{id:5,type:'CYCLING',startDate:" + from + ",distance:[10,21]},"
                + "{id:6,type:'RUNNING',startDate:" + from + "}]";
        // Gson's lenient parsing accepts the unquoted keys and single-quoted strings in this JSON.
        List<VirtualRunBean> runs = new Gson().fromJson(json, new TypeToken<List<VirtualRunBean>>() {}.getType());
        // getDistance returns the asked distance when the run offers it, and −1 otherwise. Run 6,
        // which has no distance list, also gives −1.
        assertEquals(10, runs.get(0).getDistance(10));
        assertEquals(-1, runs.get(0).getDistance(21));
        assertEquals(-1, runs.get(5).getDistance(5));

        // The singleton is filled here and every applyFilter call below works on this same list.
        Warehouse warehouse = Warehouse.getInstance().setVirtualRunList(runs);
        // Type matches regardless of case, so "running" run 2 stays and the cycling run 5 drops.
        // Runs 3 and 4 start one millisecond outside the day, and run 6 lacks distance 10.
        warehouse.applyFilter("Running", from, to, 10);
        assertEquals("[1, 2]", ids(warehouse.getVirtualRunFiltered()));
        // A bound of −1 turns that check off, so only distance 21 applies here, keeping runs 2 and
        // 5.
        warehouse.applyFilter("All", -1, -1, 21);
        assertEquals("[2, 5]", ids(warehouse.getVirtualRunFiltered()));
        // With only a lower bound, run 3 (after the day) stays and run 4 (one millisecond before
        // it) drops.
        warehouse.applyFilter("All", from, -1, -1);
        assertEquals("[1, 2, 3, 5, 6]", ids(warehouse.getVirtualRunFiltered()));
        // With every bound off all six runs return, so earlier filters do not build up.
        warehouse.applyFilter("All", -1, -1, -1);
        assertEquals("[1, 2, 3, 4, 5, 6]", ids(warehouse.getVirtualRunFiltered()));
    }

    @Test
    public void registrationFormChecksItsFieldsAndGivesBackTheAddressItWasGiven() {
        // Constants come from the canned server response and are stored in the shared Warehouse
        // before the screen is built.
        ConstantResp constants = new Gson().fromJson(get(C.URL.App.GET_CONSTANT, "").toString(), ConstantResp.class);
        constants.isValid(null);
        Warehouse.getInstance().setConstantKeyItem(constants);
        EventDetailsResp event = new Gson().fromJson(get(String.format(C.URL.App.GET_EVENT_DETAILS, 1), "").toString(), EventDetailsResp.class);
        // The expected split is two street segments, then postcode, city, state, postage country
        // and nationality. Joining the fields again must give this exact string.
        String address = "Lot 5, Jalan Bunga, 47420, Puchong, Selangor, Singapore, Malaysian";
        EventRegisterRequest saved = new EventRegisterRequest().setName("Siti Aminah").setGender("female").setDob(631152000000L)
                .setEmail("siti@example.com").setPhoneNo("0123456789").setCategoryId(12).setIdCard("900101-01-1234")
                .setAddress(address).setPostageCountry("Singapore").setEmergencyContactName("Ahmad Ali")
                .setEmergencyContactPhoneNo("0198765432").setEmergencyContactRelation("spouse").setApparelSize("M").setDescription("").setEventFee(60.0).setPostageFee(15.0);
        // The saved request opens the form in edit mode. With returnResult set, a successful Next
        // sets RESULT_OK and puts the request under "Object".
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EventRegistrationActivity.class).putExtra("Object", event.getViewAObject())
                .putExtra("editData", saved).putExtra("holderPosition", 0).putExtra("returnResult", true);
        EventRegistrationActivity screen = Robolectric.buildActivity(EventRegistrationActivity.class, edit).setup().get();
        // This validator is taken after the first screen is built; the direct field checks at the
        // end use it.
        UFormValidator form = UFormValidator.get();

        // the saved address comes apart into the form's fields and goes back unchanged
        assertEquals("Lot 5, Jalan Bunga", form.etAddress.getText().toString().trim());
        assertEquals("47420", form.etPostcode.getText().toString());
        assertEquals("Puchong", form.etCity.getText().toString());
        assertEquals("Selangor", form.etState.getText().toString());
        assertEquals("Malaysian", text(screen, R.id.etNationality));
        assertEquals("Singapore", form.getCountry());
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(address, ((EventRegisterRequest) shadowOf(screen).getResultIntent().getSerializableExtra("Object")).getAddress());

        // every check runs and marks its own field
        EventRegistrationActivity again = Robolectric.buildActivity(EventRegistrationActivity.class, edit).setup().get();
        // Each value is meant to fail exactly one check. A lone space counts as an empty address,
        // just as an empty string does for personal info.
        String[][] wrong = {{"etName", "Siti"}, {"etEmail", "siti@example"}, {"etContact", "0123"}, {"etAddress", " "},
                {"etPersonalInfo", ""}, {"etEmergencyContact", "01"}};
        for (String[] field : wrong)
            field(again, field[0]).setText(field[1]);
        again.findViewById(R.id.btnNext).performClick();
        // With no category chosen, a dialog reports the incomplete category and the screen stays
        // open.
        assertEquals(again.getString(R.string.error_incomplete_category_field), shownMessage());
        assertFalse(again.isFinishing());
        String[] errors = {again.getString(R.string.error_enter_full_name), again.getString(R.string.error_invalid_email),
                again.getString(R.string.error_invalid_mobile_format), again.getString(R.string.error_field_required),
                again.getString(R.string.error_field_required), again.getString(R.string.error_invalid_mobile_format)};
        // One click marks every wrong field, so validation does not stop at the first failure.
        for (int i = 0; i < wrong.length; i++)
            assertEquals(wrong[i][0], errors[i], String.valueOf(field(again, wrong[i][0]).getError()));
        // The nationality field was left valid, so it must not carry an error.
        assertNull(field(again, "etNationality").getError());

        // a name is letters and marks only; the delivery checks: a five-digit postcode, a city and a state
        form.etName.setText("S1ti Aminah");
        assertFalse(form.validateFullName());
        assertEquals(again.getString(R.string.error_enter_valid_name), String.valueOf(form.etName.getError()));
        form.etName.setText("Siti binti Ali-Omar");
        assertTrue(form.validateFullName());
        // These values are too short, too long and non-numeric, so each breaks the five-digit
        // rule.
        for (String postcode : new String[]{"4742", "474201", "4742a"}) {
            form.etPostcode.setText(postcode);
            assertFalse(postcode, form.validatePostcode());
        }
        // A city made only of spaces counts as empty.
        form.etCity.setText("  ");
        form.etState.setText("Selangor");
        assertFalse(form.validateCity());
        assertTrue(form.validateState());
    }

    private static EditText field(Activity activity, String id) {
        // TestSupport.id turns the view id's name into its resource id.
        return activity.findViewById(TestSupport.id(id));
    }

    private static String ids(List<VirtualRunBean> runs) {
        // Collecting the ids lets the filter results be compared as a short string such as "[1,
        // 2]".
        List<Integer> ids = new ArrayList<>();
        for (VirtualRunBean run : runs)
            ids.add(run.getId());
        return ids.toString();
    }
}
