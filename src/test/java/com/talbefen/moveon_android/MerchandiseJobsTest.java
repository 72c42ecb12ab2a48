/*
 * Drives the merchandise purchase, voucher and order screens under Robolectric. Each test first
 * creates a member through TestSupport's HTTP helpers, then compares what the screens show with
 * what the server returns. Screens are built with Robolectric.buildActivity. A click only records
 * the intent it starts, so the next screen is built from the shadow's next started intent, and
 * each step needs the one before it. idleUntil is used wherever a view depends on a server reply,
 * and announcement dialogs shown at start have their sliders stopped after each test.
 */
package com.talbefen.moveon_android;

import static com.talbefen.moveon_android.TestSupport.get;
import static com.talbefen.moveon_android.TestSupport.idleUntil;
import static com.talbefen.moveon_android.TestSupport.json;
import static com.talbefen.moveon_android.TestSupport.post;
import static com.talbefen.moveon_android.TestSupport.shownMessage;
import static com.talbefen.moveon_android.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.dorbetor.IPayIHActivity;
import com.dorbetor.IPayIHPayment;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.activity.MerchandiseDetailsActivity;
import com.talbefen.moveon_android.activity.SelectVoucherActivity;
import com.talbefen.moveon_android.activity.profile.MyOrderActivity;
import com.talbefen.moveon_android.activity.profile.MyVoucherActivity;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.util.UGson;
import com.talbefen.moveon_android.fragment.MerchandiseFragment;
import com.talbefen.moveon_android.fragment.NewVoucherFragment;
import com.talbefen.moveon_android.fragment.UsedVoucherFragment;
import com.talbefen.moveon_android.model.beans.MerchandiseBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 21, 22 and 27: buying merchandise with a voucher, my vouchers, my orders; each as a new member.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchandiseJobsTest {

    @After
    public void stopAnnouncementSliders() {
        // Every dialog recorded as shown is checked, including ones already dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View slider = dialog.findViewById(R.id.slider);
            // instanceof also skips dialogs without that view, where findViewById gives null.
            if (slider instanceof SliderLayout)
                ((SliderLayout) slider).stopAutoCycle();
        }
    }

    @Test
    public void buyMerchandiseWithAVoucherRemovedBeforePaying() {
        // The member gets a Singapore address, and MERCH3 is redeemed through the API, so it is
        // already a new voucher when the screens open.
        String key = newMember("Singapore");
        post(C.URL.App.REDEEM_COUPON_CODE, json("code", "MERCH3"), key);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView items = page(main, MerchandiseFragment.class).findViewById(R.id.RecyclerView);
        // Waits for three merchandise rows and for the stored profile's member, which the details
        // screen reads for the delivery form.
        idleUntil(() -> items.getChildCount() == 3 && Warehouse.getInstance().getProfileResp().getViewAObject().getMember() != null);
        // Switches the bottom navigation to the merchandise page, whose rows were already bound
        // while hidden.
        main.getController().mBottomNavigationView.setSelectedItemId(R.id.action_merchandise);
        View tee = items.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Finisher Tee", text(tee, R.id.tvName));
        assertEquals("RM 35.00", text(tee, R.id.tvAmount));
        // its picture, cropped to the view, replaces the placeholder once it has come from the server
        ImageView picture = tee.findViewById(R.id.ivMerchandise);
        // The placeholder's bitmap width is the yardstick: the picture counts as loaded once the
        // ImageView's bitmap width differs from it.
        int placeholder = ((BitmapDrawable) main.getDrawable(R.mipmap.placeholder)).getBitmap().getWidth();
        idleUntil(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() != placeholder);
        tee.performClick();

        // The details screen is built from the intent the row click recorded, so it gets the same
        // extras the app would pass.
        Intent open = shadowOf(main).getNextStartedActivity();
        MerchandiseDetailsActivity details = Robolectric.buildActivity(MerchandiseDetailsActivity.class, open).setup().get();
        // the delivery form comes from the profile's address; the profile's country picks the postage
        assertEquals("3 Test Lane", text(details, R.id.etAddress).trim());
        assertEquals("47420", text(details, R.id.etPostcode));
        assertEquals("Puchong", text(details, R.id.etCity));
        assertEquals("Selangor", text(details, R.id.etState));
        // 50.00 is the tee's 35.00 plus the 15.00 Singapore postage.
        idleUntil(() -> text(details, R.id.tvSummaryTotal).equals("RM 50.00"));
        assertEquals("RM 15.00", text(details, R.id.tvSummaryPostageFee));
        assertEquals("Postage fee - Singapore", text(details, R.id.tvPostageTitle));

        RecyclerView colours = details.findViewById(R.id.rvColor), sizes = details.findViewById(R.id.rvSize);
        // The tee has two colours and four sizes; colour 1 and size 2 are picked, and the order
        // later records them as the red tee image and "L".
        assertEquals(2, colours.getAdapter().getItemCount());
        assertEquals(4, sizes.getAdapter().getItemCount());
        colours.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rlColor).performClick();
        sizes.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rlSize).performClick();

        // an empty name stops the order
        details.findViewById(R.id.btnBuy).performClick();
        // shownMessage reads the message the screen showed, here the incomplete-details string.
        assertEquals(details.getString(R.string.merchandise_incomplete_details), shownMessage());
        ((EditText) details.findViewById(R.id.etName)).setText("Test Buyer");

        // the voucher picker offers MERCH3 for this item; the server validates it: 50.00 - 3.00
        details.findViewById(R.id.llVoucher).performClick();
        // The voucher picker is built from the intent the click started, which carries the voucher
        // request.
        Intent pick = shadowOf(details).getNextStartedActivity();
        SelectVoucherActivity select = Robolectric.buildActivity(SelectVoucherActivity.class, pick).setup().get();
        RecyclerView vouchers = select.findViewById(R.id.rvNewVoucher);
        idleUntil(() -> vouchers.getChildCount() == 1);
        assertEquals("Code: MERCH3", text(vouchers.getChildAt(0), R.id.tvVoucherCode));
        vouchers.getChildAt(0).findViewById(R.id.cvVoucher).performClick();
        // Tapping the voucher sets RESULT_OK; receiveResult hands its result intent back to the
        // details screen as the app would get it.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // The total changes only after the server validates the voucher, hence the wait.
        idleUntil(() -> text(details, R.id.tvSummaryTotal).equals("RM 47.00"));
        assertEquals("- RM 3.00", text(details, R.id.tvSummaryDiscount));
        assertEquals("Voucher MERCH3 applied", text(details, R.id.tvVoucherCode));

        // removed again: the order is placed without it and the voucher stays unused
        details.findViewById(R.id.tvRemove).performClick();
        // Removing the voucher restores 50.00 with no wait, so that total is recomputed on the
        // screen.
        assertEquals("RM 50.00", text(details, R.id.tvSummaryTotal));
        details.findViewById(R.id.btnBuy).performClick();
        // The payment screen starts only once the server has accepted the order.
        idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent pay = shadowOf(details).getNextStartedActivity();
        assertEquals(IPayIHActivity.class.getName(), pay.getComponent().getClassName());
        // The payment extra carries the amount in ringgit as the string "50.0", while the order
        // history below stores 5000 cents.
        assertEquals("50.0", ((IPayIHPayment) pay.getSerializableExtra("com.dorbetor.payment")).getAmount());
        // The member is new, so the first entry of the order history is this order.
        JsonObject order = get(C.URL.App.GET_ORDER_HISTORY, key).getAsJsonArray("output").get(0).getAsJsonObject();
        assertEquals("L x 1", order.get("merchandiseDesc").getAsString());
        assertEquals(5000, order.get("totalAmount").getAsInt());
        assertTrue(order.get("imgUrl").getAsString().endsWith("/images/tee-red.png"));
        // MERCH3 is still first in the "new" coupon list because the order went out without it.
        assertEquals("MERCH3", codes(post(C.URL.App.GET_COUPON_LIST, json("category", "new"), key)).get(0));

        // the payment stand-in answers unpaid: the screen says so and the order stays unpaid
        Robolectric.buildActivity(IPayIHActivity.class, pay).setup();
        // Building the payment activity runs it; it reports that no payment was made.
        assertEquals("Payment cancelled: no payment can be made here", shownMessage());
        // The order stays CREATED after the unpaid answer.
        assertEquals("CREATED", get(C.URL.App.GET_ORDER_HISTORY, key).getAsJsonArray("output").get(0).getAsJsonObject().get("orderStatus").getAsString());
    }

    @Test
    public void theVoucherListGetsTheTotalInWholeCents() {
        // The member's key is not needed here: only the screen's own request is checked.
        newMember("Singapore");
        // home() runs before the details screen, which takes its postage country from the stored
        // profile.
        TestSupport.home();
        // The JSON uses unquoted keys and single quotes; price 1999 cents plus the one Singapore
        // postage of 1500 gives 3499 cents, shown as RM 34.99.
        MerchandiseBean cap = UGson.reflect("{id:2,name:'Running Cap',pricePerUnit:1999,size:'Free Size',"
                + "merchandiseColors:[{id:21,imageUrl:'/images/cap-black.png'}],merchandisePostages:[{id:2,country:'Singapore',fee:1500}]}", MerchandiseBean.class);
        // The cap is passed under "Object", the extra the details screen reads its item from.
        MerchandiseDetailsActivity details = Robolectric.buildActivity(MerchandiseDetailsActivity.class, new Intent().putExtra("Object", cap)).setup().get();
        idleUntil(() -> text(details, R.id.tvSummaryTotal).equals("RM 34.99"));
        details.findViewById(R.id.llVoucher).performClick();
        // The voucher request is not sent here; it is read from the picker's intent before any
        // picker is built.
        Object request = shadowOf(details).getNextStartedActivity().getSerializableExtra("voucherListReq");
        // Gson serializes the request to read its amount, which must be 3499 whole cents.
        assertEquals(3499, new Gson().toJsonTree(request).getAsJsonObject().get("amount").getAsInt());
    }

    @Test
    public void myVouchersShowNewAndUsedAndRedeemACode() {
        String key = newMember("Malaysia");
        MyVoucherActivity screen = Robolectric.buildActivity(MyVoucherActivity.class).setup().get();
        View page = page(screen, NewVoucherFragment.class);
        // The empty-result view appears because the new member has no vouchers yet.
        idleUntil(() -> page.findViewById(R.id.llNoResult).getVisibility() == View.VISIBLE);

        // a code the server doesn't know shows its message
        ((EditText) page.findViewById(R.id.etVoucherCode)).setText("nosuch1");
        page.findViewById(R.id.tvRedeemCode).performClick();
        // The server's answer for an unknown code is shown as the api_app_coupon_invalid string.
        idleUntil(() -> screen.getString(R.string.api_app_coupon_invalid).equals(shownMessage()));

        // a known one (typed in lower case, sent upper-cased) joins the new vouchers
        ((EditText) page.findViewById(R.id.etVoucherCode)).setText("merch3");
        page.findViewById(R.id.tvRedeemCode).performClick();
        RecyclerView fresh = page.findViewById(R.id.rvNewVoucher);
        idleUntil(() -> fresh.getChildCount() == 1);
        // The success message shows once the redeemed voucher has joined the list.
        assertEquals(screen.getString(R.string.assign_voucher_success), shownMessage());
        assertEquals("RM3 Off Voucher", text(fresh.getChildAt(0), R.id.tvTitle));
        assertEquals("Code: MERCH3", text(fresh.getChildAt(0), R.id.tvVoucherCode));

        // once an order spends it, it shows on the used tab only
        order(key, "2", "21", "Free Size", "1", "1", "MERCH3");
        // A fresh screen is built because the first one still holds the lists it loaded before the
        // order.
        MyVoucherActivity again = Robolectric.buildActivity(MyVoucherActivity.class).setup().get();
        RecyclerView used = page(again, UsedVoucherFragment.class).findViewById(R.id.rvUsedVoucher);
        // Waits for both tabs: one used voucher and the new tab empty again.
        idleUntil(() -> used.getChildCount() == 1 && page(again, NewVoucherFragment.class).findViewById(R.id.llNoResult).getVisibility() == View.VISIBLE);
        assertEquals("Code: MERCH3", text(used.getChildAt(0), R.id.tvVoucherCode));

        // a row that showed a voucher's photo, bound again to a voucher without one, shows the placeholder
        post(C.URL.App.REDEEM_COUPON_CODE, json("code", "WELCOME5"), key);
        post(C.URL.App.REDEEM_COUPON_CODE, json("code", "RUN10"), key);
        MyVoucherActivity third = Robolectric.buildActivity(MyVoucherActivity.class).setup().get();
        RecyclerView two = page(third, NewVoucherFragment.class).findViewById(R.id.rvNewVoucher);
        idleUntil(() -> two.getChildCount() == 2);
        // Row order is not assumed: whichever row shows WELCOME5 is taken as the pictured one, and
        // the other (RUN10) has no photo.
        int pictured = text(two.getChildAt(0), R.id.tvVoucherCode).equals("Code: WELCOME5") ? 0 : 1;
        ImageView photo = two.getChildAt(pictured).findViewById(R.id.ivVoucher);
        int placeholder = ((BitmapDrawable) third.getDrawable(R.mipmap.new_voucher_placeholder)).getBitmap().getWidth();
        // The photo counts as loaded once its bitmap width differs from the placeholder's.
        idleUntil(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() != placeholder);
        // Rebinds that same holder to the other position, 1 - pictured, as recycling would; the
        // assertion needs the bind to put the placeholder back, not keep the old photo.
        two.getAdapter().bindViewHolder(two.getChildViewHolder(two.getChildAt(pictured)), 1 - pictured);
        assertEquals(placeholder, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void myOrdersListTheMembersOrders() {
        // Registers Picasso's ContentProvider under the app's authority, so Picasso has a context
        // for loading the order's image.
        Robolectric.setupContentProvider(PicassoProvider.class, BuildConfig.APPLICATION_ID + ".com.squareup.picasso");
        String key = newMember("Malaysia");
        // Orders two of item 3 without a coupon; the reply's paymentRefId must reappear in the
        // row's additional description.
        String ref = order(key, "3", "31", "500ml", "2", "2", null).get("paymentRefId").getAsString();

        MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.RecyclerViewMyOrder);
        // One row is expected, since the member has placed only this order.
        idleUntil(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("Sports Bottle", text(row, R.id.tvBrandName));
        assertEquals("500ml x 2", text(row, R.id.tvProductDescription));
        assertEquals("CREATED", text(row, R.id.tvOrderStatus));
        assertEquals("RM 51.00", text(row, R.id.tvItemPrice));
        assertEquals(ref, text(row, R.id.tvAdditionalDesc));
        // Only non-empty is checked, since the creation date depends on when the test runs.
        assertFalse(text(row, R.id.tvDateCreated).isEmpty());
    }

    @Test
    public void detailsLeaveTheProfileAsItIsAndAnItemWithoutSizesCanBeOrdered() {
        String key = TestSupport.newMember("New Buyer");
        // Here the address is split across address1 and address2, unlike newMember's single line.
        post(C.URL.App.UPDATE_PROFILE_DETAILS, json("country", "Singapore", "address1", "3 Test Lane", "address2", "47420 Puchong, Selangor"), key);
        TestSupport.home();
        // Takes the second item of the server's merchandise list as JSON and removes its size, so
        // the screen gets a bean with no sizes.
        JsonObject cap = post(C.URL.App.GET_MERCHANDISE_ITEM_LIST, json(), key).getAsJsonArray("arrayList").get(1).getAsJsonObject();
        cap.remove("size");
        Intent open = new Intent().putExtra("Object", new Gson().fromJson(cap, MerchandiseBean.class));
        // The same intent opens the screen twice; the second visit shows the first left the stored
        // profile unchanged.
        for (int visit = 0; visit < 2; visit++) {
            MerchandiseDetailsActivity details = Robolectric.buildActivity(MerchandiseDetailsActivity.class, open).setup().get();
            assertEquals("47420", text(details, R.id.etPostcode));
            // The stored profile's address1 stays "3 Test Lane", so filling the form did not write
            // the parsed parts back.
            assertEquals("3 Test Lane", Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getMemberContactInfos().get(0).getAddress1());
            ((EditText) details.findViewById(R.id.etName)).setText("Test Buyer");
            details.findViewById(R.id.btnBuy).performClick(); // sent with no size: this server's cap has one
            // The server's option-invalid message shows, so the order without a size was sent and
            // answered rather than stopped on screen.
            idleUntil(() -> details.getString(R.string.api_app_merchandise_option_invalid).equals(shownMessage()));
        }
    }

    /** A new member with a delivery address in the profile, signed in; answers the apiKey. */
    private static String newMember(String country) {
        // Signs a new member in through TestSupport and keeps the apiKey it returns for the API
        // calls.
        String key = TestSupport.newMember("New Buyer");
        // The whole address sits in address1, which the details screen must split into street,
        // postcode, city and state.
        post(C.URL.App.UPDATE_PROFILE_DETAILS, json("country", country, "address1", "3 Test Lane, 47420 Puchong, Selangor"), key);
        return key;
    }

    /** An order placed as MerchandiseDetailsActivity sends it. */
    private static JsonObject order(String key, String item, String colour, String size, String quantity, String postage, String coupon) {
        // Every value is a string, as the screen sends it; a null coupon means no voucher.
        return post(C.URL.App.SAVE_MERCHANDISE_ORDER, json("merchandiseId", item, "merchandiseColorId", colour, "merchandiseSize", size,
                "quantity", quantity, "postageId", postage, "coupon", coupon), key);
    }

    /**
     * Gives the root view of the first fragment of the given class in the activity's fragment
     * manager.
     */
    private static View page(BaseActivity screen, Class<?> tab) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments())
            if (tab.isInstance(fragment))
                return fragment.getView();
        // With no such fragment the test fails here, naming the class, instead of with a null
        // later.
        throw new AssertionError(tab);
    }

    /**
     * Collects the code of each entry in the reply's "coupons" array, in the server's order.
     */
    private static List<String> codes(JsonObject coupons) {
        List<String> codes = new ArrayList<>();
        for (JsonElement coupon : coupons.getAsJsonArray("coupons"))
            codes.add(coupon.getAsJsonObject().get("code").getAsString());
        return codes;
    }
}
