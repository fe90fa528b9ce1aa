/*
 * Pages through calendar years ending with the current one. Each page receives the start of its
 * year under "START OF YEAR" and is titled with the year number. The constructor counts years from
 * the stats model's date to now, inclusive, and keeps at most five pages. Each position's year is
 * found by stepping back from the current year.
 */
package com.nordator.android.adapter;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.fragment.reportpage.YearlyReportPage;
import com.nordator.android.util.CalendarUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Provides the fragment states for each Year within the app.
 */
public class Dv6YearlyReportAdapter extends FragmentStatePagerAdapter {

    public static final int MAX_COUNT = 5;

    Resources resources;
    int count = MAX_COUNT;

    public Dv6YearlyReportAdapter(FragmentManager fm, Resources resources,
                                  DailyStatsModel stats) {
        super(fm);
        this.resources = resources;

        // configure the number of pages
        Calendar currentDate = new GregorianCalendar();
        Calendar statsDate = new GregorianCalendar();
        statsDate.setTime(stats.getDateAsDate());
        // Compares calendar years only: stats from any day two years earlier gives 2 + 1 = 3
        // pages. A stats date in a later year gives zero or less, which getCount shows as zero.
        int countTillStatsDate =  currentDate.get(Calendar.YEAR) - statsDate.get(Calendar.YEAR)  + 1;
        // A count of five or more stays at MAX_COUNT.
        if(countTillStatsDate < MAX_COUNT)
            count = countTillStatsDate;
    }

    @Override
    public Fragment getItem(int position) {

        YearlyReportPage reportPage = new YearlyReportPage();

        Bundle args = new Bundle();
        args.putSerializable("START OF YEAR", getStartOfYearAtIndex(position));
        reportPage.setArguments(args);

        return reportPage;
    }

    @Override
    public int getCount() {
        return count > 0 ? count: 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Calendar calendar = getStartOfYearAtIndex(position);
        // The title is the page's numeric year, so the last page shows the current year.
        return  String.valueOf(calendar.get(Calendar.YEAR));
    }

    public Calendar getStartOfYearAtIndex(int positionInAdapter) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);

        // the last page is the current year, earlier pages go back one year each
        calendar = CalendarUtils.atBeginningOfYear(calendar);
        // With 3 pages, position 2 is the current year and position 0 is two years earlier.
        int yearsBackward = (getCount() - positionInAdapter - 1) *  -1;
        calendar.add(Calendar.YEAR, yearsBackward);

        return calendar;
    }

}
