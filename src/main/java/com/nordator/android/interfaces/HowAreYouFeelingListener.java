package com.nordator.android.interfaces;

public interface HowAreYouFeelingListener {

    /**
     * Called with the resource id of whichever item the user picked.
     */
    void onItemSelected(int resId);
}
