/*
 * Holds a single message string returned in a response.
 */
package com.nordator.android.api.model;

public class MessageResponse 
{
	public String message;
}
