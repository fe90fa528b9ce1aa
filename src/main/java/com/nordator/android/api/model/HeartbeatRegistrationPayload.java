/*
 * Registers the device for heartbeat messages with its time zone offset, the push service name
 * "gcm" and the given registration id.
 */
package com.nordator.android.api.model;

import java.util.Date;
import java.util.TimeZone;

public class HeartbeatRegistrationPayload 
{
	public String timezone;
	public String pns;
	public String phoneId;
	
	public HeartbeatRegistrationPayload(String gcmRegistrationId)
	{
		// Whole-hour offset of the default time zone, e.g. "+2" or "-5"
		int tzOffset = TimeZone.getDefault().getOffset(new Date().getTime()) / (1000 * 60 * 60);
		// Integer division truncates toward zero, so a +5:30 zone (19,800,000 ms) gives "+5",
		// -3:30 gives "-3", and UTC gives "0" with no sign; the offset is taken at the current
		// instant, so daylight saving is included.
		timezone = (tzOffset > 0 ? "+" : "") + tzOffset;
		pns = "gcm";
		phoneId = gcmRegistrationId;
	}

}
