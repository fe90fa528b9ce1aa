/*
 * Fragment showing one month of usage. It reads a start Calendar from its arguments, queries daily
 * stats and feelings from that date to one month later together with the data point just before,
 * and on the main thread either shows the data views or an empty message. The averaged stats feed
 * the time-used and score views, while the full series, led by the preceding point, goes to the
 * graph.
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

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MonthlyReportPage extends NordatorFragment {
    /**
     * Argument key; the value must be a Serializable Calendar, and onViewCreated reads it
     * unchecked.
     */
    public static final String START_OF_MONTH = "START OF MONTH";
	
	/**
	 * These four views are looked up in onViewCreated and stay null until then; setHasData and
	 * setEmpty toggle them as a group.
	 */
	GraphWrapperView graphWrapperView;
	AverageTimeUsedView averageTimeUsedView;
	ExpandableScoresView expandableScoresView;
	TextView emptyView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.report_page_with_graph, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		graphWrapperView = (GraphWrapperView) view.findViewById(R.id.graph_wrapper);
		averageTimeUsedView = (AverageTimeUsedView) view.findViewById(R.id.dashboard_average_time_used);
		expandableScoresView = (ExpandableScoresView) view.findViewById(R.id.dashboard_guages);
		emptyView = (TextView) view.findViewById(R.id.report_empty);
		emptyView.setText(R.string.no_data_month);

		// Cloned so that later edits never change the Calendar stored in the arguments.
		Calendar startOfMonth = (Calendar) getArguments().getSerializable(START_OF_MONTH);
		final Calendar startCal = (Calendar) startOfMonth.clone();
		// The query bounds use the unshifted format, while dates rewritten for the graph below use
		// the UTC format.
		final String startDateString = NordatorDateFormat.getUnshiftedInstance().format(startCal.getTime());


		// Scores are reset before the asynchronous result arrives, so stale values are not shown
		// meanwhile.
		new ExpandableScoresViewBinder().resetStandard(expandableScoresView);

		final Calendar endOfMonth = (Calendar) startOfMonth.clone();
		// One calendar month later, e.g. a start of Feb 1 gives Mar 1; this is both the query end
		// and the graph's right edge.
		endOfMonth.add(Calendar.MONTH, 1);

		Date endOfMonthDate = endOfMonth.getTime();
		String endDateString = NordatorDateFormat.getUnshiftedInstance().format(endOfMonthDate);
		addSub(NordatorQueryHelper.getDataBetweenDatesAndPrecedingDataPoint(startDateString, endDateString).observeOn(AndroidSchedulers.mainThread()).
				subscribe(new Action1<Tuple8<List<DailyStatsModel>, DailyStatsModel, MinimumUsageModel, ComplianceModel, List<DailyFeelingModel>, DailyFeelingModel, Dv6AutoAdjustStateModel, LastSummaryRecord>>() {
			@Override
			public void call(Tuple8<List<DailyStatsModel>, DailyStatsModel, MinimumUsageModel, ComplianceModel, List<DailyFeelingModel>, DailyFeelingModel, Dv6AutoAdjustStateModel, LastSummaryRecord> tuple) {
				List<DailyStatsModel> dailyStatsModels = tuple.first;
				List<DailyFeelingModel> dailyFeelingModels = tuple.fifth;
				// A LastSummaryRecord is turned into a daily model and appended, so it counts
				// toward the average and the graph and can make the page non-empty on its own.
				if(tuple.eighth != null){
					dailyStatsModels.add(new DailyStatsModel(tuple.eighth));
				}
				if (dailyStatsModels.size() > 0) {
					setHasData();
					// Averaged before the preceding point is inserted below, so that point is
					// plotted but left out of the average.
					DailyStatsModel averageDailyStatsModel = DailyStatsModel.getAverageModel(dailyStatsModels);
					// The threshold is applied only when a MinimumUsageModel came back.
					if(tuple.third != null) {
						averageDailyStatsModel.setMinimumUsageThreshold(tuple.third.minimumUsageThreshold);
					}
					new AverageTimeUsedBinder().bind(averageDailyStatsModel, averageTimeUsedView, true);
					new ExpandableScoresViewBinder().bindNoAverage(averageDailyStatsModel, null, tuple.seventh, expandableScoresView);
				} else {
					setEmpty();
				}
				// The graph starts one day before the month and the preceding point is dated two
				// days before, e.g. a start of Mar 1 in a non-leap year gives a graph start of Feb
				// 28 and a point dated Feb 27.
				Calendar graphStartCal = CalendarUtils.clone(startCal);
				Calendar dayBeforeStartCal = CalendarUtils.clone(startCal);
				graphStartCal.add(Calendar.DAY_OF_YEAR, -1);
				dayBeforeStartCal.add(Calendar.DAY_OF_YEAR, -2);
				String dayBeforeStartString = NordatorDateFormat.getUtcInstance().format(dayBeforeStartCal.getTime());
				DailyStatsModel dayBeforeStart = tuple.second;
				if (dayBeforeStart != null) {
					dayBeforeStart.setDate(dayBeforeStartString);
					// Put at the front so the series begins with the point before the month.
					dailyStatsModels.add(0, dayBeforeStart);
				}
				DailyFeelingModel feelingForDayBeforeStart = tuple.sixth;
				if(feelingForDayBeforeStart != null) {
					// The preceding feeling gets the same date as the preceding stats point, so
					// both line up on the graph.
					feelingForDayBeforeStart.setDate(dayBeforeStartString);
					dailyFeelingModels.add(0, feelingForDayBeforeStart);
				}
				graphWrapperView.setData(graphStartCal, endOfMonth, dailyStatsModels, dailyFeelingModels, GraphWrapperView.Domain.Monthly);
			}
		}));
	}

	/**
	 * Shows the graph, time-used and score views and hides the empty message; setEmpty does the
	 * reverse.
	 */
	public void setHasData() {
		graphWrapperView.setVisibility(View.VISIBLE);
		averageTimeUsedView.setVisibility(View.VISIBLE);
		expandableScoresView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}

	public void setEmpty() {
		graphWrapperView.setVisibility(View.GONE);
		averageTimeUsedView.setVisibility(View.GONE);
		expandableScoresView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}
}
