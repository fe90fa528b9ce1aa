/*
 * Holds one day's therapy statistics, keyed by a date string and saved through
 * DailyStatsModel$Table, which reads and writes these package-private fields directly. Its
 * constructors copy values from three API response types and from LastSummaryRecord; any field a
 * constructor does not set keeps its Java default or its field initializer. timeUsed is kept in
 * minutes and leakage as a value out of 100, and getters convert them to hours and to a fraction.
 * getAverageModel folds a list of days into one model of averages, dividing most sums by the
 * number of days that had usage rather than by all days.
 */
package com.nordator.android.database.model;

import com.nordator.android.api.model.SmartcodeResponse;
import com.nordator.android.api.model.SummaryPostResponse;
import com.nordator.android.api.model.SummaryStatisticsResponse;
import com.nordator.android.util.NordatorDateFormat;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

public class DailyStatsModel extends BaseModel implements Comparable<DailyStatsModel> {

    /**
     * Primary key of the table and the sort key of compareTo. The no-argument constructor sets it
     * to time 0 formatted in UTC; the SmartcodeResponse and LastSummaryRecord constructors call
     * only super(), so this stays null or takes the copied value.
     */
    String date;

    /**
     * Time using the gadget(in minutes).
     */
    float timeUsed;

    float ahiLevel;

    float leakage;

    float p90PercentilePressure;

    float p95PercentilePressure;

    float centralApneaIndex;

    float timeInExhalePuff;

    /**
     * Stays 4 in every constructor that does not copy a threshold. When a row is loaded it is
     * overwritten with the stored value.
     */
    float minimumUsageThreshold = 4f;

    float complianceScore;

    /**
     * Keep track if the data record came from dv6 or non-dv6
     */
    boolean fromDv6;

    /**
     * The table adapter's newInstance uses this constructor before loadFromCursor fills every
     * field, and getAverageModel uses it for each partial sum.
     */
    public DailyStatsModel() {
        super();
        final Date dateObject = new Date();
        dateObject.setTime(0);
        this.date = NordatorDateFormat.getUtcInstance().format(dateObject);
    }

    public DailyStatsModel(SmartcodeResponse model) {
        super();
        // The source value is in hours and timeUsed in minutes: 7.5 hours becomes 450.
        timeUsed = model.whileBreathingHours * 60;
        ahiLevel = model.ahi;
        leakage = model.getLeakage();
        p90PercentilePressure = model.percentilePressure90Th;
        p95PercentilePressure = model.percentilePressure95Th;
        minimumUsageThreshold = model.minimumUseThreshold;
        centralApneaIndex = model.getApneaIndex();
        timeInExhalePuff = model.getTimeInExhalePuff();
    }

    public DailyStatsModel(SummaryPostResponse model) {
        super();
        // Records from this source are marked fromDv6; minimumUsageThreshold and complianceScore
        // keep their initial values of 4 and 0.
        date = model.getLogTime();
        timeUsed = model.usageSessionMinutes;
        ahiLevel = model.ahi;
        leakage = model.averagePoorMaskFit;
        p90PercentilePressure = model.ninetyPercentPressure;
        p95PercentilePressure = model.ninetyFivePercentPressure;
        centralApneaIndex = model.cai;
        timeInExhalePuff = model.percentTimeInEp;
        fromDv6 = true;
    }

    /**
     * Same field mapping as the SummaryPostResponse constructor, but the record is marked as not
     * fromDv6.
     */
    public DailyStatsModel(SummaryStatisticsResponse.SummaryStatisticsItem model) {
        super();
        date = model.getLogTime();
        timeUsed = model.usageSessionMinutes;
        ahiLevel = model.ahi;
        leakage = model.averagePoorMaskFit;
        p90PercentilePressure = model.ninetyPercentPressure;
        p95PercentilePressure = model.ninetyFivePercentPressure;
        centralApneaIndex = model.cai;
        timeInExhalePuff = model.percentTimeInEp;
        fromDv6 = false;
    }

