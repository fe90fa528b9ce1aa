/*
 * Each click builds an explicit Intent for the stored activity class from the clicked view's
 * context and starts it; no extras or flags are added.
 */
package com.nordator.android.util;

import android.content.Intent;
import android.view.View;

/**
 * Starts the given activity from the clicked view's context.
 */
public class StartActivityClickListener implements View.OnClickListener {
    private final Class<?> activityClass;

    public StartActivityClickListener(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    @Override
    public void onClick(View v) {
        v.getContext().startActivity(new Intent(v.getContext(), activityClass));
    }
}
