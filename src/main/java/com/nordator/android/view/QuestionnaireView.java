/*
 * Shows one yes/no question row. A click marks the chosen button activated, clears the other and
 * reports the row's position to an optional QuestionnaireListener. setContent binds a
 * QuestionnaireModel and replays a stored answer through the same click path.
 */
package com.nordator.android.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordator.android.R;
import com.nordator.android.interfaces.QuestionnaireListener;
import com.nordator.android.model.QuestionnaireModel;

public class QuestionnaireView extends LinearLayout implements View.OnClickListener {
    QuestionnaireListener listener;
    TextView question;
    TextView yes;
    TextView no;
    /**
     * Row index passed to onYes and onNo; it is set by setContent.
     */
    int position;



    public QuestionnaireView(Context context) {
        super(context);
        init(null);
    }

    public QuestionnaireView(Context context, QuestionnaireListener listener) {
        super(context);
        init(listener);
    }

    private void init(QuestionnaireListener listener) {
        this.listener = listener;
        inflate(getContext(), R.layout.li_questionnaire, this);
        question = (TextView) findViewById(R.id.questionnaire_question);
        yes = (TextView) findViewById(R.id.questionnaire_yes);
        no = (TextView) findViewById(R.id.questionnaire_no);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.questionnaire_no:
                yes.setActivated(false);
                no.setActivated(true);
                if (listener != null) {
                    listener.onNo(position);
                }
                return;
            case R.id.questionnaire_yes:
                yes.setActivated(true);
                no.setActivated(false);
                if (listener != null) {
                    listener.onYes(position);
                }

                return;
        }
    }

    public void setContent(QuestionnaireModel model, int position) {
        // The position is stored before the replayed click, so the listener gets this row's
        // position.
        this.position = position;
        Boolean isYes = model.getAnswer();

        // A stored answer goes through onClick, so the listener hears onYes or onNo while the row
        // is being bound. A null answer leaves both buttons' activated state as it was.
        if (isYes != null) {
            if (isYes) {
                onClick(yes);
            } else {
                onClick(no);
            }
        }


        question.setText(model.getQuestion());
    }
}
