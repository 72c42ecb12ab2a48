package com.talbefen.moveon_android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.talbefen.moveon_android.R;

/**
 * A text-only slide (title and content) of the announcement dialog.
 */
public class CustomIntroSlider extends BaseSliderView {

    private String mTitle, mContent;

    public CustomIntroSlider(Context context) {
        super(context);
    }

    public CustomIntroSlider setText(String title, String content) {
        mTitle = title;
        mContent = content == null ? null : content.trim();
        return this;
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.slider_custom_intro, null);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(mTitle);
        ((TextView) view.findViewById(R.id.tvContent)).setText(mContent);
        // No ImageView: the library then only binds the click and loads no image.
        bindEventAndShow(view, null);
        return view;
    }
}
