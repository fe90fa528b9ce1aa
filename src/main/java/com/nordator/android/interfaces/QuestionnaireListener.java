package com.nordator.android.interfaces;

public interface QuestionnaireListener {

    void onDone();

    void onSkip();

    /**
     * onYes and onNo pass the resource id tied to the answered item.
     */
    void onYes(int resId);

    void onNo(int resId);
}
