/*
 * Shows a compliance card: a large percentage with a small day count beneath, an explanation line
 * and a ComplianceFillBar, on a background colour chosen by the caller. setContent drives all of
 * them from one fraction, while the static helpers build the percentage text so other code can
 * reuse it. init fills the card with sample values and attaches an ExplanationOnClickListener
 * before any caller sets content.
 */
package com.nordator.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordator.android.R;
import com.nordator.android.util.ExplanationOnClickListener;

public class ComplianceScoreView extends FrameLayout {
    TextView explanationText;
    TextView complianceText;
    ComplianceFillBar fillBar;

    public ComplianceScoreView(Context context) {
        super(context);
        init();
    }

    public ComplianceScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ComplianceScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ComplianceScoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_compliance_score, this);
        fillBar = (ComplianceFillBar) findViewById(R.id.compliance_fill_bar);
        complianceText = (TextView) findViewById(R.id.compliance_text);
        explanationText = (TextView) findViewById(R.id.compliance_score_explanation);
        // Sample content shown until setContent is called: 76 percent, 10 days, green background.
        setContent(0.76f, 10, getResources().getColor(R.color.green));
        setOnClickListener(new ExplanationOnClickListener(R.string.compliance_score, R.array.q_compliance, R.array.a_compliance));
    }

    public void setContent(final float percentage, int daysUsed, int color) {
        complianceText.setText(generateComplianceTextSpannable(getResources(), getDisplayablePercentage(percentage), daysUsed));
        // Any fraction below 1.0 gets the general explanation and 1.0 or more gets the fulfilled
        // text, which matches getDisplayablePercentage reaching 100 only from 1.0.
        if(percentage < 1.0)
        {
            String explanation = getResources().getString(R.string.compliance_score_explanation);
            explanationText.setText(explanation);
        }
        else
        {
            explanationText.setText(getContext().getString(R.string.compliance_text_fulfilled));
        }

        setBackgroundColor(color);
        fillBar.setPercentFilled(percentage);
    }

    /**
     * Truncates rather than rounds: 0.768 gives 76 and 0.999 gives 99.
     */
    public static String getDisplayablePercentage(float percentage)
    {
        return String.valueOf((int)(percentage*100));
    }

    /**
     * Joins the percentage at normal size, a raised half-size percent sign and a new line holding
     * the day count at 35 percent size; for 76 and 10 this reads 76% and, below it, 10 directly
     * followed by the out-of-thirty string.
     */
    public static CharSequence generateComplianceTextSpannable(Resources resources, String percentage, int daysUsed)
    {
        SpannableString percent = new SpannableString(percentage);
        SpannableString percentSymbol = new SpannableString("%");
        SpannableString daysUsedText = new SpannableString("\n" + daysUsed + resources.getString(R.string.compliance_out_of_thirty));
        percent.setSpan(new RelativeSizeSpan(1.0f), 0, percent.length(), 0);
        percentSymbol.setSpan(new SuperscriptSpan(), 0, percentSymbol.length(), 0);
        percentSymbol.setSpan(new RelativeSizeSpan(.5f), 0, percentSymbol.length(), 0);
        daysUsedText.setSpan(new RelativeSizeSpan(0.35f), 0, daysUsedText.length(), 0);
        return TextUtils.concat(percent, percentSymbol, daysUsedText);
    }

}
