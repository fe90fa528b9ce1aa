/*
 * Fragment showing a 90-day window of usage, built like the monthly page but with its graph data
 * averaged in five-day buckets. It reads the start Calendar from its arguments, queries stats and
 * feelings for 90 days plus the preceding point, binds averages or shows the empty message, and
 * then passes the series to setGraphData. setGraphData groups and averages on an io thread, and on
 * the main thread drops averages whose time used is NaN before drawing. Errors from either stream
 * are rethrown as RuntimeException.
 */
package com.nordator.android.fragment.reportpage;

import android.os.Bundle;
import android.text.format.DateUtils;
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
import java.util.TreeMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Report90DaysPage extends NordatorFragment {
    /**
     * Argument key; the value must be a Serializable Calendar, read unchecked in onViewCreated.
     */
    public static final String START_OF_QUARTER = "START OF QUARTER";
    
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
		emptyView.setText(R.string.no_data_quarter);

		Calendar startOfQuarter = (Calendar) getArguments().getSerializable(START_OF_QUARTER);
		// Cloned so the argument Calendar is not changed by the date arithmetic.
		final Calendar startCal = (Calendar) startOfQuarter.clone();
		final String startDateString = NordatorDateFormat.getUnshiftedInstance().format(startCal.getTime());


		new ExpandableScoresViewBinder().resetStandard(expandableScoresView);

		Calendar endOfQuarter = (Calendar) startOfQuarter.clone();
		// A fixed 90 days rather than a calendar quarter, e.g. Jan 1 of a non-leap year gives Apr
		// 1.
		endOfQuarter.add(Calendar.DAY_OF_YEAR, 90);

		Date endOfQuarterDate = endOfQuarter.getTime();
		String endDateString = NordatorDateFormat.getUnshiftedInstance().format(endOfQuarterDate);
		addSub(NordatorQueryHelper.getDataBetweenDatesAndPrecedingDataPoint(startDateString, endDateString).observeOn(AndroidSchedulers.mainThread()).
				subscribe(new Action1<Tuple8<List<DailyStatsModel>, DailyStatsModel, MinimumUsageModel, ComplianceModel, List<DailyFeelingModel>, DailyFeelingModel, Dv6AutoAdjustStateModel, LastSummaryRecord>>() {
			@Override
			public void call(Tuple8<List<DailyStatsModel>, DailyStatsModel, MinimumUsageModel, ComplianceModel, List<DailyFeelingModel>, DailyFeelingModel, Dv6AutoAdjustStateModel, LastSummaryRecord> tuple) {
				List<DailyStatsModel> dailyStatsModels = tuple.first;
				List<DailyFeelingModel> dailyFeelingModels = tuple.fifth;
				// A LastSummaryRecord counts toward the average and the graph, as on the monthly
				// page.
				if(tuple.eighth != null){
					dailyStatsModels.add(new DailyStatsModel(tuple.eighth));
				}
				if (dailyStatsModels.size() > 0) {
					setHasData();
					// Averaged before the preceding point is inserted, so that point is left out
					// of the average.
					DailyStatsModel averageDailyStatsModel = DailyStatsModel.getAverageModel(dailyStatsModels);
					if(tuple.third != null) {
						averageDailyStatsModel.setMinimumUsageThreshold(tuple.third.minimumUsageThreshold);
					}
					new AverageTimeUsedBinder().bind(averageDailyStatsModel, averageTimeUsedView, true);
					new ExpandableScoresViewBinder().bindNoAverage(averageDailyStatsModel, null, tuple.seventh, expandableScoresView);
				} else {
					setEmpty();
				}
				// The offsets line up with the five-day buckets in setGraphData, which count from
				// graphStartCal (start minus 5). A point on the start day is 5 days in, so it
				// falls in bucket 1, whose date is the start itself. The preceding point, dated
				// start minus 20, is 15 days before the graph start and so lands in bucket -3. The
				// last queried day, start plus 89, is 94 days in, giving bucket 18, whose date is
				// start plus 85, which is the graph end.
				Calendar graphStartCal = CalendarUtils.clone(startCal);
				Calendar dayBeforeStartCal = CalendarUtils.clone(startCal);
				Calendar graphEndCal = CalendarUtils.clone(startCal);
				graphEndCal.add(Calendar.DAY_OF_YEAR, 85);
				graphStartCal.add(Calendar.DAY_OF_YEAR, -5);
				dayBeforeStartCal.add(Calendar.DAY_OF_YEAR, -20);
				String dayBeforeStartString = NordatorDateFormat.getUtcInstance().format(dayBeforeStartCal.getTime());
				DailyStatsModel dayBeforeStart = tuple.second;
				if (dayBeforeStart != null) {
					dayBeforeStart.setDate(dayBeforeStartString);
					dailyStatsModels.add(0, dayBeforeStart);
				}
				DailyFeelingModel feelingForDayBeforeStart = tuple.sixth;
				if(feelingForDayBeforeStart != null) {
					feelingForDayBeforeStart.setDate(dayBeforeStartString);
					dailyFeelingModels.add(0, feelingForDayBeforeStart);
				}
				// Only the stats are bucketed; the feelings go to the graph per day.
				setGraphData(graphStartCal, graphEndCal, dailyStatsModels, dailyFeelingModels, GraphWrapperView.Domain.Quarterly);
			}
		},
		new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				// A query error is rethrown as RuntimeException instead of being handled here.
				throw new RuntimeException(throwable);
			}
		}));
	}

	/**
	 * Builds bucket averages off the main thread and then draws them. startCal is both the bucket
	 * origin and the graph's left edge.
	 */
	public void setGraphData(final Calendar startCal, final Calendar endCal, final List<DailyStatsModel> dailyStatsModels, final List<DailyFeelingModel> feelingModels, final GraphWrapperView.Domain domain){
		addSub(Observable.create(new Observable.OnSubscribe<List<DailyStatsModel>>() {
			@Override
			public void call(Subscriber<? super List<DailyStatsModel>> subscriber) {
				// Model dates are parsed as UTC; a model whose date does not parse is logged and
				// skipped.
				SimpleDateFormat format = NordatorDateFormat.getUtcInstance();
				// One Calendar is reused to format each bucket's start date.
				Calendar manipulationDate = Calendar.getInstance();
				long startTime = startCal.getTimeInMillis();
				// Group the models into 5-day buckets counted from startCal
				NavigableMap<Integer, List<DailyStatsModel>> grouped = new TreeMap<>();
				for(DailyStatsModel model : dailyStatsModels){
					Date date = null;
					try {
						date = format.parse(model.getDate());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if(date != null){
						long time = date.getTime();
						// The whole-day count is divided by 5, so days 0 to 4 fall in bucket 0.
						// The cast and the division truncate toward zero: a point 15 days before
						// startCal lands in bucket -3.
						int bucket = (int) ((time - startTime)/DateUtils.DAY_IN_MILLIS)/5;
						manipulationDate.setTime(date);

						// The bucket list is created the first time a model falls into that
						// bucket.
						if(!grouped.containsKey(bucket)){
							grouped.put(bucket, new ArrayList<DailyStatsModel>());
						}
						grouped.get(bucket).add(model);
					}
				}
				List<DailyStatsModel> averages = new ArrayList<>();
				// TreeMap keys iterate in ascending order, so the averages come out oldest bucket
				// first, negative buckets included.
				for(Integer key : grouped.navigableKeySet()){
					List<DailyStatsModel> models = grouped.get(key);
					// Sorted by DailyStatsModel's own ordering before averaging.
					Collections.sort(models);
					DailyStatsModel model = DailyStatsModel.getAverageModel(models);
					// The date is rewritten only when an average was produced from a non-empty
					// bucket.
					if(model != null && models.size() > 0) {
						model.setDate(models.get(0).getDate());
						// The date set from the first model is replaced by the bucket start, e.g.
						// key 2 gives startCal plus 10 days. The long constants keep key * days *
						// ms from overflowing int.
						manipulationDate.setTimeInMillis(startCal.getTimeInMillis() + key * DateUtils.DAY_IN_MILLIS * 5L);
						model.setDate(NordatorDateFormat.getUtcInstance().format(manipulationDate.getTime()));
					}
					averages.add(model);
				}
				subscriber.onNext(averages);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).
				observeOn(AndroidSchedulers.mainThread()).
				subscribe(new Action1<List<DailyStatsModel>>() {
					@Override
					public void call(List<DailyStatsModel> averages) {
						// A bucket whose average time used is NaN is removed. The i-- recheck of
						// the same index keeps the next element from being skipped, e.g. NaN, NaN,
						// 30 leaves only 30.
						for(int i=0; i < averages.size(); i++){
							if(Float.isNaN(averages.get(i).getTimeUsedInMinutes())){
								averages.remove(i);
								i--;
							}
						}
						// The graph gets the original startCal and endCal, so its edges match the
						// bucket origin.
						graphWrapperView.setData(startCal, endCal, averages, feelingModels, domain);
					}
				},
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // An error in the grouping stream is likewise rethrown.
                            throw new RuntimeException(throwable);
                        }
                    }));
	}

	/**
	 * Shows the data views and hides the empty message; setEmpty does the reverse.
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
