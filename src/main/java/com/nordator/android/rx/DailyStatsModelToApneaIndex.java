/*
 * Rx mapping function returning a DailyStatsModel's getCentralApneaIndex value, turning stats
 * streams into Float streams.
 */
package com.nordator.android.rx;

import com.nordator.android.database.model.DailyStatsModel;

import rx.functions.Func1;

public class DailyStatsModelToApneaIndex implements Func1<DailyStatsModel, Float> {
    @Override
    public Float call(DailyStatsModel t) {
        return t.getCentralApneaIndex();
    }
}
