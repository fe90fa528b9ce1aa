package com.nordator.android.interfaces;

public interface HowAreYouFeelingListener {

    /**
     * Called with the index of the feeling the user picked, 0 to 4.
     */
    void onItemSelected(int index);
}
