/*
 * Shows one year of usage as monthly points. onViewCreated reads the year's start Calendar from
 * the arguments, queries stats and feelings for the year plus the data points before it, and on
 * the main thread binds an average of the used days to the average-time and score views, or shows
 * the empty message when there are none. setGraphData then groups the daily stats by month on an
 * io thread, averages each month, and passes the monthly list with the feelings to the graph back
 * on the main thread. setHasData and setEmpty toggle which views are visible.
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
import com.nordator.android.fragment.NordatorFragment;
import com.nordator.android.util.CalendarUtils;
import com.nordator.android.util.NordatorDateFormat;
import com.nordator.android.util.Tuple8;
import com.nordator.android.view.AverageTimeUsedView;
import com.nordator.android.view.ExpandableScoresView;
import com.nordator.android.view.GraphWrapperView;
import com.nordator.android.viewbinder.AverageTimeUsedBinder;
import com.nordator.android.viewbinder.ExpandableScoresViewBinder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.NavigableMap;
import java.util.TimeZone;
import java.util.TreeMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class YearlyReportPage extends NordatorFragment {
    /**
     * Argument key holding the year's first moment as a serializable Calendar; it must be present
     * before onViewCreated runs.
     */
    public static final String START_OF_YEAR = "START OF YEAR";

    public YearlyReportPage() {
        super();
    }

    /**
     * Set in onViewCreated and read later by the query and graph callbacks, which run on the main
     * thread.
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
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        graphWrapperView = (GraphWrapperView) view.findViewById(R.id.graph_wrapper);
        averageTimeUsedView = (AverageTimeUsedView) view.findViewById(R.id.dashboard_average_time_used);
        expandableScoresView = (ExpandableScoresView) view.findViewById(R.id.dashboard_guages);

        emptyView = (TextView) view.findViewById(R.id.report_empty);
        emptyView.setText(R.string.no_data_year);


        final Calendar startOfYear =  (Calendar) getArguments().getSerializable(START_OF_YEAR);
        // Cloned so the argument Calendar stays unchanged; startCal is captured by the callback.
        final Calendar startCal = (Calendar) startOfYear.clone();
        String startDate = NordatorDateFormat.getUnshiftedInstance().format(startCal.getTime());

        ExpandableScoresViewBinder expandableScoresViewBinder = new ExpandableScoresViewBinder();
        // Runs before the query is subscribed, giving the scores view its starting state until
        // data is bound.
        expandableScoresViewBinder.resetStandard(expandableScoresView);

        final Calendar endCal = (Calendar) startOfYear.clone();
        // The query spans exactly one year from the start, with no minute taken off as in
        // WeeklyReportPage; endCal is used only for the query, not for the graph.
        endCal.add(Calendar.YEAR, 1);
        Date endDate = endCal.getTime();
        addSub(NordatorQueryHelper.getDataBetweenDatesAndPrecedingDataPoint(startDate, NordatorDateFormat.getUnshiftedInstance().format(endDate))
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

                        final List<DailyStatsModel> dbDailyStatsModelList = response.first;
                        final List<DailyFeelingModel> dailyFeelingModelList = response.fifth;

                        // The average uses the last summary record when present, plus each day in
                        // the range with more than zero minutes used.
                        List<DailyStatsModel> statsForAverage = new ArrayList<>();

                        if (response.eighth != null) {
                            DailyStatsModel lastModel = new DailyStatsModel(response.eighth);
                            statsForAverage.add(lastModel);
                        }

                        if (dbDailyStatsModelList.size() > 0) {
                            setHasData();

                            for (DailyStatsModel model : dbDailyStatsModelList) {
                                if (model.getTimeUsedInMinutes() > 0) {
                                    statsForAverage.add(model);
                                }
                            }

                            DailyStatsModel averageModel = null;

                            // Any exception while averaging or binding is caught and discarded, so
                            // the views keep their earlier state and the graph step below still
                            // runs.
                            try {
                                averageModel = DailyStatsModel.getAverageModel(statsForAverage);
                                if (response.third != null) {
                                    averageModel.setMinimumUsageThreshold(response.third.minimumUsageThreshold);
                                }
                                AverageTimeUsedBinder averageTimeUsedBinder = new AverageTimeUsedBinder();
                                averageTimeUsedBinder.bind(averageModel, averageTimeUsedView, true);

                                ExpandableScoresViewBinder expandableScoresViewBinder = new ExpandableScoresViewBinder();
                                expandableScoresViewBinder.bindNoAverage(averageModel, null, response.seventh, expandableScoresView);

                            } catch (Exception e) {
                            }

                        } else {
                            setEmpty();
                        }

                        // The axis opens ten days before the year and ends eleven months after the
                        // start, where the last month's average is plotted: a year starting on the
                        // 1st of January ends the axis on the 1st of December.
                        Calendar startDate = CalendarUtils.clone(startCal);
                        Calendar lastScoresDate = CalendarUtils.clone(startCal);
                        Calendar lastPreviousDate = CalendarUtils.clone(startCal);
                        lastScoresDate.add(Calendar.MONTH, 11);
                        startDate.add(Calendar.DAY_OF_YEAR, -10);
                        // Preceding points are dated sixty days before the start, earlier than the
                        // axis opening ten days before.
                        lastPreviousDate.add(Calendar.DAY_OF_YEAR, -(30 * 2));
                        String lastPreviousDateString = NordatorDateFormat.getUtcInstance().format(lastPreviousDate.getTime());

                        // Unlike the weekly page, the preceding points are not inserted into the
                        // lists here; setGraphData prepends the stats point after averaging.
                        DailyStatsModel previousDailyStatsModel = response.second;
                        if (previousDailyStatsModel != null) {
                            previousDailyStatsModel.setDate(lastPreviousDateString);
                        }

                        DailyFeelingModel previousDailyFeelingModel = response.sixth;
                        if (previousDailyFeelingModel != null) {
                            previousDailyFeelingModel.setDate(lastPreviousDateString);
                        }

                        // Grouping is done in setGraphData so that month averaging runs off the
                        // main thread.
                        setGraphData(startDate, lastScoresDate, dbDailyStatsModelList, previousDailyStatsModel, dailyFeelingModelList,previousDailyFeelingModel, GraphWrapperView.Domain.Yearly);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error from the query is wrapped in a RuntimeException and rethrown.
                        throw new RuntimeException(throwable);
                    }
                }));

    }

    public void setGraphData (final Calendar startCal, final Calendar endCal, final List<DailyStatsModel> models, final DailyStatsModel previousModel, final List<DailyFeelingModel> feelings,final DailyFeelingModel previousFeelingModel,final GraphWrapperView.Domain domain) {

        Observable.OnSubscribe<List<DailyStatsModel>> subscribe = new Observable.OnSubscribe<List<DailyStatsModel>>() {
            // The grouping runs inside this OnSubscribe, which is subscribed on Schedulers.io
            // below, so the loops never run on the main thread.
            @Override
            public void call(Subscriber<? super List<DailyStatsModel>> subscriber) {
                SimpleDateFormat utcDateFormat = NordatorDateFormat.getUtcInstance();
                // Stats dates are the device's wall-clock time with no zone. Parsed as UTC and read
                // in UTC, they keep their written month and day in any device time zone.
                Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                // Month mapped to the data for that month
                NavigableMap<Integer, List<DailyStatsModel>> months = new TreeMap<>();
                Date localDate;
                for (DailyStatsModel model : models) {
                    // Reset each pass so a date that fails to parse leaves null and the model is
                    // skipped instead of being filed under the previous model's month.
                    localDate = null;
                    try {
                        localDate = utcDateFormat.parse(model.getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if(localDate != null) {
                        utcCalendar.setTime(localDate);
                        // A model dated in March gets key 2, read in UTC to match how its date was
                        // parsed.
                        int month = utcCalendar.get(Calendar.MONTH);

                        if (!months.containsKey(month)) {
                            months.put(month, new ArrayList<DailyStatsModel>());
                        }
                        List<DailyStatsModel> modelsInMonth = months.get(month);
                        modelsInMonth.add(model);
                    }
                }
                List<DailyStatsModel> averageStats = new ArrayList<>();
                for (Integer month :  months.navigableKeySet()) {
                    List<DailyStatsModel> modelsInMonth = months.get(month);
                    // Sorted by DailyStatsModel's own ordering before averaging; the first element
                    // after sorting supplies the date of the month's point.
                    Collections.sort(modelsInMonth);
                    DailyStatsModel avg = DailyStatsModel.getAverageModel(modelsInMonth);
                        if(avg != null && modelsInMonth.size() > 0) {
                            // Date the monthly average on the first day of its month
                            avg.setDate(modelsInMonth.get(0).getDate());
                            Date date = avg.getDateAsDate();
                            utcCalendar.setTime(date);
                            // The copied date moves to day 1 of its month with the time of day
                            // kept, so a month whose first model is on the 14th is plotted on the
                            // 1st.
                            utcCalendar.set(Calendar.DATE, 1);
                            avg.setDate(NordatorDateFormat.getUtcInstance().format(utcCalendar.getTime()));
                        }
                    // One entry per month that had at least one parsable model, in ascending month
                    // order.
                    averageStats.add(avg);
                }
                if(previousModel != null) {
                    // The preceding stats point goes first, ahead of the monthly averages, keeping
                    // the date the caller set.
                    averageStats.add(0, previousModel);
                }
                // Emits one list and completes; the subscriber below receives it on the main
                // thread.
                subscriber.onNext(averageStats);
                subscriber.onCompleted();
            }
        };

        addSub(Observable.create(subscribe).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DailyStatsModel>>() {
                    @Override
                    public void call(List<DailyStatsModel> dailyStatsModelList) {
                        // Only the stats are averaged; the feelings are graphed per day as the
                        // query returned them.
                        graphWrapperView.setData(startCal, endCal, dailyStatsModelList, feelings, domain);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors from the grouping are wrapped and rethrown the same way as query
                        // errors.
                        throw new RuntimeException(throwable);
                    }
                }));
    }

    /**
     * Called only when the year has stats.
     */
    public void setHasData () {
        graphWrapperView.setVisibility(View.VISIBLE);
        averageTimeUsedView.setVisibility(View.VISIBLE);
        expandableScoresView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Hides the report views and shows the no-data-for-year message set in onViewCreated.
     */
    public void setEmpty () {
        graphWrapperView.setVisibility(View.GONE);
        averageTimeUsedView.setVisibility(View.GONE);
        expandableScoresView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

}
