/*
 * Fills the voucher selection screen from two lists, applicable and not applicable vouchers, each
 * shown in its own RecyclerView with its own adapter. setVoucherAdapter stores each non-empty list
 * in a field, then either creates that list's adapter on first use or notifies it on later calls.
 * It also toggles the no-result view and the two list sections. Both adapters bind the same item
 * layout with title, code, subtitle, expiry and image, and the not-applicable one greys the text
 * and desaturates images. Tapping an applicable voucher returns it to the caller as an activity
 * result and closes the screen.
 */
package com.talbefen.moveon_android.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.util.UDateTime;
import com.talbefen.moveon_android.activity.SelectVoucherActivity;
import com.talbefen.moveon_android.adapter.VoucherCustomViewHolder;
import com.talbefen.moveon_android.model.GetVoucherListRequest;
import com.talbefen.moveon_android.model.beans.VoucherBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectVoucherCtrl extends BaseController {

    private SelectVoucherActivity mActivity;
    RecyclerView rvApplicableVoucher, rvNotApplicableVoucher;
    LinearLayout llNoResult, llNotApplicableVoucherRv, llNotApplicableInfo;
    View vVoucherDivider;
    EditText etVoucherCode;
    public GetVoucherListRequest voucherReq;
    /**
     * Both start as empty lists, so the adapters report zero items before data arrives;
     * setVoucherAdapter replaces them with the lists it is given.
     */
    List<VoucherBean> applicableVoucherBeanList, notApplicableVoucherBeanList;


    public SelectVoucherCtrl(BaseActivity act) {
        super(act);
        mActivity = (SelectVoucherActivity) act;

        llNotApplicableInfo = mActivity.findViewById(R.id.llNotApplicableInfo);
        llNoResult = mActivity.findViewById(R.id.llNoResult);
        llNotApplicableVoucherRv = mActivity.findViewById(R.id.llUsedVoucherRv);
        rvApplicableVoucher = mActivity.findViewById(R.id.rvNewVoucher);
        rvNotApplicableVoucher = mActivity.findViewById(R.id.rvUsedVoucher);
        vVoucherDivider = mActivity.findViewById(R.id.vVoucherDivider);
        etVoucherCode = mActivity.findViewById(R.id.etVoucherCode);
        // setFilters replaces any filters from the layout: input is uppercased and capped at 10
        // characters, so typing "abc" stores "ABC" and an 11th character is dropped.
        etVoucherCode.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)});

        voucherReq = new GetVoucherListRequest();
        applicableVoucherBeanList = new ArrayList<>();
        notApplicableVoucherBeanList = new ArrayList<>();
    }

    /**
     * The first block sets visibility from whether either list has items, and the two per-list
     * blocks then override it for their own section; null and empty are treated alike. For
     * example, an empty applicable list with three not-applicable vouchers hides the applicable
     * list and divider, hides the no-result view and shows the not-applicable section.
     */
    public void setVoucherAdapter(List<VoucherBean> _applicableVouchers, List<VoucherBean> _notApplicableVouchers) {

        if ((_applicableVouchers != null && !_applicableVouchers.isEmpty()) || (_notApplicableVouchers != null && !_notApplicableVouchers.isEmpty())) {

            llNoResult.setVisibility(View.GONE);
            rvApplicableVoucher.setVisibility(View.VISIBLE);
            llNotApplicableVoucherRv.setVisibility(View.VISIBLE);
        } else {

            llNoResult.setVisibility(View.VISIBLE);
            rvApplicableVoucher.setVisibility(View.GONE);
            llNotApplicableVoucherRv.setVisibility(View.GONE);
        }

        if (_applicableVouchers != null && _applicableVouchers.size() > 0) {

            llNoResult.setVisibility(View.GONE);
            rvApplicableVoucher.setVisibility(View.VISIBLE);
            // The adapters read this field on every bind, so swapping the list here and then
            // notifying the existing adapter is enough to show the new data.
            applicableVoucherBeanList = _applicableVouchers;

            // A new layout manager is set on every call, replacing the previous one.
            rvApplicableVoucher.setLayoutManager(new LinearLayoutManager(mActivity));
            rvApplicableVoucher.setHasFixedSize(true);
            rvApplicableVoucher.setNestedScrollingEnabled(false);

            if (rvApplicableVoucher.getAdapter() != null) {
                // Data is fetched
                rvApplicableVoucher.getAdapter().notifyDataSetChanged();
            } else {
                rvApplicableVoucher.setAdapter(new ApplicableVoucherAdapter());
            }
        } else {

            // The divider sits between the sections, so it is hidden whenever the applicable list
            // has nothing to show.
            rvApplicableVoucher.setVisibility(View.GONE);
            vVoucherDivider.setVisibility(View.GONE);
        }

        if (_notApplicableVouchers != null && _notApplicableVouchers.size() > 0) {

            llNoResult.setVisibility(View.GONE);
            llNotApplicableVoucherRv.setVisibility(View.VISIBLE);
            notApplicableVoucherBeanList = _notApplicableVouchers;

            rvNotApplicableVoucher.setLayoutManager(new LinearLayoutManager(mActivity));
            rvNotApplicableVoucher.setHasFixedSize(true);
            rvNotApplicableVoucher.setNestedScrollingEnabled(false);

            if (rvNotApplicableVoucher.getAdapter() != null) {
                // Data is fetched
                rvNotApplicableVoucher.getAdapter().notifyDataSetChanged();
            } else {
                rvNotApplicableVoucher.setAdapter(new NotApplicableVoucherAdapter());
            }
        } else {
            // The field keeps its earlier list in this case; only the section is hidden.
            llNotApplicableVoucherRv.setVisibility(View.GONE);
        }
    }

    private class ApplicableVoucherAdapter extends RecyclerView.Adapter<VoucherCustomViewHolder> {

        @Override
        @NonNull
        public VoucherCustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mActivity.getLayoutInflater().inflate(R.layout.item_voucher, parent, false);

            return new VoucherCustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final VoucherCustomViewHolder holder, int position) {
            final VoucherBean bean = applicableVoucherBeanList.get(position);

            // The integer division truncates the amount to whole
            // units. For example, 1550 becomes "RM15 Off Voucher" and 99 becomes "RM0 Off
            // Voucher".
            String title = String.format("RM%s Off Voucher", bean.getDiscountAmount()/100);
            holder.tvTitle.setText(title);
            holder.tvVoucherCode.setText(String.format(mActivity.getString(R.string.voucher_code), bean.getCode()));
            populateSubtitle(bean, holder.tvOrganizerName, mActivity);

            // validTo is parsed as milliseconds since the epoch; Long.parseLong throws
            // NumberFormatException if the text is not a plain number.
            Date date = new Date(Long.parseLong(bean.getValidTo()));
            holder.tvVoucherExpiry.setText(String.format(mActivity.getString(R.string.expires), UDateTime.toString("dd MMM yyyy", date)));

            if (bean.getPhotoUrl() != null && !bean.getPhotoUrl().isEmpty()) {
                Glide.with(mActivity).load(bean.getPhotoUrl()).placeholder(R.mipmap.new_voucher_placeholder).dontAnimate().into(holder.ivVoucher);
            } else {
                // Glide is cleared before the placeholder is set, so a load started earlier for
                // this recycled holder cannot replace the placeholder later.
                Glide.with(mActivity).clear(holder.ivVoucher);
                holder.ivVoucher.setImageResource(R.mipmap.new_voucher_placeholder);
            }

            holder.cvVoucher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent returnIntent = new Intent();
                    // The position is read from the holder at click time rather than taken from
                    // bind time, since items may have moved after binding.
                    returnIntent.putExtra("selectedVoucher", applicableVoucherBeanList.get(holder.getAdapterPosition()));
                    // The caller receives RESULT_OK with the voucher under the "selectedVoucher"
                    // extra.
                    mActivity.setResult(Activity.RESULT_OK, returnIntent);
                    mActivity.finish();

                }
            });
        }

        @Override
        public int getItemCount() {
            return applicableVoucherBeanList.size();
        }
    }

    private class NotApplicableVoucherAdapter extends RecyclerView.Adapter<VoucherCustomViewHolder> {

        @Override
        @NonNull
        public VoucherCustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mActivity.getLayoutInflater().inflate(R.layout.item_voucher, parent, false);

            return new VoucherCustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(VoucherCustomViewHolder holder, int position) {
            VoucherBean bean = notApplicableVoucherBeanList.get(position);

            // Every not-applicable item gets the secondary text colour; these holders belong only
            // to this adapter, so the applicable list keeps its layout colours.
            holder.tvTitle.setTextColor(mActivity.getResources().getColor(R.color.TextSecondaryLight));
            holder.tvOrganizerName.setTextColor(mActivity.getResources().getColor(R.color.TextSecondaryLight));
            holder.tvVoucherCode.setTextColor(mActivity.getResources().getColor(R.color.TextSecondaryLight));
            holder.tvVoucherExpiry.setTextColor(mActivity.getResources().getColor(R.color.TextSecondaryLight));

            String title = String.format("RM%s Off Voucher", bean.getDiscountAmount()/100);
            holder.tvTitle.setText(title);
            populateSubtitle(bean, holder.tvOrganizerName, mActivity);
            holder.tvVoucherCode.setText(String.format(mActivity.getString(R.string.voucher_code), bean.getCode()));

            Date date = new Date(Long.parseLong(bean.getValidTo()));
            holder.tvVoucherExpiry.setText(String.format(mActivity.getString(R.string.expires), UDateTime.toString("dd MMM yyyy", date)));

            if (bean.getPhotoUrl() != null && !bean.getPhotoUrl().isEmpty()) {

                // Set color filter + image alpha to de-emphasize image
                ColorMatrix matrix = new ColorMatrix();
                // The filter and alpha are set on the ImageView itself, so they stay applied to
                // the image Glide loads afterwards; the placeholder branch below does not set
                // them.
                matrix.setSaturation(0);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                holder.ivVoucher.setColorFilter(filter);
                holder.ivVoucher.setImageAlpha(128); // 128 = 0.5

                Glide.with(mActivity).load(bean.getPhotoUrl()).placeholder(R.mipmap.used_voucher_placeholder).dontAnimate().into(holder.ivVoucher);
            } else {
                Glide.with(mActivity).clear(holder.ivVoucher);
                holder.ivVoucher.setImageResource(R.mipmap.used_voucher_placeholder);
            }
        }

        @Override
        public int getItemCount() {
            return notApplicableVoucherBeanList.size();
        }
    }

    /**
     * Event scope is checked first, then virtual run, then merchandise, so a voucher flagged for
     * several shows only the first match. An empty id list means the whole category. A non-empty
     * list shows the organizer for events and virtual runs, but a fixed specific-merchandise text
     * for merchandise. With no flag set, the text for all items is shown.
     */
    private void populateSubtitle(VoucherBean bean, TextView tvOrganizer, Context context) {
        if (bean.isEventOnly() || bean.isVirtualRunOnly() || bean.isMerchandiseOnly()) {
            if (bean.isEventOnly()) {
                if (bean.getEventIds().isEmpty()) {
                    tvOrganizer.setText(context.getString(R.string.applicable_for_all_event));
                } else {
                    tvOrganizer.setText(bean.getOrganizer());
                }
            } else if (bean.isVirtualRunOnly()) {
                if (bean.getVirtualRunIds().isEmpty()) {
                    tvOrganizer.setText(context.getString(R.string.applicable_for_all_virtual_event));
                } else {
                    tvOrganizer.setText(bean.getOrganizer());
                }
            } else if (bean.isMerchandiseOnly()) {
                if (bean.getMerchandiseIds().isEmpty()) {
                    tvOrganizer.setText(context.getString(R.string.applicable_for_all_merchandise));
                } else {
                    tvOrganizer.setText(context.getString(R.string.applicable_for_specific_merchandise));
                }
            }
        } else {
            tvOrganizer.setText(context.getString(R.string.applicable_for_all));
        }
    }
}
