/*
 * Fills the six-gauge grid of an ExpandableScoresView, slots 0 to 5, along with its second section
 * and its compliance panel. The two reset methods put in titles, "0" values, empty fills and a
 * green colour; resetAverage prefixes each title with the average label. Each bind builds a
 * CpapScoresEvaluator from its model, takes every gauge's display text, fill fraction and score
 * colour from it, then sets section 2 visibility and the compliance panel. Slots are set either
 * with the six-argument setGauge or by chaining on setGauge(index), which can also attach an info
 * popup.
 */
package com.nordator.android.viewbinder;

import android.content.res.Resources;
import android.view.View;

import com.nordator.android.R;
import com.nordator.android.api.model.AdherenceScore;
import com.nordator.android.database.model.ComplianceModel;
import com.nordator.android.database.model.DailyStatsAverages;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.database.model.Dv5SmartcodeModel;
import com.nordator.android.database.model.Dv6AutoAdjustStateModel;
import com.nordator.android.logic.ComplianceEvaluator;
import com.nordator.android.logic.CpapScoresEvaluator;
import com.nordator.android.logic.Score;
import com.nordator.android.view.ExpandableScoresView;

public class ExpandableScoresViewBinder {

    public void resetAverage(ExpandableScoresView expandableScoresView) {
        Resources res = expandableScoresView.getResources();
        // With every fill at 0 the gauge colour hardly shows, so one fixed colour is used for all
        // six slots.
        int dummyColor = res.getColor(R.color.green);
        expandableScoresView.setGauge(0, getAverageString(res, R.string.gauge_ahi_level), "0", false, 0, dummyColor);
        expandableScoresView.setGauge(1, getAverageString(res, R.string.gauge_leakage), "0", true, 0, dummyColor);
        expandableScoresView.setGauge(2, getAverageString(res, R.string.gauge_90_percentile_pressure), "0", false, 0, dummyColor);
        expandableScoresView.setGauge(3, getAverageString(res, R.string.gauge_95_percentile_pressure), "0", false, 0, dummyColor);
        expandableScoresView.setGauge(4, getAverageString(res, R.string.gauge_central_apnea_index), "0", false, 0, dummyColor);
        expandableScoresView.setGauge(5, getAverageString(res, R.string.gauge_time_in_exhale_puff), "0", true, 0, dummyColor);
        // Compliance is reset to an empty fill and a count of 0, coloured with the GOOD score.
        expandableScoresView.setComplianceContent(0.0f, 0, Score.GOOD.getColor(res));
    }

    public void resetStandard(ExpandableScoresView expandableScoresView) {
        Resources res = expandableScoresView.getResources();
        int dummyColor = res.getColor(R.color.green);
        expandableScoresView.setGauge(0, res.getString(R.string.gauge_ahi_level), "0", false, 0, dummyColor);
        expandableScoresView.setGauge(1, res.getString(R.string.gauge_leakage), "0", true, 0, dummyColor);
        expandableScoresView.setGauge(2, res.getString(R.string.gauge_90_percentile_pressure), "0", false, 0, dummyColor);
        expandableScoresView.setGauge(3, res.getString(R.string.gauge_95_percentile_pressure), "0", false, 0, dummyColor);
        expandableScoresView.setGauge(4, res.getString(R.string.gauge_central_apnea_index), "0", false, 0, dummyColor);
        expandableScoresView.setGauge(5, res.getString(R.string.gauge_time_in_exhale_puff), "0", true, 0, dummyColor);
        expandableScoresView.setComplianceContent(0.0f, 0, Score.GOOD.getColor(res));
    }

