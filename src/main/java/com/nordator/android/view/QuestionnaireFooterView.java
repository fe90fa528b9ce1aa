/*
 * Footer row with skip and done actions that forwards clicks to an optional QuestionnaireListener.
 * Done starts disabled until setDoneEnabled(true) is called.
 */
package com.nordator.android.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordator.android.R;
import com.nordator.android.interfaces.QuestionnaireListener;

public class QuestionnaireFooterView extends LinearLayout implements View.OnClickListener {
    QuestionnaireListener listener;
    TextView skip;
    TextView done;



    public QuestionnaireFooterView(Context context) {
        super(context);
        init(null);
    }

    public QuestionnaireFooterView(Context context, QuestionnaireListener listener) {
        super(context);
        init(listener);
    }

    private void init(QuestionnaireListener listener) {
        this.listener = listener;
        inflate(getContext(), R.layout.view_questionnaire_footer, this);
        skip = (TextView) findViewById(R.id.questionnaire_skip);
        done = (TextView) findViewById(R.id.questionnaire_done);
        skip.setOnClickListener(this);
        done.setOnClickListener(this);
        // The done action stays off until the owner calls setDoneEnabled(true).
        setDoneEnabled(false);
    }


    @Override
    public void onClick(View view) {
        // With a null listener, both clicks do nothing. The skip case is last, so it falls off the
        // end of the switch.
        switch (view.getId()) {
            case R.id.questionnaire_done:
                if (listener != null) {
                    listener.onDone();
                }
                return;
            case R.id.questionnaire_skip:
               if (listener != null) {
                   listener.onSkip();
               }
        }
    }


    public void setDoneEnabled(boolean enabled) {
        done.setEnabled(enabled);
    }
}
