/*
 * Shows one day of device data on a report page, taking the day's Calendar from the fragment
 * arguments and deriving its start, end and UTC date strings in onResume. It fills the feeling
 * selector from any stored DailyFeelingModel. Each time the DailyStatsModel table signals a
 * change, it reloads the gauges and the average-time view through the DV5 path (smartcode rows) or
 * the DV6 path (daily stats zipped with minimum usage, compliance, mode and the last summary).
 * Selecting a feeling stores it, posts it to the API and may open the questionnaire. Every
 * subscription goes through addSub, and setHasData and setEmpty switch between the data views and
 * the empty text.
 */
package com.nordator.android.fragment.reportpage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordator.android.R;
import com.nordator.android.activity.QuestionnaireActivity;
import com.nordator.android.analytics.AnalyticsManager;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.api.auth.AuthorizationHeaderBuilder;
import com.nordator.android.api.model.FeelingPayload;
import com.nordator.android.database.NordatorQueryHelper;
import com.nordator.android.database.model.ComplianceModel;
import com.nordator.android.database.model.DailyFeelingModel;
import com.nordator.android.database.model.DailyFeelingModel$Table;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.database.model.Dv5SmartcodeModel;
import com.nordator.android.database.model.Dv6AutoAdjustStateModel;
import com.nordator.android.database.model.LastSummaryRecord;
import com.nordator.android.database.model.MinimumUsageModel;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.fragment.NordatorFragment;
import com.nordator.android.interfaces.HowAreYouFeelingListener;
import com.nordator.android.rx.ObservableQuery;
import com.nordator.android.rx.RetryWithTokenFunc;
import com.nordator.android.rx.TableUpdateObservable;
import com.nordator.android.rx.ToPairFunc;
import com.nordator.android.util.NordatorDateFormat;
import com.nordator.android.util.Log2;
import com.nordator.android.util.Tuple3;
import com.nordator.android.util.Tuple4;
import com.nordator.android.view.AverageTimeUsedView;
import com.nordator.android.view.ExpandableScoresView;
import com.nordator.android.view.HowAreYouFeelingView;
import com.nordator.android.viewbinder.AverageTimeUsedBinder;
import com.nordator.android.viewbinder.ExpandableScoresViewBinder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;
import rx.functions.Func2;

public class DailyReportPage extends NordatorFragment implements HowAreYouFeelingListener
{
    /**
     * Argument key for the Calendar of the shown day. onViewCreated reads it with getSerializable,
     * so it must be in the arguments before the view is created.
     */
    public static final String DAY_CALENDAR = "day";
    /**
     * Argument key that picks the DV5 load path. When it is missing it reads as false, so the DV6
     * path is used.
     */
    public static final String DAY_IS_DV5 = "dv5";
    /**
     * Argument key that marks the page as today; when missing it reads as true. It shows the
     * compliance gauge, enables the feeling selector and lets compliance data be bound.
     */
    public static final String DAY_TODAY = "is this today?";

    /**
     * DailyReportPage$$InjectAdapter.injectMembers sets these four fields and then injects
     * NordatorFragment's members. This field is used to post the selected feeling.
     */
    @Inject
    NordatorApiService api;
    @Inject
    Datastore datastore;
    @Inject
    HeaderAndKeyManager keyManager;
    @Inject
    AnalyticsManager analyticsManager;

    /**
     * These views are looked up in onViewCreated and used by onResume and by the subscription
     * callbacks, so those must run after the view exists.
     */
    TextView emptyView;
    HowAreYouFeelingView howAreYouFeelingView;
    AverageTimeUsedView averageTimeUsedView;
    ExpandableScoresView expandableScoresView;
    /**
     * Start of the page's day, taken from the arguments. onResume builds its query strings from
     * it, and onItemSelected stores the feeling under its UTC date string.
     */
    Calendar day;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.report_page_daily, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        day = (Calendar) getArguments().getSerializable(DAY_CALENDAR);

        howAreYouFeelingView = (HowAreYouFeelingView) view.findViewById(R.id.dashboard_feeling_today);
        averageTimeUsedView = (AverageTimeUsedView) view.findViewById(R.id.dashboard_average_time_used);
        expandableScoresView = (ExpandableScoresView) view.findViewById(R.id.dashboard_guages);
        emptyView = (TextView) view.findViewById(R.id.report_empty);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        final boolean dv5 = getArguments().getBoolean(DAY_IS_DV5, false);
        final boolean today = getArguments().getBoolean(DAY_TODAY, true);

