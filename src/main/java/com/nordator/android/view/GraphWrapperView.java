/*
 * Wraps two overlaid GraphView plots, each chosen by its own spinner, plus seven axis labels and a
 * domain header. setData stores the date window and the daily lists and shows the header for the
 * chosen domain. refreshAll then turns each spinner's item into points in the unit square. In each
 * point, x is the day's place between start and end, and y is the value divided by a fixed
 * per-item maximum. Spinner positions live in two static BehaviorSubjects, so every instance
 * shares them. A pick on one side feeds its subject, blocks that position in the other adapter,
 * replots that side and resets the labels.
 */
package com.nordator.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nordator.android.R;
import com.nordator.android.adapter.GraphItemAdapter;
import com.nordator.android.database.model.DailyFeelingModel;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.util.CalendarUtils;
import com.nordator.android.util.Log2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

public class GraphWrapperView extends FrameLayout {
    /**
     * These subjects are shared by all instances for the life of the process. A BehaviorSubject
     * hands its latest value to each new subscriber, so the left spinner starts at position 1 and
     * the right at position 2 until someone picks otherwise.
     */
    static Subject<Integer, Integer> leftSetting = BehaviorSubject.create(1);
    static Subject<Integer, Integer> rightSetting = BehaviorSubject.create(2);

    GraphItemAdapter leftAdapter;
    GraphItemAdapter rightAdapter;
    Spinner leftSpinner;
    Spinner rightSpinner;

    GraphView leftGraph;
    GraphView rightGraph;
    View weekDomain;
    View monthDomain;
    View yearDomain;
    View quarterDomain;
    /**
     * range0 through range6 take the axis labels in increasing order from the setRangeTo methods.
     */
    TextView range0;
    TextView range1;
    TextView range2;
    TextView range3;
    TextView range4;
    TextView range5;
    TextView range6;
    Subscription leftSub;
    Subscription rightSub;

    /**
     * Time window for the x axis. setData replaces both fields and moves end to the start of its
     * day. Points are placed as a fraction of end minus start.
     */
    Calendar start = Calendar.getInstance();
    Calendar end = Calendar.getInstance();
    /**
     * These lists are replaced only by non-null arguments to setData, so passing null keeps the
     * previous data.
     */
    List<DailyStatsModel> dailyStats = new ArrayList<>();
    List<DailyFeelingModel> dailyFeelings = new ArrayList<>();


    public enum Domain { Weekly, Monthly, Quarterly, Yearly };
    /**
     * Day count of the current mode: 7, 30, 90 or 365, set by the setXMode methods.
     */
    int domain = 7;


