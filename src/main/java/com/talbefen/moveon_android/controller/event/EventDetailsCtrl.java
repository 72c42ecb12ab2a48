/*
 * Binds one event-detail response onto the event details screen, using views that the owning
 * activity looks up by id. The constructor caches the views, sets up two horizontal lists and
 * attaches the register and rules click handlers. setEventItem fills the header (title, image,
 * day, month, time range, venue) and then hands the same bean to setEventDetails. setEventDetails
 * stores the bean, its lists and the terms URL in fields that the adapters and click handlers read
 * later, builds the fee rows and sets the register button's state from the registration window.
 * The constructor must run before either setter, because the setters write into the cached views.
 */
package com.talbefen.moveon_android.controller.event;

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

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.activity.LoginActivity;
import com.talbefen.moveon_android.activity.MapActivity;
import com.talbefen.moveon_android.activity.event.EventDetailsActivity;
import com.talbefen.moveon_android.activity.event.EventRegistrationActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.model.beans.EventDetailsBean;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Screen controller whose fields hold cached views plus the data from the last setEventDetails
 * call; the inner adapters and listeners read these fields when they bind or fire, not at
 * creation.
 */
public class EventDetailsCtrl extends BaseController {
    LinearLayout llRoot;
    ScrollView svRegister;
    LinearLayout llNoResult;
    Button btnRegister;
    ImageView ivEvent;
    ImageView ivShare;
    TextView tvPlace;
    TextView tvMonth;
    TextView tvDay;
    TextView tvTitle;
    TextView tvTime;
    TextView tvRules;
    TextView tvDetails;
    TextView tvOrganiser;
    ImageView ivFavourite;
    RecyclerView rvEntitlements;
    RecyclerView rvRoute;
    /**
     * The whole response, assigned in setEventDetails; the register handler sends it to the
     * registration screen as the "Object" extra.
     */
    EventDetailsBean mEventResp;

    List<EventDetailsBean.EntitlementsItem> mEntitlementList;
    List<EventDetailsBean.CategoriesItem> mCategoriesList;
    List<EventDetailsBean.RouteMapsItem> mRouteList;
    /**
     * Photo URLs copied from the entitlements in list order, so index n here is the photo of
     * entitlement n; the full-screen viewer shows this list.
     */
    List<String> mImageUrlList;
    EventDetailsBean.DescriptionItem mDesciptionList;
    /**
     * Terms URL taken from the description; it stays null until a bean with a non-null description
     * arrives, which makes the rules link show a toast instead.
     */
    String mTncURL;
    EventDetailsActivity mActivity;

