/*
 * Copies a daily feeling's value and date into Data and DateReceived; the no-argument constructor
 * leaves them 0 and null.
 */
package com.nordator.android.api.model;

import com.nordator.android.database.model.DailyFeelingModel;

public class FeelingPayload 
{
	public int Data;
	public String DateReceived;
	
	public FeelingPayload(DailyFeelingModel dailyFeeling)
	{
		Data = dailyFeeling.getFeeling();
		DateReceived = dailyFeeling.getDate();
	}
	public FeelingPayload()
	{
		
	}
}
