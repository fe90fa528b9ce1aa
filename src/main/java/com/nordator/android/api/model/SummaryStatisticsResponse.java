/*
 * Is a list of summary statistics items, each holding pressure, AHI, usage and mask fit values
 * plus its start, end and logged times as strings.
 */
package com.nordator.android.api.model;

import java.util.ArrayList;

public class SummaryStatisticsResponse extends
		ArrayList<SummaryStatisticsResponse.SummaryStatisticsItem> {


	public static class SummaryStatisticsItem 
	{
		public boolean error;
		public float ninetyPercentPressure;
		
		public float ninetyFivePercentPressure;
		
		public float ahi;
		
		public float usageSessionMinutes;
		
		public float cai;
		
		public float averagePoorMaskFit;
		
		public float percentTimeInEp;
		
		String startDateTime;
		String endDateTime;
		String loggedDateTime;
		
		/**
		 * Matches the date as a substring, so any end time on that day, at any hour, selects
		 * loggedDateTime.
		 */
		public String getLogTime()
		{
			// Fall back to the logged time when the end time is dated 2002-01-01
			if(!endDateTime.contains("2002-01-01T"))
			{
				return endDateTime;
			}
			else
			{
				return loggedDateTime;
			}
		}

	}
}
