/*
 * Holds four index values, each starting at -1 until assigned.
 */
package com.nordator.android.api.model;

public class UserDevicePayloadAndResponse 
{
	public int oximetryIndex = -1;
	
	public int performanceIndex = -1;
	
	public int summaryIndex = -1;
	
	public int usageIndex = -1;

}
