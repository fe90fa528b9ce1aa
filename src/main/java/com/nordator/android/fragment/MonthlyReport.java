/*
 * Monthly variant of NordatorReport: it supplies the monthly day count, the monthly title and, for
 * dv6 devices, a pager adapter built once the daily stats query emits.
 */
package com.nordator.android.fragment;

import android.support.v4.view.PagerAdapter;

import com.nordator.android.R;
import com.nordator.android.adapter.Dv5ReportAdapter;
import com.nordator.android.adapter.Dv6MonthlyReportAdapter;
import com.nordator.android.database.NordatorQueryHelper;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.rx.ObservableQuery;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class MonthlyReport extends NordatorReport {


    @Override
    public Observable<PagerAdapter> getDv6Adapter() {
        return ObservableQuery.from(DailyStatsModel.class, NordatorQueryHelper.firstStat())
           .map(new Func1<List<DailyStatsModel>, PagerAdapter>() {
               @Override
               public PagerAdapter call(List<DailyStatsModel> list) {
                   // Only the first row of the query result is used, so the query must emit a
                   // non-empty list; list.get(0) throws IndexOutOfBoundsException on an empty one.
                   return new Dv6MonthlyReportAdapter(getChildFragmentManager(),getResources(),list.get(0));
               }
           });
    }

    @Override
    public int getDayCount() {
        return Dv5ReportAdapter.MONTHLY;
    }

    @Override
    public int getTitleRes() {
        return R.string.title_monthly_report;
    }
}
