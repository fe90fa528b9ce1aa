/*
 * Builds a list-item widget showing a video title and a thumbnail image. The constructors all call
 * init to inflate the item layout and cache the two child views. setContent then sets the title at
 * once and hands the image URL to Picasso, which loads it in the background.
 */
package com.nordator.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordator.android.R;
import com.squareup.picasso.Picasso;

public class VideoItemView extends FrameLayout {

    TextView textView;
    ImageView imageView;

    public VideoItemView(Context context) {
        super(context);
        init();
    }

    public VideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VideoItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setContent(String titleText, String imgUrl) {
        textView.setText(titleText);
        // Picasso shows the placeholder until the image arrives. fit() defers the load until the
        // ImageView has been measured and scales the image to its size, and centerCrop() fills
        // that area by cropping the overflow.
        Picasso.with(getContext())
                .load(imgUrl)
                .placeholder(R.drawable.img_video_placeholder)
                .fit()
                .centerCrop()
                .into(imageView);
    }

    public void init() {
        // Must run before setContent, because both child fields stay null until these lookups
        // succeed.
        inflate(getContext(), R.layout.li_video, this);
        textView = (TextView) findViewById(R.id.video_item_text);
        imageView = (ImageView) findViewById(R.id.video_item_thumbnail);
    }
}
