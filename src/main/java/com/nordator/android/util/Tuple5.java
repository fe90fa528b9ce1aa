/*
 * Holds five values in public final fields, set once by its only constructor; unlike Tuple3 and
 * Tuple4, it can't be built from a smaller tuple.
 */
package com.nordator.android.util;

public class Tuple5<A, B, C, D, E> {
    public final A first;
    public final B second;
    public final C third;
    public final D fourth;
    public final E fifth;

    public Tuple5(A first, B second, C third, D fourth, E fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
}
