/*
 * Weekly variant of NordatorReport: it returns the weekly day count and title and, for dv6
 * devices, an observable that turns the daily stats query result into a weekly pager adapter.
 */
package com.nordator.android.fragment;

import android.support.v4.view.PagerAdapter;

import com.nordator.android.R;
import com.nordator.android.adapter.Dv5ReportAdapter;
import com.nordator.android.adapter.Dv6WeeklyReportAdapter;
import com.nordator.android.database.NordatorQueryHelper;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.rx.ObservableQuery;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class WeeklyReport extends NordatorReport {


    @Override
    public Observable<PagerAdapter> getDv6Adapter() {
        return ObservableQuery.from(DailyStatsModel.class, NordatorQueryHelper.firstStat())
           .map(new Func1<List<DailyStatsModel>, PagerAdapter>() {
               @Override
               public PagerAdapter call(List<DailyStatsModel> list) {
                   // The adapter is built inside map from the first row only, so an empty result
                   // list makes get(0) throw and the observable ends in an error.
                   return new Dv6WeeklyReportAdapter(getChildFragmentManager(),getResources(),list.get(0));
               }
           });
    }

    @Override
    public int getDayCount() {
        return Dv5ReportAdapter.WEEKLY;
    }

    @Override
    public int getTitleRes() {
        return R.string.title_weekly_report;
    }
}
