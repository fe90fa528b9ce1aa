/*
 * Converts one set of CPAP readings, from any of four sources, into six float metrics, then offers
 * a grade, a ratio and a display string for each metric. A null source leaves every metric at 0.
 * Three of the constructors round on the way in: AHI and pressures to one decimal, apnea index to
 * two, and leakage to a whole number. SmartcodeResponse values are kept as given. Only AHI and
 * leakage are actually graded, with lower being better; the other metrics always return NONE.
 */
package com.nordator.android.logic;

import com.nordator.android.api.model.SmartcodeResponse;
import com.nordator.android.database.model.DailyStatsAverages;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.database.model.Dv5SmartcodeModel;

import java.text.DecimalFormat;

public class CpapScoresEvaluator {

    float ahi;
    float leakage;
    float p90pressure;
    float p95pressure;
    float apneaIndex;
    float timeInExhale;

    /**
     * For 7.46, this pattern gives "7.5", the "##0" patterns give "7", and the two-decimal pattern
     * gives "7.46".
     */
    DecimalFormat ahiFormat = new DecimalFormat("##0.0");
    DecimalFormat leakageFormat = new DecimalFormat("##0");
    DecimalFormat percentile90thFormat = new DecimalFormat("##0.0");
    DecimalFormat percentile95thFormat = new DecimalFormat("##0.0");
    DecimalFormat percentileCaiOrNoiFormat = new DecimalFormat("##0.00");
    DecimalFormat epiOrExhalePuffFormat = new DecimalFormat("##0");

    public CpapScoresEvaluator(SmartcodeResponse smartcode) {
        ahi = smartcode != null ? smartcode.ahi.floatValue() : 0 ;
        leakage = smartcode != null ? smartcode.getLeakage() : 0 ;
        p90pressure = smartcode != null ? smartcode.percentilePressure90Th.floatValue() : 0 ;
        p95pressure = smartcode != null ? smartcode.percentilePressure95Th.floatValue() : 0 ;
        apneaIndex = smartcode != null ? smartcode.getApneaIndex() : 0 ;
        timeInExhale = smartcode != null ? smartcode.getTimeInExhalePuff() : 0 ;
    }

    public CpapScoresEvaluator(Dv5SmartcodeModel smartcode) {
        // Math.round returns an int, which is cast back to float and divided by 10, giving one
        // decimal: 7.46 becomes 74.6, then 75, then 7.5.
        ahi = smartcode != null ? (float)Math.round(smartcode.ahi.floatValue() * 10)/ 10 : 0 ;
        leakage = smartcode != null ? Math.round( smartcode.leakTime.floatValue()) : 0 ;
        p90pressure = smartcode != null ? (float)Math.round(smartcode.percentilePressure90Th.floatValue() * 10)/ 10 : 0 ;
        p95pressure = smartcode != null ? (float)Math.round(smartcode.percentilePressure95Th.floatValue() * 10)/ 10 : 0 ;
        // Same method with 100 gives two decimals: 1.236 becomes 123.6, then 124, then 1.24.
        apneaIndex = smartcode != null ? (float)Math.round( smartcode.nri.floatValue() * 100)/ 100  : 0 ;
        timeInExhale = smartcode != null ? smartcode.epi.floatValue() : 0 ;
    }

    public CpapScoresEvaluator(DailyStatsAverages stats) {
        ahi = stats != null ? (float)Math.round( stats.getAhiLevel() * 10)/ 10 : 0 ;
        leakage = stats != null ? Math.round( stats.getLeakage()) : 0 ;
        p90pressure = stats != null ? (float)Math.round(stats.getP90PercentilePressure() * 10)/ 10 : 0 ;
        p95pressure = stats != null ? (float)Math.round(stats.getP95PercentilePressure() * 10)/ 10 : 0 ;
        apneaIndex = stats != null ? (float)Math.round( stats.getCentralApneaIndex() * 100)/ 100 : 0 ;
        timeInExhale = stats != null ? Math.round(stats.getTimeInExhalePuff()) : 0 ;
    }

