package com.nordator.android;

import com.nordator.stubs.Host;
import com.nordator.stubs.server.FakeNordatorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test through the running app: the server stand-in on localhost for each test, the app's services stopped after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {

	protected FakeNordatorServer server;

	@Before
	public void startServer() {
		server = Host.startServer();
	}

	@After
	public void stopServer() {
		Host.stopServices();
		server.stop();
	}
}
