/*
 * Request body for NordatorApiService.postRegistration: the serial and last name to register.
 */
package com.nordator.android.api.model;

public class RegisterPayload
{
	String serial;
	String lastName;

	public RegisterPayload(String serial, String lastName)
	{
		this.serial = serial;
		this.lastName = lastName;
	}
}
