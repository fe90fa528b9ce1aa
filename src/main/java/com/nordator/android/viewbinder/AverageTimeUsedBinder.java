/*
 * Fills an AverageTimeUsedView from one of four data sources: stored daily averages, a single
 * day's stats, a smartcode response or a DV5 smartcode model. Each bind builds an evaluator from
 * its input that supplies the gauge fill fraction and the score whose colour becomes the
 * background. It then turns the usage figure into whole hours plus minutes for setTime. reset
 * zeroes the fill and the time so a reused view shows nothing stale.
 */
package com.nordator.android.viewbinder;

import com.nordator.android.R;
import com.nordator.android.api.model.SmartcodeResponse;
import com.nordator.android.database.model.DailyStatsAverages;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.database.model.Dv5SmartcodeModel;
import com.nordator.android.logic.PercentDaysEvaluator;
import com.nordator.android.logic.TimeUsedEvaluator;
import com.nordator.android.util.ExplanationOnClickListener;
import com.nordator.android.view.AverageTimeUsedView;

public class AverageTimeUsedBinder {
    public void reset(AverageTimeUsedView view) {
        view.setPercentFilled(0);
        view.setTime(0, 0);
    }

    /**
     * The threshold goes to the evaluator together with the averages, so it affects both the fill
     * fraction and the score colour.
     */
    public void bind(DailyStatsAverages averageModel, float usageThreshold, AverageTimeUsedView view) {
        TimeUsedEvaluator evaluator = new TimeUsedEvaluator(averageModel, usageThreshold);
        float percent = evaluator.normalizeTimeUsed();
        view.setPercentFilled(percent);

        // Rounds the minutes, then splits them into whole hours and remaining minutes, e.g. 455.6
        // min gives round(455.6) = 456 min, 7 h 36 min.
        float timeUsedMinutes = Math.round(averageModel.getTimeUsedInMinutes());
        int timeUsedHours = (int) Math.floor(timeUsedMinutes / 60);
        timeUsedMinutes = timeUsedMinutes - (timeUsedHours * 60);
        view.setTime(timeUsedHours, (int) timeUsedMinutes);
        view.setBackgroundColor(evaluator.scoreTimeUsed().getColor(view.getResources()));
    }

    /**
     * When average is false the view gets the single-day title and explanation; when it is true it
     * gets the average ones. Title and click listener are replaced on every call.
     */
    public void bind(DailyStatsModel model, AverageTimeUsedView view, boolean average) {
        TimeUsedEvaluator evaluator = new TimeUsedEvaluator(model);
        float percent = evaluator.normalizeTimeUsed();
        view.setPercentFilled(percent);
        if (!average) {
            view.setTitle(view.getResources().getString(R.string.title_time_used));
            view.setOnClickListener(new ExplanationOnClickListener(
                    R.string.title_time_used, R.array.q_time_used, R.array.a_time_used));
        } else {
            view.setTitle(view.getResources().getString(R.string.average_time_used));
            view.setOnClickListener(new ExplanationOnClickListener(
                    R.string.average_time_used, R.array.q_average_time_used, R.array.a_average_time_used));
        }
        // A null model yields 0 minutes and so shows 0 h 0 min. For example, 90.4 min rounds to
        // 90, giving 1 h 30 min.
        float timeUsedMinutes = model != null ? Math.round(model.getTimeUsedInMinutes()) : 0;
        int timeUsedHours = (int) Math.floor(timeUsedMinutes / 60);
        timeUsedMinutes = timeUsedMinutes - (timeUsedHours * 60);
        view.setTime(timeUsedHours, (int) timeUsedMinutes);
        view.setBackgroundColor(evaluator.scoreTimeUsed().getColor(view.getResources()));
    }

    public void bind(SmartcodeResponse card, AverageTimeUsedView view) {
        TimeUsedEvaluator evaluator = new TimeUsedEvaluator(card);
        view.setPercentFilled(evaluator.normalizeTimeUsed());
        // The local first holds decimal hours, not minutes. The minutes are floored, not rounded:
        // 7.99 h gives 7 h and floor(0.99 * 60) = floor(59.4) = 59 min.
        float timeUsedMinutes = card.whileBreathingHours;
        int timeUsedHours = (int) Math.floor(timeUsedMinutes);
        timeUsedMinutes = (float) Math.floor((timeUsedMinutes - timeUsedHours) * 60);
        view.setTime(timeUsedHours, (int) timeUsedMinutes);
        view.setBackgroundColor(evaluator.scoreTimeUsed().getColor(view.getResources()));
    }

    /** whileBreathingHours is stored in decimal hours; convert to hours and minutes **/
    public void bind(Dv5SmartcodeModel dv5SmartcodeModel, AverageTimeUsedView averageTimeUsedView) {
        // A one-day model shows time used as hours and minutes. Any other day count switches the
        // view to the share of days that reached the usage target.
        if (dv5SmartcodeModel.dayCount == 1) {
            TimeUsedEvaluator evaluator = new TimeUsedEvaluator(dv5SmartcodeModel);
            averageTimeUsedView.setPercentFilled(evaluator.normalizeTimeUsed());
            averageTimeUsedView.setTitle(averageTimeUsedView.getResources().getString(R.string.title_time_used));

            float decimalHours = dv5SmartcodeModel.whileBreathingHours;
            int hours = (int) decimalHours;
            // The int casts truncate toward zero: 2.75 h gives 2 h and (165 - 120) = 45 min.
            int minutes = (int) ((decimalHours * 60) - (hours * 60));

            averageTimeUsedView.setTime(hours, minutes);
            averageTimeUsedView.setBackgroundColor(evaluator.scoreTimeUsed().getColor(averageTimeUsedView.getResources()));
        } else {
            // In this branch both the fill and the colour come from PercentDaysEvaluator, and the
            // view shows the raw percentDaysAtLeastXHours value.
            PercentDaysEvaluator evaluator = new PercentDaysEvaluator(dv5SmartcodeModel);
            averageTimeUsedView.setPercentFilled(evaluator.normalizePercentDays());
            averageTimeUsedView.setPercent(dv5SmartcodeModel.percentDaysAtLeastXHours);

            averageTimeUsedView.setOnClickListener(new ExplanationOnClickListener(
                    R.string.title_percent_days, R.array.q_percent_days, R.array.a_percent_days));
            averageTimeUsedView.setTitle(averageTimeUsedView.getResources().getString(R.string.percent_days_used));
            averageTimeUsedView.setBackgroundColor(evaluator.getScore().getColor(averageTimeUsedView.getResources()));
        }
    }
}
