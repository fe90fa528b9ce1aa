/*
 * Holds one sharedData string; the only constructor overwrites the default "true" with the given
 * value, even when that value is null.
 */
package com.nordator.android.api.model;

public class SharedDataPayload 
{
	public String sharedData = "true";

	public SharedDataPayload(String sharedDataVal)
	{
		sharedData = sharedDataVal;
	}
}
