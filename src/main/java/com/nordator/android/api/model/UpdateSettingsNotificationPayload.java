/*
 * Reports whether a settings update succeeded, stamped with the UTC time the payload was built.
 */
package com.nordator.android.api.model;

import com.nordator.android.util.NordatorDateFormat;

import java.util.Date;

public class UpdateSettingsNotificationPayload 
{
	public String lastdatereceived;
	public boolean updatesucceeded;

	
	public UpdateSettingsNotificationPayload(boolean succeeded)
	{
		// Formatted when the constructor runs, not when the payload is sent.
		lastdatereceived = NordatorDateFormat.getUtcInstance().format(new Date());
		updatesucceeded = succeeded;
	}
}
