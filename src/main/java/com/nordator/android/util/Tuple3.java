/*
 * Holds three values in public final fields; the second constructor extends a support-library Pair
 * by its first and second values plus a new third.
 */
package com.nordator.android.util;

import android.support.v4.util.Pair;

public class Tuple3<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    public Tuple3(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public Tuple3(Pair<A, B> pair, C third) {
        this(pair.first, pair.second, third);
    }
}
