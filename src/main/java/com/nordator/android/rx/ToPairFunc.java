/*
 * Rx zip combiner that packs its two inputs into a support Pair, in first and second order.
 */
package com.nordator.android.rx;

import android.support.v4.util.Pair;

import rx.functions.Func2;

public class ToPairFunc<T,R> implements Func2<T,R,Pair<T,R>> {
    @Override
    public Pair<T,R> call(T t, R r) {
        return new Pair<T,R >(t,r);
    }
}
