/*
 * Drives a merchandise detail screen and builds its order request. The constructor looks up the
 * activity's views and prefills the shared order form from the cached profile.
 * setMerchandiseDetails then fills in name, price, description and image, builds the postage
 * country spinner, and attaches horizontal colour and size lists. Colour, size and postage choices
 * are held in fields that the spinner listener, the two adapters and getOrderRequest all read.
 * Money arrives in hundredths and is divided by 100 before display, so mTotalPrice is always the
 * unit price plus the chosen postage fee.
 */
package com.talbefen.moveon_android.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.util.UFormValidator;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.acore.util.UGson;
import com.talbefen.moveon_android.acore.util.Validator;
import com.talbefen.moveon_android.acore.util.splitter.SplitAddressEntity;
import com.talbefen.moveon_android.acore.util.splitter.USplitter;
import com.talbefen.moveon_android.activity.MerchandiseDetailsActivity;
import com.talbefen.moveon_android.model.MerchandiseOrderRequest;
import com.talbefen.moveon_android.model.beans.MerchandiseBean;
import com.talbefen.moveon_android.model.beans.ProfileBean;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class MerchandiseDetailsCtrl extends BaseController {

    TextView tvName;
    TextView tvAmount;
    TextView tvColorTitle;
    TextView tvSizeTitle;
    TextView tvDescription;
    ImageView ivMerchandise;
    TextView tvSummarySubTotal;
    TextView tvSummaryPostageFee;
    public TextView tvSummaryTotal;
    TextView tvPostageTitle;
    Button btnBuy;
    RecyclerView rvColor;
    RecyclerView rvSize;
    LinearLayout llNoResult;
    AppCompatSpinner spnPayment;

    /**
     * Null until setMerchandiseDetails runs, so getOrderRequest depends on that call having
     * happened first.
     */
    MerchandiseBean mMerchandiseItem;
    List<String> mSizeList;
    List<MerchandiseBean.MerchandiseColorItem> mColorList;

    MerchandiseDetailsActivity mActivity;

    /**
     * Indexes into mColorList and mSizeList. Both start at 0 and are changed only by taps in the
     * adapters.
     */
    int mSelectedColorPosition = 0;
    int mSelectedSizePosition = 0;
    /**
     * Index into R.array.payment_id_array read by getPaymentId. The default of 1 picks the array's
     * second entry.
     */
    public int mSelectedPaymentMethodPosition = 1;
    /**
     * mTotalReferencePrice is the unit price in currency units, and mTotalPrice is that price plus
     * the selected postage fee.
     */
    public double mTotalReferencePrice, mTotalPrice, mDiscountedTotal;

    /**
     * The activity must be a MerchandiseDetailsActivity or the cast below throws. All view fields
     * are bound here.
     */
    public MerchandiseDetailsCtrl(BaseActivity activity) {
        super(activity);
        mActivity = (MerchandiseDetailsActivity) activity;
        tvName = (TextView) mActivity.find(R.id.tvName);
        tvAmount = (TextView) mActivity.find(R.id.tvAmount);
        tvColorTitle = (TextView) mActivity.find(R.id.tvColorTitle);
        tvSizeTitle = (TextView) mActivity.find(R.id.tvSizeTitle);
        tvDescription = (TextView) mActivity.find(R.id.tvDescription);
        ivMerchandise = (ImageView) mActivity.find(R.id.ivMerchandise);
        tvSummarySubTotal = (TextView) mActivity.find(R.id.tvSummarySubTotal);
        tvSummaryPostageFee = (TextView) mActivity.find(R.id.tvSummaryPostageFee);
        tvSummaryTotal = (TextView) mActivity.find(R.id.tvSummaryTotal);
        tvPostageTitle = (TextView) mActivity.find(R.id.tvPostageTitle);
        btnBuy = (Button) mActivity.find(R.id.btnBuy);
        rvColor = (RecyclerView) mActivity.find(R.id.rvColor);
        rvSize = (RecyclerView) mActivity.find(R.id.rvSize);
        llNoResult = (LinearLayout) mActivity.find(R.id.llNoResult);
        // The validator is initialised before populateInfo, because populateInfo writes into the
        // validator's edit texts.
        UFormValidator.get().init(mActivity);
        populateInfo();
        rvColor.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        rvSize.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling is turned off so the two short horizontal lists do not take scroll
        // gestures from the enclosing page.
        rvColor.setNestedScrollingEnabled(false);
        rvSize.setNestedScrollingEnabled(false);
    }

    /**
     * Only calls super, so no views or mActivity are bound. Every other method here relies on the
     * activity constructor.
     */
    public MerchandiseDetailsCtrl(BaseFragment fragment) {
        super(fragment);
    }

    /**
     * A null bean shows the no-result panel and hides both selectors. Otherwise the screen is
     * filled and the adapters are attached.
     */
    public void setMerchandiseDetails(final MerchandiseBean bean) {
        mMerchandiseItem = bean;
        if(bean != null) {
            // The header image starts with the first colour's picture, which matches the default
            // mSelectedColorPosition of 0.
            Glide.with(mActivity).load(C.HOST + bean.getMerchandiseColors().get(0).getImageUrl()).placeholder(R.mipmap.placeholder).dontAnimate().into(ivMerchandise);
            tvName.setText(bean.getName());
            // Prices come in hundredths. For example, a pricePerUnit of 4550 becomes 45.5 and is
            // formatted through the R.string.rm pattern.
            tvAmount.setText(UFormat.format(mActivity.getString(R.string.rm), bean.getPricePerUnit() / 100d));
            tvDescription.setText(bean.getDescription());
            mTotalReferencePrice = bean.getPricePerUnit()/100d;

            // Spinner entries are a placeholder followed by one "Country (+fee)" label per
            // postage, in postage order. A fee of 1000 is shown as 10.0 formatted with
            // R.string.rm. Spinner index i therefore maps to postage i-1.
            if(Validator.isValidList(bean.getMerchandisePostages())) {
                List<String> countryList = new ArrayList<>();
                countryList.add(mActivity.getString(R.string.spinner_select_country));
                for(MerchandiseBean.MerchandisePostageItem item : bean.getMerchandisePostages()) {
                    String feeText = UFormat.format(mActivity.getString(R.string.rm), item.getFee()/100d);
                    countryList.add(item.getCountry() + " (+" + feeText + ")");
                }
                UFormValidator.get().setCountryAdapter(countryList);

                mTotalPrice += 0;
                tvSummarySubTotal.setText(UFormat.format(mActivity.getString(R.string.rm), mTotalReferencePrice));
                tvPostageTitle.setText(mActivity.getText(R.string.summary_postage_fee));
                tvSummaryPostageFee.setText(UFormat.format(mActivity.getString(R.string.rm), 0d));
                tvSummaryTotal.setText(UFormat.format(mActivity.getString(R.string.rm), mTotalPrice));
                // Each selection rebuilds mTotalPrice from the reference price, so switching
                // countries never stacks fees. For example, a 45.50 item with a 10.00 postage
                // gives 55.50, and going back to the placeholder gives 45.50.
                UFormValidator.get().spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override public void onItemSelected(AdapterView<?> parent, View view, final int i, long id) {
                        // spinner index 0 is the "select country" placeholder, postages start at index 1
                        double fee = 0;
                        if(i != 0) {
                            fee = bean.getMerchandisePostages().get(i-1).getFee()/100d;
                        }
                        mTotalPrice = mTotalReferencePrice;
                        mTotalPrice += fee;
                        // The fee is copied into a final local so the inner listener below can
                        // capture it, since fee itself is reassigned above.
                        final double postageFee = fee;

                        UFormValidator.get().setSelectedCountry(i == 0 ? mActivity.getString(R.string.spinner_select_country) : bean.getMerchandisePostages().get(i-1).getCountry(), new UFormValidator.OnCountrySelectedListener() {
                            @Override public void onSelectedCountry(String selectedCountry) {
                                if(selectedCountry.equals(mActivity.getString(R.string.spinner_select_country)))
                                    tvPostageTitle.setText(mActivity.getText(R.string.summary_postage_fee));
                                else
                                    tvPostageTitle.setText(mActivity.getText(R.string.summary_postage_fee) + " - " + selectedCountry);
                                tvSummarySubTotal.setText(UFormat.format(mActivity.getString(R.string.rm), mTotalReferencePrice));
                                tvSummaryPostageFee.setText(UFormat.format(mActivity.getString(R.string.rm), postageFee));
                                // When the activity's response holds a coupon code, this method
                                // does not set the total text. It calls the activity's coupon
                                // validation instead, with mTotalPrice already updated.
                                if(mActivity.resp.getCouponCode() != null) {
                                    mActivity.validateCouponAPI();
                                }
                                else {
                                    tvSummaryTotal.setText(UFormat.format(mActivity.getString(R.string.rm), mTotalPrice));
                                }
                            }
                        });
                    }
                    @Override public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Preselects the member's country from the cached profile. Any exception along
                // that lookup chain is printed and ignored, so the colour and size lists are still
                // set up.
                try {
                    UFormValidator.get().populateCountry(Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getCountry());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            setColorAdapter(bean);
            setSizeAdapter(bean);
        } else {
            llNoResult.setVisibility(View.VISIBLE);
            tvColorTitle.setVisibility(View.GONE);
            tvSizeTitle.setVisibility(View.GONE);
            rvColor.setVisibility(View.GONE);
            rvSize.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty colour list gets an adapter and a visible title. Otherwise the title is hidden
     * and no adapter is set. Either way mColorList takes the bean's list.
     */
    private void setColorAdapter(MerchandiseBean bean) {
        if(bean.getMerchandiseColors() != null && bean.getMerchandiseColors().size() > 0) {
            mColorList = bean.getMerchandiseColors();
            tvColorTitle.setVisibility(View.VISIBLE);
            rvColor.setAdapter(new ColorAdapter());
        } else {
            mColorList = bean.getMerchandiseColors();
            tvColorTitle.setVisibility(View.GONE);
            rvColor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sizes come as one comma-separated string with no trimming. "S,M,L" gives three entries, "S,
     * M" gives "S" and " M", and trailing empty pieces are dropped by String.split. A null string
     * hides the size section, and mSizeList then stays as it was.
     */
    private void setSizeAdapter(MerchandiseBean bean) {
        if(bean.getSize() != null) {
            String arr[] = bean.getSize().split(",");
            mSizeList = new ArrayList<>();
            for(int x = 0; x < arr.length; x++) {
                if(arr[x] != null) {
                    mSizeList.add(arr[x]);
                }
            }
            if(mSizeList != null && mSizeList.size() > 0) {
                rvSize.setVisibility(View.VISIBLE);
                tvSizeTitle.setVisibility(View.VISIBLE);
                rvSize.setAdapter(new SizeAdapter());
            } else {
                rvSize.setVisibility(View.GONE);
                tvSizeTitle.setVisibility(View.GONE);
            }
        } else {
            rvSize.setVisibility(View.GONE);
            tvSizeTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Shows one thumbnail per colour. The selected one is outlined with card_corner_blue. Tapping
     * a thumbnail moves the selection, swaps the header image and rebinds the whole list so the
     * outline follows.
     */
    private class ColorAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @Override public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = mActivity.getLayoutInflater().inflate(R.layout.item_merchandise_color, parent, false);
            return new CustomViewHolder(v);
        }

        @Override public void onBindViewHolder(final CustomViewHolder holder, final int position) {
            ImageView ivColor = (ImageView) holder.getView().findViewById(R.id.ivColor);

            loadProductImage(ivColor, position);

            // The background is set on every bind, including to null, because recycled holders
            // would otherwise keep another row's outline.
            holder.getView().findViewById(R.id.rlColor).setBackground(mSelectedColorPosition == position ? mActivity.getResources().getDrawable(R.drawable.card_corner_blue) : null);
            holder.getView().findViewById(R.id.rlColor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedColorPosition = position;
                    loadProductImage(ivMerchandise, position);
                    rvColor.getAdapter().notifyDataSetChanged();
                }
            });

            updateLayoutParams(holder, mColorList.size(), position);
        }

        @Override public int getItemCount() {
            return mColorList.size();
        }

    }

    /**
     * Shows one text chip per entry in mSizeList and works like the colour list. A tap only moves
     * mSelectedSizePosition and rebinds the list to move the outline.
     */
    private class SizeAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @Override public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = mActivity.getLayoutInflater().inflate(R.layout.item_merchandise_size, parent, false);
            return new CustomViewHolder(v);
        }

        @Override public void onBindViewHolder(final CustomViewHolder holder, final int position) {
            ((TextView) holder.getView().findViewById(R.id.tvSize)).setText(mSizeList.get(position));

            holder.getView().findViewById(R.id.rlSize).setBackground(mSelectedSizePosition == position ? mActivity.getResources().getDrawable(R.drawable.card_corner_blue) : null);
            holder.getView().findViewById(R.id.rlSize).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedSizePosition = position;
                    rvSize.getAdapter().notifyDataSetChanged();
                }
            });

            updateLayoutParams(holder, mSizeList.size(), position);
        }

        @Override public int getItemCount() {
            return mSizeList.size();
        }

    }

    /**
     * Shared by both adapters. It looks up both the colour and the size ids, and findViewById
     * returns null for whichever ones the inflated layout lacks. The adapters look views up again
     * through getView.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView ivColor;
        TextView tvSize;
        RelativeLayout rlColor, rlSize;
        CardView cvColor, cvSize;

        CustomViewHolder(View itemView) {
            super(itemView);
            ivColor = (ImageView) itemView.findViewById(R.id.ivColor);
            tvSize = (TextView) itemView.findViewById(R.id.tvSize);
            rlColor = (RelativeLayout) itemView.findViewById(R.id.rlColor);
            rlSize = (RelativeLayout) itemView.findViewById(R.id.rlSize);
            cvColor = (CardView) itemView.findViewById(R.id.cvColor);
            cvSize = (CardView) itemView.findViewById(R.id.cvSize);
        }

        public View getView() {
            return itemView;
        }
    }

    /**
     * Prefills the order form from the first contact info of the cached profile, and always clears
     * the name field. Any exception is printed, leaving the fields set so far in place.
     */
    private void populateInfo() {
        try {
            ProfileBean bean = Warehouse.getInstance().getProfileResp().getViewAObject();
            UFormValidator.get().etName.setText("");
            UFormValidator.get().etEmail.setText(bean.getMember().getMemberContactInfos().get(0).getEmailAddress());
            UFormValidator.get().etContact.setText(bean.getMember().getMemberContactInfos().get(0).getPhoneNo());
            // address2 is joined onto a copy of address1 with a comma, so the splitter sees both
            // lines as one string before it extracts postcode, city and state. The cached profile
            // keeps its own lines.
            String address = bean.getMember().getMemberContactInfos().get(0).getAddress1();
            if(Validator.isValidString(bean.getMember().getMemberContactInfos().get(0).getAddress2())) {
                address = address + "," + bean.getMember().getMemberContactInfos().get(0).getAddress2();
            }
            // Logs the whole cached profile as JSON.
            Logger.json(UGson.flatten(Warehouse.getInstance().getProfileResp().getViewAObject()));
            // Splitting runs only on a valid combined address. Its four parts fill the address,
            // postcode, city and state fields.
            if(Validator.isValidString(address)) {
                SplitAddressEntity splitAddressEntity = USplitter.splitAddress(address);
                UFormValidator.get().etAddress.setText(splitAddressEntity.getAddress());
                UFormValidator.get().etPostcode.setText(splitAddressEntity.getPostcode());
                UFormValidator.get().etCity.setText(splitAddressEntity.getCity());
                UFormValidator.get().etState.setText(splitAddressEntity.getState());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colour and size default to index 0, so the first of each is ordered unless the user taps
     * another. An item without sizes is ordered with no size. Quantity is always 1.
     */
    public MerchandiseOrderRequest getOrderRequest() {
        // Contact and address values are read back from the shared form validator, the same fields
        // populateInfo prefilled and the user may have edited. The coupon comes from the
        // activity's voucher request.
        return new MerchandiseOrderRequest()
                .setMerchandiseId(mMerchandiseItem.getId())
                .setMerchandiseColorId(mColorList.get(mSelectedColorPosition).getId())
                .setMerchandiseSize(mSizeList == null ? null : mSizeList.get(mSelectedSizePosition))
                .setQuantity(1)
                .setFullName(UFormValidator.get().getFullName())
                .setEmail(UFormValidator.get().getEmail())
                .setContact(UFormValidator.get().getContact())
                .setAddress(UFormValidator.get().getAddress())
                .setCoupon(mActivity.validateVoucherRequest.getCode())
                .setPostageId(mMerchandiseItem.getMerchandisePostages().get(UFormValidator.get().getSelectedCountryPosition()).getId());
    }

    /**
     * Image URLs are relative, so C.HOST is prefixed. This serves both the thumbnails and the
     * header image for colour index position.
     */
    public void loadProductImage(ImageView v, int position) {
        Glide.with(mActivity).load(C.HOST + mColorList.get(position).getImageUrl()).placeholder(R.mipmap.placeholder).dontAnimate().into(v);
    }

    public Button getBtnBuy() {
        return btnBuy;
    }

    /**
     * Gives the first item a full Margin on its left and the last a full Margin on its right, with
     * MarginQuarter between items and MarginHalf above and below. For three items, positions 0, 1
     * and 2 take the first, middle and last branches. A single item only matches the first branch.
     * Every branch writes its margins because holders are recycled between positions.
     */
    private void updateLayoutParams(final CustomViewHolder holder, int listSize, final int position) {
        if(position == 0) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getView().getLayoutParams();
            params.setMargins(mActivity.getResources().getDimensionPixelOffset(R.dimen.Margin), mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginHalf), mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginQuarter), mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginHalf));
            holder.getView().setLayoutParams(params);
            holder.getView().requestLayout();
        } else if(position == listSize-1) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getView().getLayoutParams();
            params.setMargins(mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginQuarter), mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginHalf), mActivity.getResources().getDimensionPixelOffset(R.dimen.Margin), mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginHalf));
            holder.getView().setLayoutParams(params);
            holder.getView().requestLayout();
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getView().getLayoutParams();
            params.setMargins(mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginQuarter), mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginHalf), mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginQuarter), mActivity.getResources().getDimensionPixelOffset(R.dimen.MarginHalf));
            holder.getView().setLayoutParams(params);
            holder.getView().requestLayout();
        }
    }

    /**
     * Maps the payment position to its id by array index. It throws if the position lies beyond
     * payment_id_array.
     */
    public String getPaymentId() {
        return mActivity.getResources().getStringArray(R.array.payment_id_array)[mSelectedPaymentMethodPosition];
    }
}
