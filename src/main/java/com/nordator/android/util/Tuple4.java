/*
 * Holds four values in public final fields; a Tuple3 can also be extended by a fourth value, with
 * its three fields copied over in order.
 */
package com.nordator.android.util;

public class Tuple4<A, B, C, D> {
    public final A first;
    public final B second;
    public final C third;
    public final D fourth;

    public Tuple4(A first, B second, C third, D fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public Tuple4(Tuple3<A, B, C> tuple, D fourth) {
        this(tuple.first, tuple.second, tuple.third, fourth);
    }
}
