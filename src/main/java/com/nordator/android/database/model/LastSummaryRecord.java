/*
 * Holds one stored summary row, keyed at 1, copied from a SummaryPostResponse and read back
 * through float getters.
 */
package com.nordator.android.database.model;

import com.nordator.android.api.model.SummaryPostResponse;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class LastSummaryRecord extends BaseModel {
    /**
     * Key 1 for every new instance, so the table holds a single summary that each save overwrites.
     */
    int index = 1;

    String date;

    float timeUsed;

    float ahiLevel;

    float leakage;

    float p90PercentilePressure;

    float p95PercentilePressure;

    float centralApneaIndex;

    float timeInExhalePuff;

    /**
     * Starts at 4 and is not set by the response constructor, so records built from a response
     * always store 4 here.
     */
    float minimumUsageThreshold = 4f;

    float complianceScore;

    public LastSummaryRecord () {

    }

    /**
     * Copies eight values from the response; complianceScore keeps its default of 0 and index its
     * default of 1.
     */
    public LastSummaryRecord(SummaryPostResponse summaryRecord){
        this.date = summaryRecord.getLogTime();
        this.timeUsed = summaryRecord.usageSessionMinutes;
        this.ahiLevel = summaryRecord.ahi;
        this.leakage = summaryRecord.averagePoorMaskFit;
        this.p90PercentilePressure = summaryRecord.ninetyPercentPressure;
        this.p95PercentilePressure = summaryRecord.ninetyFivePercentPressure;
        this.centralApneaIndex = summaryRecord.cai;
        this.timeInExhalePuff = summaryRecord.percentTimeInEp;
    }

    public float getTimeUsed() {
        return timeUsed;
    }

    public float getAhiLevel() {
        return ahiLevel;
    }

    public float getCentralApneaIndex() {
        return centralApneaIndex;
    }

    public float getComplianceScore() {
        return complianceScore;
    }

    public float getLeakage() {
        return leakage;
    }

    public float getP90PercentilePressure() {
        return p90PercentilePressure;
    }

    public float getP95PercentilePressure() {
        return p95PercentilePressure;
    }

    public float getTimeInExhalePuff() {
        return timeInExhalePuff;
    }
}
