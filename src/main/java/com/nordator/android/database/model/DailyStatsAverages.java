/*
 * Holds the averages of the per-day statistics in DailyStatsModel as one row of a database view.
 * QUERY averages eight columns over the days with positive usage and aliases each result to a
 * field name. DailyStatsAverages$ViewTable reads those aliases back into the package-private
 * fields. Getters and setters expose the values, and usage is stored in minutes and converted to
 * hours on read.
 */
package com.nordator.android.database.model;

import com.nordator.android.util.Log2;
import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModelView;

import java.util.List;

public class DailyStatsAverages extends BaseModelView {
    /**
     * Package-private so the generated adapter in this package can assign the field directly. The
     * value is in minutes.
     */
    float timeUsed;

    float ahiLevel;

    float leakage;

    float p90PercentilePressure;

    float p95PercentilePressure;

    float centralApneaIndex;

    float timeInExhalePuff;

    float complianceScore;

    /**
     * minimumUsage is not selected by QUERY or loaded by the adapter, so it holds only what
     * setMinimumUsage stores.
     */
    float minimumUsage;

    /**
     * The where filter drops days whose timeUsed is 0 or less before averaging. For days of 0, 300
     * and 420 minutes, timeUsed averages to 360, and every other column is averaged over the same
     * two days. The aliases must equal the adapter's column names.
     */
    public static final Query QUERY = new Select(
        Method.avg(DailyStatsModel$Table.timeUsed).as("timeUsed"),
        Method.avg(DailyStatsModel$Table.ahiLevel).as("ahiLevel"),
        Method.avg(DailyStatsModel$Table.leakage).as("leakage"),
        Method.avg(DailyStatsModel$Table.p90PercentilePressure).as("p90PercentilePressure"),
        Method.avg(DailyStatsModel$Table.p95PercentilePressure).as("p95PercentilePressure"),
        Method.avg(DailyStatsModel$Table.timeInExhalePuff).as("timeInExhalePuff"),
        Method.avg(DailyStatsModel$Table.centralApneaIndex).as("centralApneaIndex"),
        Method.avg(DailyStatsModel$Table.complianceScore).as("complianceScore")).from(DailyStatsModel.class)
            .where(DailyStatsModel$Table.timeUsed.greaterThan(0f));

    public DailyStatsAverages() {}

    /**
     * The argument order differs from QUERY's select order, which puts timeInExhalePuff before
     * centralApneaIndex. This is harmless because loading goes by alias, not by position.
     */
    public DailyStatsAverages(float timeUsed, float ahiLevel, float leakage, float p90PercentilePressure, float p95PercentilePressure, float centralApneaIndex, float timeInExhalePuff, float complianceScore) {
        this.timeUsed = timeUsed;
        this.ahiLevel = ahiLevel;
        this.leakage = leakage;
        this.p90PercentilePressure = p90PercentilePressure;
        this.p95PercentilePressure = p95PercentilePressure;
        this.centralApneaIndex = centralApneaIndex;
        this.timeInExhalePuff = timeInExhalePuff;
        this.complianceScore = complianceScore;
    }

    public DailyStatsAverages(List<DailyStatsModel> rawStats) {
        Log2.d("averages loading");
        rawStats.size();
        Log2.d("averages finished");
    }

    /**
     * The division converts stored minutes to hours in float arithmetic, so 450 minutes returns
     * 7.5.
     */
    public float getTimeUsedInHours() {
        return timeUsed / 60;
    }

    public float getTimeUsedInMinutes() {
        return timeUsed;
    }
    /**
     * Expects minutes, the unit both getters assume.
     */
    public void setTimeUsed(float timeUsed) {
        this.timeUsed = timeUsed;
    }

    public float getAhiLevel() {
        return ahiLevel;
    }

    public void setAhiLevel(float ahiLevel) {
        this.ahiLevel = ahiLevel;
    }

    public float getLeakage() {
        return leakage;
    }

    public void setLeakage(float leakage) {
        this.leakage = leakage;
    }

    public float getP90PercentilePressure() {
        return p90PercentilePressure;
    }

    public void setP90PercentilePressure(float p90PercentilePressure) {
        this.p90PercentilePressure = p90PercentilePressure;
    }

    public float getP95PercentilePressure() {
        return p95PercentilePressure;
    }

    public void setP95PercentilePressure(float p95PercentilePressure) {
        this.p95PercentilePressure = p95PercentilePressure;
    }

    public float getCentralApneaIndex() {
        return centralApneaIndex;
    }

    public void setCentralApneaIndex(float centralApneaIndex) {
        this.centralApneaIndex = centralApneaIndex;
    }

    public float getTimeInExhalePuff() {
        return timeInExhalePuff;
    }

    public void setTimeInExhalePuff(float timeInExhalePuff) {
        this.timeInExhalePuff = timeInExhalePuff;
    }

    public float getComplianceScore() {
        return complianceScore;
    }

    public void setComplianceScore(float complianceScore) {
        this.complianceScore = complianceScore;
    }

    public float getMinimumUsage() {
        return minimumUsage;
    }

    public void setMinimumUsage(float minimumUsage) {
        this.minimumUsage = minimumUsage;
    }
}
