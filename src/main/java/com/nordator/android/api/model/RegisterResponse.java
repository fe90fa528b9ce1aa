/*
 * Reports whether a user already exists, along with a serial string.
 */
package com.nordator.android.api.model;

public class RegisterResponse 
{
	public boolean userExists;
	public String serial;

}
