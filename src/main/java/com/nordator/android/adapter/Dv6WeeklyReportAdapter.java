package com.nordator.android.adapter;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.format.DateUtils;

import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.fragment.reportpage.WeeklyReportPage;
import com.nordator.android.util.CalendarUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Provides the fragment states for each Week within the app.
 */
public class Dv6WeeklyReportAdapter extends FragmentStatePagerAdapter {


    public static final int MAX_COUNT = 8;

    Resources resources;
    int count = MAX_COUNT;

    public Dv6WeeklyReportAdapter(FragmentManager fm, Resources resources,
                                  DailyStatsModel stats) {
        super(fm);
        this.resources = resources;

        // configure the number of pages
        Calendar statsDate = new GregorianCalendar();
        statsDate.setTime(stats.getDateAsDate());
        Calendar calendar = CalendarUtils.atBeginningOfWeek(new GregorianCalendar());
        // Whole weeks from the start of the stats date's week to the start of this week, rounded
        // so a daylight saving hour does not count, plus 1 for an inclusive week count. Weeks
        // start on each calendar's own first day of week.
        int countTillStatsDate = (int) Math.round((calendar.getTimeInMillis()
                - CalendarUtils.atBeginningOfWeek(statsDate).getTimeInMillis()) / (double) DateUtils.WEEK_IN_MILLIS);
        countTillStatsDate += 1;
        // At most MAX_COUNT (8) pages. A future stats week yields zero or less, and getCount turns
        // that into 0.
        if(countTillStatsDate < MAX_COUNT)
            count = countTillStatsDate;
    }

    @Override
    public Fragment getItem(int position) {

        WeeklyReportPage reportPage = new WeeklyReportPage();

        Bundle args = new Bundle();
        args.putSerializable("START OF WEEK", getStartOfWeekAtIndex(position));
        reportPage.setArguments(args);

        return reportPage;
    }

    @Override
    public int getCount() {
        return count > 0 ? count: 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public CharSequence getPageTitle(int position) {
        Calendar calendar = getStartOfWeekAtIndex(position);
        String startMonth = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
        int startDate = calendar.get(Calendar.DAY_OF_MONTH);
        // Saturday is taken as the last day of the week that begins on the page's start day.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);

        String endMonth  = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
        int endDate = calendar.get(Calendar.DAY_OF_MONTH);

        // A week within one month names the month once, e.g. "Mar 3 - 9". A week across months
        // names both, e.g. "Mar 31 - Apr 6".
        if (startMonth.equals(endMonth)) {
            return startMonth + " " + startDate + " - " + endDate;
        } else {
            return startMonth + " " + startDate + " - " + endMonth + " " + endDate;
        }
    }

    public Calendar getStartOfWeekAtIndex(int positionInAdapter) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);

        // the last page is the current week, earlier pages go back seven days each
        calendar = CalendarUtils.atBeginningOfWeek(calendar);
        // The last position is the current week. Each earlier position steps back 7 days, so
        // position 0 with 8 pages starts 49 days back.
        int daysBackward = (getCount() - positionInAdapter - 1) *  -1 * 7;
        calendar.add(Calendar.DAY_OF_YEAR, daysBackward);

        return calendar;
    }

}
