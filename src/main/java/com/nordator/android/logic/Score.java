/*
 * The four grades the evaluators return; getColor maps each one to a color resource: green, yellow
 * and red, with blue for NONE.
 */
package com.nordator.android.logic;

import android.content.res.Resources;

import com.nordator.android.R;

public enum Score {

    GOOD,OKAY,BAD,NONE;

    public int getColor(Resources res) {
        switch (this) {
            case GOOD:
                return res.getColor(R.color.green);
            case OKAY:
                return res.getColor(R.color.yellow);
            case BAD:
                return res.getColor(R.color.red);
            case NONE:
            default:
                return res.getColor(R.color.blue);
        }
    }
}
