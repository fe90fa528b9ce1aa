/*
 * On each click, passes the three resource ids kept from construction to
 * MoreInformationActivity.getIntent and starts the resulting intent from the clicked view's
 * context; the listener holds no view, so one instance can serve several views.
 */
package com.nordator.android.util;

import android.content.Context;
import android.view.View;

import com.nordator.android.activity.MoreInformationActivity;

/**
 * Opens MoreInformationActivity with a title string and matching question and answer arrays.
 */
public class ExplanationOnClickListener implements View.OnClickListener {
    /**
     * These ids are forwarded as given; nothing here resolves or checks them.
     */
    private final int titleRes;
    private final int questionsArrayRes;
    private final int answersArrayRes;

    public ExplanationOnClickListener(int titleRes, int questionsArrayRes, int answersArrayRes) {
        this.titleRes = titleRes;
        this.questionsArrayRes = questionsArrayRes;
        this.answersArrayRes = answersArrayRes;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        context.startActivity(MoreInformationActivity.getIntent(context, titleRes, questionsArrayRes, answersArrayRes));
    }
}
