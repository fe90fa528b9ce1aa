package com.nordator.android.api.auth;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The user's credentials for the Authorization header: HTTP Basic with the serial as user name
 * and the last name as password.
 */
public class AuthorizationHeaderBuilder {

	public static String getAuthorizationHeader(String serial, String lastName) {
		byte[] credentials = (serial + ":" + lastName).getBytes(Charset.forName("UTF-8"));
		return "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP);
	}
}
