/*
 * Supplies the yearly report's title and its DV6 pager adapter. The adapter is built from the row
 * list returned by NordatorQueryHelper.firstStat. It also reports the yearly day count from
 * Dv5ReportAdapter.
 */
package com.nordator.android.fragment;

import android.support.v4.view.PagerAdapter;

import com.nordator.android.R;
import com.nordator.android.adapter.Dv5ReportAdapter;
import com.nordator.android.adapter.Dv6YearlyReportAdapter;
import com.nordator.android.database.NordatorQueryHelper;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.rx.ObservableQuery;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class YearlyReport extends NordatorReport {

    @Override
    public int getTitleRes() {
        return R.string.title_yearly_report;
    }

    @Override
    public Observable<PagerAdapter> getDv6Adapter() {
        // Each list the query emits is mapped to a new Dv6YearlyReportAdapter. The adapter is
        // built from the list's first row, using the child fragment manager and the resources.
        return ObservableQuery.from(DailyStatsModel.class, NordatorQueryHelper.firstStat())
                .map(new Func1<List<DailyStatsModel>, PagerAdapter>() {
                    @Override
                    public PagerAdapter call(List<DailyStatsModel> dailyStatsModels) {
                        return new Dv6YearlyReportAdapter(getChildFragmentManager(), getResources(), dailyStatsModels.get(0));
                    }
                });
    }

    @Override
    public int getDayCount() {
        return Dv5ReportAdapter.YEARLY;
    }
}
