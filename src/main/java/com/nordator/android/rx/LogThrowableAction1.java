/*
 * Rx error action that prints each received throwable's stack trace and otherwise swallows it.
 */
package com.nordator.android.rx;

import rx.functions.Action1;

public class LogThrowableAction1 implements Action1<Throwable> {
    @Override
    public void call(Throwable throwable) {

        throwable.printStackTrace();
    }
}
