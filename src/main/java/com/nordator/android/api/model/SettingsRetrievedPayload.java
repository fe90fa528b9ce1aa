/*
 * Bundles retrieved setting strings with the serial number, stored as user, and a UTC timestamp
 * formatted by NordatorDateFormat.
 */
package com.nordator.android.api.model;

import com.nordator.android.util.NordatorDateFormat;

import java.util.Date;
import java.util.List;

public class SettingsRetrievedPayload 
{
	String lastDateReceived;
	List<String> Settings;
	String user;
	
	public SettingsRetrievedPayload(List<String> settings, String serialNumber)
	{
		Settings = settings;
		// The timestamp is the moment of construction, so building the payload early makes it
		// older than the send time.
		lastDateReceived = NordatorDateFormat.getUtcInstance().format(new Date());
		user = serialNumber;
	}
}
