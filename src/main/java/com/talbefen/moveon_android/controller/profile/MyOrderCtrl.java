/*
 * Shows the user's order history in a pull-to-refresh list. The constructor finds the refresh
 * layout, the empty-state view and the list, and links the refresh gesture to the list's scroll
 * position. setOrderHistoryAdapter stores the beans in a public field and shows either the list or
 * the empty state. The inner adapter reads that field on every bind to fill each row: merchandise
 * name, description, status, price, creation time, extra text, preview image and divider. It
 * colors the status text for two known status values.
 */
package com.talbefen.moveon_android.controller.profile;

import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.activity.profile.MyOrderActivity;
import com.talbefen.moveon_android.model.beans.OrderHistoryBean;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class MyOrderCtrl extends BaseController {
    private static final  String TAG = "MyOrderCtrl";
    MyOrderActivity mActivity;
    RecyclerView mRecyclerView;
    TextView mVersion;
    LinearLayout llNoResult;
    SwipeRefreshLayout srlOrder;
    /**
     * The adapter reads this public field on every bind and count.
     */
    public List<OrderHistoryBean> mOrderHistoryList;

    public MyOrderCtrl(BaseActivity activity) {
        super(activity);

        this.mActivity = (MyOrderActivity) activity;
        srlOrder = mActivity.find(R.id.srlOrderHistory);
        llNoResult = mActivity.find(R.id.llNoResult);

        mRecyclerView = (RecyclerView)mActivity.findViewById(R.id.RecyclerViewMyOrder);
        // Nested scrolling is turned off, so the list's scroll is not passed to a scrolling
        // parent.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity.getApplicationContext()));
        mRecyclerView.setNestedScrollingEnabled(false);

        // Pull-to-refresh is only enabled while the list is scrolled to the top
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The cast holds because a LinearLayoutManager is set above. For example, once the
                // user scrolls so that row 3 is the first fully visible row, the refresh gesture
                // is disabled. Scrolling back until row 0 is fully visible enables it again.
                srlOrder.setEnabled(((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    public void setOrderHistoryAdapter(List<OrderHistoryBean> mOrderHistoryList) {
        try {
            this.mOrderHistoryList = mOrderHistoryList;
            // A null or empty list shows the empty-state view and hides the list. Any exception
            // here is only printed.
            if (this.mOrderHistoryList != null && this.mOrderHistoryList.size() > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setAdapter(new OrderAdapter());
            } else {
                llNoResult.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds each row's views, found once per inflated item.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
         ImageView ivPreview, ivLogo;
        TextView tvBrand, tvVersion, tvOrderStatus, tvPrice, tvTimeCreated, tvAdditionalDesc, tvProductDescription;
        View vOpacity, vDivider;

        CustomViewHolder(View itemView) {
            super(itemView);

            this.tvBrand    = itemView.findViewById(R.id.tvBrandName);
            this.tvProductDescription    = itemView.findViewById(R.id.tvProductDescription);
            this.tvOrderStatus  = itemView.findViewById(R.id.tvOrderStatus);
            this.tvPrice = itemView.findViewById(R.id.tvItemPrice);
            this.tvTimeCreated = itemView.findViewById(R.id.tvDateCreated);
            this.tvAdditionalDesc = itemView.findViewById(R.id.tvAdditionalDesc);
            this.ivPreview = itemView.findViewById(R.id.ivPreview);
            this.vOpacity   = itemView.findViewById(R.id.vOpacity);
            vDivider    = itemView.findViewById(R.id.vDivider); 
        }
    }

    private class OrderAdapter extends RecyclerView.Adapter<CustomViewHolder> {
        @NonNull
        @Override
        public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with the parent so it gets layout params, but not attached, because the
            // RecyclerView attaches the row itself.
            View  v            = mActivity.getLayoutInflater().inflate(R.layout.item_my_order, parent, false);

            return new CustomViewHolder(v);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
            try {
                // The local variable points to the same list as the field; it only shortens the
                // lookups below.
                List<OrderHistoryBean> mOrderHistoryList = MyOrderCtrl.this.mOrderHistoryList;

                holder.tvBrand.setText(mOrderHistoryList.get(position).getMerchandiseName());
                holder.tvProductDescription.setText(mOrderHistoryList.get(position).getMerchandiseDesc());
                holder.tvOrderStatus.setText(mOrderHistoryList.get(position).getOrderStatus());

                // getTotalAmount is divided by 100.0, so the amount is held in hundredths. For
                // example, 1250 becomes 12.5, which UFormat.decimalSeperator formats, and the
                // R.string.RM label is put in front with one space between.
                String priceInRM = String.format("%s %s", mActivity.getString(R.string.RM),
                        UFormat.decimalSeperator(mOrderHistoryList.get(position).getTotalAmount() / 100.0));
                holder.tvPrice.setText(priceInRM);

                // getDateCreated is read as epoch milliseconds. The pattern gives the day, short
                // month name, year, two spaces, then a 12-hour time with an AM/PM marker, in the
                // device locale.
                Date date = new Date(mOrderHistoryList.get(position).getDateCreated());
                String timeCreated = new SimpleDateFormat("dd MMM yyyy  hh:mm a", Locale.getDefault()).format(date);
                holder.tvTimeCreated.setText(timeCreated);

                holder.tvAdditionalDesc.setText(mOrderHistoryList.get(position).getAdditionalDesc());

                // When there is an image URL, the overlay view is shown and Picasso loads the
                // image. fit() sizes it to the ImageView, and centerCrop() fills the view by
                // cropping. When there is no URL, only the overlay is hidden.
                if(mOrderHistoryList.get(position).getImgUrl() != null) {
                    holder.vOpacity.setVisibility(View.VISIBLE);
                    Picasso.get().load(Uri.parse(mOrderHistoryList.get(position).getImgUrl())).fit()
                            .centerCrop()
                            .into(holder.ivPreview);
                } else
                    holder.vOpacity.setVisibility(View.GONE);

                // Only the last row's divider is hidden; a recycled row shows its own again.
                holder.vDivider.setVisibility(position == MyOrderCtrl.this.mOrderHistoryList.size() - 1 ? View.INVISIBLE : View.VISIBLE);

                // Objects.equals lets a null status match neither branch. Any status other than
                // the two named ones leaves the text color unchanged.
                if (Objects.equals(mOrderHistoryList.get(position).getOrderStatus(), "SUCCESS"))
                    holder.tvOrderStatus.setTextColor(mActivity.getResources().getColor(R.color.order_success));
                else if (Objects.equals(mOrderHistoryList.get(position).getOrderStatus(), "FAILED"))
                    holder.tvOrderStatus.setTextColor(mActivity.getResources().getColor(R.color.Orange));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return mOrderHistoryList.size();
        }

    }
}
