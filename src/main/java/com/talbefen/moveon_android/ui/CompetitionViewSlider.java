/*
 * Builds one slide for the slider library from an optional WorkoutV2Bean. setCategory only stores
 * the bean, and getView reads it, inflates a fresh slider_competition layout and fills it. So
 * setCategory must run before getView for an event to show; if it never runs, the slide shows the
 * no-event text with the placeholder image. Dates and distance are formatted at view time, not
 * when the bean is set.
 */
package com.talbefen.moveon_android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.model.beans.WorkoutV2Bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A slide of the workout screen's upcoming-event card: photo, name, distance and dates, or a
 * "no event" slide when the category is null.
 */
public class CompetitionViewSlider extends BaseSliderView {

    private WorkoutV2Bean mCategory;

    public CompetitionViewSlider(Context context) {
        super(context);
    }

    /**
     * Returns this so the slide can be created and configured in one chain; only the last value
     * set before getView is shown.
     */
    public CompetitionViewSlider setCategory(WorkoutV2Bean category) {
        mCategory = category;
        return this;
    }

    @Override
    public View getView() {
        // Inflated with a null parent, so the root's layout params are not resolved against any
        // parent here.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.slider_competition, null);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvDistance = view.findViewById(R.id.tvDistance);
        TextView tvDate = view.findViewById(R.id.tvDate);
        ImageView ivEvent = view.findViewById(R.id.ivEvent);
        if (mCategory == null) {
            tvTitle.setText(R.string.error_no_event);
            // Distance and date rows are hidden, so only the message and the placeholder image
            // remain.
            tvDistance.setVisibility(View.GONE);
            tvDate.setVisibility(View.GONE);
            ivEvent.setImageResource(R.mipmap.placeholder);
        } else {
            // Created on each call with the device locale, so month abbreviations follow the
            // device language and both dates use the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            tvTitle.setText(mCategory.getName());
            // The value comes from eventDistance through getDistance, and the km string is
            // appended directly after the formatted number.
            tvDistance.setText(UFormat.decimal(mCategory.getDistance()) + getContext().getString(R.string.km));
            tvDate.setText(sdf.format(new Date(mCategory.getEventstartDate())) + " - " + sdf.format(new Date(mCategory.getEventendDate())));
            // Glide shows the placeholder until the photo arrives, and dontAnimate skips the
            // transition when it replaces the placeholder.
            Glide.with(getContext()).load(mCategory.getPhotoURL()).placeholder(R.mipmap.placeholder).dontAnimate().into(ivEvent);
        }
        // The image is loaded above with Glide, so the library only binds the click.
        bindEventAndShow(view, null);
        return view;
    }
}
