/*
 * Builds DBFlow queries over the stats, feeling, smartcode, summary, usage, mode and compliance
 * tables, and bundles several of them into RxJava observables. The single-query builders return
 * unexecuted Where or From objects, so each caller chooses queryList or querySingle. The two
 * observable methods run those builders one after another inside a single subscription, and every
 * subscription reruns all of them. Date filters compare the stored date strings as text, so they
 * depend on the output of NordatorDateFormat sorting in time order.
 */
package com.nordator.android.database;

import com.nordator.android.database.model.ComplianceModel;
import com.nordator.android.database.model.DailyFeelingModel;
import com.nordator.android.database.model.DailyFeelingModel$Table;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.database.model.DailyStatsModel$Table;
import com.nordator.android.database.model.Dv5SmartcodeModel;
import com.nordator.android.database.model.Dv5SmartcodeModel$Table;
import com.nordator.android.database.model.Dv6AutoAdjustStateModel;
import com.nordator.android.database.model.LastSummaryRecord;
import com.nordator.android.database.model.LastSummaryRecord$Table;
import com.nordator.android.database.model.MinimumUsageModel;
import com.nordator.android.util.NordatorDateFormat;
import com.nordator.android.util.Tuple5;
import com.nordator.android.util.Tuple8;
import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;

