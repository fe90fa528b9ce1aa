/*
 * Inflates the li_more_info layout into a frame and shows one question with its answer; setContent
 * replaces both texts.
 */
package com.nordator.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordator.android.R;

public class MoreInformationView extends FrameLayout {
    TextView questionText;
    TextView answerText;

    public MoreInformationView(Context context) {
        super(context, null);
        init();
    }

    public MoreInformationView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public MoreInformationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MoreInformationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // init runs from every constructor, so questionText and answerText are found before
        // setContent can be called.
        inflate(getContext(), R.layout.li_more_info, this);
        questionText = (TextView) this.findViewById(R.id.faq_question);
        answerText = (TextView) this.findViewById(R.id.faq_answer);
    }

    public void setContent(String question, String answer) {
        questionText.setText(question);
        answerText.setText(answer);

    }





}
