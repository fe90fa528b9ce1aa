/*
 * Is a plain list of SmartcodeResponse entries with nothing added.
 */
package com.nordator.android.api.model;

import java.util.ArrayList;

public class SmartcodeStatisticsResponse extends
		ArrayList<SmartcodeResponse> 
{
	
}
