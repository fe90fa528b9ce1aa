/*
 * Holds compliance statistics for the last day and for seven, thirty and ninety day windows: days
 * with any usage, days at or below an X hour threshold, their percentages, plus a smart code and a
 * day count. The class computes nothing itself; every value comes from whatever fills its public
 * fields. Counts are floats except dayCount and lastDayAtLeastXHours, which are ints.
 */
package com.nordator.android.api.model;

public class ComplianceCodeResponse
{
	public int dayCount;
	public int lastDayAtLeastXHours;
	public float lastDayPercentDaysAtLeastXHours;
	public float lengthOfLastDay;
	public float ninetyDayDaysAnyUsage;
	public float ninetyDayDaysAtLEastXHours;
	public float ninetyDayDaysLessThanXHours;
	public float ninetyDayPercentDaysAtLeastXHours;
	public float sevenDayAnyUsage;
	public float sevenDayDaysAtLeastXHours;
	public float sevenDayPercentDaysAtLeastXHours;
	public String smartCode;
	public float thirtyDayDaysAnyUsage;
	public float thirtyDayDaysAtLeastXHours;
	public float thirtyDayDaysLessThanXHours;
	public float thirtyDayPercentDaysAtLeastXHours;
	public float whileBreathingHours;

	@Override
	public String toString()
	{
		// Lists every field in declaration order for logging; only smartCode is quoted, so a null
		// code shows as 'null' inside quotes.
		return "ComplianceCodeResponse{" +
				"dayCount=" + dayCount +
				", lastDayAtLeastXHours=" + lastDayAtLeastXHours +
				", lastDayPercentDaysAtLeastXHours=" + lastDayPercentDaysAtLeastXHours +
				", lengthOfLastDay=" + lengthOfLastDay +
				", ninetyDayDaysAnyUsage=" + ninetyDayDaysAnyUsage +
				", ninetyDayDaysAtLEastXHours=" + ninetyDayDaysAtLEastXHours +
				", ninetyDayDaysLessThanXHours=" + ninetyDayDaysLessThanXHours +
				", ninetyDayPercentDaysAtLeastXHours=" + ninetyDayPercentDaysAtLeastXHours +
				", sevenDayAnyUsage=" + sevenDayAnyUsage +
				", sevenDayDaysAtLeastXHours=" + sevenDayDaysAtLeastXHours +
				", sevenDayPercentDaysAtLeastXHours=" + sevenDayPercentDaysAtLeastXHours +
				", smartCode='" + smartCode + '\'' +
				", thirtyDayDaysAnyUsage=" + thirtyDayDaysAnyUsage +
				", thirtyDayDaysAtLeastXHours=" + thirtyDayDaysAtLeastXHours +
				", thirtyDayDaysLessThanXHours=" + thirtyDayDaysLessThanXHours +
				", thirtyDayPercentDaysAtLeastXHours=" + thirtyDayPercentDaysAtLeastXHours +
				", whileBreathingHours=" + whileBreathingHours +
				'}';
	}
}
