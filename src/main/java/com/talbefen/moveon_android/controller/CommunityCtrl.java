/*
 * Drives the leaderboard screen of a community fragment. It binds the fragment's views once; then
 * setCommunityAdapter fills a header for the first entry, the user's own ranking card, an optional
 * event total, and a RecyclerView of every entry after the first. The filter card does one of two
 * things: on the event tab it opens an event picker for a result, otherwise it shows a dialog of
 * period choices whose key is read back through getSelectedPeriod and passed to the fragment to
 * reload. setWorkoutCategory must be called before data or clicks arrive, because isEventTab and
 * hideView compare workoutCategory directly. The adapter reads the list fields at bind time, so
 * they are replaced only together with a new adapter.
 */
package com.talbefen.moveon_android.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.activity.LeaderBoardSelectEventActivity;
import com.talbefen.moveon_android.fragment.CommunityFragment;
import com.talbefen.moveon_android.model.beans.ConstantBean;
import com.talbefen.moveon_android.model.beans.EventHistoryBean;
import com.talbefen.moveon_android.model.beans.LeaderBoardBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommunityCtrl extends BaseController {
    CommunityFragment mFragment;
    View mRootView;

    /**
     * Full list from the response, with the leader at index 0; only that first entry is read
     * directly, for the header.
     */
    List<LeaderBoardBean.ListAllItem> mCommunityList;
    /**
     * Copy of mCommunityList without its first entry, backing the RecyclerView, so the header and
     * the list never show the same entry.
     */
    List<LeaderBoardBean.ListAllItem> mReferenceCommunityList;
    /**
     * The user's own entry, kept after binding so the ranking card can scroll to it; a response
     * without one leaves the previous value here.
     */
    LeaderBoardBean.IndividualItem mIndividualItem;

    RecyclerView mRecyclerView;
    NestedScrollView nsvCommunity;

    LinearLayout llNoResult;
    TextView tvNoResult;

    TextView tvFilter;
    public CardView cvFilter;

//    First
    RelativeLayout rlFirst;
    TextView tvFirstName,tvFirstDistance;
    ImageView ivFirstProfile;

//    Event total distance
    public CardView cvTotalDistanceInEvent;

//    My Ranking
    CardView cvMyRanking;
    ImageView ivMyProfile;
    TextView tvMyRanking,tvMyName,tvMyDistance,tvEventTotalDistance;

//    Filter data
    List<String> mFilterList;
    List<String> mCategoryList;
    /**
     * Index of the ticked period row, starting at the third entry, and of the ticked category row.
     * Both live on the controller, so each new dialog reopens with the last choice.
     */
    int mFilterPosition=2,mCategoryPosition=0;
    View mFilterView,mCategoryView;
    LinearLayout llPeriod,llWorkOutType;

    /**
     * Tab name compared, ignoring case, with the running, cycling and event strings; it stays null
     * until setWorkoutCategory is called.
     */
    String workoutCategory;


    public CommunityCtrl(BaseFragment fragment) {
        super(fragment);
        mFragment = (CommunityFragment) fragment;
        mRootView = mFragment.mRootView;

        mRecyclerView = mRootView.findViewById(R.id.RecyclerView);
        nsvCommunity = mRootView.findViewById(R.id.NestedScrollView);

        llNoResult = mRootView.findViewById(R.id.llNoResult);
        tvNoResult = mRootView.findViewById(R.id.tvNoResult);

        tvFilter = mRootView.findViewById(R.id.tvFilter);
        cvFilter = mRootView.findViewById(R.id.cvFilter);

//        First
        rlFirst = mRootView.findViewById(R.id.rlFirst);
        tvFirstName = mRootView.findViewById(R.id.tvFirstName);
        tvFirstDistance = mRootView.findViewById(R.id.tvFirstDistance);
        ivFirstProfile = mRootView.findViewById(R.id.ivFirstProfile);

//        Event total distance
        cvTotalDistanceInEvent = mRootView.findViewById(R.id.cvTotalDistanceInEvent);

//        My Ranking
        cvMyRanking = mRootView.findViewById(R.id.cvMyRanking);
        ivMyProfile = mRootView.findViewById(R.id.ivMyProfile);
        tvMyRanking = mRootView.findViewById(R.id.tvMyRanking);
        tvMyName = mRootView.findViewById(R.id.tvMyName);
        tvMyDistance = mRootView.findViewById(R.id.tvMyDistance);
        tvEventTotalDistance = mRootView.findViewById(R.id.tvEventTotalDistance);

        // Shows a zero event total until data arrives, and the placeholder as the filter label.
        tvEventTotalDistance.setText(String.format(mFragment.getString(R.string.event_total_distance_value),"0.0"));
        tvFilter.setText(mFragment.getString(R.string.community_placeholder));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRootView.getContext()));
        // The list sits inside a NestedScrollView, so its own scrolling is turned off and the
        // outer view scrolls it together with the header cards.
        mRecyclerView.setNestedScrollingEnabled(false);

        cvMyRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Rank 1 sits in the header, so rank r is adapter position r-2. For example,
                    // rank 5 is child 3. Ranks 1 and 2 are already near the top, so no scroll
                    // happens for them. The row's offset is counted from the top of the scrolled
                    // content, so the cards above the list are added. A missing child or any other
                    // failure is caught and ignored.
                    if (mIndividualItem!=null&&mIndividualItem.getRanking()>2)
                    nsvCommunity.smoothScrollTo(mIndividualItem.getRanking()-2,(int)(mRecyclerView.getY()+mRecyclerView.getChildAt(mIndividualItem.getRanking()-2).getY()));
                }catch (Exception e){e.printStackTrace();}
            }
        });

        cvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds both option lists once from the shared constants; later clicks reuse
                // them, since mCategoryList is then non-null.
                if (mFilterView == null && mCategoryList == null) {
                    mFilterList = new ArrayList<>();
                    mCategoryList = new ArrayList<>();
                    for (ConstantBean item : Warehouse.getInstance().getConstantKeyItem().getFilterLeaderboard())
                        mFilterList.add(item.getValue());

                    for (ConstantBean item : Warehouse.getInstance().getConstantKeyItem().getWorkoutCategory()) {
                        mCategoryList.add(item.getValue());
                    }
                    // The last period option is dropped from the shown rows. Row indexes still
                    // match the full constant list that getSelectedPeriod reads, because only the
                    // tail is removed.
                    if (mFilterList!=null&&mFilterList.size()>0)
                    mFilterList.remove(mFilterList.size()-1);
                }

                // On the event tab the filter picks an event instead: the joined events and the
                // current choice go to the picker, and the result comes back to the fragment under
                // SELECT_EVENT_REQ_CODE.
                if (isEventTab()){
                    Intent intent = new Intent(mFragment.getContext(),
                            LeaderBoardSelectEventActivity.class);
                    intent.putExtra("joinedEventList", (Serializable) mFragment.getJoinedEventList());
                    intent.putExtra("selectedEvent", getSelectedEvent());
                    mFragment.startActivityForResult(intent, C.ActivityRequestCode.SELECT_EVENT_REQ_CODE);
                }
                else
                showFilterDialog();
            }
        });
    }

    public void setWorkoutCategory(String workoutCategory) {
        this.workoutCategory = workoutCategory;
    }

    /**
     * Fills the screen from one leaderboard response. Null data or an empty list switches to the
     * no-result state. Any exception while binding is printed, and the views stay as far as
     * binding got.
     */
    public void setCommunityAdapter(LeaderBoardBean data) {
        try {
            if (data != null) {
                if (data.getIndividual() != null) {
                    mIndividualItem = data.getIndividual();
                    rlFirst.setVisibility(View.VISIBLE);
                    // The ranking card needs a category or a name. Its photo comes from the
                    // signed-in profile, not from the response, with the avatar as placeholder and
                    // error image.
                    if (mIndividualItem.getCategory() != null || mIndividualItem.getName() != null) {
                        cvMyRanking.setVisibility(View.VISIBLE);
                        String photoUrl = Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getProfilePicURL();
                        Glide.with(mFragment.getContext()).load(photoUrl).
                                error(R.mipmap.ic_action_avatar).
                                placeholder(R.mipmap.ic_action_avatar).dontAnimate().into(ivMyProfile);
                        tvMyRanking.setText(String.valueOf(mIndividualItem.getRanking()));
                        tvMyName.setText(String.valueOf(mIndividualItem.getName()));
                        tvMyDistance.setText(String.valueOf(UFormat.decimalSeperator(mIndividualItem.getDistance())));
                    } else
                        cvMyRanking.setVisibility(View.GONE);
                } else
                    cvMyRanking.setVisibility(View.GONE);

//                showHide event total distance
                if (isEventTab()) {
                    // The event total shows the response's achieved distance, formatted into the
                    // string resource.
                    cvTotalDistanceInEvent.setVisibility(View.VISIBLE);
                    tvEventTotalDistance.setText(String.format(mFragment.getString(R.string.event_total_distance_value),String.valueOf(data.getTotalDistanceAchieved())));
                }
                else
                    cvTotalDistanceInEvent.setVisibility(View.GONE);

                if (data.getListAll() != null && data.getListAll().size() > 0) {
                    {
                        mCommunityList = data.getListAll();
                        // The copy lets the first entry be removed without changing the response's
                        // own list.
                        mReferenceCommunityList = new ArrayList<>(mCommunityList);
                        mReferenceCommunityList.remove(0);

                        llNoResult.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);

                        // A new adapter per response makes the RecyclerView rebind every row from
                        // the new lists.
                        CommunityAdapter mAdapter = new CommunityAdapter();
                        mRecyclerView.setAdapter(mAdapter);

//                    Set first
                        tvFirstDistance.setText(String.valueOf(UFormat.decimalSeperator(mCommunityList.get(0).getDistance())));
                        // The header shows index 0. Its photo skips both the memory and the disk
                        // cache, so a changed picture at the same URL is fetched again.
                        tvFirstName.setText(mCommunityList.get(0).getName());
                        Glide.with(mFragment.getContext()).load(mCommunityList.get(0).getPhotoURL()).
                                placeholder(R.mipmap.ic_action_avatar).
                                skipMemoryCache(true).
                                diskCacheStrategy(DiskCacheStrategy.NONE).
                                dontAnimate().into(ivFirstProfile);
                    }

                } else {
                    hideView();
                }

            } else {
                hideView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to the empty state. The message is picked by category in the order running,
     * cycling, event; for any other category the previous text stays. The header, ranking and
     * total cards are hidden as well.
     */
    private void hideView() {

        llNoResult.setVisibility(View.VISIBLE);
        if (workoutCategory.equalsIgnoreCase(mFragment.getString(R.string.running)))
            tvNoResult.setText(mFragment.getString(R.string.error_no_run_event));
        else if (workoutCategory.equalsIgnoreCase(mFragment.getString(R.string.cycling)))
            tvNoResult.setText(mFragment.getString(R.string.error_no_cycle_event));
        else if (isEventTab())
            tvNoResult.setText(mFragment.getString(R.string.error_no_event));
        mRecyclerView.setVisibility(View.GONE);

        rlFirst.setVisibility(View.GONE);
        cvMyRanking.setVisibility(View.GONE);
//                showHide event total distance
        cvTotalDistanceInEvent.setVisibility(View.GONE);
    }

    /**
     * True when workoutCategory equals the event tab string, ignoring case; it throws if
     * setWorkoutCategory has not been called.
     */
    public boolean isEventTab() {
        return workoutCategory.equalsIgnoreCase(mFragment.getString(R.string.tab_event));
    }

    /**
     * Builds a fresh dialog on each call. The workout type section is hidden, so only period rows
     * can be chosen, and the dialog closes only through its two buttons.
     */
    private void showFilterDialog() {
        View mView = mFragment._mActivity.getLayoutInflater().inflate(R.layout.dialog_community_filter, null, false);
        llPeriod = mView.findViewById(R.id.llPeriod);
        llWorkOutType = mView.findViewById(R.id.llWorkoutType);
        llWorkOutType.setVisibility(View.GONE);
        mView.findViewById(R.id.llWorkoutTypeTitle).setVisibility(View.GONE);

        AlertDialog dialog = new AlertDialog.Builder(mFragment._mActivity).setCancelable(false).setView(mView).create();

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, mFragment.getString(R.string.filter), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Filter reloads with the key at mFilterPosition and the current category, then
                // labels the filter card by that key.
                mFragment.getCommunityListByPeriod(getSelectedPeriod(), workoutCategory);

                switch (getSelectedPeriod()) {
                    case "daily":
                        tvFilter.setText(mFragment.getString(R.string.filter_daily));
                        break;

                    case "monthly":
                        tvFilter.setText(mFragment.getString(R.string.filter_monthly));
                        break;

                    case "weekly":
                        tvFilter.setText(mFragment.getString(R.string.filter_weekly));
                        break;

                    case "yearly":
                        tvFilter.setText(mFragment.getString(R.string.filter_yearly));
                        break;

                    // A key with no matching string is shown as it is.
                    default:
                        tvFilter.setText(getSelectedPeriod());

                }
                dialogInterface.dismiss();
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, mFragment.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        // Rows are added before show, so the dialog opens with the tick already placed.
        setFilterList();
        dialog.show();
    }

    /**
     * Inflates one row per period and per category into the dialog's two containers, ticks the row
     * at the stored position and tags each row with its index. A tap ticks the row whose child
     * index equals the tag, clears the rest and updates the position at once, so the choice is
     * kept even if the dialog is cancelled. For example, tapping the first row sets
     * mFilterPosition to 0, and the next Filter sends the first key.
     */
    private void setFilterList() {

        for (int i = 0; i < mFilterList.size(); i++) {
            mFilterView = mFragment._mActivity.getLayoutInflater().inflate(R.layout.item_community_filter, null, false);
            TextView tvTitle = mFilterView.findViewById(R.id.tvTitle);
            ImageView ivTick = mFilterView.findViewById(R.id.ivTick);

            tvTitle.setText(mFilterList.get(i));
            ivTick.setVisibility(i == mFilterPosition ? View.VISIBLE : View.GONE);
            mFilterView.setTag(i);

            mFilterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (llPeriod.getChildCount() > 0) {
                        for (int j = 0; j < llPeriod.getChildCount(); j++) {
                            View filterView = llPeriod.getChildAt(j);
                            if (j == (int) view.getTag()) {
                                filterView.findViewById(R.id.ivTick).setVisibility(View.VISIBLE);
                                mFilterPosition = j;
                            } else {
                                filterView.findViewById(R.id.ivTick).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
            llPeriod.addView(mFilterView);
        }

        // Category rows are filled the same way, though showFilterDialog hides their container.
        for (int i = 0; i < mCategoryList.size(); i++) {
            mCategoryView = mFragment._mActivity.getLayoutInflater().inflate(R.layout.item_community_filter, null, false);
            TextView tvTitle = mCategoryView.findViewById(R.id.tvTitle);
            ImageView ivTick = mCategoryView.findViewById(R.id.ivTick);

            tvTitle.setText(mCategoryList.get(i));
            ivTick.setVisibility(i == mCategoryPosition ? View.VISIBLE : View.GONE);
            mCategoryView.setTag(i);
            mCategoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (llWorkOutType.getChildCount() > 0) {
                        for (int j = 0; j < llWorkOutType.getChildCount(); j++) {
                            View filterView = llWorkOutType.getChildAt(j);
                            if (j == (int) view.getTag()) {
                                filterView.findViewById(R.id.ivTick).setVisibility(View.VISIBLE);
                                mCategoryPosition = j;
                            } else {
                                filterView.findViewById(R.id.ivTick).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
            llWorkOutType.addView(mCategoryView);
        }
    }

    /**
     * Labels the filter card with the event held in the fragment's static selection; that
     * selection must be non-null here.
     */
    public void setSelectedEvent(){
        tvFilter.setText(CommunityFragment.selectedEvent.getName());
    }

    /**
     * Reads the same static selection that setSelectedEvent uses for the label.
     */
    public EventHistoryBean getSelectedEvent(){
        return CommunityFragment.selectedEvent;
    }

    /**
     * Maps the ticked row to its key in the full constant list; with the default position 2 it
     * returns the third key. Without loaded constants it returns an empty string.
     */
    public String getSelectedPeriod() {

        if (Warehouse.getInstance().getConstantKeyItem() != null && Warehouse.getInstance().getConstantKeyItem().getFilterLeaderboard() != null)
            return Warehouse.getInstance().getConstantKeyItem().getFilterLeaderboard().get(mFilterPosition).getKey();

        return "";
    }

    public String getSelectedCategory() {
        return workoutCategory;
    }

    public CommunityFragment getFragment() {
        return mFragment;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Binds mReferenceCommunityList, read at bind time, so that list must stay in step with the
     * adapter set beside it.
     */
    private class CommunityAdapter extends RecyclerView.Adapter<CustomViewHolder> {
        @Override
        public CustomViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            View view = mFragment._mActivity.getLayoutInflater().inflate(R.layout.item_community, parent, false);
            CustomViewHolder viewHolder = new CustomViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            LeaderBoardBean.ListAllItem item = mReferenceCommunityList.get(position);
            // The first two rows get the ranking badge and white numbers. Other rows keep the
            // badge's space but hide it. Both branches set every value, so a recycled row loses
            // its previous styling.
            if (position == 0 || position == 1) {
                holder.ivRanking.setVisibility(View.VISIBLE);
                holder.tvRanking.setTextColor(mFragment.getResources().getColor(R.color.White));
            } else {
                holder.ivRanking.setVisibility(View.INVISIBLE);
                holder.tvRanking.setTextColor(mFragment.getResources().getColor(R.color.TextPrimaryDark));
            }

            // The image is loaded only when a photo URL is present. Otherwise the row's pending
            // load is cleared and the avatar shown, so a recycled row keeps no other photo.
            if (item.getPhotoURL() != null)
                Glide.with(mFragment.getContext()).load(item.getPhotoURL()).
                        placeholder(R.mipmap.ic_action_avatar).
                        skipMemoryCache(true).
                        diskCacheStrategy(DiskCacheStrategy.NONE).
                        dontAnimate().into(holder.ivProfile);
            else {
                Glide.with(mFragment.getContext()).clear(holder.ivProfile);
                holder.ivProfile.setImageResource(R.mipmap.ic_action_avatar);
            }

            holder.tvRanking.setText(String.valueOf(item.getRanking()));
            holder.tvName.setText(item.getName());
            holder.tvDistance.setText(UFormat.decimalSeperator(item.getDistance()));
        }

        @Override
        public int getItemCount() {
            return mReferenceCommunityList.size();
        }
    }

    /**
     * Looks up each row's views once, so binding does not search the layout again.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView ivRanking, ivProfile;
        TextView tvRanking, tvName, tvDistance;

        CustomViewHolder(View itemView) {
            super(itemView);
            ivRanking = itemView.findViewById(R.id.ivRanking);
            ivProfile = itemView.findViewById(R.id.ivProfile);
            tvRanking = itemView.findViewById(R.id.tvRanking);
            tvName = itemView.findViewById(R.id.tvName);
            tvDistance = itemView.findViewById(R.id.tvDistance);
        }
    }
}