    public CpapScoresEvaluator(DailyStatsModel stats) {
        ahi = stats != null ? (float)Math.round( stats.getAhiLevel() * 10)/ 10 : 0 ;
        leakage = stats != null ? Math.round( stats.getLeakage()) : 0 ;
        p90pressure = stats != null ? (float)Math.round(stats.getP90PercentilePressure() * 10)/ 10 : 0 ;
        p95pressure = stats != null ? (float)Math.round(stats.getP95PercentilePressure() * 10)/ 10 : 0 ;
        apneaIndex = stats != null ? (float)Math.round( stats.getCentralApneaIndex() * 100)/ 100 : 0 ;
        timeInExhale = stats != null ? Math.round(stats.getTimeInExhalePuff()) : 0 ;
    }

    public Score scoreAhi() {
        // Lower is better: up to 8.0 is GOOD, 8.1 to 15.0 OKAY, and above 15 BAD.
        if (ahi <= 8) return Score.GOOD;
        if (ahi <= 15) return Score.OKAY;
        return Score.BAD;
    }

    public String displayAhi() {
        return ahiFormat.format(ahi);
    }

    /**
     * Ratio of the value to a fixed divisor; for example, an AHI of 19 gives 0.5. Results are not
     * capped, so values above the divisor exceed 1. The DV5 variants below differ only in the
     * divisor.
     */
    public float normalizeAhi() {
        return ahi / 38F;
    }

    public float normalizeDV5Ahi() {
        return ahi / 31F;
    }

    public float normalizeDV5Noi() {
        return apneaIndex / 15.5F;
    }


    public Score scoreLeakage() {
        // After the whole-number rounding that three constructors apply, 5 or less is GOOD, 6 to
        // 10 OKAY, and 11 or more BAD; an unrounded SmartcodeResponse value such as 5.6 lands in
        // OKAY.
        if (leakage <= 5.5) return Score.GOOD;
        if (leakage <= 10.5) return Score.OKAY;
        return Score.BAD;
    }

    public float normalizeLeakage() {
        return leakage / 24F;
    }

    public float normalizeDV5Leakage() {
        return leakage / 21F;
    }

    public String displayLeakage() {
        return leakageFormat.format(leakage);
    }


    /**
     * This metric is not graded; NONE maps to blue in Score.getColor.
     */
    public Score score90PercentilePressure() {
        return Score.NONE;
    }

    public float normalize90PercentilePressure() {
        return p90pressure / 28F;
    }

    public float normalizeDV590PercentilePressure() {
        return p90pressure / 23F;
    }

    public String display90thPercentilePressure() {
        return percentile90thFormat.format(p90pressure);
    }

    public Score score95PercentilePressure() {
        return Score.NONE;
    }

    public float normalize95PercentilePressure() {
        return p95pressure / 28F;
    }

    public float normalizeDV595PercentilePressure() {
        return p95pressure / 23F;
    }

    public String display95thPressure() {
        return percentile95thFormat.format(p95pressure);
    }



    public Score scoreApneaIndex() {
        return Score.NONE;
    }

    public float normalizeApneaIndex() {
        return apneaIndex / 18F;
    }

    public String displayCaiOrNoi() {
        return percentileCaiOrNoiFormat.format(apneaIndex);
    }


    public Score scoreTimeInExhalePuff() {
        return Score.NONE;
    }

    public float normalizeTimeInExhalePuff() {
        return timeInExhale / 38F;
    }

    public float normalizeDV5TimeInExhalePuff() {
        return timeInExhale / 31F;
    }

    public String displayEpi() {
        return epiOrExhalePuffFormat.format(timeInExhale);
    }


    /**
     * Higher is better here, the opposite of scoreAhi: with lowRef 4 and highRef 6, 3.9 is BAD, 4
     * to 5.99 OKAY, and 6 GOOD.
     */
    public static Score getScore(float value, float lowRef, float highRef) {
        if(value < lowRef) return Score.BAD;
        if(value >= highRef) return Score.GOOD;
        return Score.OKAY;
    }

}
