/*
 * Builds a compound gauge widget: it inflates a layout holding a circular gauge, a value label and
 * a description label, then passes each setter through to the matching child. Every constructor
 * ends in init, so the three child references are filled before any setter can run. setColor tints
 * the gauge and the value label together so the two stay matched.
 */
package com.nordator.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordator.android.R;

public class ScoreGaugeView extends FrameLayout {

    CircularGaugeView gaugeView;
    TextView gaugeValue;
    TextView gaugeExplanation;

    public ScoreGaugeView(Context context) {
        super(context);
        init(null);
    }

    public ScoreGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ScoreGaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public ScoreGaugeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Passing this as the root attaches the inflated layout as children of this FrameLayout,
        // which is why the lookups below can find the three views.
        inflate(getContext(), R.layout.view_score_gauge, this);
        gaugeView = (CircularGaugeView) findViewById(R.id.score_gauge_graph);
        gaugeValue = (TextView) findViewById(R.id.score_gauge_value_text);
        gaugeExplanation = (TextView) findViewById(R.id.score_gauge_description_text);
    }

    public void setText(CharSequence text) {
        gaugeExplanation.setText(text);
    }

    public void setValue(CharSequence value) {
        gaugeValue.setText(value);
    }

    /**
     * Both fill setters hand the value straight to the gauge; this class does no range checking of
     * its own.
     */
    public void setPercentFilledOver1(float percentFilledOver1) {
        gaugeView.setPercentFilledOver1(percentFilledOver1);
    }

    public void setPercentFilledOver100(int percentFilledOver100) {
        gaugeView.setPercentFilledOver100(percentFilledOver100);
    }

    /**
     * The explanation label keeps its own colour; only the gauge and the value label take the new
     * one.
     */
    public void setColor(int color) {
        gaugeView.setColor(color);
        gaugeValue.setTextColor(color);
    }
}
