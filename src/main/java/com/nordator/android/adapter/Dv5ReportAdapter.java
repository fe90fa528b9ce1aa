/*
 * Feeds a view pager with one report page per stored smart-code model, picking a page with a
 * feeling section for one-day models and a plain report page for all others. Each page receives
 * its model in the fragment arguments under "day string". Its tab title comes from parsing the
 * model's date string. The list can be swapped later through setContent.
 */
package com.nordator.android.adapter;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nordator.android.R;
import com.nordator.android.database.model.Dv5SmartcodeModel;
import com.nordator.android.fragment.reportpage.Dv5ReportPage;
import com.nordator.android.fragment.reportpage.Dv5ReportWithFeeling;
import com.nordator.android.util.NordatorDateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Provides the fragment states for each day within the app.
 */
public class Dv5ReportAdapter extends FragmentStatePagerAdapter {

    /**
     * Day counts a model may cover; getItem compares a model's dayCount with DAILY to choose the
     * page type.
     */
    public static final int MONTHLY = 30;
    public static final int QUARTERLY = 90;
    public static final int YEARLY = 365;
    public static final int WEEKLY = 7;
    public static final int DAILY = 1;

    Resources resources;
    List<Dv5SmartcodeModel> models;
    int duration = DAILY;

    public Dv5ReportAdapter(
        FragmentManager fm, Resources resources,
        List<Dv5SmartcodeModel> models) {
        super(fm);
        this.models = models;
        // With zero or one model the duration stays DAILY; with more, it takes the first model's
        // day count.
        if (models.size() > 1)
            this.duration = models.get(0).dayCount;
        this.resources = resources;
    }

    public void setContent(List<Dv5SmartcodeModel> models) {
        this.models = models;
        // The pager rebuilds its pages and count from the new list; duration keeps the value the
        // constructor set.
        this.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        Dv5SmartcodeModel model = models.get(position);
        args.putParcelable("day string", model);

        Fragment page;
        // Only a one-day model gets the feeling page; a model with dayCount 7, 30, 90, 365 or any
        // other value gets the plain page.
        if (model.dayCount == DAILY) {
            page = new Dv5ReportWithFeeling();
        } else {
            page = new Dv5ReportPage();
        }
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        // Caps the pages at ten: with 15 models, positions 0 to 9 show the first ten entries; with
        // 4 models there are 4 pages.
        return models.size() < 10 ? models.size() : 10;
    }

    @SuppressWarnings("deprecation")
    @Override
    public CharSequence getPageTitle(int position) {
        Dv5SmartcodeModel entry = models.get(position);
        try {
            // The date string is parsed with the UTC formatter, then read back through calendars
            // in the device's default zone.
            final Date date = NordatorDateFormat.getUtcInstance().parse(entry.date);
            Calendar calendar = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            String todayDate = getDisplayName(today);
            calendar.setTime(date);
            // Today is matched by month name, day of month and year.
            if (getDisplayName(calendar).equals(todayDate) && calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                return resources.getString(R.string.daily_report_today);
            } else {
                return getDisplayName(calendar);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Short month name in the device locale plus the day of month, for example "Mar 5" in an
     * English locale.
     */
    public String getDisplayName(Calendar calendar) {
        return calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + " " + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
