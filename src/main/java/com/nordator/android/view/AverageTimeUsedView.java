/*
 * Shows an average usage time as a green card: a title, a content text and a HalfCircleGaugeView,
 * all inflated from one layout into this FrameLayout. Every constructor runs init, which finds the
 * child views, resets the text to zero hours and minutes, empties the gauge and attaches an
 * ExplanationOnClickListener to the whole card. Callers then push values through setTime or
 * setPercent, which both write the same content text so the later call wins, and through
 * setPercentFilled for the gauge.
 */
package com.nordator.android.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordator.android.R;
import com.nordator.android.util.ExplanationOnClickListener;

public class AverageTimeUsedView extends FrameLayout {

    HalfCircleGaugeView gaugeView;
    TextView titleText;
    TextView contentText;
    View container;

    public AverageTimeUsedView(Context context) {
        super(context);
        init();
    }

    public AverageTimeUsedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AverageTimeUsedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AverageTimeUsedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.view_average_time_used, this);
        setBackgroundColor(getResources().getColor(R.color.green));
        container = findViewById(R.id.average_time_used_container);
        titleText = (TextView) findViewById(R.id.time_used_button);
        contentText = (TextView) findViewById(R.id.time_used_text);
        gaugeView = (HalfCircleGaugeView) findViewById(R.id.time_used_gauge);
        // Runs only after the lookups above, since setTime and setPercentFilled dereference
        // contentText and gaugeView; the card starts out showing 0h0min.
        setTime(0, 0);
        setPercentFilled(0);
        titleText.setText(R.string.average_time_used);
        setOnClickListener(new ExplanationOnClickListener(R.string.title_time_used, R.array.q_time_used,
                R.array.a_time_used));
    }

    /**
     * Replaces the listener set in init, because a view holds a single click listener.
     */
    public void setExplanation(int titleRes, int arrayRes, int resultRes)
    {
        setOnClickListener(new ExplanationOnClickListener(titleRes, arrayRes, resultRes));
    }

    /**
     * Builds the digits followed by half-size unit suffixes, e.g. setTime(7, 25) gives 7h25min
     * with h and min drawn at half size; minutes are not padded, so 5 shows as 5.
     */
    public void setTime(int hrs, int mins) {
        SpannableString h = new SpannableString("h");
        SpannableString min = new SpannableString("min");
        h.setSpan(new RelativeSizeSpan(.5f), 0, h.length(), 0);
        min.setSpan(new RelativeSizeSpan(.5f), 0, min.length(), 0);
        contentText.setText(TextUtils.concat(String.valueOf(hrs), h, String.valueOf(mins), min));
    }

    /**
     * Prints the value as String.valueOf renders a Float, so 76.5 shows as 76.5 and 76 as 76.0,
     * followed by a raised, half-size percent sign.
     */
    public void setPercent(Float percent) {
        SpannableString s = new SpannableString("%");
        s.setSpan(new SuperscriptSpan(), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new RelativeSizeSpan(.5f), 0, s.length(), 0);
        contentText.setText(TextUtils.concat(String.valueOf(percent), s));
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setPercentFilled(float percentFilled) {
        gaugeView.setPercentFilled(percentFilled);
    }

}
