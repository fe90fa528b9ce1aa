/*
 * Carries a request to move an account from one serial number to another with a new password.
 */
package com.nordator.android.api.model;

public class ChangeSerialPayload 
{
	public String username;
	public String newusername;
	public String password;
	
	/**
	 * The old serial goes into username and the new serial into newusername.
	 */
	public ChangeSerialPayload(String oldSerialNumber, String newSerialNumber, String newPassword)
	{
		this.username = oldSerialNumber;
		this.newusername = newSerialNumber;
		this.password = newPassword;
	}
	
	public ChangeSerialPayload()
	{
		
	}
}
