package com.nordator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.nordator.android.LoginTest;
import com.nordator.android.R;
import com.nordator.stubs.Host;
import com.nordator.stubs.server.FakeNordatorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The debug screens have no menu entry: the host opens each one itself. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

	FakeNordatorServer server;

	@Before
	public void setUp() {
		server = Host.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void debugScreensOpenWithTheirGraph() throws Exception {
		ApiTestActivity apiTest = Robolectric.buildActivity(ApiTestActivity.class).setup().get();
		assertNotNull(apiTest.api);
		assertNotNull(apiTest.keyManager);
		assertNotNull(Robolectric.buildActivity(TestQueueActivity.class).setup().get().commandQueue);
		assertTrue(Robolectric.buildActivity(TestNotificationsActivity.class).setup().get().isFinishing());
	}

	@Test
	public void legacySettingsShowTheStoredCpap() throws Exception {
		LoginTest.logIn("HA123456", "Smith");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		assertEquals("HA123456", ((TextView) settings.findViewById(R.id.settings_serial)).getText().toString());
		assertEquals("DV54AU   ", ((TextView) settings.findViewById(R.id.settings_model)).getText().toString());
		assertEquals("1.3.6", ((TextView) settings.findViewById(R.id.App_Version)).getText().toString());
		settings.findViewById(R.id.settings_notifications).performClick();
		assertTrue(Host.next() instanceof NotificationsSettingsActivity);
	}
}
