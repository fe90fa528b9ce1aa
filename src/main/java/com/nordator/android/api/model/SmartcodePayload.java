/*
 * Collects smart codes for one serial number into fixed slots for one, seven, thirty and ninety
 * days plus compliance, date and average usage codes. Every slot starts as an empty string, so
 * unfilled codes stay empty rather than null.
 */
package com.nordator.android.api.model;

public class SmartcodePayload 
{
	public String serialNumber = "";
	public String oneDayCode = "";
	public String sevenDayCode = "";
	public String thirtyDayCode = "";
	public String ninetyDayCode = "";
	public String complianceCode = "";
	public String dateCode = "";
	public String averageUsageCode = "";
	
	public SmartcodePayload()
	{}
	
	public SmartcodePayload(SmartcodeResponse smartcodeResponse, String serialNumberVal)
	{
		int dayCount = smartcodeResponse.type;
		String smartCodeVal = smartcodeResponse.smartCode;
		serialNumber = serialNumberVal;
		// Reads the raw type field, not getType(), so the code lands in a slot only when type is
		// 1, 7, 30 or 90; any other value leaves all slots empty.
		switch(dayCount)
		{
			case 1:
				oneDayCode = smartCodeVal;
				break;
			case 7:
				sevenDayCode = smartCodeVal;
				break;
			case 30:
				thirtyDayCode = smartCodeVal;
				break;
			case 90:
				ninetyDayCode = smartCodeVal;
				break;
		}
	}
	
	public SmartcodePayload(String serialNumberVal, String smartCodesCsv)
	{
		this.serialNumber = serialNumberVal;
		// Requires at least six comma-separated parts, or indexing throws; split drops trailing
		// empty parts, so "a,b,c,d,e," yields five and fails, while "a,b,c,d,e,f" leaves
		// averageUsageCode empty.
		String[] smartCodes = smartCodesCsv.split(",");
		this.oneDayCode = smartCodes[0];
		this.sevenDayCode = smartCodes[1];
		this.thirtyDayCode = smartCodes[2];
		this.ninetyDayCode = smartCodes[3];
		this.complianceCode = smartCodes[4];
		this.dateCode = smartCodes[5];
		this.averageUsageCode = (smartCodes.length > 6) ? smartCodes[6] : "";
	}
}
