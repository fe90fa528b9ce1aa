package com.nordator.android.api.model;

public class SummaryPostResponse 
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
	 * endDateTime must be non-null. The check is a substring match on its date part.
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