        // The compliance gauge shows only on today's page. loadDv6ForDay likewise passes
        // compliance data to the binder only when today is true.
        expandableScoresView.complianceScoreView.setVisibility(today ? View.VISIBLE : View.GONE);
        emptyView.setText(R.string.no_data_day);

        // make the start and end date strings for the day of this fragment
        Calendar end = (Calendar) day.clone();
        // Adding one day and then subtracting one second gives the last second of the same day. If
        // day is at midnight, end is 23:59:59 of that date, so the range covers the whole day but
        // not the next midnight.
        end.add(Calendar.DATE, 1);
        end.add(Calendar.SECOND, -1);
        SimpleDateFormat unshiftedfmt = NordatorDateFormat.getUnshiftedInstance();
        SimpleDateFormat utcfmt = NordatorDateFormat.getUtcInstance();

        // The start and end strings use the unshifted format for the stats queries. The feeling
        // row is keyed by the UTC-formatted date, the same format onItemSelected writes with.
        final String startString = unshiftedfmt.format(day.getTime());
        final String endDateString = unshiftedfmt.format(end.getTime());
        final String utcDateString = utcfmt.format(day.getTime());

        // reset the gauges
        new ExpandableScoresViewBinder().resetStandard(expandableScoresView);

        // Loads any stored feeling for this day and marks it as selected; with no row, the
        // selector keeps its current item. The selector is enabled only on today's page, and it
        // gets this fragment as its listener in both cases.
        addSub(ObservableQuery.from(DailyFeelingModel.class, new Select().from(DailyFeelingModel.class).where(DailyFeelingModel$Table.date.eq(utcDateString)))
                        .subscribe(new Action1<List<DailyFeelingModel>>() {
                            @Override
                            public void call(List<DailyFeelingModel> dailyFeelingModels) {
                                if (dailyFeelingModels.size() > 0) {
                                    DailyFeelingModel dailyFeelingModel = dailyFeelingModels.get(0);
                                    howAreYouFeelingView.setItemSelected(dailyFeelingModel.getFeeling());
                                }
                                if (today) {
                                    howAreYouFeelingView.setEnabled(true);
                                } else {
                                    howAreYouFeelingView.setEnabled(false);
                                }
                                howAreYouFeelingView.setListener(DailyReportPage.this);
                            }
                        })
        );

