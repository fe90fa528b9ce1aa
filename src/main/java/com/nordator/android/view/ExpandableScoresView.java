/*
 * Holds a ComplianceScoreView, six ScoreGaugeViews and a collapsible block, all inflated from one
 * layout, with expand and collapse buttons that swap places. init looks up every child, starts
 * collapsed and gives each gauge a default ExplanationOnClickListener. Gauges are filled either in
 * one call through setGauge with all values, or through the fluent GaugeSetter returned by
 * setGauge(index); both write the same ScoreGaugeView, so the later call wins. section2 is shown
 * or hidden only from outside through setSection2Visibility.
 */
package com.nordator.android.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.nordator.android.R;
import com.nordator.android.util.ExplanationOnClickListener;

public class ExpandableScoresView extends FrameLayout {

    View expandButton;
    View collapseButton;
    View expandableContent;
    View section2;
    public ComplianceScoreView complianceScoreView;

    /**
     * Size of the gauges array; init looks up exactly this many gauge ids, so changing it needs
     * matching ids and lookups.
     */
    public static final int GAUGE_COUNT = 6;

    ScoreGaugeView[] gauges;

    public ExpandableScoresView(Context context) {
        super(context);
        init();
    }

    public ExpandableScoresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableScoresView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ExpandableScoresView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_expandable_scores, this);
        expandButton = findViewById(R.id.scores_expand_button);
        collapseButton = findViewById(R.id.scores_hide_button);
        complianceScoreView = (ComplianceScoreView) findViewById(R.id.compliance_view);
        section2 = findViewById(R.id.expandable_score_section_2);
        gauges = new ScoreGaugeView[GAUGE_COUNT];
        gauges[0] = (ScoreGaugeView) findViewById(R.id.gauge_0);
        gauges[1] = (ScoreGaugeView) findViewById(R.id.gauge_1);
        gauges[2] = (ScoreGaugeView) findViewById(R.id.gauge_2);
        gauges[3] = (ScoreGaugeView) findViewById(R.id.gauge_3);
        gauges[4] = (ScoreGaugeView) findViewById(R.id.gauge_4);
        gauges[5] = (ScoreGaugeView) findViewById(R.id.gauge_5);
        collapseButton.setVisibility(GONE);
        // Must be found before setContentCollapsed runs on the next line, which sets its
        // visibility.
        expandableContent = findViewById(R.id.expandable_score_collapsed_content);
        setContentCollapsed(true);
        expandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setContentCollapsed(false);
            }
        });
        collapseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setContentCollapsed(true);
            }
        });
        // Default explanation per gauge, each built from a title string and two array resources;
        // GaugeSetter.setInfoPopup can replace any of them.
        gauges[0].setOnClickListener(new ExplanationOnClickListener(R.string.gauge_ahi_level, R.array.q_ahi, R.array.a_ahi));
        gauges[1].setOnClickListener(new ExplanationOnClickListener(R.string.gauge_leakage, R.array.q_leakage, R.array.a_leakage));
        gauges[2].setOnClickListener(new ExplanationOnClickListener(R.string.gauge_90_percentile_pressure, R.array.q_90p_pressure, R.array.a_90p_pressure));
        gauges[3].setOnClickListener(new ExplanationOnClickListener(R.string.gauge_95_percentile_pressure, R.array.q_95p_pressure, R.array.a_95p_pressure));
        gauges[4].setOnClickListener(new ExplanationOnClickListener(R.string.gauge_central_apnea_index, R.array.q_central_apnea_index, R.array.a_central_apnea_index));
        gauges[5].setOnClickListener(new ExplanationOnClickListener(R.string.gauge_time_in_exhale_puff, R.array.q_exhale_puff, R.array.a_exhale_puff));
    }

    public void setSection2Visibility(int visibility)
    {
        section2.setVisibility(visibility);
    }

    /**
     * Wraps gauges[index] for chained setters, e.g. setGauge(2).setText(t).setDisplayValue("12",
     * false).setColor(c); an index outside 0..5 throws ArrayIndexOutOfBoundsException.
     */
    public GaugeSetter setGauge(int index)
    {
        return new GaugeSetter(gauges[index]);
    }

    /**
     * Sets everything on one gauge at once; percentFilled is a fraction handed to
     * setPercentFilledOver1, and the value text gets a raised, half-size percent sign only when
     * displayPercentage is true, so "42" becomes 42%.
     */
    public void setGauge(int index, String text, String value, boolean displayPercentage, float percentFilled, int color)
    {
        ScoreGaugeView gauge = gauges[index];
        gauge.setPercentFilledOver1(percentFilled);
        gauge.setText(text);
        SpannableStringBuilder ssb = new SpannableStringBuilder(value);
        SpannableStringBuilder percentSign = new SpannableStringBuilder("%");
        // Both spans cover the single character 0..1 of the percent sign and are exclusive at both
        // ends, so they do not spread to text appended later.
        percentSign.setSpan(new SuperscriptSpan(), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        percentSign.setSpan(new RelativeSizeSpan(.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(displayPercentage)
            ssb.append(percentSign);
        gauge.setValue(ssb);
        gauge.setColor(color);
    }

    public void setComplianceContent(float percentage, int daysUsed, int color)
    {
        complianceScoreView.setContent(percentage, daysUsed, color);
    }

    /**
     * Exactly one of the two buttons is visible at a time, and the collapsible block is shown only
     * while expanded.
     */
    public void setContentCollapsed(boolean collapsed) {
        if (collapsed) {
            collapseButton.setVisibility(View.GONE);
            expandButton.setVisibility(View.VISIBLE);
            expandableContent.setVisibility(View.GONE);
        } else {
            expandButton.setVisibility(View.GONE);
            collapseButton.setVisibility(View.VISIBLE);
            expandableContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fluent wrapper around one gauge: each method changes the wrapped view directly and returns
     * this so calls can be chained in any order.
     */
    public static class GaugeSetter
    {
        ScoreGaugeView gauge;
        public GaugeSetter(ScoreGaugeView gauge)
        {
            this.gauge = gauge;
        }

        public GaugeSetter setText(String title)
        {
            gauge.setText(title);
            return this;
        }

        public GaugeSetter setDisplayValue(String value, boolean displayPercentage)
        {
            SpannableStringBuilder ssb = new SpannableStringBuilder(value);
            SpannableStringBuilder percentSign = new SpannableStringBuilder("%");
            percentSign.setSpan(new SuperscriptSpan(), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            percentSign.setSpan(new RelativeSizeSpan(.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(displayPercentage)
                ssb.append(percentSign);
            gauge.setValue(ssb);
            return this;
        }

        /**
         * Takes a fraction, passed on to setPercentFilledOver1 as in setGauge.
         */
        public GaugeSetter setPercentFilled(Float percent)
        {
            gauge.setPercentFilledOver1(percent);
            return this;
        }

        public GaugeSetter setColor(int color)
        {
            gauge.setColor(color);
            return this;
        }

        /**
         * Replaces the default listener that init attached to this gauge.
         */
        public GaugeSetter setInfoPopup(int titleRes, int questionRes, int answerRes)
        {
            gauge.setOnClickListener(new ExplanationOnClickListener(titleRes, questionRes, answerRes));
            return this;
        }
    }

}
