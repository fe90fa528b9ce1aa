/*
 * Shows five feeling radio buttons and reports the checked one to a HowAreYouFeelingListener as an
 * index, from 0 for awful to 4 for great. setItemSelected checks a button by that same index, and
 * setEnabled turns all five on or off together. The listener is optional; until one is set, checks
 * are not reported.
 */
package com.nordator.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nordator.android.R;
import com.nordator.android.interfaces.HowAreYouFeelingListener;

public class HowAreYouFeelingView extends FrameLayout implements RadioButton.OnCheckedChangeListener {
    HowAreYouFeelingListener listener;
    RadioButton great;
    RadioButton good;
    RadioButton okay;
    RadioButton bad;
    RadioButton awful;
    RadioGroup group;

    public HowAreYouFeelingView(Context context) {
        super(context);
        init();
    }

    public HowAreYouFeelingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HowAreYouFeelingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.view_how_are_you_feeling, this);

        group = (RadioGroup) findViewById(R.id.feeling_group);
        great = (RadioButton) findViewById(R.id.great);
        good = (RadioButton) findViewById(R.id.good);
        okay = (RadioButton) findViewById(R.id.okay);
        bad = (RadioButton) findViewById(R.id.bad);
        awful = (RadioButton) findViewById(R.id.awful);
        // The view listens on each button itself, while the RadioGroup still keeps only one button
        // checked.
        awful.setOnCheckedChangeListener(this);
        bad.setOnCheckedChangeListener(this);
        okay.setOnCheckedChangeListener(this);
        good.setOnCheckedChangeListener(this);
        great.setOnCheckedChangeListener(this);

    }

    public void setListener(HowAreYouFeelingListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enables or disables the five buttons together.
        great.setEnabled(enabled);
        good.setEnabled(enabled);
        okay.setEnabled(enabled);
        bad.setEnabled(enabled);
        awful.setEnabled(enabled);

    }

    /**
     * Uses the same index that is reported to the listener; any other value does nothing. Checking
     * a button fires onCheckedChanged, so a listener that is already set hears this choice as
     * well.
     */
    public void setItemSelected(int position) {
        switch (position) {
            case 0:
                awful.setChecked(true);
                break;
            case 1:
                bad.setChecked(true);
                break;
            case 2:
                okay.setChecked(true);
                break;
            case 3:
                good.setChecked(true);
                break;
            case 4:
                great.setChecked(true);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A switch inside the group fires both for the button losing its check and for the one
        // gaining it. Only the gaining one is reported, so each change yields one callback.
        if ( listener != null && isChecked) {
            switch (buttonView.getId()) {
                case R.id.awful:
                    listener.onItemSelected(0);
                    break;
                case R.id.bad:
                    listener.onItemSelected(1);
                    break;
                case R.id.okay:
                    listener.onItemSelected(2);
                    break;
                case R.id.good:
                    listener.onItemSelected(3);
                    break;
                case R.id.great:
                    listener.onItemSelected(4);
                    break;
            }
        }
    }
}
