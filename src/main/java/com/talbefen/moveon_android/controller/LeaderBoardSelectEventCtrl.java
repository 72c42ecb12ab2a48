/*
 * Shows a list of events to pick from and returns the chosen event to the calling activity.
 * setEventDetails supplies the list and the current selection, and the adapter ticks the row that
 * matches that selection. Tapping any row puts that event in the result intent under
 * "filterEvent", sets RESULT_OK and finishes the activity. Until setEventDetails receives a
 * non-empty list, no adapter is set and the list shows no rows.
 */
package com.talbefen.moveon_android.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.activity.LeaderBoardSelectEventActivity;
import com.talbefen.moveon_android.model.beans.EventHistoryBean;

import java.util.List;

public class LeaderBoardSelectEventCtrl extends BaseController {

    LeaderBoardSelectEventActivity mActivity;
    List<EventHistoryBean> eventList;
    RecyclerView rvEvent;
    EventHistoryBean selectedEvent;

    public LeaderBoardSelectEventCtrl(BaseActivity activity) {
        super(activity);
        mActivity = (LeaderBoardSelectEventActivity) activity;
        rvEvent = mActivity.find(R.id.rvCategory);

        rvEvent.setLayoutManager(new LinearLayoutManager(mActivity));
        rvEvent.setNestedScrollingEnabled(false);
    }

    /**
     * A null list is ignored and leaves earlier state in place. An empty list is stored but gets
     * no adapter, and a null selection leaves every tick hidden.
     */
    public void setEventDetails(List<EventHistoryBean> eventList,EventHistoryBean selectedEvent) {
        if(eventList != null){
            this.eventList = eventList;
            this.selectedEvent = selectedEvent;
            if(this.eventList.size() != 0)
                rvEvent.setAdapter(new EventAdapter());
        }
    }

    private class EventAdapter extends RecyclerView.Adapter<CustomViewHolder> {
        @NonNull
        @Override
        public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mActivity.getLayoutInflater().inflate(R.layout.item_community_filter, parent, false);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final CustomViewHolder holder, int position) {
            final EventHistoryBean eventHistoryBean = eventList.get(position);
            // A row's tick is shown when its event has the same getVirtualRunId value as the
            // current selection.
            holder.ivTick.setVisibility(selectedEvent != null && eventHistoryBean.getVirtualRunId() == selectedEvent.getVirtualRunId() ? View.VISIBLE : View.INVISIBLE);
            holder.tvTitle.setText(eventHistoryBean.getName());

            // The last row hides its divider, so no line is drawn under the final entry.
            holder.vDivider.setVisibility(holder.getAdapterPosition() == eventList.size() - 1 ? View.GONE : View.VISIBLE);
            holder.llCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's adapter position is read at tap time rather than taken from the
                    // bind call, so the chosen event matches the row even if positions have
                    // shifted since binding.
                    selectedEvent = eventList.get(holder.getAdapterPosition());
                    Intent mIntent = new Intent();
                    // For this putExtra call to compile, EventHistoryBean must be Serializable or
                    // Parcelable, and the caller reads the result under the same "filterEvent"
                    // key.
                    mIntent.putExtra("filterEvent",selectedEvent);
                    mActivity.setResult(Activity.RESULT_OK,mIntent);
                    mActivity.finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return eventList.size();
        }
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llCategory;
        ImageView ivTick;
        TextView tvType, tvTitle,tvAmount;
        View vDivider;

        CustomViewHolder(View itemView) {
            super(itemView);
            ivTick = itemView.findViewById(R.id.ivTick);
            vDivider = itemView.findViewById(R.id.vDivider);
            llCategory = itemView.findViewById(R.id.llCategory);
            tvType = itemView.findViewById(R.id.tvType);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvAmount = itemView.findViewById(R.id.tvAmount);

        }
    }
}
