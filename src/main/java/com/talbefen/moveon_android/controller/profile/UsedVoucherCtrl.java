/*
 * Drives the used-voucher tab of a fragment the same way as the new-voucher list, but without code
 * entry. The fragment-taking constructor binds the list and the empty-state panel, and
 * setVoucherAdapter replaces the shared list and then creates or refreshes a single adapter. The
 * private adapter draws each row greyed out: secondary text colours and, when an image URL exists,
 * a desaturated, half-transparent image. Rows carry the same discount title, scope text, code and
 * expiry as new vouchers.
 */
package com.talbefen.moveon_android.controller.profile;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.util.UDateTime;
import com.talbefen.moveon_android.adapter.VoucherCustomViewHolder;
import com.talbefen.moveon_android.fragment.UsedVoucherFragment;
import com.talbefen.moveon_android.model.GetVoucherListRequest;
import com.talbefen.moveon_android.model.beans.VoucherBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UsedVoucherCtrl extends BaseController {

    UsedVoucherFragment mFragment;
    View mRootView;
    RecyclerView rvVoucher;
    LinearLayout llNoResult;
    /**
     * Created in the constructor and public; this class never fills it.
     */
    public GetVoucherListRequest voucherReq;
    /**
     * Empty at first so the adapter counts 0 rows; setVoucherAdapter swaps in the caller's list
     * without copying it.
     */
    List<VoucherBean> voucherBeanList;

    /**
     * Binds no views, so every field stays null when this constructor is used.
     */
    public UsedVoucherCtrl(BaseActivity activity) {
        super(activity);
    }

    public UsedVoucherCtrl(BaseFragment fragment) {
        super(fragment);
        // Needs a UsedVoucherFragment whose root view is already inflated, since every lookup goes
        // through it.
        mFragment = (UsedVoucherFragment) fragment;
        mRootView = mFragment.mRootView;

        rvVoucher = mRootView.findViewById(R.id.rvUsedVoucher);
        rvVoucher.setLayoutManager(new LinearLayoutManager(mFragment._mActivity));
        llNoResult = mRootView.findViewById(R.id.llNoResult);

        voucherReq = new GetVoucherListRequest();
        voucherBeanList = new ArrayList<>();
    }

    /**
     * Null or empty input only shows the no-result panel and keeps the earlier list in the field.
     * A non-empty list replaces the field before the adapter is created once or told to refresh.
     */
    public void setVoucherAdapter(List<VoucherBean> voucherBeanList) {
        if (voucherBeanList != null && voucherBeanList.size() > 0) {
            this.voucherBeanList = voucherBeanList;
            showRV();
            if (rvVoucher.getAdapter() != null) {
                rvVoucher.getAdapter().notifyDataSetChanged();
            } else {
                rvVoucher.setAdapter(new UsedVoucherAdapter());
            }
        } else {
            hideRV();
        }
    }

    /**
     * A non-static inner class, so each bind reads the controller's list at that moment.
     */
    private class UsedVoucherAdapter extends RecyclerView.Adapter<VoucherCustomViewHolder> {

        @NonNull
        @Override
        public VoucherCustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mFragment._mActivity.getLayoutInflater().inflate(
                    R.layout.item_voucher, parent, false);
            return new VoucherCustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(VoucherCustomViewHolder holder, int position) {
            VoucherBean voucherBean = voucherBeanList.get(position);

            // All four text colours are set on every bind, so every reused row is drawn in the
            // secondary colour.
            holder.tvTitle.setTextColor(mFragment._mActivity.getResources().getColor(R.color.TextSecondaryLight));
            holder.tvOrganizerName.setTextColor(mFragment._mActivity.getResources().getColor(R.color.TextSecondaryLight));
            holder.tvVoucherCode.setTextColor(mFragment._mActivity.getResources().getColor(R.color.TextSecondaryLight));
            holder.tvVoucherExpiry.setTextColor(mFragment._mActivity.getResources().getColor(R.color.TextSecondaryLight));

            //RM <value>Off Voucher
            String title;
            // Same title rule as for new vouchers: the amount divided by 100 and inserted through
            // %s.
            title = String.format("RM%s Off Voucher", voucherBean.getDiscountAmount()/100);
            holder.tvTitle.setText(title);

            if (!voucherBean.isEventOnly() && !voucherBean.isVirtualRunOnly() && !voucherBean.isMerchandiseOnly()) {
                //Apply for all runners
                holder.tvOrganizerName.setText(mFragment._mActivity.getString(R.string.applicable_for_all));
            } else {
                // Only the first true flag, in the order event, virtual run, merchandise, picks
                // the text. An organizer name appears only for event or virtual-run vouchers that
                // list ids.
                if (voucherBean.isEventOnly()) {
                    if (voucherBean.getEventIds().isEmpty()) {
                        // Applicable for all physical events
                        holder.tvOrganizerName.setText(mFragment._mActivity.getString(R.string.applicable_for_all_event));
                    } else {
                        // Specific physical events: show the organizer
                        holder.tvOrganizerName.setText(voucherBean.getOrganizer());
                    }
                } else if (voucherBean.isVirtualRunOnly()) {
                    if (voucherBean.getVirtualRunIds().isEmpty()) {
                        // Applicable for all virtual events
                        holder.tvOrganizerName.setText(mFragment._mActivity.getString(R.string.applicable_for_all_virtual_event));
                    } else {
                        // Specific virtual events: show the organizer
                        holder.tvOrganizerName.setText(voucherBean.getOrganizer());
                    }
                } else if (voucherBean.isMerchandiseOnly()) {
                    if (voucherBean.getMerchandiseIds().isEmpty()) {
                        // Applicable for all merchandises
                        holder.tvOrganizerName.setText(mFragment._mActivity.getString(R.string.applicable_for_all_merchandise));
                    } else {
                        // Applicable for specific merchandises
                        holder.tvOrganizerName.setText(mFragment._mActivity.getString(R.string.applicable_for_specific_merchandise));
                    }
                }
            }

            // Fills the code into the voucher_code string resource.
            holder.tvVoucherCode.setText(String.format(mFragment._mActivity.getString(R.string.voucher_code),
                    voucherBean.getCode()));

            // Read as epoch milliseconds; a non-numeric value makes parseLong throw
            // NumberFormatException during the bind.
            final Date voucherExpiry = new Date(Long.parseLong(voucherBean.getValidTo()));
            holder.tvVoucherExpiry.setText(String.format(mFragment._mActivity.getString(R.string.expires),
                    UDateTime.toString("dd MMM yyyy", voucherExpiry)));

            if (voucherBean.getPhotoUrl() != null && !voucherBean.getPhotoUrl().isEmpty()) {
                ColorMatrix matrix = new ColorMatrix();
                // Saturation 0 turns the image greyscale.
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                holder.ivVoucher.setColorFilter(filter);
                // Alpha 128 out of 255 draws the image at about half opacity.
                holder.ivVoucher.setImageAlpha(128);

                // The used placeholder shows while the image loads, and dontAnimate makes the
                // loaded image appear without a transition.
                Glide.with(mFragment.getContext()).load(voucherBean.getPhotoUrl())
                        .placeholder(R.mipmap.used_voucher_placeholder)
                        .dontAnimate()
                        .into(holder.ivVoucher);
            } else {
                // Without a URL the row's pending load is cleared and the used placeholder is set
                // directly, and this branch applies no filter or alpha.
                Glide.with(mFragment.getContext()).clear(holder.ivVoucher);
                holder.ivVoucher.setImageResource(R.mipmap.used_voucher_placeholder);
            }
        }

        @Override
        public int getItemCount() {
            // Reads the current field, so the count follows each replacement.
            return voucherBeanList.size();
        }
    }

    private void hideRV() {
        llNoResult.setVisibility(View.VISIBLE);
        rvVoucher.setVisibility(View.GONE);
    }

    private void showRV() {
        llNoResult.setVisibility(View.GONE);
        rvVoucher.setVisibility(View.VISIBLE);
    }

}
