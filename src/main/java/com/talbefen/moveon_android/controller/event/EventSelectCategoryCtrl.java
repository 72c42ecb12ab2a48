/*
 * Lets the user pick one category of an event and sends it back to the calling screen.
 * setEventDetails keeps only the categories for the given gender or for "all" and puts them in the
 * RecyclerView that the constructor set up, so it must be called after construction. Each row
 * shows the name, age, price and a tick on the current choice. A tap stores that category on the
 * event, returns the event and the shown price as the activity result, and closes the screen.
 */
package com.talbefen.moveon_android.controller.event;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.activity.event.EventSelectCategoryActivity;
import com.talbefen.moveon_android.model.beans.EventDetailsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EventSelectCategoryCtrl extends BaseController {

    EventSelectCategoryActivity mActivity;

    RecyclerView rvCategory;

    List<EventDetailsBean.CategoriesItem> mCategoryList;
    EventDetailsBean mEventResp;
    /**
     * Price in whole currency units of the tapped row, taken from that row's bound price just
     * before it is returned under "Price".
     */
    double mReferenceEventFee;

    public EventSelectCategoryCtrl(BaseActivity activity) {
        super(activity);

        // The cast throws ClassCastException unless this controller is built by an
        // EventSelectCategoryActivity.
        mActivity = (EventSelectCategoryActivity) activity;
        rvCategory = mActivity.find(R.id.rvCategory);
        rvCategory.setLayoutManager(new LinearLayoutManager(mActivity));
        rvCategory.setNestedScrollingEnabled(false);
    }

    /**
     * Matching ignores case: for gender "male", categories marked "Male" or "ALL" are kept and
     * "female" ones are dropped. A null eventDetails leaves all state as it was.
     */
    public void setEventDetails(EventDetailsBean eventDetails, String gender) {
        if (eventDetails != null) {
            mEventResp = eventDetails;
            // A new list on each call, so calling again replaces the earlier filter result instead
            // of adding to it.
            mCategoryList = new ArrayList<>();

            for (EventDetailsBean.CategoriesItem categoriesItem : mEventResp.getCategories()) {
                if (categoriesItem.getGender().equalsIgnoreCase(gender) || categoriesItem.getGender().equalsIgnoreCase("all")) {
                    mCategoryList.add(categoriesItem);
                }
            }

            // With no matching category no adapter is set, so nothing is listed.
            if (mCategoryList.size() > 0) {
                rvCategory.setAdapter(new CategoryAdapter());
            }
        }
    }

    private class CategoryAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mActivity.getLayoutInflater().inflate(R.layout.item_event_categories, parent, false);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder holder, int position) {
            try {
                final EventDetailsBean.CategoriesItem item = mCategoryList.get(position);
                char alphabet[] = mActivity.getString(R.string.alphabet).toCharArray();

                holder.vDivider.setVisibility(position == (mCategoryList.size() - 1) ? View.GONE : View.VISIBLE);

                // The tick shows only on the row whose id equals the stored selection; INVISIBLE
                // rather than GONE keeps every row laid out the same.
                if (mEventResp.getSelectedCategory() != null) {
                    holder.ivTick.setVisibility(mEventResp.getSelectedCategory().getId() == item.getId() ? View.VISIBLE : View.INVISIBLE);
                } else {
                    holder.ivTick.setVisibility(View.INVISIBLE);
                }

                holder.tvTitle.setText(String.format("%s (%s)", item.getName(), item.getAge()));

                // The letter wraps every 26 rows, e.g. position 27 reads index 1, and the label is
                // then hidden anyway.
                holder.tvType.setText(String.valueOf(alphabet[(position % 26)]));
                holder.tvType.setVisibility(View.GONE);

                // Prices are stored in cents
                final double price = (item.isEarlyBirdFlag() ? item.getEarlyBirdPrice() : item.getNormalPrice()) / 100.0;

                // The string resource is the format pattern, with the early-bird label put in
                // front when the flag is set; e.g. an early-bird price of 4550 becomes 45.5,
                // formatted in the default locale.
                holder.tvAmount.setText(String.format(Locale.getDefault(), item.isEarlyBirdFlag() ? mActivity.getString(R.string.early_bird_price) + " " + mActivity.getString(R.string.rm) : mActivity.getString(R.string.rm), price));

                holder.llCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time because the holder may have moved
                        // since binding, but the price is the one captured when this row was
                        // bound.
                        int pos = holder.getAdapterPosition();
                        mEventResp.setSelectedCategory(mCategoryList.get(pos));
                        mReferenceEventFee = price;

                        Intent intent = new Intent();
                        // The whole event, now carrying the chosen category, goes back to the
                        // caller with the price beside it.
                        intent.putExtra("CategoryResp", mEventResp);
                        intent.putExtra("Price", mReferenceEventFee);
                        mActivity.setResult(Activity.RESULT_OK, intent);
                        mActivity.finish();
                    }
                });

            } catch (Exception e) {
                // A failure while binding is only logged, so the row keeps whatever it showed
                // before.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return mCategoryList.size();
        }
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView ivTick;
        View vDivider;
        LinearLayout llCategory;
        TextView tvType, tvTitle, tvAmount;

        CustomViewHolder(View view) {
            super(view);

            ivTick = view.findViewById(R.id.ivTick);
            vDivider = view.findViewById(R.id.vDivider);
            llCategory = view.findViewById(R.id.llCategory);
            tvType = view.findViewById(R.id.tvType);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvAmount = view.findViewById(R.id.tvAmount);
        }
    }

}
