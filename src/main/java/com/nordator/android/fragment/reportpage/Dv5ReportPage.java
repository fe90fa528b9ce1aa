/*
 * Shows one DV5 smartcode summary that arrives ready-made as a Parcelable argument, using the
 * daily report layout. The feeling selector is hidden and the no-data text is chosen from the
 * model's day count. Both binders then fill the average-time and score views straight away, with
 * no database queries.
 */
package com.nordator.android.fragment.reportpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordator.android.R;
import com.nordator.android.adapter.Dv5ReportAdapter;
import com.nordator.android.database.model.Dv5SmartcodeModel;
import com.nordator.android.fragment.NordatorFragment;
import com.nordator.android.view.AverageTimeUsedView;
import com.nordator.android.view.ExpandableScoresView;
import com.nordator.android.view.HowAreYouFeelingView;
import com.nordator.android.viewbinder.AverageTimeUsedBinder;
import com.nordator.android.viewbinder.ExpandableScoresViewBinder;

public class Dv5ReportPage extends NordatorFragment
{
    /**
     * Argument key for the Parcelable Dv5SmartcodeModel. onViewCreated reads model.dayCount
     * straight after fetching it, so the argument must be set.
     */
    public static final String SMARTCODE_MODEL = "day string";

    HowAreYouFeelingView howAreYouFeelingView;
    AverageTimeUsedView averageTimeUsedView;
    ExpandableScoresView expandableScoresView;

    Dv5SmartcodeModel model;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.report_page_daily, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        howAreYouFeelingView = (HowAreYouFeelingView) view.findViewById(R.id.dashboard_feeling_today);
        averageTimeUsedView = (AverageTimeUsedView) view.findViewById(R.id.dashboard_average_time_used);
        expandableScoresView = (ExpandableScoresView) view.findViewById(R.id.dashboard_guages);
        TextView emptyText = (TextView) view.findViewById(R.id.report_empty);

        howAreYouFeelingView.setVisibility(View.GONE);
        averageTimeUsedView.setVisibility(View.VISIBLE);
        expandableScoresView.setVisibility(View.VISIBLE);

        model = (Dv5SmartcodeModel) getArguments().getParcelable(SMARTCODE_MODEL);

        // The day count picks the no-data text. Any value other than the QUARTERLY, MONTHLY,
        // WEEKLY or DAILY constants falls to the default case and uses the yearly text, even
        // though default is written first.
        switch (model.dayCount) {
            default:
                emptyText.setText(R.string.no_data_year);
                break;
            case Dv5ReportAdapter.QUARTERLY:
                emptyText.setText(R.string.no_data_quarter);
                break;
            case Dv5ReportAdapter.MONTHLY:
                emptyText.setText(R.string.no_data_month);
                break;
            case Dv5ReportAdapter.WEEKLY:
                emptyText.setText(R.string.no_data_week);
                break;
            case Dv5ReportAdapter.DAILY:
                emptyText.setText(R.string.no_data_day);
        }

        // Binding happens once per view creation; this page neither reloads nor listens for table
        // changes.
        new AverageTimeUsedBinder().bind(model, averageTimeUsedView);
        new ExpandableScoresViewBinder().bind(model, expandableScoresView);
    }
}
