/*
 * Copies a daily feeling's value and date into data and dateReceived; the no-argument constructor
 * leaves them 0 and null.
 */
package com.nordator.android.api.model;

import com.nordator.android.database.model.DailyFeelingModel;

public class FeelingResponse 
{
	public int data;
	public String dateReceived;
	
	public FeelingResponse(DailyFeelingModel dailyFeeling)
	{
		data = dailyFeeling.getFeeling();
		dateReceived = dailyFeeling.getDate();
	}
		
	public FeelingResponse()
	{
		
	}

}
