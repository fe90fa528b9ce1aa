/*
 * Groups a serial number, a list of record strings and an index for sending together.
 */
package com.nordator.android.api.model;

import java.util.List;

public class CodePayload
{
	String serialNumber;
	public List<String> recordStrings;
	Integer Index;

	public CodePayload(String serialNumber, List<String> recordStrings, int index)
	{
		this.serialNumber = serialNumber;
		this.recordStrings = recordStrings;
		// The int index is boxed into Integer, so it is never null after construction.
		this.Index = index;
	}
}
