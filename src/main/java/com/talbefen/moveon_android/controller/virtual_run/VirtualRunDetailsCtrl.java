/*
 * Controller for the virtual run details screen: it looks up the screen's views once in the
 * constructor, then setEventItem fills them from a VirtualRunDetailsBean and hands off to
 * setEventDetails for the description, category fee rows, entitlement carousel and Register button
 * state. The bean is kept in mDetailsResp and is later reused by the Register click path, which
 * picks a registration type (directly or through a dialog) and stores it with the bean in
 * VirtualRunRegistrationV2Manager before opening the registration screen. setEventItem must run
 * before Register is tapped, because the click path reads the stored bean's categories and
 * description.
 */
package com.talbefen.moveon_android.controller.virtual_run;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.VirtualRunRegistrationV2Manager;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.util.Common;
import com.talbefen.moveon_android.acore.util.UDateTime;
import com.talbefen.moveon_android.activity.LoginActivity;
import com.talbefen.moveon_android.activity.virtual_run.VirtualRunDetailsActivity;
import com.talbefen.moveon_android.activity.virtual_run.VirtualRunRegistrationActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.model.VirtualRunRegisterV2Request;
import com.talbefen.moveon_android.model.beans.VirtualRunDetailsBean;
import com.talbefen.moveon_android.model.beans.VirtualRunDetailsBean.CategoriesItem;
import com.talbefen.moveon_android.model.beans.VirtualRunDetailsBean.DescriptionItem;
import com.talbefen.moveon_android.model.beans.VirtualRunDetailsBean.EntitlementsItem;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VirtualRunDetailsCtrl extends BaseController {
    /**
     * Day-first pattern for the registration period; sdfEventTime's pattern adds a 12-hour clock
     * with an AM/PM marker in parentheses.
     */
    String mDatePattern = "dd MMM yyyy";
    String mEventTimePattern = "dd MMM yyyy (h:mma)";

    SimpleDateFormat sdfDate = new SimpleDateFormat(mDatePattern, Locale.getDefault());
    SimpleDateFormat sdfEventTime = new SimpleDateFormat(mEventTimePattern, Locale.getDefault());

    /**
     * Same object as the activity passed to the constructor, cast once so the screen-specific
     * methods such as isUpComing can be called.
     */
    VirtualRunDetailsActivity mActivity;

    VirtualRunDetailsBean mDetailsResp;
    DescriptionItem mDesciptionList;
    List<EntitlementsItem> mEntitlementList;
    List<CategoriesItem> mCategoriesList;
    /**
     * Photo URLs in the same order as mEntitlementList, rebuilt on each setEventDetails call and
     * handed as a whole to the full-screen image viewer.
     */
    List<String> mImageUrlList;
    /**
     * Stays null until setEventDetails sees a non-null description; the rules click handler reads
     * it.
     */
    String mTncURL;

    LinearLayout llRoot,llNoResult;
    ScrollView svRegister;
    Button btnRegister;
    ImageView ivEvent, ivShare, ivFavourite;
    TextView tvTitle, tvTime, tvRules, tvDetails, tvOrganiser;
    RecyclerView rvEntitlements;
    /**
     * -1 means no type has been picked in the dialog yet; a dialog click sets it to the picked
     * row's index.
     */
    int selectedPosition = -1;

    public VirtualRunDetailsCtrl(BaseActivity activity) {
        super(activity);
        mActivity = (VirtualRunDetailsActivity) activity;
        llRoot = (LinearLayout) mActivity.find(R.id.llRoot);
        svRegister = (ScrollView) mActivity.find(R.id.svRegister);
        llNoResult = (LinearLayout) mActivity.find(R.id.llNoResult);
        btnRegister = (Button) mActivity.find(R.id.btnRegister);
        ivEvent = (ImageView) mActivity.find(R.id.ivEvent);
        ivShare = (ImageView) mActivity.find(R.id.ivShare);
        ivFavourite = (ImageView) mActivity.find(R.id.ivFavourite);
        tvTitle = (TextView) mActivity.find(R.id.tvTitle);
        tvTime = (TextView) mActivity.find(R.id.tvTime);
        tvRules = (TextView) mActivity.find(R.id.tvRules);
        tvDetails = (TextView) mActivity.find(R.id.tvEventDetails);
        tvOrganiser = (TextView) mActivity.find(R.id.tvOrganiser);
        rvEntitlements = (RecyclerView) mActivity.find(R.id.rvEntitlements);

        // A horizontal list with nested scrolling turned off so that, inside the ScrollView, the
        // vertical scroll is left to the outer view.
        rvEntitlements.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        rvEntitlements.setNestedScrollingEnabled(false);

        // When the activity reports the event as upcoming, the button is INVISIBLE rather than
        // GONE, so it keeps its space in the layout.
        btnRegister.setVisibility(mActivity.isUpComing() ? View.INVISIBLE : View.VISIBLE);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a user with a valid session may start registration; anyone else is sent to
                // the login screen and nothing else happens on this tap.
                if(HAPI.getInstance().isValidSession()) {
                    mActivity._Application.sendEvent(C.Analytic.TYPE_USER_ACTION, "Register Event", "Clicked", "");
                    showEventRegistrationTypeDialog();
                }
                else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });

        tvRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-null URL opens in a Chrome Custom Tab; otherwise a toast is shown, so
                // tapping the rules before the details have loaded does nothing else.
                if(mTncURL != null){
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(mActivity, Uri.parse(mTncURL));
                }else{
                    mActivity._Toast(mActivity.getString(R.string.error_invalid_route_message));
                }
            }
        });
    }

    /**
     * Collects each distinct event type from the stored bean's categories in first-seen order,
     * e.g. categories typed A, B, A give [A, B]; it needs setEventItem to have stored a bean whose
     * categories list is non-null.
     */
    private List<String> getAvailableRegistrationType(){
        List<String> availableTypeList = new ArrayList<>();

        for(CategoriesItem categoriesItem : mDetailsResp.getCategories()){
            if(!availableTypeList.contains(categoriesItem.getEventType())){
                availableTypeList.add(categoriesItem.getEventType());
            }
        }

        return availableTypeList;
    }

    private void showEventRegistrationTypeDialog() {
        List<String> availableTypeList = getAvailableRegistrationType();

        // With no categories there is no type to register for, so the tap does nothing.
        if(availableTypeList.isEmpty()){
            return;
        }

        // A single type skips the dialog and registers straight away.
        if(availableTypeList.size() == 1){
            proceedRegistration(availableTypeList.get(0));
            return;
        }

        // Inflated with no parent because the AlertDialog becomes the view's owner through
        // setView.
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_root, null, false);

        LinearLayout root = view.findViewById(R.id.size);
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setCancelable(true)
                .setView(view)
                .setTitle(mActivity.getString(R.string.event_registration_type))
                .create();

        // Rows are added to root in list order, so each row's tag (its list index) equals its
        // child position in root, which the click handler relies on.
        for (int i = 0; i < availableTypeList.size(); i++) {
            View childView = mActivity.getLayoutInflater().inflate(R.layout.dialog_size, null, false);
            TextView tvSize = childView.findViewById(R.id.size_number);
            ImageView ivtick = childView.findViewById(R.id.ivTick);
            View separator = childView.findViewById(R.id.vDivider);

            final String registrationType = availableTypeList.get(i);
            tvSize.setText(Common.convertToTitleCase(registrationType));

            ivtick.setVisibility(View.GONE);
            // Each row gets a divider below it except the last one.
            separator.setVisibility(i == availableTypeList.size() - 1 ? View.GONE : View.VISIBLE);
            childView.setTag(i);

            // The click shows the tick only on the tapped row and hides it on the others, records
            // the index, closes the dialog and continues with that row's captured type.
            childView.setOnClickListener((v) -> {
                if (root.getChildCount() > 0) {
                    for (int pos = 0; pos < root.getChildCount(); pos++) {
                        View item = root.getChildAt(pos);

                        if (pos == (int) v.getTag()) {
                            item.findViewById(R.id.ivTick).setVisibility(View.VISIBLE);
                            selectedPosition = pos;
                            dialog.dismiss();
                            proceedRegistration(registrationType);
                        }
                        else {
                            item.findViewById(R.id.ivTick).setVisibility(View.GONE);
                        }

                    }
                }
            });

            root.addView(childView);
        }
        dialog.show();
    }

    /**
     * Resets the shared registration manager for a fresh registration: type and details bean are
     * stored, any earlier selected request position and request are cleared, and only then is the
     * registration screen started, so that screen reads this event's state.
     */
    private void proceedRegistration(String registrationType) {
        VirtualRunRegistrationV2Manager.getInstance().setRegistrationType(registrationType);
        VirtualRunRegistrationV2Manager.getInstance().setVirtualRunDetailsBean(mDetailsResp);
        VirtualRunRegistrationV2Manager.getInstance().setSelectedRequestPosition(-1);
        VirtualRunRegistrationV2Manager.getInstance().setRequest(null);

        // The request is read right after setRequest(null) and used without a null check, so this
        // depends on the manager supplying a request object at this point.
        VirtualRunRegisterV2Request request = VirtualRunRegistrationV2Manager.getInstance().getRequest();

        request.setVirtualRunId(mDetailsResp.getDescription().getId());
        // Category is left unset here; only the virtual run id from the description is filled in.
        request.setCategoryId(null);

        Intent intent = new Intent(mActivity, VirtualRunRegistrationActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Stores the bean first so later calls (details, Register) can use it; a null bean swaps the
     * scroll content for the no-result view.
     */
    public void setEventItem(VirtualRunDetailsBean item){
        mDetailsResp = item;
        DescriptionItem descriptionItem = item != null ? item.getDescription() : null;

        if (item != null) {
            try{
                // The description's dates are millisecond timestamps, as shown by the long
                // arithmetic and comparisons against System.currentTimeMillis.
                Date registrationStartDate = new Date(descriptionItem.getRegistrationStartDate());
                Date registrationEndDate = new Date(descriptionItem.getRegistrationEndDate());
                String regDates;
                String eventTime;

                long currentTime = System.currentTimeMillis();
                long regEndTime = descriptionItem.getEndDate();

                // A positive difference means the event end time has already passed, so the closed
                // message is shown and the registration-period text is not filled in.
                if(currentTime - regEndTime > 0){
                    tvTime.setText(R.string.reg_closed);
                }else{
                    // Each registration date is formatted with the 'dd MMM yyyy' pattern, giving
                    // text such as "01 Mar 2021 - 31 Mar 2021", which is then placed into the
                    // reg_period string.
                    regDates = String.format(sdfDate.format(registrationStartDate), UDateTime.dayOfMonth(registrationStartDate)) + " - " + String.format(sdfDate.format(registrationEndDate), UDateTime.dayOfMonth(registrationEndDate));
                    String timeStart = sdfEventTime.format(new Date(descriptionItem.getStartDate()));
                    String timeEnd = sdfEventTime.format(new Date(descriptionItem.getEndDate()));
                    eventTime = timeStart + " - " + timeEnd;

                    tvTime.setText(eventTime);

                    TextView tvRegDate = mActivity.findViewById(R.id.tvDate);

                    String getDate = String.format(mActivity.getResources().getString(R.string.reg_period), regDates);
                    tvRegDate.setText(getDate);
                }

                /**
                 * Get the date time
                 */
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTime(new Date(descriptionItem.getStartDate()));

                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(new Date(descriptionItem.getEndDate()));

                // The day suffix from UDateTime is quoted so SimpleDateFormat prints it as literal
                // text; start and end each get their own format because their days can need
                // different suffixes, and this range uses a 24-hour clock unlike sdfEventTime.
                SimpleDateFormat startFormat = new SimpleDateFormat("dd'" + UDateTime.getDayNumberSuffix(startCalendar.get(Calendar.DAY_OF_MONTH)) + "' MMM yyyy (HH:mm)", Locale.getDefault());
                SimpleDateFormat endFormat = new SimpleDateFormat("dd'" + UDateTime.getDayNumberSuffix(endCalendar.get(Calendar.DAY_OF_MONTH)) + "' MMM yyyy (HH:mm)", Locale.getDefault());

                String dateFrom = startFormat.format(startCalendar.getTime());
                String dateTo = endFormat.format(endCalendar.getTime());

                String date = dateFrom + " - " + dateTo;

                tvTitle.setText(descriptionItem.getName());
                // This replaces the text the branch above put in tvTime, so the suffixed start-end
                // range is what the view shows afterwards.
                tvTime.setText(date);
                Glide.with(mActivity).load(descriptionItem.getPhotoURL()).placeholder(R.mipmap.placeholder).dontAnimate().into(ivEvent);
                setEventDetails(mDetailsResp);

            }
            catch (Exception e){
                // Any exception, e.g. from a null description, is only printed, and the steps
                // after the failing line in this try block are skipped.
                e.printStackTrace();
            }
        }
        else{
            llNoResult.setVisibility(View.VISIBLE);
            svRegister.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the bean's lists as they are and keeps them in fields for the adapter; if either the
     * entitlements or the categories list is null, it shows the no-result view instead.
     */
    public void setEventDetails(VirtualRunDetailsBean item){
        if(item == null){
            return;
        }

        mImageUrlList = new ArrayList<>();

        mEntitlementList = item.getEntitlements();
        mCategoriesList = item.getCategories();

        if(mEntitlementList != null){
            for(EntitlementsItem entitlements : mEntitlementList){
                mImageUrlList.add(entitlements.getPhotoUrl());
            }
        }

        if(item.getDescription() != null){
            // The T&C URL is captured here so the rules text click can open it.
            mTncURL = item.getDescription().getT_and_c_URL();
            tvDetails.setText(item.getDescription().getDescription());
            tvOrganiser.setText("By: " + item.getDescription().getOrganizedBy());
        }

        if(mEntitlementList != null && mCategoriesList != null){
            if(mEntitlementList.size() > 0){
                // The adapter reads mEntitlementList and mImageUrlList from the outer controller
                // rather than from its own copy.
                rvEntitlements.setAdapter(new EntitlementAdapter());
            }

            if(mCategoriesList.size() > 0){
                llRoot.setVisibility(View.VISIBLE);
                for(int i = 0; i< mCategoriesList.size(); i++){

                    View view = mActivity.getLayoutInflater().inflate(R.layout.item_category_fees, null, false);
                    TextView tvContent = view.findViewById(R.id.tvContent);

                     /*calculate the price. price/100*/
                    double price = mCategoriesList.get(i).isEarlyBird() ? mCategoriesList.get(i).getEarlyBirdPrice() : mCategoriesList.get(i).getNormalPrice();
                    /*format the price*/
                    String categoryPrice = String. format(Locale.getDefault(), mActivity.getString(R.string.rm), price / 100);

                    // Each fee row shows the category name, its price and the exclusion note on a
                    // second line.
                    tvContent.setText(mCategoriesList.get(i).getName() + ", " + categoryPrice + "\n" + mActivity.getString(R.string.event_registration_excl_message));

                    // Rows are added to llRoot on top of any views it already holds.
                    llRoot.addView(view);

                }
            }else
                llRoot.setVisibility(View.GONE);


            long currentTime = System.currentTimeMillis();
            Log.e("Debug", String.valueOf(currentTime));
            // Button state comes from the stored bean's registration window: with start 1000 and
            // end 2000, now 500 gives coming soon, 2500 gives closed, and 1500 enables Register;
            // now equal to either bound also enables it, since both checks are strict.
            if(currentTime < mDetailsResp.getDescription().getRegistrationStartDate()){
                btnRegister.setAlpha(0.6f);
                // setClickable(false) together with the dimmed gray look marks registration as
                // unavailable outside the window.
                btnRegister.setClickable(false);
                btnRegister.setBackgroundColor(mActivity.getResources().getColor(R.color.DarkGray));
                btnRegister.setText(mActivity.getString(R.string.event_coming_soon));
            }else if(currentTime > mDetailsResp.getDescription().getRegistrationEndDate()){
                btnRegister.setAlpha(0.6f);
                btnRegister.setClickable(false);
                btnRegister.setBackgroundColor(mActivity.getResources().getColor(R.color.DarkGray));
                btnRegister.setText(mActivity.getString(R.string.event_registration_close));
            }else{
                btnRegister.setAlpha(1f);
                btnRegister.setClickable(true);
                btnRegister.setText(mActivity.getString(R.string.btn_register));
            }

        }
        else{
            llNoResult.setVisibility(View.VISIBLE);
            svRegister.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one card per entitlement, loading its photo with Glide and its name, and spacing cards
     * through updateLayoutParams.
     */
    private class EntitlementAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @Override
        public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mActivity.getLayoutInflater().inflate(R.layout.item_entitlements, parent, false);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CustomViewHolder holder, final int position) {
            EntitlementsItem entitlementsItem = mEntitlementList.get(position);

            Glide.with(mActivity).load(entitlementsItem.getPhotoUrl()).placeholder(R.mipmap.placeholder).dontAnimate().into(holder.ivEntitlement);
            holder.tvEntitlement.setText(entitlementsItem.getName());

            // Tapping any entitlement photo opens the full-screen viewer over the whole list of
            // entitlement photos.
            holder.ivEntitlement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ImageViewer.Builder<>(mActivity, mImageUrlList)
                            .setFormatter(new ImageViewer.Formatter<String>() {
                                @Override
                                public String format(String string) {
                                    // The identity formatter makes the viewer use each list entry
                                    // directly as the image URL.
                                    return string;
                                }
                            })
                            .show();
                }
            });

            // Margins are set again on each bind, as holders are recycled between positions.
            updateLayoutParams(holder, mEntitlementList.size(), position);
        }
        @Override
        public int getItemCount() {
            return mEntitlementList.size();
        }
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView ivEntitlement;
        TextView tvEntitlement;
        TextView tvRoute;
        CardView cvRoute;

        CustomViewHolder(final View itemView) {
            super(itemView);
            ivEntitlement = itemView.findViewById(R.id.ivEntitlement);
            tvEntitlement = itemView.findViewById(R.id.tvEntitlement);
            tvRoute = itemView.findViewById(R.id.tvRoute);
            cvRoute = itemView.findViewById(R.id.cvRoute);
        }

        /**
         * Exposes the holder's root view so updateLayoutParams can change its margins.
         */
        public View getView() {
            return itemView;
        }
    }

    /**
     * The first card gets the full Margin on its left and the last card gets it on its right,
     * while inner edges use MarginQuarter, so two neighbours are MarginHalf apart; with one item,
     * position 0 is also size - 1 but the first branch wins, leaving a quarter margin on the
     * right.
     */
    private void updateLayoutParams(CustomViewHolder holder, int size, int position) {
        // first item
        if (position == 0) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getView().getLayoutParams();
            params.setMargins(
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.Margin),
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginHalf),
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginQuarter),
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginHalf));
            holder.getView().setLayoutParams(params);
            // requestLayout makes the changed margins apply to a view that may already have been
            // laid out.
            holder.getView().requestLayout();
        }
        else if (position == size - 1) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getView().getLayoutParams();
            params.setMargins(
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginQuarter),
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginHalf),
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.Margin),
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginHalf));
            holder.getView().setLayoutParams(params);
            holder.getView().requestLayout();
        }
        else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getView().getLayoutParams();
            params.setMargins(
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginQuarter),
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginHalf),
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginQuarter),
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginHalf));
            holder.getView().setLayoutParams(params);
            holder.getView().requestLayout();
        }
    }

}
