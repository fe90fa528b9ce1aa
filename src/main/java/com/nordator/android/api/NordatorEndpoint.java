package com.nordator.android.api;

import retrofit.Endpoint;

/**
 * The server's base URL comes from the system property nordator.endpoint, read on every call, so a
 * run or a test can point the app at its own server.
 */
public class NordatorEndpoint implements Endpoint {

	public enum Server { Prod }

	private final Server server;

	public NordatorEndpoint(Server server) {
		this.server = server;
	}

	@Override
	public String getUrl() {
		return System.getProperty("nordator.endpoint", "http://localhost:8080/");
	}

	@Override
	public String getName() {
		return server.name();
	}
}