    /**
     * The activity passed in must be an EventDetailsActivity, because it is cast to that type and
     * the cast throws otherwise.
     */
    public EventDetailsCtrl(BaseActivity mActivity)
    {
        super(mActivity);
        this.mActivity = (EventDetailsActivity) mActivity;
        llRoot = (LinearLayout) this.mActivity.find(R.id.llRoot);
        svRegister = (ScrollView) this.mActivity.find(R.id.svRegister);
        llNoResult = (LinearLayout) this.mActivity.find(R.id.llNoResult);
        btnRegister = (Button) this.mActivity.find(R.id.btnRegister);

        ivEvent = (ImageView) this.mActivity.find(R.id.ivEvent);

        tvPlace = (TextView) this.mActivity.find(R.id.tvPlace);
        tvMonth = (TextView) this.mActivity.find(R.id.tvMonth);
        tvDay = (TextView) this.mActivity.find(R.id.tvDay);
        tvTitle = (TextView) this.mActivity.find(R.id.tvTitle);
        tvTime = (TextView) this.mActivity.find(R.id.tvFirstTime);
        tvRules = (TextView) this.mActivity.find(R.id.tvRules);
        tvDetails = (TextView) this.mActivity.find(R.id.tvEventDetails);
        tvOrganiser = (TextView) this.mActivity.find(R.id.tvOrganiser);

        rvEntitlements = (RecyclerView) this.mActivity.find(R.id.rvEntitlements);
        rvRoute = (RecyclerView) this.mActivity.find(R.id.rvRoute);

        // Both lists scroll sideways; updateLayoutParams sets the left and right margins on the
        // assumption that items sit in a row.
        rvEntitlements.setLayoutManager(new LinearLayoutManager(this.mActivity, LinearLayoutManager.HORIZONTAL, false));
        rvRoute.setLayoutManager(new LinearLayoutManager(this.mActivity, LinearLayoutManager.HORIZONTAL, false));
        // Takes both lists out of nested scrolling with their parent.
        rvEntitlements.setNestedScrollingEnabled(false);
        rvRoute.setNestedScrollingEnabled(false);
        // INVISIBLE rather than GONE, so the button keeps its space in the layout when the
        // activity reports the event as upcoming.
        btnRegister.setVisibility(this.mActivity.isUpComing() ? View.INVISIBLE : View.VISIBLE);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A valid session leads to registration, and only that path logs the analytics
                // action; otherwise the user is sent to the login screen.
                if (HAPI.getInstance().isValidSession()) {
                    EventDetailsCtrl.this.mActivity._Application.sendEvent(C.Analytic.TYPE_USER_ACTION, "Register Event", "Clicked", "");
                    Intent intent = new Intent(EventDetailsCtrl.this.mActivity, EventRegistrationActivity.class);
                    intent.putExtra("Object", mEventResp);
                    EventDetailsCtrl.this.mActivity.startActivity(intent);
                } else
                {
                    Intent intent = new Intent(EventDetailsCtrl.this.mActivity, LoginActivity.class);
                    EventDetailsCtrl.this.mActivity.startActivity(intent);
                }
            }
        });

        tvRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms in a Custom Tab when a URL was received; otherwise shows the
                // invalid-route message as a toast.
                if (mTncURL != null) {
                    final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    final CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(EventDetailsCtrl.this.mActivity, Uri.parse(mTncURL));
                } else {
                    EventDetailsCtrl.this.mActivity._Toast(EventDetailsCtrl.this.mActivity.getString(R.string.error_invalid_route_message));
                }
            }
        });

        this.mActivity.find(R.id.rlSettings).setVisibility(View.GONE);

    }


    /**
     * Fills the header fields, then delegates to setEventDetails; a null item shows the no-result
     * panel instead.
     */
    public void setEventItem(EventDetailsBean item)
    {
        if (item != null)
        {
            EventDetailsBean.DescriptionItem description = item.getDescription();

            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            // The start and end values are treated as epoch milliseconds and formatted in the
            // device's default locale.
            Date date = new Date(description.getEventstartDate());

            tvTitle.setText(item.getDescription().getName());
            Glide.with(mActivity).load(description.getPhotoURL()).placeholder(R.mipmap.placeholder).dontAnimate().into(ivEvent);
            // Day and month come from the same start date in separate views; for example, a start
            // on the fifth of an English-locale month shows "05" and a short month name such as
            // "Mar".
            tvDay.setText(new SimpleDateFormat("dd", Locale.getDefault()).format(date));
            tvMonth.setText(new SimpleDateFormat("MMM", Locale.getDefault()).format(date));
            // Each end of the range renders as day, short month, year and a 12-hour time with its
            // marker, such as "(7:30AM)", and the two ends are joined by " - ".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy (h:mma)", Locale.getDefault());
            tvTime.setText(simpleDateFormat.format(date) + " - " + simpleDateFormat.format(new Date(description.getEventendDate())));
            tvPlace.setText(description.getVenue());
            setEventDetails(item);
        } else
        {
            llNoResult.setVisibility(View.VISIBLE);
            svRegister.setVisibility(View.GONE);
        }

    }

    /**
     * Stores the bean and its lists, then renders the description, the lists, the fees and the
     * button state; a null bean, or any of the three lists being null, hides the scroll view and
     * shows the no-result panel.
     */
    public void setEventDetails(EventDetailsBean item)
    {
        if (item != null)
        {
            mEventResp = item;
            mImageUrlList = new ArrayList<>();
            mEntitlementList = item.getEntitlements();
            mCategoriesList = item.getCategories();

            // Builds the URL list in the same order as the entitlements, so it keeps matching the
            // adapter's positions.
            if (mEntitlementList != null) {
                for (EventDetailsBean.EntitlementsItem entitlementsItem : mEntitlementList) {
                    mImageUrlList.add(entitlementsItem.getPhotoURL());
                }
            }
            mRouteList = item.getRouteMaps();

            // The description text, organiser and terms URL are set before the list check, so they
            // are filled in even when the no-result panel ends up showing.
            if(item.getDescription() != null) {
                mTncURL = item.getDescription().getT_and_c_URL();
                tvDetails.setText(item.getDescription().getDescription());
                tvOrganiser.setText("By: " + item.getDescription().getOrganizedBy());
            }

            // Entitlements, categories and routes must all be non-null; an empty list is allowed
            // and only skips its own section.
            if (mEntitlementList != null && mCategoriesList != null && mRouteList != null) {
                if (mEntitlementList.size() > 0) {
                    // An adapter is set only for a non-empty list; an empty list leaves whatever
                    // adapter that RecyclerView already had.
                    rvEntitlements.setAdapter(new EntitlementAdapter());
                }

                if (mRouteList.size() > 0) {
                    rvRoute.setAdapter(new RouteAdapter());
                }

                if (mCategoriesList.size() > 0) {
                    llRoot.setVisibility(View.VISIBLE);
                    for (int i = 0; i < mCategoriesList.size(); i++) {
                        // Each category gets its own inflated row, which is appended to llRoot in
                        // list order.
                        View view = mActivity.getLayoutInflater().inflate(R.layout.item_category_fees, null, false);
                        TextView tvFees = view.findViewById(R.id.tvContent);

                        // Uses the early-bird price when that flag is set, otherwise the normal
                        // price, divides it by 100 and formats it with the rm string; if the
                        // getters return integers the division truncates, so 5050 becomes 50.
                        String strPrice = String.format(Locale.getDefault(), mActivity.getString(R.string.rm), (((mCategoriesList.get(i).isEarlyBirdFlag()) ? mCategoriesList.get(i).getEarlyBirdPrice() : mCategoriesList.get(i).getNormalPrice()) / 100));
                        String strCategory = (mCategoriesList.get(i).getAge());
                        // Row text is name, price and age group in parentheses, then the exclusion
                        // message on a second line.
                        tvFees.setText(mCategoriesList.get(i).getName() + ", " + strPrice + " (" + strCategory + ")" + "\n" + mActivity.getString(R.string.event_registration_excl_message));
                        llRoot.addView(view);
                    }
                } else {
                    llRoot.setVisibility(View.GONE);
                }

                long millis = System.currentTimeMillis();

                Log.e("Debug",String.valueOf(millis));

                // Compares the current time with the registration window: before its start the
                // button reads coming soon, after its end it reads closed, and both cases dim it
                // and make it unclickable.
                if(millis < mEventResp.getDescription().getRegisterstartDate())
                {
                    btnRegister.setAlpha(0.6f);
                    btnRegister.setClickable(false);
                    btnRegister.setBackgroundColor(mActivity.getResources().getColor(R.color.DarkGray));
                    btnRegister.setText(mActivity.getString(R.string.event_coming_soon));
                }
                else if(millis > mEventResp.getDescription().getRegisterendDate())
                {
                    btnRegister.setAlpha(0.6f);
                    btnRegister.setClickable(false);
                    btnRegister.setBackgroundColor(mActivity.getResources().getColor(R.color.DarkGray));
                    btnRegister.setText(mActivity.getString(R.string.event_registration_close));
                }
                else
                {
                    btnRegister.setAlpha(1f);
                    btnRegister.setClickable(true);
                    btnRegister.setText(mActivity.getString(R.string.btn_register));
                }
            } else {
                llNoResult.setVisibility(View.VISIBLE);
                svRegister.setVisibility(View.GONE);
            }
        } else {
            llNoResult.setVisibility(View.VISIBLE);
            svRegister.setVisibility(View.GONE);
        }
    }

    /**
     * Holder shared by both adapters; it looks up all four ids, so any id missing from the
     * inflated layout leaves that field null, and each adapter touches only its own pair of
     * fields.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView ivEntitlement;
        TextView tvEntitlement;
        TextView tvRoute;
        CardView cvRoute;

        public View getView() {
            return itemView;
        }

        CustomViewHolder(View itemView) {
            super(itemView);
            ivEntitlement = (ImageView) itemView.findViewById(R.id.ivEntitlement);
            tvEntitlement = (TextView) itemView.findViewById(R.id.tvEntitlement);
            tvRoute = (TextView) itemView.findViewById(R.id.tvRoute);
            cvRoute = (CardView) itemView.findViewById(R.id.cvRoute);
        }
    }

    /**
     * Binds mEntitlementList into item_entitlements rows, reading the field at bind time.
     */
    private class EntitlementAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mActivity.getLayoutInflater().inflate(R.layout.item_entitlements, parent, false);
            CustomViewHolder viewHolder = new CustomViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            final EventDetailsBean.EntitlementsItem entitlementsItem = mEntitlementList.get(position);
            Glide.with(mActivity).load(entitlementsItem.getPhotoURL()).placeholder(R.mipmap.placeholder).dontAnimate().into(holder.ivEntitlement);
            holder.tvEntitlement.setText(entitlementsItem.getName());
            // Tapping any entitlement image opens the viewer over the whole mImageUrlList, not
            // only the tapped photo; the formatter passes each string through as the image
            // address.
            holder.ivEntitlement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ImageViewer.Builder<>(mActivity, mImageUrlList)
                            .setFormatter(new ImageViewer.Formatter<String>() {
                                @Override
                                public String format(String customImage) {
                                    return customImage;
                                }
                            }).show();
                }
            });

            // Margins are reset on every bind because holders are recycled and would otherwise
            // keep the margins from a different position.
            updateLayoutParams(holder, mEntitlementList.size(), position);
        }

        @Override
        public int getItemCount() {
            return mEntitlementList.size();
        }
    }

    /**
     * Binds mRouteList into item_routes cards; a tap opens the map screen for that route.
     */
    private class RouteAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mActivity.getLayoutInflater().inflate(R.layout.item_routes, parent, false);
            CustomViewHolder viewHolder = new CustomViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            final EventDetailsBean.RouteMapsItem itm = mRouteList.get(position);
            // Text is the distance, a space, then the km string; for example, a distance of 10
            // gives "10 km" when that string is "km".
            holder.tvRoute.setText(String.valueOf(itm.getDistance() + " " + mActivity.getString(R.string.km)));
            holder.cvRoute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, MapActivity.class);
                    intent.putExtra("Title", itm.getRouteName());
                    // Wraps the map value as the pathList member of a JSON object, so a map value
                    // holding a JSON array becomes an object whose pathList is that array.
                    intent.putExtra("Path", "{\"pathList\":" + itm.getMapURL() + "}");
                    mActivity.startActivity(intent);
                }
            });

            updateLayoutParams(holder, mRouteList.size(), position);
        }

        @Override
        public int getItemCount() {
            return mRouteList.size();
        }
    }

    /**
     * Sets the margins by position: the first item gets the full Margin on its left, the last gets
     * it on its right, and every side facing a neighbour gets MarginQuarter, so two neighbours sit
     * MarginHalf apart. Top and bottom are always MarginHalf.
     */
    private void updateLayoutParams(CustomViewHolder holder, int size, int position) {
        // A one-item list matches this branch first, so its only item gets the full margin on the
        // left and a quarter margin on the right.
        if (position == 0) {
            RecyclerView.LayoutParams params = ((RecyclerView.LayoutParams) holder.getView().getLayoutParams());
            params.setMargins(mActivity.getResources().getDimensionPixelOffset(R.dimen.Margin),
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginHalf),
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginQuarter),
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginHalf));
            holder.getView().setLayoutParams(params);
            holder.getView().requestLayout();
        } else if (position == size - 1) {
            RecyclerView.LayoutParams params = ((RecyclerView.LayoutParams) holder.getView().getLayoutParams());
            params.setMargins(mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginQuarter),
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginHalf),
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.Margin),
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginHalf));
            holder.getView().setLayoutParams(params);
            holder.getView().requestLayout();
        } else {
            RecyclerView.LayoutParams params = ((RecyclerView.LayoutParams) holder.getView().getLayoutParams());
            params.setMargins(mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginQuarter),
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginHalf),
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginQuarter),
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginHalf));
            holder.getView().setLayoutParams(params);
            holder.getView().requestLayout();
        }
    }
}
