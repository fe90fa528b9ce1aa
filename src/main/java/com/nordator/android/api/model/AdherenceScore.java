/*
 * Holds an adherence score as three plain integers, a percent and a numerator/denominator pair,
 * set by the constructor.
 */
package com.nordator.android.api.model;

public class AdherenceScore {
	public int percent;
	public int numerator;
	public int denominator;

	public AdherenceScore(int percentValue, int numeratorValue,
			int denominatorValue) {
		percent = percentValue;
		numerator = numeratorValue;
		denominator = denominatorValue;
	}

}
