/*
 * Grades an adherence percentage, taken from either a stored compliance record or an API score,
 * after dividing it by 100: 70 or more is GOOD, 60 to 69 OKAY, below that BAD; for example, 65
 * gives 0.65, which is OKAY.
 */
package com.nordator.android.logic;

import com.nordator.android.api.model.AdherenceScore;
import com.nordator.android.database.model.ComplianceModel;

public class ComplianceEvaluator {

    public int percentageInt;

    public ComplianceEvaluator(ComplianceModel compliance) {
        this.percentageInt = compliance.percentageInt;
    }

    public ComplianceEvaluator(AdherenceScore compliance) {
        this.percentageInt = compliance.percent;
    }

    public Score getScore() {
        float percentage = percentageInt / 100f;
        if (percentage >= 0.7F) return Score.GOOD;
        if (percentage >= 0.6F) return Score.OKAY;
        return Score.BAD;
    }
}