        // Each throttled change notice for the DailyStatsModel table reloads the day through
        // loadDv5ForDay or loadDv6ForDay, as chosen by the DV5 argument. Errors from the notice
        // stream are ignored.
        addSub(TableUpdateObservable.getThrottledObservable(getActivity(), DailyStatsModel.class)
                        .subscribe(new Action1<BaseModel.Action>() {
                            @Override
                            public void call(BaseModel.Action action) {
                                // only update if model data changes
                                Log2.d("updating daily report page " + startString);
                                if (dv5) {
                                    loadDv5ForDay(startString, endDateString);
                                } else {
                                    loadDv6ForDay(startString, endDateString, today);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        })
        );
        howAreYouFeelingView.setEnabled(false);
    }

    /**
     * Loads the DV6 data for the range and binds it. The zipWith steps pair one emission from each
     * query in order: first a DailyStatsModel, then a Pair with the compliance row, then a Tuple3
     * with the mode row, then a Tuple4 with the last summary record inside the range. The
     * subscriber gets one Tuple4 per full set.
     */
    public void loadDv6ForDay(final String startString, final String endDateString, final boolean today)
    {
        // load the day's stats together with compliance, mode and last summary
        addSub(ObservableQuery.from(DailyStatsModel.class, NordatorQueryHelper.statsBetweenDates(startString, endDateString))
                        .zipWith(ObservableQuery.from(MinimumUsageModel.class, NordatorQueryHelper.getMinimumUsage()), new Func2<List<DailyStatsModel>, List<MinimumUsageModel>, DailyStatsModel>()
                        {
                            // When both lists have rows, the last stats row is taken and given the
                            // first minimum-usage threshold. With stats but no threshold row, the
                            // first stats row is used unchanged. With no stats it returns null,
                            // and the subscriber then falls back to the summary record.
                            @Override
                            public DailyStatsModel call(List<DailyStatsModel> dailyStatsModels, List<MinimumUsageModel> minimumUsageModels)
                            {
                                // if daily stat is available, return most recent stat
                                if (dailyStatsModels.size() > 0 && minimumUsageModels.size() > 0)
                                {
                                    DailyStatsModel statsModel = dailyStatsModels.get(dailyStatsModels.size() - 1);
                                    statsModel.setMinimumUsageThreshold(minimumUsageModels.get(0).minimumUsageThreshold);
                                    return statsModel;
                                } else if (dailyStatsModels.size() > 0)
                                {
                                    return dailyStatsModels.get(0);
                                }
                                return null;
                            }
                        })
                        .zipWith(ObservableQuery.single(ComplianceModel.class, NordatorQueryHelper.getCompliance()), new ToPairFunc())
                        .zipWith(ObservableQuery.single(Dv6AutoAdjustStateModel.class, NordatorQueryHelper.getDv6Mode()), new Func2<Pair<DailyStatsModel, ComplianceModel>, Dv6AutoAdjustStateModel, Tuple3<DailyStatsModel, ComplianceModel, Dv6AutoAdjustStateModel>>()
                        {
                            @Override
                            public Tuple3<DailyStatsModel, ComplianceModel, Dv6AutoAdjustStateModel> call(Pair<DailyStatsModel, ComplianceModel> model, Dv6AutoAdjustStateModel stateModel)
                            {
                                return new Tuple3<>(model, stateModel);
                            }
                        })
                        .zipWith(ObservableQuery.single(LastSummaryRecord.class, NordatorQueryHelper.getLastSummaryIfBetweenDates(startString, endDateString)), new Func2<Tuple3<DailyStatsModel, ComplianceModel, Dv6AutoAdjustStateModel>, LastSummaryRecord, Tuple4<DailyStatsModel, ComplianceModel, Dv6AutoAdjustStateModel, LastSummaryRecord>>()
                        {
                            @Override
                            public Tuple4<DailyStatsModel, ComplianceModel, Dv6AutoAdjustStateModel, LastSummaryRecord> call(Tuple3<DailyStatsModel, ComplianceModel, Dv6AutoAdjustStateModel> tuple, LastSummaryRecord lastSummaryRecord)
                            {
                                return new Tuple4<>(tuple, lastSummaryRecord);
                            }
                        })
                        .subscribe(new Action1<Tuple4<DailyStatsModel, ComplianceModel, Dv6AutoAdjustStateModel, LastSummaryRecord>>()
                        {
                            @Override
                            public void call(Tuple4<DailyStatsModel, ComplianceModel, Dv6AutoAdjustStateModel, LastSummaryRecord> tuple)
                            {
                                ComplianceModel complianceModel = tuple.second;
                                DailyStatsModel statsModel = tuple.first;
                                LastSummaryRecord summary = tuple.fourth;
                                Dv6AutoAdjustStateModel dv6ModeModel = tuple.third;

                                // The therapy start date is read as month/day/year and the page
                                // start as year-month-day. Any parse failure is swallowed, which
                                // leaves the default dates described below.
                                SimpleDateFormat us = new SimpleDateFormat("MM/dd/yyyy");
                                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd");

                                // pageDay is created before therapyStart, so if the first parse
                                // throws, therapyStart ≥ pageDay. The truncated diff is then 0,
                                // giving day 1, which is not compliant. If only the second parse
                                // throws, pageDay stays at the current time.
                                Date pageDay = new Date();
                                Date therapyStart = new Date();

                                try {
                                    therapyStart = us.parse(complianceModel.therapyStartDate);
                                    pageDay = iso.parse(startString);
                                }
                                catch(Exception e)
                                {

                                }

                                long diff = pageDay.getTime() - therapyStart.getTime();

                                // therapy day number, counting the start date as day 1
                                long therapyDay = diff / DateUtils.DAY_IN_MILLIS + 1L;

                                // Only therapy days 30 through 90 count as compliant, and the
                                // integer division truncates. A page day 29 days and 12 hours
                                // after the start gives 29 + 1 = 30, which is compliant. A page
                                // day 90 days after gives 91, which is not.
                                boolean compliant = therapyDay >= 30 && therapyDay <= 90;


                                // Stats for the day take priority. Without them, a summary record
                                // in range is wrapped in a DailyStatsModel and bound the same way,
                                // and with neither the page shows its empty text. Compliance data
                                // is passed only when the page is today and compliant; otherwise
                                // null is passed.
                                if (tuple.first != null) {
                                    new ExpandableScoresViewBinder().bindNoAverage(statsModel,today && compliant ? complianceModel : null, dv6ModeModel, expandableScoresView);
                                    new AverageTimeUsedBinder().bind(statsModel, averageTimeUsedView, false);
                                    setHasData();
                                } else if (tuple.fourth != null) {
                                    new ExpandableScoresViewBinder().bindNoAverage(new DailyStatsModel(summary),today && compliant ? complianceModel : null, dv6ModeModel, expandableScoresView);
                                    new AverageTimeUsedBinder().bind(new DailyStatsModel(summary), averageTimeUsedView, false);
                                    setHasData();
                                } else {
                                    Log2.d("error, wrong number of entries for day " + startString);
                                    setEmpty();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // An error from any of the zipped queries ends this subscription
                                // and is only printed, so the views keep their previous state.
                                throwable.printStackTrace();
                            }
                        })
        );
    }

    /**
     * Binds the first smartcode row in the range to both views. An empty result or any query error
     * shows the empty text instead.
     */
    public void loadDv5ForDay(String startString, String endDateString)
    {
        addSub(ObservableQuery.from(Dv5SmartcodeModel.class, NordatorQueryHelper.Dv5DailyBetweenDates(startString, endDateString))
                        .subscribe(new Action1<List<Dv5SmartcodeModel>>() {
                            @Override
                            public void call(List<Dv5SmartcodeModel> dv5SmartcodeModels) {
                                if (dv5SmartcodeModels.size() > 0) {
                                    new ExpandableScoresViewBinder().bind(dv5SmartcodeModels.get(0), expandableScoresView);
                                    new AverageTimeUsedBinder().bind(dv5SmartcodeModels.get(0), averageTimeUsedView);
                                    setHasData();
                                } else {
                                    setEmpty();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                setEmpty();
                            }
                        })
        );

    }

    /**
     * Called by the feeling selector. The choice is inserted locally under the day's UTC date
     * string before it is sent, so the stored row exists whatever the upload does. The API call
     * retries through RetryWithTokenFunc, and its result and errors are ignored.
     */
    @Override
    public void onItemSelected(int selectedItem)
    {
        final SimpleDateFormat utcfmt = NordatorDateFormat.getUtcInstance();
        String utcDateString = utcfmt.format(day.getTime());
        final DailyFeelingModel dailyFeelingModel = new DailyFeelingModel(selectedItem, utcDateString);
        dailyFeelingModel.insert();

        addSub(api.postUserFeeling(AuthorizationHeaderBuilder.getAuthorizationHeader(datastore.getSerial(), datastore.getLastName()), new FeelingPayload(dailyFeelingModel))
                        .retryWhen(new RetryWithTokenFunc(api, keyManager))
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                //not storing feeling.
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        }));

        // Only a choice below 2 starts the check. With both earlier rows also below 2, that makes
        // three low feelings counting this one before the questionnaire opens.
        if (selectedItem < 2) {
            /*
             * Check for 2 days of feeling poor to present the 'Questionnaire'
             */
            addSub(ObservableQuery.from(DailyFeelingModel.class, NordatorQueryHelper.getTwoPreviousFeelings(dailyFeelingModel))
                            .subscribe(new Action1<List<DailyFeelingModel>>() {
                                @Override
                                public void call(List<DailyFeelingModel> dailyFeelingModels) {
                                    // Needs exactly two rows. Index 0 is the latest feeling before
                                    // this one and index 1 the one before it, and both must be
                                    // below 2 to open the questionnaire.
                                    if (dailyFeelingModels.size() == 2) {
                                        DailyFeelingModel previousFeeling = dailyFeelingModels.get(0);
                                        DailyFeelingModel earlierFeeling = dailyFeelingModels.get(1);
                                        if (previousFeeling.getFeeling() < 2 && earlierFeeling.getFeeling() < 2) {
                                            showLearnMore();
                                        }
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                }
                            })
            );
        }
    }

    /**
     * Logs a Questionnaire screen view, then starts QuestionnaireActivity.
     */
    public void showLearnMore()
    {

        analyticsManager.sendScreenView("Questionnaire");
        startActivity(QuestionnaireActivity.getIntent(getActivity()));
    }

    /**
     * Shows the average-time and score views and hides the empty text, and setEmpty does the exact
     * reverse. Neither method touches the feeling selector.
     */
    public void setHasData()
    {
        averageTimeUsedView.setVisibility(View.VISIBLE);
        expandableScoresView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public void setEmpty()
    {
        averageTimeUsedView.setVisibility(View.GONE);
        expandableScoresView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
}
