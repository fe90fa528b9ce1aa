/*
 * Holds a token and its expiration, both kept as strings.
 */
package com.nordator.android.api.model;

public class LoginResponse 
{
	public String expiration;
	public String token;

}
