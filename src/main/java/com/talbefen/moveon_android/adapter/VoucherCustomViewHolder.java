/*
 * Holds direct references to the views of one voucher row, so a RecyclerView adapter can fill them
 * without searching the layout each time it binds. The constructor runs once per inflated row. It
 * looks up one image, one card and four text views by id and exposes them as public fields.
 */
package com.talbefen.moveon_android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talbefen.moveon_android.R;

public class VoucherCustomViewHolder extends RecyclerView.ViewHolder {

    public ImageView ivVoucher;
    public CardView cvVoucher;
    public TextView tvTitle, tvOrganizerName, tvVoucherExpiry
            , tvVoucherCode;

    public VoucherCustomViewHolder(View itemView) {
        super(itemView);
        ivVoucher = (ImageView) itemView.findViewById(R.id.ivVoucher);
        cvVoucher = (CardView) itemView.findViewById(R.id.cvVoucher);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        tvOrganizerName = (TextView) itemView.findViewById(R.id.tvOrganizerName);
        tvVoucherExpiry = (TextView) itemView.findViewById(R.id.tvVoucherExpiry);
        tvVoucherCode = (TextView) itemView.findViewById(R.id.tvVoucherCode);

    }

}
