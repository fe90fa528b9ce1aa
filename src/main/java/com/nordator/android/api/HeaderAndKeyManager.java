package com.nordator.android.api;

import retrofit.RequestInterceptor;

/**
 * Adds the API token to every call. It starts empty: the server then answers 401 and
 * RetryWithTokenFunc fetches a token and sets it here.
 */
public class HeaderAndKeyManager implements RequestInterceptor {

	private volatile String apiToken;

	public void setApiToken(String token) {
		apiToken = token;
	}

	@Override
	public void intercept(RequestFacade request) {
		if (apiToken != null) {
			request.addHeader(NordatorApiService.TOKEN_HEADER, apiToken);
		}
	}
}
