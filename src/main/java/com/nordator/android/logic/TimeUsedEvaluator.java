/*
 * Holds hours of use and a minimum-use threshold taken from one of four sources, and turns them
 * into a 0-to-1 fraction or a three-level Score. Each constructor starts both fields at 0 and
 * fills them only from a non-null source; the averages constructor takes the threshold as an
 * argument and applies it even when averages is null.
 */
package com.nordator.android.logic;

import com.nordator.android.api.model.SmartcodeResponse;
import com.nordator.android.database.model.DailyStatsAverages;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.database.model.Dv5SmartcodeModel;

public class TimeUsedEvaluator {

    float timeUsed;
    float usageThreshold;

    public TimeUsedEvaluator(SmartcodeResponse response) {
        timeUsed = 0;
        usageThreshold = 0;
        if (response != null) {
            timeUsed = response.whileBreathingHours;
            usageThreshold = response.minimumUseThreshold;
        }
    }

    public TimeUsedEvaluator(DailyStatsAverages averages, float usageThreshold) {
        timeUsed = 0;
        this.usageThreshold = 0;
        if (averages != null) {
            timeUsed = averages.getTimeUsedInHours();
        }
        this.usageThreshold = usageThreshold;
    }

    public TimeUsedEvaluator(DailyStatsModel stats) {
        timeUsed = 0;
        usageThreshold = 0;
        if (stats != null) {
            timeUsed = stats.getTimeUsedInHours();
            usageThreshold = stats.getMinimumUsageThreshold();
        }
    }

    public TimeUsedEvaluator(Dv5SmartcodeModel model) {
        timeUsed = 0;
        usageThreshold = 0;
        if (model != null) {
            timeUsed = model.whileBreathingHours;
            usageThreshold = model.minimumUseThreshold;
        }
    }

    public float normalizeTimeUsed(){
        // Divides by 8 hours and clamps the result: 4h gives 0.5, 10h gives 1, and a negative
        // value gives 0.
        return Math.max(0, Math.min(1, timeUsed / 8f));
    }

    public Score scoreTimeUsed(){
        float goodThreshold = usageThreshold;
        // With a threshold of 4: 4.2h is GOOD, 3.6h is OKAY and 3.4h is BAD. With a null source
        // both fields are 0, so the result is GOOD.
        float okayThreshold = (usageThreshold - 0.5f);

        if(timeUsed >= goodThreshold){
            return Score.GOOD;
        }
        if(timeUsed >= okayThreshold){
            return Score.OKAY;
        }
        return Score.BAD;

    }
}
