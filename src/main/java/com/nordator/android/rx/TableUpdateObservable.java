/*
 * Turns DBFlow content-change notifications for one model table into an Rx stream of
 * BaseModel.Action values. getObservable pushes each change action into a BehaviorSubject seeded
 * with UPDATE, so every subscriber immediately receives an initial value and then the latest
 * change. Unsubscribing unregisters the content observer. getThrottledObservable builds on it,
 * collapsing bursts of changes and emitting UPDATE up front.
 */
package com.nordator.android.rx;

import android.content.Context;

import com.raizlabs.android.dbflow.runtime.FlowContentObserver;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.Model;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

public class TableUpdateObservable {


    public enum FlowEvent {
        Change, Save, Delete, Insert, Update
    }

    public static Observable<BaseModel.Action> getObservable(final Context context, Class<? extends Model> model) {

        final Subject<BaseModel.Action, BaseModel.Action> subject = BehaviorSubject.create(BaseModel.Action.UPDATE);
        // The observer is created and registered when getObservable is called, before anyone
        // subscribes.
        final FlowContentObserver flowContentObserver = new FlowContentObserver("com.nordator.android");
        flowContentObserver.addModelChangeListener(new FlowContentObserver.OnModelStateChangedListener() {
            @Override
            public void onModelStateChanged(Class<?> table, BaseModel.Action action, SQLOperator[] primaryKeyValues) {

                subject.onNext(action);
            }
        });

        flowContentObserver.registerForContentChanges(context, model);

        // The observer is unregistered when a subscriber unsubscribes.
        Observable<BaseModel.Action> observable = subject.doOnUnsubscribe(new Action0() {
            @Override
            public void call() {

                flowContentObserver.unregisterForContentChanges(context);
            }
        });

        // Subscription work runs on the io scheduler.
        return observable.subscribeOn(Schedulers.io());
    }

    public static Observable<BaseModel.Action> getThrottledObservable(final Context context, Class<? extends Model> model) {

        // The seeded UPDATE is held by debounce until one quiet second passes, so startWith
        // supplies an immediate UPDATE. A subscriber with no table changes therefore sees UPDATE
        // at once and again about one second later.
        return getObservable(context, model).debounce(1, TimeUnit.SECONDS).startWith(BaseModel.Action.UPDATE);
    }

}