import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NordatorQueryHelper {
    /**
     * Formats the Unix epoch in UTC with the same formatter used for stored dates, giving the
     * lower bound for the "just before" queries.
     */
    public static final String getBeginningOfTimeString() {
        return NordatorDateFormat.getUtcInstance().format(new Date(0));
    }

    /**
     * BETWEEN includes both ends, so rows dated exactly from or until are returned, oldest first.
     */
    public static Where<DailyStatsModel> statsBetweenDates(String from, String until) {
        return new Select().from(DailyStatsModel.class)
                .where(DailyStatsModel$Table.date.between(from).and(until))
                .orderBy(DailyStatsModel$Table.date.asc());
    }

    /**
     * Matches everything from the epoch up to and including end, newest first, so querySingle
     * yields the latest stat dated on or before end.
     */
    public static Where<DailyStatsModel> statsJustBefore(String end) {
        return new Select().from(DailyStatsModel.class)
                .where(DailyStatsModel$Table.date.between(getBeginningOfTimeString()).and(end))
                .orderBy(DailyStatsModel$Table.date.desc());
    }

    /**
     * Adds an equality filter on dayCount, so only rows in the range whose dayCount is 1 come
     * back, oldest first.
     */
    public static Where<Dv5SmartcodeModel> Dv5DailyBetweenDates(String from, String until) {
        return new Select().from(Dv5SmartcodeModel.class)
                .where(Dv5SmartcodeModel$Table.date.between(from).and(until))
                .and(Dv5SmartcodeModel$Table.dayCount.eq(1))
                .orderBy(Dv5SmartcodeModel$Table.date.asc());
    }

    public static Where<DailyFeelingModel> feelingsBetweenDates(String from, String until) {
        return new Select().from(DailyFeelingModel.class)
                .where(DailyFeelingModel$Table.date.between(from).and(until))
                .orderBy(DailyFeelingModel$Table.date.asc());
    }

    /**
     * Uses the same inclusive range as the other between queries;
     * getDataBetweenDatesAndPrecedingDataPoint reads only the oldest match through querySingle.
     */
    public static Where<LastSummaryRecord> getLastSummaryIfBetweenDates(String from, String until) {
        return new Select().from(LastSummaryRecord.class)
                .where(LastSummaryRecord$Table.date.between(from).and(until))
                .orderBy(LastSummaryRecord$Table.date.asc());
    }

    /**
     * Mirrors statsJustBefore for feelings: the newest feeling dated on or before end comes first.
     */
    public static Where<DailyFeelingModel> feelingsJustBefore(String end) {
        return new Select().from(DailyFeelingModel.class)
                .where(DailyFeelingModel$Table.date.between(getBeginningOfTimeString()).and(end))
                .orderBy(DailyFeelingModel$Table.date.desc());
    }

    /**
     * The empty where() adds no condition, so ascending order with limit 1 picks the oldest stat
     * row.
     */
    public static Where<DailyStatsModel> firstStat() {
        return new Select().from(DailyStatsModel.class).where()
                .orderBy(DailyStatsModel$Table.date.asc())
                .limit(1);
    }

    /**
     * Keeps only dates strictly earlier than the given feeling's, newest first and capped at two,
     * so a shorter history returns fewer rows.
     */
    public static Where<DailyFeelingModel> getTwoPreviousFeelings(DailyFeelingModel feeling) {
        return new Select().from(DailyFeelingModel.class)
                .where(DailyFeelingModel$Table.date.lessThan(feeling.getDate()))
                .orderBy(DailyFeelingModel$Table.date.desc())
                .limit(2);
    }

    /**
     * Same shape as firstStat but descending, so the single row is the most recent stat of any
     * date.
     */
    public static Where<DailyStatsModel> getLatestDv6Stats() {
        return new Select().from(DailyStatsModel.class)
                .where()
                .orderBy(DailyStatsModel$Table.date.desc())
                .limit(1);
    }

    public static From<MinimumUsageModel> getMinimumUsage() {
        return new Select().from(MinimumUsageModel.class);
    }

    public static From<Dv6AutoAdjustStateModel> getDv6Mode() {
        return new Select().from(Dv6AutoAdjustStateModel.class);
    }

    public static From<ComplianceModel> getCompliance() {
        return new Select().from(ComplianceModel.class);
    }

    /**
     * Emits one Tuple5 and then completes. The queries run on the io scheduler and the result is
     * delivered on the Android main thread. Single-row lookups are null when their table has no
     * row.
     */
    public static Observable<Tuple5<List<DailyStatsModel>, MinimumUsageModel, ComplianceModel, List<DailyFeelingModel>, Dv6AutoAdjustStateModel>> getDataBetweenDates(final String start, final String end) {
        return Observable.create(new Observable.OnSubscribe<Tuple5<List<DailyStatsModel>, MinimumUsageModel, ComplianceModel, List<DailyFeelingModel>, Dv6AutoAdjustStateModel>>() {
            @Override
            public void call(Subscriber<? super Tuple5<List<DailyStatsModel>, MinimumUsageModel, ComplianceModel, List<DailyFeelingModel>, Dv6AutoAdjustStateModel>> subscriber) {
                List<DailyStatsModel> stats = statsBetweenDates(start, end).queryList();
                MinimumUsageModel minimumUsage = getMinimumUsage().querySingle();
                ComplianceModel compliance = getCompliance().querySingle();
                List<DailyFeelingModel> feelings = feelingsBetweenDates(start, end).queryList();
                Dv6AutoAdjustStateModel dv6Mode = getDv6Mode().querySingle();
                subscriber.onNext(new Tuple5<>(stats, minimumUsage, compliance, feelings, dv6Mode));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Works like getDataBetweenDates, but also fetches the newest stat and the newest feeling
     * dated on or before start, plus the oldest summary in the range. No observeOn is applied, so
     * onNext arrives on an io thread and subscribers must switch threads before touching views.
     */
    public static Observable<Tuple8<List<DailyStatsModel>, DailyStatsModel, MinimumUsageModel, ComplianceModel, List<DailyFeelingModel>, DailyFeelingModel, Dv6AutoAdjustStateModel, LastSummaryRecord>> getDataBetweenDatesAndPrecedingDataPoint(final String start, final String end) {
        return Observable.create(new Observable.OnSubscribe<Tuple8<List<DailyStatsModel>, DailyStatsModel, MinimumUsageModel, ComplianceModel, List<DailyFeelingModel>, DailyFeelingModel, Dv6AutoAdjustStateModel, LastSummaryRecord>>() {
            @Override
            public void call(Subscriber<? super Tuple8<List<DailyStatsModel>, DailyStatsModel, MinimumUsageModel, ComplianceModel, List<DailyFeelingModel>, DailyFeelingModel, Dv6AutoAdjustStateModel, LastSummaryRecord>> subscriber) {
                List<DailyStatsModel> stats = statsBetweenDates(start, end).queryList();
                // The upper bound here is inclusive, so a stat dated exactly start can appear both
                // in this value and in stats.
                DailyStatsModel justBeforeStat = statsJustBefore(start).querySingle();
                MinimumUsageModel minimumUsage = getMinimumUsage().querySingle();
                ComplianceModel compliance = getCompliance().querySingle();
                List<DailyFeelingModel> feelings = feelingsBetweenDates(start, end).queryList();
                DailyFeelingModel justBeforeFeeling = feelingsJustBefore(start).querySingle();
                Dv6AutoAdjustStateModel dv6Mode = getDv6Mode().querySingle();
                LastSummaryRecord lastSummary = getLastSummaryIfBetweenDates(start, end).querySingle();
                subscriber.onNext(new Tuple8<>(stats, justBeforeStat, minimumUsage, compliance, feelings, justBeforeFeeling, dv6Mode, lastSummary));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }
}
