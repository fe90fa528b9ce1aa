/*
 * Pages through consecutive 90-day ranges that end today. The last page covers the 89 days before
 * today plus today, and each earlier page starts a further 90 days back. The constructor sizes the
 * pager from how long ago the stats model's date is, up to eight pages. getItem passes each
 * range's start under "START OF QUARTER", and getPageTitle derives its start and end labels from
 * the same start calculation.
 */
package com.nordator.android.adapter;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.fragment.reportpage.Report90DaysPage;
import com.nordator.android.util.CalendarUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Provides the fragment states for each 90 day range within the app.
 */
public class Dv690DayReportAdapter extends FragmentStatePagerAdapter {

    public static final int MAX_COUNT = 8;

    Resources resources;
    int count = MAX_COUNT;

    public Dv690DayReportAdapter(FragmentManager fm, Resources resources, DailyStatsModel stats) {
        super(fm);
        this.resources = resources;

        // configure the number of pages
        Calendar currentDate = new GregorianCalendar();
        Calendar statsDate = new GregorianCalendar();
        statsDate.setTime(stats.getDateAsDate());

        // Elapsed milliseconds from the stats date to now; negative when the stats date lies in
        // the future.
        long diff = currentDate.getTimeInMillis() - statsDate.getTimeInMillis();
        // 7776000000 ms = 90 days
        int countTillStatsDate = (int) (diff / 7776000000L) + 1;
        // Integer division drops partial ranges, then 1 is added for the current one. Stats 100
        // days ago gives 1 + 1 = 2 pages and 30 days ago gives 1. At 800 days ago the result is 9,
        // which this check leaves at 8.
        if (countTillStatsDate < MAX_COUNT) {
            count = countTillStatsDate;
        }
    }

    @Override
    public Fragment getItem(int position) {

        Report90DaysPage reportPage = new Report90DaysPage();

        Bundle args = new Bundle();
        args.putSerializable("START OF QUARTER", getStartOf90DaysForPosition(position));
        reportPage.setArguments(args);

        return reportPage;
    }

    @Override
    public int getCount() {
        // A stats date 90 or more days in the future yields a count of zero or less, which is
        // shown as zero pages.
        return count > 0 ? count: 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public CharSequence getPageTitle(int position) {
        Calendar calendar = getStartOf90DaysForPosition(position);
        String startMonth = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
        String startDate = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        // Adding 89 days to the start reaches the last day of the same 90-day range, so each title
        // spans 90 days.
        calendar.add(Calendar.DAY_OF_YEAR, 89);
        String endMonth  = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
        String endDate = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

        return startMonth + " " + startDate + " - " + endMonth + " " + endDate;
    }

    public Calendar getStartOf90DaysForPosition(int positionInAdapter) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);

        int diffDaysSinceSmartRecords = 89;
        int daysInRange = diffDaysSinceSmartRecords + 1;

        // we want the 90 days to END with the current day
        calendar = CalendarUtils.atBeginningOfDay(calendar);
        // With 3 pages, position 2 gives 0 * 90 * -1 - 89 = -89, so the range starts 89 days
        // before today and ends today. Position 0 gives -2 * 90 - 89 = -269.
        int daysBackward = (getCount() - positionInAdapter - 1) * daysInRange * -1 - diffDaysSinceSmartRecords;
        calendar.add(Calendar.DAY_OF_YEAR, daysBackward);

        return calendar;
    }

}
