/*
 * Holds eight values of independent types in public final fields, assigned in argument order by
 * the one constructor; the references can't change after construction, though the objects they
 * point to still may.
 */
package com.nordator.android.util;

public class Tuple8<A, B, C, D, E, F, G, H> {
    public final A first;
    public final B second;
    public final C third;
    public final D fourth;
    public final E fifth;
    public final F sixth;
    public final G seventh;
    public final H eighth;

    public Tuple8(A first, B second, C third, D fourth, E fifth, F sixth, G seventh, H eighth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
    }
}
