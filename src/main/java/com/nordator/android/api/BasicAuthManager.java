/*
 * Injectable wrapper that builds the Basic Authorization value from serial and last name.
 */
package com.nordator.android.api;

import com.nordator.android.api.auth.AuthorizationHeaderBuilder;

public class BasicAuthManager {

	public String getAuthStringForCredentials(String serial, String lastName) {
		return AuthorizationHeaderBuilder.getAuthorizationHeader(serial, lastName);
	}
}
