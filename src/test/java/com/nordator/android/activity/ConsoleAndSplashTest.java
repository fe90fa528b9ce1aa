/*
 * Checks the Bluetooth console and the connect-to-device splash against CpapDevice objects that
 * the tests bond. Before each test the default adapter is switched on. bonded creates a device
 * with one night's session and bonds it, and each call adds a bond, so later calls in a test see
 * every earlier device. console opens the console through Host.open and runs the app with
 * Host.runUntil until its response view shows the expected first text. The splash test shows that
 * it moves on to the dashboard only with exactly one bonded device, and stays with a toast for
 * zero or two.
 */
package com.nordator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import com.nordator.android.LoginTest;
import com.nordator.android.PairAndSyncTest;
import com.nordator.android.R;
import com.nordator.android.RunningApp;
import com.nordator.stubs.Host;
import com.nordator.stubs.device.CpapDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Bluetooth console and the connect-to-device splash, each opened as the host launches it, with the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleAndSplashTest extends RunningApp {

	@Before
	public void setUp() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	static CpapDevice bonded(String serial) {
		return new CpapDevice(serial).session(PairAndSyncTest.night(1, 420, 2.5f)).bond();
	}

	/** Opens the console and waits for the text it shows first. */
	static TextView console(final String first) throws Exception {
		final TextView response = (TextView) Host.open(ConsoleActivity.class).findViewById(R.id.console_response);
		// runUntil also moves the looper clock on and runs started services each round, which
		// idleUntil does not.
		Host.runUntil(() -> response.getText().toString().equals(first));
		return response;
	}

	@Test
	public void theConsoleSendsTypedAndFixedCommandsAndShowsTheReplies() throws Exception {
		bonded("PD12345678");
		final TextView response = console("connected, you may now send commands");
		// The response view's context is the console activity, so the input and buttons are found
		// through it.
		Activity console = (Activity) response.getContext();
		((TextView) console.findViewById(R.id.console_edit)).setText("Sn");
		console.findViewById(R.id.console_send).performClick();
		// The typed command's reply is echoed with the bonded serial.
		Host.runUntil(() -> response.getText().toString().equals("Sn PD12345678"));
		console.findViewById(R.id.console_us).performClick();
		Host.runUntil(() -> response.getText().toString().equals("Us 1"));
		console.findViewById(R.id.console_sc).performClick();
		// Only the reply's prefix is checked.
		Host.runUntil(() -> response.getText().toString().startsWith("SC 0501"));
	}

	@Test
	public void theConsoleSaysWhenNoneOrTwoCpapsAreBonded() throws Exception {
		console("No compatible paired CPAP devices found");
		bonded("PD12345678");
		bonded("PE12345678");
		// With two bonds a newly opened console shows the one-device message instead of
		// connecting.
		console("Please ensure you are paired to only one CPAP device");
	}

	@Test
	public void theSplashOpensTheDashboardOnlyWithOneBondedCpap() throws Exception {
		LoginTest.logIn("PD12345678", "Smith");
		Activity splash = Host.open(ConnectToDeviceSplashActivity.class);
		assertEquals(splash.getString(R.string.error_no_cpaps_found), ShadowToast.getTextOfLatestToast());
		// Host.open follows every screen handed over to, so getting the splash back means it
		// stayed and did not finish.
		assertTrue(splash instanceof ConnectToDeviceSplashActivity && !splash.isFinishing());

		bonded("PD12345678");
		assertTrue(Host.open(ConnectToDeviceSplashActivity.class) instanceof MainNavActivity);

		bonded("PE12345678");
		// The second bond makes two, and the splash again stays, now with the too-many toast.
		splash = Host.open(ConnectToDeviceSplashActivity.class);
		assertEquals(splash.getString(R.string.error_too_many_cpaps), ShadowToast.getTextOfLatestToast());
		assertTrue(splash instanceof ConnectToDeviceSplashActivity && !splash.isFinishing());
	}
}
