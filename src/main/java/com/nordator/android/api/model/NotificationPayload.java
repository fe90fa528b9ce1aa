/*
 * Pairs a message text with the date it was received, both as strings.
 */
package com.nordator.android.api.model;

public class NotificationPayload 
{
	String message;
	String dateReceived;
	
	public NotificationPayload(String message, String dateReceived)
	{
		this.message = message;
		this.dateReceived = dateReceived;
	}

}
