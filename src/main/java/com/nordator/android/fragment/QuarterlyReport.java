/*
 * Quarterly variant of NordatorReport: it gives the quarterly day count from Dv5ReportAdapter, the
 * quarterly title and, for dv6 devices, a 90-day pager adapter built from the daily stats query.
 */
package com.nordator.android.fragment;

import android.support.v4.view.PagerAdapter;

import com.nordator.android.R;
import com.nordator.android.adapter.Dv5ReportAdapter;
import com.nordator.android.adapter.Dv690DayReportAdapter;
import com.nordator.android.database.NordatorQueryHelper;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.rx.ObservableQuery;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class QuarterlyReport extends NordatorReport {

    @Override
    public Observable<PagerAdapter> getDv6Adapter() {

        return ObservableQuery.from(DailyStatsModel.class, NordatorQueryHelper.firstStat())
           .map(new Func1<List<DailyStatsModel>, PagerAdapter>() {
               @Override
               public PagerAdapter call(List<DailyStatsModel> list) {
                   // Each emitted list is mapped to a new adapter from its first row only; an
                   // empty list makes get(0) throw, and that exception reaches the subscriber as
                   // an error.
                   return new Dv690DayReportAdapter(getChildFragmentManager(),getResources(),list.get(0));
               }
           });
    }

    @Override
    public int getDayCount() {
        return Dv5ReportAdapter.QUARTERLY;
    }

    @Override
    public int getTitleRes() {
        return R.string.title_quarterly_report;
    }
}
