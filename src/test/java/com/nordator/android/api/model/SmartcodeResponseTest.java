/*
 * Checks that getAdherenceScore reads text such as 85% (6/7) into percent 85, numerator 6 and
 * denominator 7, and returns null when the fraction is missing.
 */
package com.nordator.android.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SmartcodeResponseTest {

	@Test
	public void adherenceScoreIsReadFromTheServersText() {
		SmartcodeResponse response = new SmartcodeResponse();
		response.adherenceScore = "85% (6/7)";
		AdherenceScore score = response.getAdherenceScore();
		assertEquals(85, score.percent);
		assertEquals(6, score.numerator);
		assertEquals(7, score.denominator);

		response.adherenceScore = "85%";
		assertNull(response.getAdherenceScore());
	}
}