    public GraphWrapperView(Context context) {
        super(context);
        init();
    }
    public GraphWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GraphWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public GraphWrapperView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_graph_wrapper, this);
        leftSpinner = (Spinner) findViewById(R.id.graph_left_spinner);
        rightSpinner = (Spinner) findViewById(R.id.graph_right_spinner);
        leftGraph = (GraphView) findViewById(R.id.graph_left);
        rightGraph = (GraphView) findViewById(R.id.graph_right);
        weekDomain = findViewById(R.id.wrapper_week_domain);
        monthDomain = findViewById(R.id.wrapper_month_domain);
        yearDomain = findViewById(R.id.wrapper_year_domain);
        quarterDomain = findViewById(R.id.wrapper_quarter_domain);
        // Each range_N container holds its own range_text child, so each label is looked up inside
        // its container. A plain findViewById(R.id.range_text) would return the same first match
        // every time.
        range0 = (TextView) findViewById(R.id.range_0).findViewById(R.id.range_text);
        range1 = (TextView) findViewById(R.id.range_1).findViewById(R.id.range_text);
        range2 = (TextView) findViewById(R.id.range_2).findViewById(R.id.range_text);
        range3 = (TextView) findViewById(R.id.range_3).findViewById(R.id.range_text);
        range4 = (TextView) findViewById(R.id.range_4).findViewById(R.id.range_text);
        range5 = (TextView) findViewById(R.id.range_5).findViewById(R.id.range_text);
        range6 = (TextView) findViewById(R.id.range_6).findViewById(R.id.range_text);

        leftAdapter = new GraphItemAdapter(false);
        rightAdapter = new GraphItemAdapter(true);
        leftSpinner.setAdapter(leftAdapter);
        rightSpinner.setAdapter(rightAdapter);
        // Each subscription restores its spinner from the shared subject. Delivery is moved to the
        // main thread because the actions touch views. Until that first delivery runs, the
        // spinners have no item-selected listener.
        leftSub = leftSetting.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(leftAction);
        rightSub = rightSetting.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rightAction);

        // The left plot is drawn white and the right plot graph_blue, so the two series can be
        // told apart.
        leftGraph.setColor(getResources().getColor(R.color.white));
        rightGraph.setColor(getResources().getColor(R.color.graph_blue));
        // Hides the week and month headers until setData picks a domain.
        clearDomain();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The subjects are static and outlive this view, so the subscriptions are released here.
        // Otherwise the subjects would keep the actions, and with them this view, reachable.
        leftSub.unsubscribe();
        rightSub.unsubscribe();
    }

    /**
     * Moves the left spinner to the shared position with its listener detached for the call, then
     * attaches leftListener. The two actions are the only places where the spinner listeners are
     * installed.
     */
    Action1<Integer> leftAction = new Action1<Integer>() {
        @Override
        public void call(Integer integer) {
            leftSpinner.setOnItemSelectedListener(null);
            leftSpinner.setSelection(integer);
            leftSpinner.setOnItemSelectedListener(leftListener);
        }

    };
    /**
     * Same as leftAction, for the right spinner and rightListener.
     */
    Action1<Integer> rightAction = new Action1<Integer>() {
        @Override
        public void call(Integer integer) {
            rightSpinner.setOnItemSelectedListener(null);
            rightSpinner.setSelection(integer);
            rightSpinner.setOnItemSelectedListener(rightListener);

        }
    };

    /**
     * Replots the right side, then the left, from the stored data, then resets the labels. setData
     * calls this after storing its arguments.
     */
    public void refreshAll() {
        refreshGraphContent(rightAdapter, rightSpinner, rightGraph);
        refreshGraphContent(leftAdapter, leftSpinner, leftGraph);
        updateRange();

    }

    /**
     * Builds the points for one side from the item at its spinner's selected position. The none
     * item gives an empty list, feelings come from dailyFeelings, and AHI, leak or usage come from
     * dailyStats. Both data paths compute x as (day start - start) / (end - start). For example, a
     * day 3 days after start in a 7-day window gives about 0.43.
     */
    public void refreshGraphContent(GraphItemAdapter adapter, Spinner spinner, GraphView viewToUpdate) {
        int item = adapter.getItem(spinner.getSelectedItemPosition());

        if (item == R.string.graph_none) {
            viewToUpdate.setContent(new ArrayList<>());

            return;
        }
        if (item == R.string.graph_feelings) {
            Calendar calendar = Calendar.getInstance();

            List<Point> points = new ArrayList<>();
            for (int i = 0; i != dailyFeelings.size(); i++) {
                DailyFeelingModel model = dailyFeelings.get(i);
                // Maps a feeling of 0 to 4 onto 1/7 to 6/7, so the five levels sit evenly inside
                // the axis with a margin at each end. For example, feeling 2 gives 2/4/7*5 + 1/7 =
                // 0.5.
                float convertedFeeling = ((float)model.getFeeling() - 0) / 4 / 7 * 5 + 1f / 7;

                calendar.setTime(model.getDateAsDate());
                // Truncating to the start of the day puts every entry from one day at the same x,
                // in line with end, which setData also truncated.
                calendar = CalendarUtils.atBeginningOfDay(calendar);
                float millis = (float) calendar.getTimeInMillis() - (float) start.getTimeInMillis();
                float fraction = millis / (end.getTimeInMillis() - (float) start.getTimeInMillis());
                points.add(new Point(fraction, convertedFeeling));
            }
            Log2.d("loading feelings into graph");
            viewToUpdate.setContent(points);
            return;
        }

        // Divisors for the y scale, the top axis labels: AHI 18, leak 12 or 6 hours give 0.5.
        float max = Float.MIN_VALUE;
        if (item == R.string.graph_ahi) {
            max = 9 * 4;
        } else if (item == R.string.graph_leak) {
            max = 6 * 4;
        } else if (item == R.string.graph_usage) {
            max = 12f;
        }

        List<Point> points = new ArrayList<>();
        float min = 0;
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i != dailyStats.size(); i++) {
            DailyStatsModel model = dailyStats.get(i);

            // Any item that is neither AHI nor leak falls through to hours of use. For example, 9
            // hours over the usage divisor of 12 plots at y = 0.75.
            float deltaValue = item == R.string.graph_ahi ? model.getAhiLevel() :
                    item == R.string.graph_leak ? model.getLeakage() : model.getTimeUsedInHours();

            // min is 0, so y is value / max. Values above max give y above 1 and are not clamped
            // here.
            float convertedY = (deltaValue - min) / max;
            calendar.setTime(model.getDateAsDate());
            calendar = CalendarUtils.atBeginningOfDay(calendar);
            float millis = (float) calendar.getTimeInMillis() - (float) start.getTimeInMillis();
            float fraction = millis / (end.getTimeInMillis() - (float) start.getTimeInMillis());
            points.add(new Point(fraction, convertedY));
        }

        viewToUpdate.setContent(points);
    }

    public void setData(Calendar start, Calendar end, List<DailyStatsModel> dailyStats, List<DailyFeelingModel> dailyFeelings,
                        Domain domain) {
        // Only end is moved to the start of its day; start is stored as given.
        this.end = CalendarUtils.atBeginningOfDay(end);
        this.start = start;

        if (dailyStats != null) {
            this.dailyStats = dailyStats;
        }

        if (dailyFeelings != null) {
            this.dailyFeelings = dailyFeelings;
        }

        // Each mode hides all four headers before showing its own. Only Monthly also updates the
        // end-day label.
        switch (domain) {
            case Weekly:
                setWeeklyMode();
                break;
            case Monthly:
                // The month-end label is taken from the day before end, the month's last day.
                Calendar lastDay = CalendarUtils.clone(end);
                lastDay.add(Calendar.DAY_OF_YEAR, -1);
                changeMonthEndDayInGraph(lastDay);
                setMonthlyMode();
                break;
            case Quarterly:
                setQuarterlyMode();
                break;
            case Yearly:
                setYearlyMode();
                break;
        }

        refreshAll();
    }

    /**
     * Writes the last day-of-month number onto the monthly header, reading months as 1 to 12.
     * February asks the calendar for its actual maximum, so a leap year shows 29. Every month not
     * listed gets 30.
     */
    private void changeMonthEndDayInGraph(Calendar calendar) {
        TextView tv = (TextView) monthDomain.findViewById(R.id.graphMonthlyEndDay);
        switch (CalendarUtils.getMonth(calendar)) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                tv.setText("31");
                break;
            case 2:
                tv.setText(String.valueOf(calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                break;
            default:
                tv.setText("30");
                break;

        }
    }

    /**
     * On a user pick, the position goes to the shared subject so other and later instances follow
     * it. The same position goes to the right adapter's setUnselectable. Then only the left graph
     * is replotted and the labels are reset.
     */
    AdapterView.OnItemSelectedListener leftListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            leftSetting.onNext(i);
            rightAdapter.setUnselectable(i);
            refreshGraphContent(leftAdapter, leftSpinner, leftGraph);
            updateRange();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    /**
     * Mirror of leftListener: the right pick goes to rightSetting and to the left adapter's
     * setUnselectable.
     */
    AdapterView.OnItemSelectedListener rightListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            rightSetting.onNext(i);
            leftAdapter.setUnselectable(i);
            refreshGraphContent(rightAdapter, rightSpinner, rightGraph);
            updateRange();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    // All these view setting methods just tell where to display and draw the graph content/units
    public void updateRange() {
        // Labels show only when exactly one side is none. They then follow the other side's item,
        // checked in the order AHI, usage, leak, then feelings. Two real series, or two nones,
        // leave the labels blank. For example, left AHI with right leak gives no labels.
        int leftSelection = leftAdapter.getItem(leftSpinner.getSelectedItemPosition());
        int rightSelection = rightAdapter.getItem(rightSpinner.getSelectedItemPosition());

        clearRange();
        if (leftSelection == rightSelection && leftSelection == R.string.graph_none) {
            clearRange();
        } else if (leftSelection == R.string.graph_none || rightSelection == R.string.graph_none) {
            if (leftSelection == R.string.graph_ahi || rightSelection == R.string.graph_ahi) {
                setRangeToAhi();
            } else if (leftSelection == R.string.graph_usage || rightSelection == R.string.graph_usage) {
                setRangeToHours();
            } else if (leftSelection == R.string.graph_leak || rightSelection == R.string.graph_leak) {
                setRangeToLeak();
            } else {
                setRangeToFeelings();
            }
        }
    }

    /**
     * Called from init; hides only the week and month headers.
     */
    private void clearDomain() {
        weekDomain.setVisibility(GONE);
        monthDomain.setVisibility(GONE);
    }

    private void setWeeklyMode() {
        domain = 7;
        setNoDomain();

        weekDomain.setVisibility(VISIBLE);
    }

    private void setMonthlyMode() {
        domain = 30;
        setNoDomain();
        monthDomain.setVisibility(VISIBLE);
    }

    private void setQuarterlyMode() {
        domain = 90;
        setNoDomain();
        quarterDomain.setVisibility(VISIBLE);
    }

    private void setYearlyMode() {
        domain = 365;
        setNoDomain();
        yearDomain.setVisibility(VISIBLE);
    }

    /**
     * Hides all four headers, so only one shows after each setXMode call.
     */
    private void setNoDomain() {
        weekDomain.setVisibility(GONE);
        monthDomain.setVisibility(GONE);
        quarterDomain.setVisibility(GONE);
        yearDomain.setVisibility(GONE);
    }

    /**
     * Empty text here, unlike the single spaces that setRangeToFeelings puts at its unlabeled
     * ends.
     */
    private void clearRange() {
        range0.setText("");
        range1.setText("");
        range2.setText("");
        range3.setText("");
        range4.setText("");
        range5.setText("");
        range6.setText("");
    }

    private void setRangeToFeelings() {
        // Stored feelings 0 to 4 are labeled 1 to 5 on the middle five labels; the two end labels
        // are a single space each.
        range0.setText(" ");
        range1.setText("1");
        range2.setText("2");
        range3.setText("3");
        range4.setText("4");
        range5.setText("5");
        range6.setText(" ");
    }

    private void setRangeToLeak() {
        // The top label 24 matches the leak divisor 6 * 4 in refreshGraphContent.
        range0.setText("0");
        range1.setText("4");
        range2.setText("8");
        range3.setText("12");
        range4.setText("16");
        range5.setText("20");
        range6.setText("24");
    }

    private void setRangeToPercentage() {
        range0.setText("0%");
        range1.setText("20%");
        range2.setText("40%");
        range3.setText("60%");
        range4.setText("80%");
        range5.setText("100%");
        range5.setText("");
    }

    private void setRangeToAhi() {
        // The top label 36 matches the AHI divisor 9 * 4 in refreshGraphContent.
        range0.setText("0");
        range1.setText("6");
        range2.setText("12");
        range3.setText("18");
        range4.setText("24");
        range5.setText("30");
        range6.setText("36");
    }

    private void setRangeToHours() {
        // The top label 12 matches the usage divisor of 12 hours in refreshGraphContent.
        range0.setText("0");
        range1.setText("2");
        range2.setText("4");
        range3.setText("6");
        range4.setText("8");
        range5.setText("10");
        range6.setText("12");
    }


}
