/*
 * Divides the model's percentDaysAtLeastXHours by 100 and grades the result like
 * ComplianceEvaluator: 0.7 and above is GOOD, 0.6 and above OKAY, anything lower BAD. A missing
 * value counts as 0, which is BAD.
 */
package com.nordator.android.logic;

import com.nordator.android.database.model.Dv5SmartcodeModel;

public class PercentDaysEvaluator {

    float percent;

    public PercentDaysEvaluator(Dv5SmartcodeModel smartcodeModel) {
        if(smartcodeModel.percentDaysAtLeastXHours != null){
            percent = smartcodeModel.percentDaysAtLeastXHours / 100F;
        } else {
            percent = 0;
        }
    }

    public Float normalizePercentDays() {
        return percent;
    }

    public Score getScore() {
        if (percent >= 0.7F) return Score.GOOD;
        if (percent >= 0.6F) return Score.OKAY;
        return Score.BAD;
    }

}
