/*
 * Opens each debug screen with Host.open after a login run before every test. It checks that the
 * screens have their objects set, that the debug settings show the serial, model and version and
 * open notification settings, and that the connect screen hands over to the dashboard once a
 * device is bonded.
 */
package com.nordator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import com.nordator.android.LoginTest;
import com.nordator.android.R;
import com.nordator.android.RunningApp;
import com.nordator.stubs.Host;
import com.nordator.stubs.device.CpapDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The debug screens, each opened as the host launches it, for a logged-in DV6 user. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest extends RunningApp {

	@Before
	public void setUp() throws Exception {
		LoginTest.logIn("PD12345678", "Smith");
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theDebugScreensOpenAndDoTheirWork() throws Exception {
		ApiTestActivity api = (ApiTestActivity) Host.open(ApiTestActivity.class);
		assertNotNull(api.api);
		assertNotNull(api.keyManager);
		assertNotNull(((TestQueueActivity) Host.open(TestQueueActivity.class)).commandQueue);
		// This screen finishes itself straight after opening.
		assertTrue(Host.open(TestNotificationsActivity.class).isFinishing());

		Activity settings = Host.open(SettingsActivity.class);
		assertEquals("PD12345678", text(settings, R.id.settings_serial));
		// The model text is compared with its trailing spaces as shown.
		assertEquals("DV63D    ", text(settings, R.id.settings_model));
		assertEquals("1.3.6", text(settings, R.id.App_Version));
		settings.findViewById(R.id.settings_notifications).performClick();
		assertTrue(Host.next() instanceof NotificationsSettingsActivity);

		// An enabled adapter and one bonded device let the connect screen hand over to the main
		// navigation screen.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		new CpapDevice("PD12345678").bond();
		assertTrue(Host.open(ConnectToDeviceActivity.class) instanceof MainNavActivity);
	}
}
