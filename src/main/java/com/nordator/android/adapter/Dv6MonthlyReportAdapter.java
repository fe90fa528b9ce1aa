/*
 * Pages through calendar months ending with the current one. Each page receives the first moment
 * of its month under "START OF MONTH" and is titled with the short month name. The constructor
 * counts the months from the stats model's date to now, inclusive, and keeps at most eight pages.
 * Page starts are derived from that count, so the last position is the current month.
 */
package com.nordator.android.adapter;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.fragment.reportpage.MonthlyReportPage;
import com.nordator.android.util.CalendarUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Provides the fragment states for each Month within the app.
 */
public class Dv6MonthlyReportAdapter extends FragmentStatePagerAdapter {


    public static final int MAX_COUNT = 8;

    Resources resources;
    int count = MAX_COUNT;

    public Dv6MonthlyReportAdapter(FragmentManager fm, Resources resources,
                                   DailyStatsModel stats) {
        super(fm);
        this.resources = resources;

        // configure the number of pages
        Calendar statsDate = new GregorianCalendar();
        statsDate.setTime(stats.getDateAsDate());
        Calendar calendar = CalendarUtils.atBeginningOfMonth(new GregorianCalendar());
        // Uses the zero-based Calendar.MONTH: stats in November (10) of last year, with now in
        // February (1), gives 12 + (1 - 10) + 1 = 4 pages.
        int countTillStatsDate = ( calendar.get(Calendar.YEAR) - statsDate.get(Calendar.YEAR) ) * 12;
        countTillStatsDate +=(calendar.get(Calendar.MONTH) - statsDate.get(Calendar.MONTH));
        countTillStatsDate += 1;
        // A gap of eight months or more keeps MAX_COUNT. A stats date in a later month than now
        // gives a count of zero or less, which getCount shows as zero pages.
        if(countTillStatsDate < MAX_COUNT)
            count = countTillStatsDate;
    }

    @Override
    public Fragment getItem(int position) {

        MonthlyReportPage reportPage = new MonthlyReportPage();

        Bundle args = new Bundle();
        args.putSerializable("START OF MONTH", getStartOfMonthAtIndex(position));
        reportPage.setArguments(args);

        return reportPage;
    }

    @Override
    public int getCount() {
        return count > 0 ? count: 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Calendar calendar = getStartOfMonthAtIndex(position);
        // Only the month name is shown; with at most eight consecutive months, no name repeats.
        return  calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
    }

    public Calendar getStartOfMonthAtIndex(int positionInAdapter) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);

        // the last page is the current month, earlier pages go back one month each
        calendar = CalendarUtils.atBeginningOfMonth(calendar);
        // With 4 pages, position 3 goes back 0 months (this month) and position 0 goes back 3.
        int monthsBackward = (getCount() - positionInAdapter - 1) * -1;
        calendar.add(Calendar.MONTH, monthsBackward);

        return calendar;
    }

}
