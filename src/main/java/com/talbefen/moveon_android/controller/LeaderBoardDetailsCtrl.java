/*
 * Fills the competition leaderboard screen from a LeaderBoardBean. The first entry of the full
 * list goes into a header, the remaining entries go into a RecyclerView inside a NestedScrollView,
 * and the user's own result goes into a separate card. The constructor only binds views and the
 * card's scroll handler. setCompetitionDetailsAdapter must run before the card is tapped, because
 * the handler reads the mIndividualItem it sets. A null bean or an empty list switches the screen
 * to the no-result panel through hideView. Times are shown in hours, minutes and seconds by
 * UFormat.convertMilliSecToHMS, and only the time layouts are made visible, not the distance ones.
 */
package com.talbefen.moveon_android.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.activity.LeaderBoardDetailsActivity;
import com.talbefen.moveon_android.model.beans.LeaderBoardBean;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardDetailsCtrl extends BaseController {

    LeaderBoardDetailsActivity mActivity;
    RecyclerView mRecyclerView;
    NestedScrollView nsvCommunity;

    CardView cvMyRanking;
    RelativeLayout rlFirst;
    LinearLayout llNoResult, llFirstDistance, llFirstTime, llMyDistance, llMyTime;
    TextView tvFirstName, tvFirstTime, tvMyRanking, tvMyName, tvMyTime, tvParticipantCount;
    ImageView ivFirstProfile, ivMyProfile;

    List<LeaderBoardBean.ListAllItem> mCommunityList;
    List<LeaderBoardBean.ListAllItem> mReferenceCommunityList;
    LeaderBoardBean.IndividualItem mIndividualItem;

    public LeaderBoardDetailsCtrl(BaseActivity activity) {
        super(activity);
        // The cast means the activity must be a LeaderBoardDetailsActivity.
        mActivity = (LeaderBoardDetailsActivity) activity;

        mRecyclerView = mActivity.findViewById(R.id.RecyclerView);
        nsvCommunity = mActivity.findViewById(R.id.NestedScrollView);

        llNoResult = mActivity.findViewById(R.id.llNoResult);
        rlFirst = mActivity.findViewById(R.id.rlFirst);
        llFirstDistance = mActivity.findViewById(R.id.llFirstDistance);
        llFirstTime = mActivity.findViewById(R.id.llFirstTime);

        tvFirstName = mActivity.findViewById(R.id.tvFirstName);
        tvFirstTime = mActivity.findViewById(R.id.tvFirstTime);
        ivFirstProfile = mActivity.findViewById(R.id.ivFirstProfile);

        cvMyRanking = mActivity.findViewById(R.id.cvMyRanking);
        llMyDistance = mActivity.findViewById(R.id.llMyDistance);
        llMyTime = mActivity.findViewById(R.id.llMyTime);

        ivMyProfile = mActivity.findViewById(R.id.ivMyProfile);
        tvMyRanking = mActivity.findViewById(R.id.tvMyRanking);
        tvMyName = mActivity.findViewById(R.id.tvMyName);
        tvMyTime = mActivity.findViewById(R.id.tvMyTime);
        tvParticipantCount = mActivity.findViewById(R.id.tvParticipantCount);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // With nested scrolling off, the outer NestedScrollView does the scrolling, which is why
        // the card's handler scrolls nsvCommunity rather than the list.
        mRecyclerView.setNestedScrollingEnabled(false);

        // scroll the list to the user's own ranking row
        cvMyRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rank 1 is shown in the header, not the list, so rank r sits at child r-2. For
                // example, rank 5 is child 3. Ranks 1 and 2, and a rank beyond the listed rows, do
                // not scroll. The row's offset is counted from the top of the scrolled content, so
                // the header above the list is added. mIndividualItem is assigned in
                // setCompetitionDetailsAdapter, which is also where this card is made visible.
                if (mIndividualItem.getRanking() > 2 && mIndividualItem.getRanking() - 2 < mRecyclerView.getChildCount()) {
                    nsvCommunity.smoothScrollTo(mIndividualItem.getRanking() - 2, (int) (mRecyclerView.getY() + mRecyclerView.getChildAt(mIndividualItem.getRanking() - 2).getY()));
                }
            }
        });
    }

    public LeaderBoardDetailsCtrl(BaseFragment fragment) {
        super(fragment);
    }

    public void setCompetitionDetailsAdapter(LeaderBoardBean mCompetitionDetailsBean) {

        // Any exception during binding is caught and printed. A failure part-way leaves the views
        // updated before it as they are and the rest unchanged.
        try {
            if (mCompetitionDetailsBean != null) {

                llMyTime.setVisibility(View.VISIBLE);
                llMyDistance.setVisibility(View.GONE);

                if (mCompetitionDetailsBean.getIndividual() != null) {
                    mIndividualItem = mCompetitionDetailsBean.getIndividual();
                    // The user's picture comes from the profile stored in Warehouse, not from the
                    // bean. The avatar icon shows while the picture loads and if loading fails.
                    String profilePicUrl = Warehouse.getInstance().getProfileResp().getViewAObject()
                            .getMember().getProfilePicURL();
                    // Load Profile
                    Glide.with(mActivity)
                            .load(profilePicUrl).error(R.mipmap.ic_action_avatar)
                            .placeholder(R.mipmap.ic_action_avatar)
                            .dontAnimate().into(ivMyProfile);

                    // The card appears only when the bean gives the user a name and a rank above
                    // zero; a rank of 0 or a null name hides it.
                    if (mIndividualItem.getName() != null && mIndividualItem.getRanking() > 0) {
                        cvMyRanking.setVisibility(View.VISIBLE);
                        tvMyRanking.setText(String.valueOf(mIndividualItem.getRanking()));
                        tvMyName.setText(String.valueOf(mIndividualItem.getName()));
                        tvMyTime.setText(UFormat.convertMilliSecToHMS(mIndividualItem.getTime()));
                    } else {
                        cvMyRanking.setVisibility(View.GONE);
                    }
                }
                // mCommunityList keeps the full list for the header, and a copy without its first
                // entry feeds the adapter. With 4 entries, entry 0 fills the header and the
                // adapter gets 3 rows. Removing from the copy leaves the bean's own list
                // unchanged.
                if (mCompetitionDetailsBean.getListAll() != null && mCompetitionDetailsBean.getListAll().size() > 0) {
                    mCommunityList = mCompetitionDetailsBean.getListAll();
                    mReferenceCommunityList = new ArrayList<>(mCommunityList);
                    mReferenceCommunityList.remove(0);
                    llNoResult.setVisibility(View.GONE);
                    rlFirst.setVisibility(View.VISIBLE);
                    llFirstTime.setVisibility(View.VISIBLE);
                    llFirstDistance.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // A new adapter is set on each call, so the rows are rebuilt from the fresh
                    // copy.
                    mRecyclerView.setAdapter(new CompetitionRankingAdapter());
                    Glide.with(mActivity).load(mCommunityList.get(0).getPhotoURL()).placeholder(R.mipmap.placeholder).dontAnimate().into(ivFirstProfile);
                    tvFirstTime.setText(UFormat.convertMilliSecToHMS(mCommunityList.get(0).getTime()));
                    tvFirstName.setText(mCommunityList.get(0).getName());
                } else {
                    hideView();
                }

                // competition_participant_count is used only when the count is 0; any other count,
                // including 1, uses competition_participants_count, and UFormat.format fills the
                // count into the chosen string.
                tvParticipantCount.setText(UFormat.format(mCompetitionDetailsBean.getParticipantCount() == 0 ? mActivity.getString(R.string.competition_participant_count) : mActivity.getString(R.string.competition_participants_count), mCompetitionDetailsBean.getParticipantCount()));
            } else {
                hideView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the no-result panel and hides the list, the first-place header and the user's card
     * together.
     */
    private void hideView() {
        llNoResult.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        rlFirst.setVisibility(View.GONE);
        cvMyRanking.setVisibility(View.GONE);
    }

    /**
     * Holds one item_community row. The row reuses the header's ids, so tvTime, llTime and
     * llDistance are found by the tvFirstTime, llFirstTime and llFirstDistance ids.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView ivRanking, ivProfile;
        TextView tvRanking, tvName, tvTime;
        LinearLayout llDistance, llTime;

        CustomViewHolder(View itemView) {
            super(itemView);

            ivRanking = itemView.findViewById(R.id.ivRanking);
            ivProfile = itemView.findViewById(R.id.ivProfile);

            tvRanking = itemView.findViewById(R.id.tvRanking);
            tvName = itemView.findViewById(R.id.tvName);
            tvTime = itemView.findViewById(R.id.tvFirstTime);

            llDistance = itemView.findViewById(R.id.llFirstDistance);
            llTime = itemView.findViewById(R.id.llFirstTime);

        }
    }

    /**
     * Binds mReferenceCommunityList, which begins at the full list's second entry.
     */
    private class CompetitionRankingAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = mActivity.getLayoutInflater().inflate(R.layout.item_community, viewGroup, false);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, final int i) {
            LeaderBoardBean.ListAllItem listAllItem = mReferenceCommunityList.get(i);
            // Positions 0 and 1 are the second and third entries of the full list, so they get the
            // ranking badge and white rank text. Later rows hide the badge with INVISIBLE, which
            // keeps its space so the rows stay aligned.
            if (i == 0 || i == 1) {
                holder.ivRanking.setVisibility(View.VISIBLE);
                holder.tvRanking.setTextColor(mActivity.getResources().getColor(R.color.White));
            } else {
                holder.ivRanking.setVisibility(View.INVISIBLE);
                holder.tvRanking.setTextColor(mActivity.getResources().getColor(R.color.TextPrimaryDark));
            }

            Glide.with(mActivity)
                    .load(listAllItem.getPhotoURL())
                    .placeholder(R.mipmap.ic_action_avatar)
                    .dontAnimate().into(holder.ivProfile);

            holder.llTime.setVisibility(View.VISIBLE);
            holder.llDistance.setVisibility(View.GONE);

            // The rank text comes from the item's own ranking value, not from its position in the
            // list.
            holder.tvRanking.setText(String.valueOf(listAllItem.getRanking()));
            holder.tvName.setText(listAllItem.getName());
            holder.tvTime.setText(UFormat.convertMilliSecToHMS(listAllItem.getTime()));
        }

        @Override
        public int getItemCount() {
            return mReferenceCommunityList.size();
        }

    }

}
