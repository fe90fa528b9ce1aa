/*
 * Shows a fixed run of ten daily report pages ending with today. Each page gets that day's
 * calendar moved to the start of the day, the dv5 flag passed to the constructor, and whether it
 * is today. Position 9 is today, each lower position is one day earlier, and getPageTitle shortens
 * the label for the most recent days.
 */
package com.nordator.android.adapter;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nordator.android.R;
import com.nordator.android.fragment.reportpage.DailyReportPage;
import com.nordator.android.util.CalendarUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Provides the fragment states for each day within the app.
 */

public class Dv6DailyReportAdapter extends FragmentStatePagerAdapter {

    Resources resources;
    boolean showDv5;

    public Dv6DailyReportAdapter(boolean showDv5, FragmentManager fm, Resources resources) {
        super(fm);
        this.showDv5 = showDv5;
        this.resources = resources;
    }

    @Override
    public Fragment getItem(int position) {
        DailyReportPage reportPage = new DailyReportPage();
        Bundle args = new Bundle();

        args.putSerializable("day", getDayForIndex(position));
        args.putSerializable("dv5", showDv5);
        args.putBoolean("is this today?", isPositionToday(position));

        reportPage.setArguments(args);
        return reportPage;
    }

    boolean isPositionToday(int position) {
        // Position 9 of 10 is today, because getDayForIndex gives the last position a zero-day
        // offset.
        return ((position + 1) == getCount());
    }

    @SuppressWarnings("deprecation")
    @Override
    public CharSequence getPageTitle(int position) {
        Calendar calendar = getDayForIndex(position);
        String dayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
        String currentMonth  = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
        int calendarDate = calendar.get(Calendar.DAY_OF_MONTH);

        if (isPositionToday(position)) {
            return resources.getString(R.string.daily_report_today);
        } else if ((position + 8) > getCount()){
            return dayOfWeek;
        } else {
            return String.format("%s, %s %s", dayOfWeek, currentMonth, calendarDate);
        }
    }

    @Override
    public int getCount() {
        // The page count is fixed at ten, independent of any stored data.
        return 10;
    }

    public Calendar getDayForIndex(int position) {
        Calendar calendar = GregorianCalendar.getInstance();

        // The offset is 1 - (10 - position): position 9 gives 0 (today) and position 0 gives -9.
        // The result is then moved to the start of that day.
        int daysBackward = -1 * ((getCount() - position )) + 1;
        calendar.add(Calendar.DAY_OF_YEAR, daysBackward);

        return CalendarUtils.atBeginningOfDay(calendar);
    }
}
