/*
 * Shows all-time averages of the daily statistics on a gauge view and an average-usage view,
 * recomputed whenever the daily stats table changes. Each throttled table-change event re-reads
 * the stored averages row, folds in the latest summary record as one extra day and sets the
 * minimum usage threshold. The result is then zipped with the compliance and auto-adjust state
 * queries and delivered on the main thread, where the binders redraw the views. The whole chain is
 * registered with addSub, so the inherited onDestroy unsubscribes it.
 */
package com.nordator.android.fragment;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordator.android.R;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.database.model.ComplianceModel;
import com.nordator.android.database.model.DailyStatsAverages;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.database.model.Dv6AutoAdjustStateModel;
import com.nordator.android.database.model.LastSummaryRecord;
import com.nordator.android.database.model.MinimumUsageModel;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.Values;
import com.nordator.android.rx.ObservableQuery;
import com.nordator.android.rx.TableUpdateObservable;
import com.nordator.android.util.CalendarUtils;
import com.nordator.android.util.Tuple3;
import com.nordator.android.view.AverageTimeUsedView;
import com.nordator.android.view.ExpandableScoresView;
import com.nordator.android.viewbinder.AverageTimeUsedBinder;
import com.nordator.android.viewbinder.ExpandableScoresViewBinder;
import com.melnykov.fab.FloatingActionButton;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class AllTimeReport extends NordatorNavFragment {

  @Inject NordatorApiService service;
  @Inject HeaderAndKeyManager keyManager;
  @Inject Datastore datastore;
  Date today;

  FloatingActionButton addSmartcodeButton;

  ExpandableScoresView scoresView;
  ExpandableScoresViewBinder scoresBinder;
  AverageTimeUsedView averageTimeUsedView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflates without attaching, because the fragment manager adds the returned view to the
    // container itself.
    return inflater.inflate(R.layout.all_time, container, false);
  }
  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    today = CalendarUtils.atBeginningOfDay(Calendar.getInstance()).getTime();
    scoresBinder = new ExpandableScoresViewBinder();
    averageTimeUsedView = (AverageTimeUsedView)view.findViewById(R.id.dashboard_average_time_used);
    addSmartcodeButton = (FloatingActionButton)view.findViewById(R.id.add_smartcode_button);

    scoresView = (ExpandableScoresView)view.findViewById(R.id.dashboard_guages);
    // Resets the gauges before the first query result arrives.
    scoresBinder.resetAverage(scoresView);

    // Each emission of the throttled DailyStatsModel change stream triggers the full recompute
    // below.
    addSub(TableUpdateObservable.getThrottledObservable(getActivity(), DailyStatsModel.class)
        .map(new Func1<BaseModel.Action, DailyStatsAverages>() {
          @Override public DailyStatsAverages call(BaseModel.Action action) {
            // The action itself is ignored; only the fact of a change matters, so the single
            // averages row is re-read each time.
            return new Select().from(DailyStatsAverages.class).querySingle();
          }
        })
        .map(new Func1<DailyStatsAverages, DailyStatsAverages>() {
          @Override public DailyStatsAverages call(DailyStatsAverages dailyStatsAverages) {
            MinimumUsageModel minimumUsage = new Select().from(MinimumUsageModel.class).querySingle();
            List<DailyStatsModel> totalDays = new Select().from(DailyStatsModel.class).queryList();
            LastSummaryRecord lastSummaryRecord = new Select().from(LastSummaryRecord.class).querySingle();
            // The last summary record counts as one more day only when it has positive time used;
            // a null record or zero usage leaves the stored averages as read.
            if(lastSummaryRecord != null && lastSummaryRecord.getTimeUsed() > 0) {
              // Each metric becomes a weighted mean: the old average times the stored day count,
              // plus the new value, over the day count plus one. For example, 4 stored days, an
              // average of 300 and a last value of 400 give (300*4 + 400) / 5 = 320.
              dailyStatsAverages.setTimeUsed(((dailyStatsAverages.getTimeUsedInMinutes() * totalDays.size() + lastSummaryRecord.getTimeUsed()) / (totalDays.size() + 1)));
              dailyStatsAverages.setAhiLevel((dailyStatsAverages.getAhiLevel() * totalDays.size() + lastSummaryRecord.getAhiLevel()) / (totalDays.size() + 1));
              dailyStatsAverages.setCentralApneaIndex((dailyStatsAverages.getCentralApneaIndex() * totalDays.size() + lastSummaryRecord.getCentralApneaIndex()) / (totalDays.size() + 1));
              dailyStatsAverages.setComplianceScore((dailyStatsAverages.getComplianceScore() * totalDays.size() + lastSummaryRecord.getComplianceScore()) / (totalDays.size() + 1));
              dailyStatsAverages.setLeakage((dailyStatsAverages.getLeakage() * totalDays.size() + lastSummaryRecord.getLeakage()) / (totalDays.size() + 1));
              dailyStatsAverages.setP90PercentilePressure((dailyStatsAverages.getP90PercentilePressure() * totalDays.size() + lastSummaryRecord.getP90PercentilePressure()) / (totalDays.size() + 1));
              dailyStatsAverages.setP95PercentilePressure((dailyStatsAverages.getP95PercentilePressure() * totalDays.size() + lastSummaryRecord.getP95PercentilePressure()) / (totalDays.size() + 1));
              dailyStatsAverages.setTimeInExhalePuff((dailyStatsAverages.getTimeInExhalePuff() * totalDays.size() + lastSummaryRecord.getTimeInExhalePuff()) / (totalDays.size() + 1));
            }
            // Uses the default when no minimum usage row is stored.
            if(minimumUsage != null) {
              dailyStatsAverages.setMinimumUsage(minimumUsage.minimumUsageThreshold);
            } else {
              dailyStatsAverages.setMinimumUsage(Values.DEFAULT_MINIMUM_USAGE);
            }

            return dailyStatsAverages;
          }
        })
        .zipWith(
            ObservableQuery.from(ComplianceModel.class, new Select().from(ComplianceModel.class)),
            new Func2<DailyStatsAverages, List<ComplianceModel>, Pair<DailyStatsAverages, ComplianceModel>>() {
              @Override
              public Pair<DailyStatsAverages, ComplianceModel> call(DailyStatsAverages averages, List<ComplianceModel> compliances) {
                // Only the first compliance row is kept; an empty table yields a null second
                // element.
                if(compliances.size() > 0) {
                  return new Pair(averages, compliances.get(0));
                } else {
                  return new Pair(averages, null);
                }
              }
            })
        .zipWith(
            ObservableQuery.from(Dv6AutoAdjustStateModel.class, new Select().from(Dv6AutoAdjustStateModel.class)),
            new Func2<Pair<DailyStatsAverages, ComplianceModel>, List<Dv6AutoAdjustStateModel>, Tuple3<DailyStatsAverages, ComplianceModel, Dv6AutoAdjustStateModel>>() {
              @Override
              public Tuple3<DailyStatsAverages, ComplianceModel, Dv6AutoAdjustStateModel> call(Pair<DailyStatsAverages, ComplianceModel> pair, List<Dv6AutoAdjustStateModel> states) {
                // The same rule applies to the auto-adjust state: the first row, or null when the
                // table is empty.
                if(states.size() > 0) {
                  return new Tuple3<DailyStatsAverages, ComplianceModel, Dv6AutoAdjustStateModel>(pair.first, pair.second, states.get(0));
                } else {
                  return new Tuple3<DailyStatsAverages, ComplianceModel, Dv6AutoAdjustStateModel>(pair.first, pair.second, null);
                }
              }
            })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Tuple3<DailyStatsAverages, ComplianceModel, Dv6AutoAdjustStateModel>>() {
            @Override
            public void call(Tuple3<DailyStatsAverages, ComplianceModel, Dv6AutoAdjustStateModel> values) {

                // Binds the averages and the auto-adjust state to the gauges; the compliance slot
                // is passed as null.
                new ExpandableScoresViewBinder().bind(values.first, null, values.third, scoresView);
                // The minimum usage set in the second map step is passed as the threshold for the
                // average-time view.
                new AverageTimeUsedBinder().bind(values.first, values.first.getMinimumUsage(), averageTimeUsedView);
            }
        }, new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
            }
          })
    );
  }

  @Override public int getTitleRes() {
    // String resource used as this screen's navigation title.
    return R.string.title_all_time;
  }
}
