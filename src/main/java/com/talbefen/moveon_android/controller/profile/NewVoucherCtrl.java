/*
 * Drives the new-voucher tab of a fragment. The fragment-taking constructor binds the list, the
 * empty-state panel and the code entry field, and wires the redeem button to hand a typed code to
 * the fragment. Voucher data arrives later through setVoucherAdapter, which swaps the shared list
 * field and then either creates the adapter once or tells the existing one to refresh. The private
 * adapter reads that field at each bind, so the field, not the adapter, decides which rows are
 * shown, each with a discount title, code, scope text, expiry date and a Glide-loaded image.
 */
package com.talbefen.moveon_android.controller.profile;

import android.content.DialogInterface;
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
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.UDateTime;
import com.talbefen.moveon_android.adapter.VoucherCustomViewHolder;
import com.talbefen.moveon_android.fragment.NewVoucherFragment;
import com.talbefen.moveon_android.model.AssignVoucherRequest;
import com.talbefen.moveon_android.model.GetVoucherListRequest;
import com.talbefen.moveon_android.model.beans.VoucherBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewVoucherCtrl extends BaseController {

    NewVoucherFragment mFragment;
    View mRootView;
    RecyclerView rvVoucher;
    LinearLayout llNoResult;
    EditText etVoucherCode;
    TextView tvRedeemCode;
    /**
     * Created once in the constructor and public, so outside code reads or fills it; nothing in
     * this class sets its values.
     */
    public GetVoucherListRequest voucherReq;
    /**
     * Starts as an empty list so the adapter's count is 0 before any data arrives;
     * setVoucherAdapter replaces it with the caller's list rather than copying it.
     */
    List<VoucherBean> voucherBeanList;
    /**
     * Replaced by a fresh request on every redeem click with a non-empty code.
     */
    public AssignVoucherRequest assignVoucherReq;

    /**
     * Binds no views, so every view field, both requests and the list stay null when this
     * constructor is used.
     */
    public NewVoucherCtrl(BaseActivity activity) {
        super(activity);
    }

    public NewVoucherCtrl(BaseFragment fragment) {
        super(fragment);
        // The cast needs the fragment to be a NewVoucherFragment, and its root view must already
        // be inflated because every lookup below goes through it.
        mFragment = (NewVoucherFragment) fragment;
        mRootView = mFragment.mRootView;
        rvVoucher = mRootView.findViewById(R.id.rvNewVoucher);
        rvVoucher.setLayoutManager(new LinearLayoutManager(mFragment._mActivity));
        llNoResult = mRootView.findViewById(R.id.llNoResult);
        etVoucherCode=mRootView.findViewById(R.id.etVoucherCode);
        // Filters run in array order: letters are upper-cased first, then input is cut to 10
        // characters, so pasting "abc123xyz789" leaves "ABC123XYZ7".
        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = new InputFilter.AllCaps();
        filterArray[1] = new InputFilter.LengthFilter(10);
        etVoucherCode.setFilters(filterArray);
        tvRedeemCode=mRootView.findViewById(R.id.tvRedeemCode);
        tvRedeemCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etVoucherCode.getText().toString();
                // Only a zero-length string counts as empty; a code made of spaces goes into the
                // request unchanged.
                if (code.isEmpty()) {
                    // Not cancelable, so back or an outside touch cannot close it; only the OK
                    // button dismisses it.
                    MDialog.MessageBuilder(mFragment._mActivity,
                            mFragment._mActivity.getString(R.string.empty_voucher_code))
                            .setCancelable(false)
                            .setPositiveButton(mFragment._mActivity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();

                } else {

                    assignVoucherReq = new AssignVoucherRequest();
                    assignVoucherReq.setCode(code);
                    // The fragment carries out the assignment; this controller only builds the
                    // request.
                    mFragment.assignVoucherToUser(assignVoucherReq);
                }
            }
        });
        voucherReq = new GetVoucherListRequest();
        voucherBeanList = new ArrayList<>();
    }

    /**
     * The parameter shadows the field. Only a non-empty list replaces the field, so after a null
     * or empty result the previous list stays in the field while the no-result panel hides the
     * list.
     */
    public void setVoucherAdapter(List<VoucherBean> voucherBeanList) {
        if (voucherBeanList != null && voucherBeanList.size() > 0) {
            this.voucherBeanList = voucherBeanList;
            showRV();
            // The adapter is created once and later calls only refresh it, which works because it
            // reads the field that was just replaced.
            if (rvVoucher.getAdapter() != null) {
                rvVoucher.getAdapter().notifyDataSetChanged();
            } else {
                rvVoucher.setAdapter(new NewVoucherAdapter());
            }
        } else {
            hideRV();
        }
    }


    /**
     * A non-static inner class, so each bind reads the enclosing controller's current list and
     * fragment.
     */
    private class NewVoucherAdapter extends RecyclerView.Adapter<VoucherCustomViewHolder> {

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

            //RM <value>Off Voucher
            String title;
            // The discount amount is divided by 100 and inserted through %s, so the title shows
            // whatever that division yields for the amount's type.
            title = String.format("RM%s Off Voucher", voucherBean.getDiscountAmount()/100);
            holder.tvTitle.setText(title);

            holder.tvVoucherCode.setText(String.format(mFragment._mActivity.getString(R.string.voucher_code),
                    voucherBean.getCode()));
            // A voucher with none of the three scope flags set is shown as applying to everything.
            if (!voucherBean.isEventOnly() && !voucherBean.isVirtualRunOnly() && !voucherBean.isMerchandiseOnly()) {
                //Apply for all runners
                holder.tvOrganizerName.setText(mFragment._mActivity.getString(R.string.applicable_for_all));
            } else {
                // The flags are tested in this order and only the first true one is used, so a
                // voucher marked both event-only and merchandise-only shows the event text.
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

            // The valid-to string is read as milliseconds since the epoch; a value that is not a
            // decimal long makes parseLong throw NumberFormatException out of the bind.
            final Date voucherExpiry = new Date(Long.parseLong(voucherBean.getValidTo()));
            holder.tvVoucherExpiry.setText(String.format(mFragment._mActivity.getString(R.string.expires),
                    UDateTime.toString("dd MMM yyyy", voucherExpiry)));

            // Without a photo URL, the row's pending load is cleared and the placeholder shown.
            if (voucherBean.getPhotoUrl() != null && !voucherBean.getPhotoUrl().isEmpty()) {
                // The placeholder shows while the image loads, and dontAnimate makes the loaded
                // image appear without a transition.
                Glide.with(mFragment.getContext()).load(voucherBean.getPhotoUrl())
                        .placeholder(R.mipmap.new_voucher_placeholder)
                        .dontAnimate()
                        .into(holder.ivVoucher);
            } else {
                Glide.with(mFragment.getContext()).clear(holder.ivVoucher);
                holder.ivVoucher.setImageResource(R.mipmap.new_voucher_placeholder);
            }
        }

        @Override
        public int getItemCount() {
            // Counts the current field, so the row count follows each replacement made by
            // setVoucherAdapter.
            return voucherBeanList.size();
        }
    }

    /**
     * Shows the no-result panel in place of the list.
     */
    private void hideRV() {
        llNoResult.setVisibility(View.VISIBLE);
        rvVoucher.setVisibility(View.GONE);
    }

    private void showRV() {
        llNoResult.setVisibility(View.GONE);
        rvVoucher.setVisibility(View.VISIBLE);
    }
}
