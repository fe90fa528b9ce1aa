/*
 * Shows one week of usage. onViewCreated reads the week's start Calendar from the fragment
 * arguments, builds start and end date strings, and queries stats and feelings for that range plus
 * the data points just before it. The result is handled on the main thread: days with usage feed
 * an average that is bound to the average-time and score views, and every day plus the preceding
 * points go to the graph. setHasData and setEmpty switch between the report views and the empty
 * message.
 */
package com.nordator.android.fragment.reportpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordator.android.R;
import com.nordator.android.database.NordatorQueryHelper;
import com.nordator.android.database.model.ComplianceModel;
import com.nordator.android.database.model.DailyFeelingModel;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.database.model.Dv6AutoAdjustStateModel;
import com.nordator.android.database.model.LastSummaryRecord;
import com.nordator.android.database.model.MinimumUsageModel;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.fragment.NordatorFragment;
import com.nordator.android.util.CalendarUtils;
import com.nordator.android.util.NordatorDateFormat;
import com.nordator.android.util.Tuple8;
import com.nordator.android.view.AverageTimeUsedView;
import com.nordator.android.view.ExpandableScoresView;
import com.nordator.android.view.GraphWrapperView;
import com.nordator.android.viewbinder.AverageTimeUsedBinder;
import com.nordator.android.viewbinder.ExpandableScoresViewBinder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class WeeklyReportPage extends NordatorFragment {
    /**
     * Argument key under which the caller must store the week's first moment as a serializable
     * Calendar; onViewCreated reads it without a null check.
     */
    public static final String START_OF_WEEK_CALENDAR = "START OF WEEK";

    public WeeklyReportPage() {
        super();
    }

    /**
     * Filled by WeeklyReportPage$$InjectAdapter, which sets this field and then runs
     * NordatorFragment's members injection on the same object.
     */
    @Inject
    Datastore datastore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The four views are looked up in onViewCreated and used by the query callback, setHasData and
     * setEmpty, so they must be set before the query result arrives.
     */
    GraphWrapperView graphWrapperView;
    AverageTimeUsedView averageTimeUsedView;
    ExpandableScoresView expandableScoresView;

    TextView emptyView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.report_page_with_graph, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        graphWrapperView = (GraphWrapperView) view.findViewById(R.id.graph_wrapper);
        averageTimeUsedView = (AverageTimeUsedView) view.findViewById(R.id.dashboard_average_time_used);
        expandableScoresView = (ExpandableScoresView) view.findViewById(R.id.dashboard_guages);

        emptyView = (TextView) view.findViewById(R.id.report_empty);
        emptyView.setText(R.string.no_data_week);

        final Calendar startOfWeek =  (Calendar) getArguments().getSerializable(START_OF_WEEK_CALENDAR);
        // Cloned so the Calendar kept in the arguments is not changed by later arithmetic;
        // startCal is also captured by the callback below.
        final Calendar startCal = (Calendar) startOfWeek.clone();
        String startDate = NordatorDateFormat.getUnshiftedInstance().format(startCal.getTime());

        ExpandableScoresViewBinder expandableScoresViewBinder = new ExpandableScoresViewBinder();
        // Runs before the query is subscribed, so the scores view starts in this state until
        // results are bound.
        expandableScoresViewBinder.resetStandard(expandableScoresView);

        final Calendar endCal = (Calendar) startOfWeek.clone();
        // The end is seven days on, less one minute, so a week starting Monday 00:00 closes at
        // Sunday 23:59.
        endCal.add(Calendar.DAY_OF_YEAR, 7);
        endCal.add(Calendar.MINUTE, -1);

        Date endDate = endCal.getTime();
        String endDateString = NordatorDateFormat.getUnshiftedInstance().format(endDate);
        // Results are observed on the main thread because the callback touches views; the
        // subscription is passed to addSub.
        addSub (NordatorQueryHelper.getDataBetweenDatesAndPrecedingDataPoint(startDate, endDateString)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Tuple8
                        <List<DailyStatsModel>,
                                DailyStatsModel,
                                MinimumUsageModel,
                                ComplianceModel,
                                List<DailyFeelingModel>,
                                DailyFeelingModel,
                                Dv6AutoAdjustStateModel,
                                LastSummaryRecord>
                                >() {
                    public void call(Tuple8
                                             <List<DailyStatsModel>,
                                                     DailyStatsModel,
                                                     MinimumUsageModel,
                                                     ComplianceModel,
                                                     List<DailyFeelingModel>,
                                                     DailyFeelingModel,
                                                     Dv6AutoAdjustStateModel,
                                                     LastSummaryRecord>
                                                     response) {

                        final List<DailyStatsModel> dailyStatsModelList = response.first;
                        final List<DailyFeelingModel> dailyFeelingModelList = response.fifth;

                        // The sample for the average is the last summary record, when present,
                        // converted to a stats model, plus each day with more than zero minutes
                        // used.
                        List<DailyStatsModel> statsForAverage = new ArrayList<>();
                        if (response.eighth != null) {
                            DailyStatsModel lastModel = new DailyStatsModel(response.eighth);
                            statsForAverage.add(lastModel);
                        }

                        // An empty day list is the only case that shows the empty message; the
                        // graph is still fed below in both branches.
                        if (dailyStatsModelList.size() > 0) {
                            setHasData();

                            for (DailyStatsModel model : dailyStatsModelList) {
                                if (model.getTimeUsedInMinutes() > 0) {
                                    statsForAverage.add(model);
                                }
                            }

                            DailyStatsModel averageModel = DailyStatsModel.getAverageModel(statsForAverage);
                            // The minimum usage threshold is copied onto the average only when
                            // both the average and the third element exist.
                            if (averageModel != null && response.third != null) {
                                averageModel.setMinimumUsageThreshold(response.third.minimumUsageThreshold);
                            }
                            AverageTimeUsedBinder averageTimeUsedBinder = new AverageTimeUsedBinder();
                            averageTimeUsedBinder.bind(averageModel, averageTimeUsedView, true);

                            ExpandableScoresViewBinder expandableScoresViewBinder = new ExpandableScoresViewBinder();
                            expandableScoresViewBinder.bindNoAverage(averageModel, null, response.seventh, expandableScoresView);

                        } else {
                            setEmpty();
                        }

                        // This Calendar shadows the outer startDate string. The axis opens six
                        // hours before the week and the preceding points sit twelve hours before
                        // it: for a week starting at 00:00, 18:00 and 12:00 the day before.
                        Calendar startDate = CalendarUtils.clone(startCal);
                        Calendar lastPreviousDate = CalendarUtils.clone(startCal);
                        startDate.add(Calendar.HOUR, -6);
                        lastPreviousDate.add(Calendar.HOUR, -12);
                        String lastPreviousDateString = NordatorDateFormat.getUtcInstance().format(lastPreviousDate.getTime());

                        // The preceding data points are dated just before the week so they show at the graph's start
                        DailyStatsModel previousDailyStatsModel = response.second;
                        if (previousDailyStatsModel != null) {
                            previousDailyStatsModel.setDate(lastPreviousDateString);
                            // Inserting at index 0 puts the preceding point first in the list the
                            // query returned.
                            dailyStatsModelList.add(0, previousDailyStatsModel);
                        }

                        DailyFeelingModel previousDailyFeelingModel = response.sixth;
                        if (previousDailyFeelingModel != null) {
                            previousDailyFeelingModel.setDate(lastPreviousDateString);
                            dailyFeelingModelList.add(0, previousDailyFeelingModel);
                        }

                        // The whole day list, zero-usage days included, is graphed from startDate
                        // to endCal in the weekly domain.
                        graphWrapperView.setData(startDate, endCal, dailyStatsModelList, dailyFeelingModelList, GraphWrapperView.Domain.Weekly);

                    }
                }));
    }

    /**
     * Called only when the week has stats.
     */
    public void setHasData () {
        graphWrapperView.setVisibility(View.VISIBLE);
        averageTimeUsedView.setVisibility(View.VISIBLE);
        expandableScoresView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public void setEmpty () {
        graphWrapperView.setVisibility(View.GONE);
        averageTimeUsedView.setVisibility(View.GONE);
        expandableScoresView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

}
