/*
 * Rx action that writes each CpapTransaction's toString to the debug log via Log2, suited to
 * doOnNext or subscribe.
 */
package com.nordator.android.rx;

import com.nordator.android.bluetooth.model.CpapTransaction;
import com.nordator.android.util.Log2;

import rx.functions.Action1;

public class LogTransactionAction1 implements Action1<CpapTransaction> {
    @Override
    public void call(CpapTransaction cpapTransaction) {
        Log2.d(cpapTransaction.toString());
    }
}