    /**
     * Copies the threshold as well, but leaves complianceScore at 0 and fromDv6 false.
     */
    public DailyStatsModel(LastSummaryRecord model) {
        super();
        date = model.date;
        timeUsed = model.timeUsed;
        ahiLevel = model.ahiLevel;
        leakage = model.leakage;
        p90PercentilePressure = model.p90PercentilePressure;
        p95PercentilePressure = model.p95PercentilePressure;
        minimumUsageThreshold = model.minimumUsageThreshold;
        centralApneaIndex = model.centralApneaIndex;
        timeInExhalePuff = model.timeInExhalePuff;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Date getDateAsDate(){
        // Reads the date as UTC; if parsing fails, the stack trace is printed and null is
        // returned, so callers must handle null.
        try {
            return NordatorDateFormat.getUtcInstance().parse(getDate());
        } catch (ParseException e){
            e.printStackTrace();
        }

        return null;
    }

    public float getTimeUsedInMinutes() {
        return timeUsed;
    }

    public float getTimeUsedInHours() {
        // For example, 450 minutes gives 7.5 hours.
        return timeUsed / 60.0f;
    }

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

    public float getLeakageOutOf1() {
        // leakage is treated as a value out of 100: 25 gives 0.25.
        return leakage / 100.0f;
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

    public float getMinimumUsageThreshold() {
        return minimumUsageThreshold;
    }

    public void setMinimumUsageThreshold(float minimumUsageThreshold) {
        this.minimumUsageThreshold = minimumUsageThreshold;
    }

    @Override
    public int compareTo(DailyStatsModel o) {
        // Compares the date strings as text, so the order follows time only where the date format
        // sorts that way; both dates must be non-null or this throws NullPointerException.
        return getDate().compareTo(o.getDate());
    }


    /**
     * Get the average statistic model across a period of time
     */
    public static DailyStatsModel getAverageModel(final List<DailyStatsModel> weekly){
        // A null or empty list gives null, not a zero-filled model.
        if (weekly != null && weekly.size() != 0) {
            final int totalDays = weekly.size();

            // Runs synchronously: Observable.from emits the list, reduce combines it into one
            // summed model, doOnNext turns the sums into averages in place, and
            // toBlocking().first() returns that model.
            return Observable.from(weekly)
                    .reduce(new Func2<DailyStatsModel, DailyStatsModel, DailyStatsModel>() {
                        @Override
                        public DailyStatsModel call(DailyStatsModel dailyStatisticData, DailyStatsModel dailyStatisticDataToAdd) {
                            // Each step builds a fresh model, so the summed result carries the
                            // epoch date and fromDv6 false rather than values from the list. Every
                            // day is summed, including days with zero usage.
                            DailyStatsModel dailyStatsModel = new DailyStatsModel();
                            dailyStatsModel.setAhiLevel(dailyStatisticData.getAhiLevel() + dailyStatisticDataToAdd.getAhiLevel());
                            dailyStatsModel.setCentralApneaIndex(dailyStatisticData.getCentralApneaIndex() + dailyStatisticDataToAdd.getCentralApneaIndex());
                            dailyStatsModel.setComplianceScore(dailyStatisticData.getComplianceScore() + dailyStatisticDataToAdd.getComplianceScore());
                            dailyStatsModel.setLeakage(dailyStatisticData.getLeakage() + dailyStatisticDataToAdd.getLeakage());
                            dailyStatsModel.setMinimumUsageThreshold(dailyStatisticData.getMinimumUsageThreshold() + dailyStatisticDataToAdd.getMinimumUsageThreshold());
                            dailyStatsModel.setP90PercentilePressure(dailyStatisticData.getP90PercentilePressure() + dailyStatisticDataToAdd.getP90PercentilePressure());
                            dailyStatsModel.setP95PercentilePressure(dailyStatisticData.getP95PercentilePressure() + dailyStatisticDataToAdd.getP95PercentilePressure());
                            dailyStatsModel.setTimeInExhalePuff(dailyStatisticData.getTimeInExhalePuff() + dailyStatisticDataToAdd.getTimeInExhalePuff());
                            dailyStatsModel.setTimeUsed(dailyStatisticData.getTimeUsedInMinutes() + dailyStatisticDataToAdd.getTimeUsedInMinutes());
                            return dailyStatsModel;
                        }
                    }).doOnNext(new Action1<DailyStatsModel>() {
                        @Override
                        public void call(DailyStatsModel dailyStatisticData) {
                            // Only days with more than zero minutes of use count as compliance
                            // days; they are the divisor for most of the averages below.
                            int complianceDays = 0;
                            List<Float> minutesList = new ArrayList<Float>();
                            for (DailyStatsModel model : weekly) {
                                float minutes = model.getTimeUsedInMinutes();
                                if (minutes > 0) {
                                    //this is a compliance day. only add those days
                                    complianceDays++;
                                    minutesList.add(minutes);
                                }
                            }
                            // A period without usage averages over all its days.
                            if (complianceDays == 0) {
                                // With seven days of zero usage, the sums are divided by 7 instead
                                // of by 0.
                                complianceDays = totalDays;
                            }

                            // Example: seven days, usage on five, ahi summing to 10 gives 10 / 5 =
                            // 2.0. Values from the two zero-usage days stay in the sum but not in
                            // the divisor.
                            dailyStatisticData.setAhiLevel(dailyStatisticData.getAhiLevel() / complianceDays);
                            dailyStatisticData.setCentralApneaIndex(dailyStatisticData.getCentralApneaIndex() / complianceDays);
                            dailyStatisticData.setComplianceScore(dailyStatisticData.getComplianceScore() / complianceDays);
                            dailyStatisticData.setLeakage(dailyStatisticData.getLeakage() / complianceDays);
                            // The threshold is averaged over all days, not compliance days: seven
                            // days at 4 sum to 28, and 28 / 7 gives 4 again.
                            dailyStatisticData.setMinimumUsageThreshold(dailyStatisticData.getMinimumUsageThreshold() / totalDays);
                            dailyStatisticData.setP90PercentilePressure(dailyStatisticData.getP90PercentilePressure() / complianceDays);
                            dailyStatisticData.setP95PercentilePressure(dailyStatisticData.getP95PercentilePressure() / complianceDays);
                            dailyStatisticData.setTimeInExhalePuff(dailyStatisticData.getTimeInExhalePuff() / complianceDays);
                            // Example: 2100 minutes over five usage days gives an average of 420
                            // minutes.
                            dailyStatisticData.setTimeUsed(dailyStatisticData.getTimeUsedInMinutes() / complianceDays);
                        }
                    }).toBlocking().first();

        } else {
            return null;
        }
    }

}
