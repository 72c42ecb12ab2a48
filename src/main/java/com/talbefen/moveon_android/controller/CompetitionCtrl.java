/*
 * Shows a fragment's list of leaderboard competitions in a RecyclerView, or a no-result block when
 * the list is null or empty. setCompetitionAdapter stores the list and attaches a new adapter.
 * Each row of that adapter shows a competition's distance, name, time span and photo, and opens a
 * details screen on tap.
 */
package com.talbefen.moveon_android.controller;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.activity.LeaderBoardDetailsActivity;
import com.talbefen.moveon_android.fragment.CompetitionFragment;
import com.talbefen.moveon_android.model.beans.LeaderBoardCompetitionBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CompetitionCtrl extends BaseController{
    CompetitionFragment mFragment;
    View mRootView;

    List<LeaderBoardCompetitionBean> mCompetitionList;

    RecyclerView mRecyclerView;

    LinearLayout llNoResult;

    /**
     * Only passes the activity to the base. No views are bound, so setCompetitionAdapter and
     * getRecyclerView need the fragment constructor.
     */
    public CompetitionCtrl(BaseActivity activity) {
        super(activity);
    }

    public CompetitionCtrl(BaseFragment fragment){
        super(fragment);
        mFragment= (CompetitionFragment) fragment;
        mRootView =mFragment.mRootView;

        mRecyclerView= (RecyclerView) mRootView.findViewById(R.id.RecyclerView);
        llNoResult = mRootView.findViewById(R.id.llNoResult);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRootView.getContext()));
        // Nested scrolling is turned off, so the list does not scroll on its own inside its
        // parent.
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * The list is kept by reference and read on each bind. A null or empty list shows the
     * no-result block and leaves the previous list in place.
     */
    public void setCompetitionAdapter(List<LeaderBoardCompetitionBean> mCompetitionList){
        if (mCompetitionList!=null&&mCompetitionList.size()>0){
            this.mCompetitionList = mCompetitionList;
            llNoResult.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            CompetitionAdapter mAdapter = new CompetitionAdapter();
            mRecyclerView.setAdapter(mAdapter);
        }
        else {
            llNoResult.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private class CompetitionAdapter extends RecyclerView.Adapter<CustomViewHolder> {
        @Override
        public CustomViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            View view = mFragment._mActivity.getLayoutInflater().inflate(R.layout.item_competition, parent, false);
            CustomViewHolder viewHolder = new CustomViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            LeaderBoardCompetitionBean itm = mCompetitionList.get(position);
            // Start and end become dates printed as 12-hour time with AM/PM in the device locale.
            // For example, 09:05 to 14:30 shows as "09:05 AM - 02:30 PM" in an English locale.
            Date dtStart =new Date(itm.getStartTime());
            Date dtEnd =new Date(itm.getEndTime());
            SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a", Locale.getDefault());

            // Distance uses the "%.0f" pattern, so it has no decimal places, followed by the km
            // string.
            holder.tvDistance.setText(String.format("%s %s",UFormat.format("%.0f", itm.getDistance()),mFragment.getString(R.string.km)));
            holder.tvTitle.setText(itm.getName());
            holder.tvTime.setText(String.format("%s - %s",timeFormatter.format(dtStart),timeFormatter.format(dtEnd)));
            Glide.with(mFragment.getContext()).load(itm.getPhotoURL()).placeholder(R.mipmap.placeholder).dontAnimate().into(holder.ivCompetition);

            // The listener is replaced on every bind, so a recycled card opens the competition it
            // now shows; the details screen gets its Id, and its name as Title.
            holder.cvCompetition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mFragment.getContext(), LeaderBoardDetailsActivity.class);
                    intent.putExtra("Id",itm.getId());
                    intent.putExtra("Title",itm.getName());
                    mFragment.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCompetitionList.size();
        }
    }

    /**
     * Caches each card's views; the time text is found under the tvFirstTime id.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCompetition;
        TextView tvDistance,tvTitle,tvTime;
        CardView cvCompetition;

        CustomViewHolder(View itemView) {
            super(itemView);
            ivCompetition = itemView.findViewById(R.id.ivCompetition);
            tvDistance=itemView.findViewById(R.id.tvDistance);
            tvTitle=itemView.findViewById(R.id.tvTitle);
            tvTime=itemView.findViewById(R.id.tvFirstTime);
            cvCompetition=itemView.findViewById(R.id.cvCompetition);

        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
