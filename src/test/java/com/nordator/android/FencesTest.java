/*
 * Robolectric tests of the location fence around the phone. One test grants fine location, pairs a
 * device, moves the Awareness location out and back, and waits through serverHears until the
 * server's whole list of isActive posts matches. It checks FencesReceiver.isActive after each
 * move. The other test logs in without that permission and follows the location dialog to the
 * runtime permission request. The static AwarenessManager instance is cleared before each test so
 * none carries over between them.
 */
package com.nordator.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.awareness.Awareness;
import com.nordator.android.activity.MainNavActivity;
import com.nordator.android.location.AwarenessManager;
import com.nordator.android.location.FencesReceiver;
import com.nordator.stubs.Host;
import com.nordator.stubs.device.CpapDevice;
import com.nordator.stubs.server.FakeNordatorServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FencesTest extends RunningApp {

	@Before
	public void setUp() throws Exception {
		Host.clearStatics(AwarenessManager.class, "instance");
	}

	/**
	 * Only latitude and longitude are set; the provider name is arbitrary.
	 */
	static Location at(double latitude, double longitude) {
		Location location = new Location("test");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	/** Waits until the server heard the phone's active states given, in order. */
	void serverHears(final String states) throws Exception {
		// Each poll runs any started services, then joins every recorded isActive with single
		// spaces, so posts true, false, true read "true false true". The match is exact, so any
		// extra or missing post keeps it waiting.
		final FakeNordatorServer.Account account = server.account("PD12345678");
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Host.runStartedServices();
				StringBuilder heard = new StringBuilder();
				for (int i = 0; i < account.actives.size(); i++) {
					heard.append(i == 0 ? "" : " ").append(account.actives.get(i).get("isActive").getAsBoolean());
				}
				return heard.toString().equals(states);
			}
		});
	}

	@Test
	public void afterPairingTheFenceAroundThePhoneReportsLeavingAndComingBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Fine location is granted up front, so this test gets no permission dialog, unlike the
		// one below.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Awareness.setLocation(at(52.37, 4.89));
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);

		// a new DV6 user pairs the CPAP in the intro guide
		new CpapDevice("PD12345678").advertise();
		PairAndSyncTest.pair(PairAndSyncTest.scan());

		// the sync service starts with the phone at the fence's centre
		serverHears("true");
		// the phone goes 1.1 km away and comes back to 55 m from the centre
		Awareness.setLocation(at(52.38, 4.89));
		// The first new point falls outside the fence and the second inside, so the fence radius
		// lies between those two distances.
		serverHears("true false");
		// The receiver's own stored state follows the transition, not only what the server heard.
		assertFalse(FencesReceiver.isActive(app));
		Awareness.setLocation(at(52.3705, 4.89));
		serverHears("true false true");
		assertTrue(FencesReceiver.isActive(app));
	}

	@Test
	public void withoutThePermissionTheDashboardAsksForIt() throws Exception {
		// The HA serial user logs in with fine location never granted in this test.
		Activity dashboard = LoginTest.logIn("HA123456", "Smith");
		assertTrue(dashboard instanceof MainNavActivity);
		ShadowAlertDialog popup = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(dashboard.getString(R.string.location_required_title), popup.getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the click's posted work make the permission request before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.PermissionsRequest request = shadowOf(dashboard).getLastRequestedPermission();
		assertEquals(AwarenessManager.ACCESS_FINE_LOCATION_REQUEST_CODE, request.requestCode);
		// Only fine location is requested, under AwarenessManager's request code.
		assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
	}
}
