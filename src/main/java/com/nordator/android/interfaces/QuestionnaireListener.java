package com.nordator.android.interfaces;

public interface QuestionnaireListener {

    void onDone();

    void onSkip();

    /**
     * onYes and onNo pass the position of the answered item.
     */
    void onYes(int position);

    void onNo(int position);
}
