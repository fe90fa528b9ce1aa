/*
 * Pairs a device serial number with one record string, both set only by the constructor.
 */
package com.nordator.android.api.model;

public class LastSummaryPayload {
	
	
	String serialNumber;
	String recordString;

	public LastSummaryPayload(String serialNumber, String recordString)
	{
		this.serialNumber = serialNumber;
		this.recordString = recordString;
	}

}
