/*
 * Holds date-related code data as raw strings and turns the adherence score string into numbers
 * through AdherenceScoreParser.
 */
package com.nordator.android.api.model;

import com.nordator.android.api.regex.AdherenceScoreParser;

public class DateCodeResponse
{
	public String adherenceScore;
	public String adherenceScoreMetDate;
	public String codeCollectDate;
	public String smartcode;
	public String therapyStartDate;

	@Override
	public String toString()
	{
		return "DateCodeResponse{" +
				"adherenceScore='" + adherenceScore + '\'' +
				", adherenceScoreMetDate='" + adherenceScoreMetDate + '\'' +
				", codeCollectDate='" + codeCollectDate + '\'' +
				", smartcode='" + smartcode + '\'' +
				", therapyStartDate='" + therapyStartDate + '\'' +
				'}';
	}
	/**
	 * Parses the stored string again on each call; any exception, including from a null or
	 * malformed string, is swallowed and gives null.
	 */
	public AdherenceScore getAdherenceScore()
	{
		try{
			return AdherenceScoreParser.parse(adherenceScore);
		}
		catch(Exception pEx){
			return null;
		}
	}

	/**
	 * Returns 0 when parsing fails; otherwise it parses twice, once for the check and once for the
	 * value, and the other two getters below do the same.
	 */
	public int getAdherenceScorePercent() {

		if ( getAdherenceScore() != null ) {
			return getAdherenceScore().percent;
		}
		else {
			return 0;
		}
	}

	public int getAdherenceScoreNumerator() {
		if ( getAdherenceScore() != null ) {
			return getAdherenceScore().numerator;
		}
		else {
			return 0;
		}
	}

	public int getAdherenceScoreDenominator() {
		if ( getAdherenceScore() != null ) {
			return getAdherenceScore().denominator;
		}
		else {
			return 0;
		}
	}
}