    public void bind(DailyStatsAverages model,
                     ComplianceModel complianceModel,
                     Dv6AutoAdjustStateModel cpapModel,
                     ExpandableScoresView expandableScoresView) {
        Resources res = expandableScoresView.getResources();
        // All six gauges read from this one evaluator, so the display text, fill and colour of
        // each slot come from the same averages.
        CpapScoresEvaluator evaluator = new CpapScoresEvaluator(model);

        // fill the grid
        expandableScoresView.setGauge(0,
                res.getString(R.string.gauge_ahi_level),
                evaluator.displayAhi(),
                false,
                evaluator.normalizeAhi(),
                evaluator.scoreAhi().getColor(res));

        /**** Note: Leakage is scored differently for DV5, handled in a separate method *****/
        expandableScoresView.setGauge(1)
                .setDisplayValue(evaluator.displayLeakage(), true)
                .setText(res.getString(R.string.gauge_leakage))
                .setColor(evaluator.scoreLeakage().getColor(res))
                .setPercentFilled(evaluator.normalizeLeakage())
                .setInfoPopup(R.string.gauge_leakage, R.array.q_leakage, R.array.a_leakage);

        // Pressure gauges use the standard normalizers; the DV5 binder below calls DV5-specific
        // ones for the same slots.
        expandableScoresView.setGauge(2,
                res.getString(R.string.gauge_90_percentile_pressure),
                evaluator.display90thPercentilePressure(),
                false,
                evaluator.normalize90PercentilePressure(),
                evaluator.score90PercentilePressure().getColor(res));

        expandableScoresView.setGauge(3,
                res.getString(R.string.gauge_95_percentile_pressure),
                evaluator.display95thPressure(),
                false,
                evaluator.normalize95PercentilePressure(),
                evaluator.score95PercentilePressure().getColor(res));

        expandableScoresView.setGauge(4,
                res.getString(R.string.gauge_central_apnea_index),
                evaluator.displayCaiOrNoi(),
                false,
                evaluator.normalizeApneaIndex(),
                evaluator.scoreApneaIndex().getColor(res));

        expandableScoresView.setGauge(5,
                res.getString(R.string.gauge_time_in_exhale_puff),
                evaluator.displayEpi(),
                true,
                evaluator.normalizeTimeInExhalePuff(),
                evaluator.scoreTimeInExhalePuff().getColor(res));

        // When cpapModel is null, section 2 keeps whatever visibility it already had.
        if (cpapModel != null) expandableScoresView.setSection2Visibility(cpapModel.isAutoAdjust ? View.VISIBLE : View.GONE);

        // A missing compliance model hides the panel rather than showing zeros.
        if (complianceModel != null) {
            ComplianceEvaluator complianceEvaluator = new ComplianceEvaluator(complianceModel);
            expandableScoresView.complianceScoreView.setVisibility(View.VISIBLE);
            // percentageInt is a whole percent, divided to give the 0–1 fill fraction, e.g. 85
            // becomes 0.85.
            expandableScoresView.setComplianceContent(
                    complianceModel.percentageInt / 100.0f,
                    complianceModel.numerator,
                    complianceEvaluator.getScore().getColor(res)
            );
        } else {
            expandableScoresView.complianceScoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the average label, one space, then the requested title; the reset method uses it to
     * mark averaged gauges.
     */
    public static String getAverageString(Resources res, int id) {
        return res.getString(R.string.gauge_average) + " " + res.getString(id);
    }

    /**
     * Binds DV5 smartcode data to the same view.
     */
    public void bind(Dv5SmartcodeModel smartcodeCardResponse, ExpandableScoresView expandableScoresView) {
        Resources res = expandableScoresView.getResources();
        // The same evaluator type is built from the DV5 model, but the fills come from its
        // normalizeDV5 methods.
        CpapScoresEvaluator evaluator = new CpapScoresEvaluator(smartcodeCardResponse);

        // fill the grid
        expandableScoresView.setGauge(0, res.getString(R.string.gauge_ahi_level), evaluator.displayAhi(), false, evaluator.normalizeDV5Ahi(), evaluator.scoreAhi().getColor(res));
        // Slot 1 is written twice: this call sets it in full, and the chain below sets text,
        // colour and fill again and adds the info popup with the DV5-specific answer array.
        expandableScoresView.setGauge(1, res.getString(R.string.gauge_leakage), evaluator.displayLeakage(), true, evaluator.normalizeDV5Leakage(), evaluator.scoreLeakage().getColor(res));
        expandableScoresView.setGauge(1)
                .setDisplayValue(evaluator.displayLeakage(), true)
                .setText(res.getString(R.string.gauge_leakage))
                .setColor(evaluator.scoreLeakage().getColor(res))
                .setPercentFilled(evaluator.normalizeDV5Leakage())
                .setInfoPopup(R.string.gauge_leakage, R.array.q_leakage, R.array.a_leakage_dv5);
        expandableScoresView.setGauge(2, res.getString(R.string.gauge_90_percentile_pressure), evaluator.display90thPercentilePressure(), false, evaluator.normalizeDV590PercentilePressure(), evaluator.score90PercentilePressure().getColor(res));
        expandableScoresView.setGauge(3, res.getString(R.string.gauge_95_percentile_pressure), evaluator.display95thPressure(), false, evaluator.normalizeDV595PercentilePressure(), evaluator.score95PercentilePressure().getColor(res));

        // Slot 4 is retitled here with the gauge_nri string and has its own popup, whereas the
        // other binders show the central apnea title with no popup.
        expandableScoresView.setGauge(4)
                .setDisplayValue(evaluator.displayCaiOrNoi(), false)
                .setText(res.getString(R.string.gauge_nri))
                .setColor(evaluator.scoreApneaIndex().getColor(res))
                .setPercentFilled(evaluator.normalizeDV5Noi())
                .setInfoPopup(R.string.gauge_nri, R.array.q_nonobstructive_event_index, R.array.a_nonobstructive_event_index);

        // Slot 5 gets the exhale puff index title and passes false as the display flag, where the
        // other binders pass true for this slot.
        expandableScoresView.setGauge(5)
                .setDisplayValue(evaluator.displayEpi(), false)
                .setText(res.getString(R.string.gauge_exhale_puff_index))
                .setColor(evaluator.scoreTimeInExhalePuff().getColor(res))
                .setPercentFilled(evaluator.normalizeDV5TimeInExhalePuff())
                .setInfoPopup(R.string.gauge_exhale_puff_index, R.array.q_exhale_puff_index, R.array.a_exhale_puff_index);

        // section 2 (shown only in auto-adjust mode)
        expandableScoresView.setSection2Visibility(smartcodeCardResponse.isAutoAdjust() ? View.VISIBLE : View.GONE);

        // The DV5 model supplies its own adherence score; when it is null the compliance panel is
        // hidden.
        AdherenceScore adherenceScore = smartcodeCardResponse.getAdherenceScore();
        if (adherenceScore != null) {
            expandableScoresView.complianceScoreView.setVisibility(View.VISIBLE);
            ComplianceEvaluator complianceEvaluator = new ComplianceEvaluator(adherenceScore);
            // percent is divided by 100 to give a fill fraction, e.g. 72 becomes 0.72.
            expandableScoresView.setComplianceContent(adherenceScore.percent / 100f, adherenceScore.numerator, complianceEvaluator.getScore().getColor(res));
        } else {
            expandableScoresView.complianceScoreView.setVisibility(View.GONE);
        }
    }


    /**
     * Single-day counterpart of the averages bind: it takes a DailyStatsModel and fills the same
     * six slots with the same titles, normalizers and popups.
     */
    public void bindNoAverage(DailyStatsModel model,
                              ComplianceModel complianceModel,
                              Dv6AutoAdjustStateModel cpapModel,
                              ExpandableScoresView expandableScoresView) {

        Resources res = expandableScoresView.getResources();
        CpapScoresEvaluator evaluator = new CpapScoresEvaluator(model);

        // fill the grid
        expandableScoresView.setGauge(0,
                res.getString(R.string.gauge_ahi_level),
                evaluator.displayAhi(),
                false,
                evaluator.normalizeAhi(),
                evaluator.scoreAhi().getColor(res));

        /**** Note: Leakage is scored differently for DV5, handled in a separate method *****/
        expandableScoresView.setGauge(1)
                .setDisplayValue(evaluator.displayLeakage(), true)
                .setText(res.getString(R.string.gauge_leakage))
                .setColor(evaluator.scoreLeakage().getColor(res))
                .setPercentFilled(evaluator.normalizeLeakage())
                .setInfoPopup(R.string.gauge_leakage, R.array.q_leakage, R.array.a_leakage);

        expandableScoresView.setGauge(2,
                res.getString(R.string.gauge_90_percentile_pressure),
                evaluator.display90thPercentilePressure(),
                false,
                evaluator.normalize90PercentilePressure(),
                evaluator.score90PercentilePressure().getColor(res));

        expandableScoresView.setGauge(3,
                res.getString(R.string.gauge_95_percentile_pressure),
                evaluator.display95thPressure(),
                false,
                evaluator.normalize95PercentilePressure(),
                evaluator.score95PercentilePressure().getColor(res));

        expandableScoresView.setGauge(4,
                res.getString(R.string.gauge_central_apnea_index),
                evaluator.displayCaiOrNoi(),
                false,
                evaluator.normalizeApneaIndex(),
                evaluator.scoreApneaIndex().getColor(res));

        expandableScoresView.setGauge(5,
                res.getString(R.string.gauge_time_in_exhale_puff),
                evaluator.displayEpi(),
                true,
                evaluator.normalizeTimeInExhalePuff(),
                evaluator.scoreTimeInExhalePuff().getColor(res));

        // As in the averages bind, a null cpapModel leaves section 2 visibility unchanged.
        if (cpapModel != null) expandableScoresView.setSection2Visibility(cpapModel.isAutoAdjust ? View.VISIBLE : View.GONE);

        // The compliance panel is made visible before its content is set, and is hidden when no
        // compliance data exists for the day.
        if (complianceModel != null) {
            ComplianceEvaluator complianceEvaluator = new ComplianceEvaluator(complianceModel);
            expandableScoresView.complianceScoreView.setVisibility(View.VISIBLE);
            expandableScoresView.setComplianceContent(
                    complianceModel.percentageInt / 100.0f,
                    complianceModel.numerator,
                    complianceEvaluator.getScore().getColor(res)
            );
        } else {
            expandableScoresView.complianceScoreView.setVisibility(View.GONE);
        }
    }

}
