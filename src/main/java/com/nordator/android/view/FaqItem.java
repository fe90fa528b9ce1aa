/*
 * A tappable FAQ row: the question always shows, and each tap on the row toggles the answer
 * between visible and gone. setContent fills both texts and starts the answer hidden.
 */
package com.nordator.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordator.android.R;

public class FaqItem extends FrameLayout {

    TextView question;
    TextView answer;
    public FaqItem(Context context) {
        super(context);
        init();
    }

    public FaqItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FaqItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FaqItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.faq_item, this);
        question = (TextView) findViewById(R.id.faq_item_title);
        answer = (TextView) findViewById(R.id.faq_item_text);
        setBackgroundResource(R.drawable.selector_white);
        // Uses GONE rather than INVISIBLE, so a hidden answer takes no space and the row shrinks
        // to the question.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(answer.getVisibility() == VISIBLE) {
                    answer.setVisibility(View.GONE);
                } else {
                    answer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setContent(String questionText, String answerText) {
        // Resets to collapsed so a row given a new question does not open with its answer showing.
        answer.setVisibility(View.GONE);
        question.setText(questionText);
        answer.setText(answerText);
    }
}
