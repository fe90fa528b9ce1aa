package com.nordator.android.rx;

import com.raizlabs.android.dbflow.sql.language.Where;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs a query once on the io scheduler and delivers its result, then completes, on the main
 * thread.
 */
public class ObservableQuery {

    public static <T> Observable<List<T>> from(Class<T> table, final Where<T> query) {
        return Observable.fromCallable(new Callable<List<T>>() {
            @Override
            public List<T> call() {
                return query.queryList();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits null when no row matches.
     */
    public static <T> Observable<T> single(Class<T> table, final Where<T> query) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() {
                return query.querySingle();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
