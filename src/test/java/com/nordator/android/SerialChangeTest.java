/*
 * Tests changing the device serial from the settings page. submit logs in the DV5 account, opens
 * Change CPAP, types a serial and taps submit. A DV6 serial moves the account on the server, wipes
 * the stored daily stats and opens the intro guide once the screen finishes. A malformed serial
 * fails on the field at once, and a serial another account holds fails after the server answers
 * 409.
 */
package com.nordator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.nordator.android.activity.ChangeCpapActivity;
import com.nordator.android.activity.IntroGuideActivity;
import com.nordator.android.activity.MainNavActivity;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.stubs.Host;
import com.nordator.stubs.server.Codec;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SerialChangeTest extends RunningApp {

	/** Logs in, opens Change CPAP from the settings page and submits the serial. */
	static ChangeCpapActivity submit(String serial) throws Exception {
		MainNavActivity nav = (MainNavActivity) LoginTest.logIn("HA123456", "Smith");
		SettingsTest.show(nav, R.id.nav_settings).findViewById(R.id.settings_change_cpap).performClick();
		// Host.next gives the activity the tap started; the cast fails if the tap opened any other
		// screen.
		ChangeCpapActivity change = (ChangeCpapActivity) Host.next();
		((EditText) change.findViewById(R.id.serial)).setText(serial);
		shadowOf(change).clickMenuItem(R.id.menu_submit);
		return change;
	}

	@Test
	public void aDv6SerialMovesTheAccountClearsTheDv5DataAndOpensTheGuide() throws Exception {
		server.addAccount("HA123456", "Smith");
		Codec.Summary night = new Codec.Summary();
		night.usageSessionMinutes = 420;
		night.startDateTime = "2026-12-01T23:00:00";
		night.endDateTime = night.loggedDateTime = "2026-12-02T06:00:00";
		server.addRecords("HA123456", "summary", 0, Codec.encodeSummary(night));

		// Lower case and a trailing space are entered on purpose; the serial stored later is upper
		// case and trimmed.
		final ChangeCpapActivity change = submit("pd12345678 ");
		// The restored night is in the local database before the change, so the zero count after
		// it shows the clearing.
		assertEquals(1, new Select().from(DailyStatsModel.class).count());
		Host.runStartedServices();
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return change.isFinishing();
			}
		});

		assertEquals("PD12345678", SettingsTest.datastore().getSerial());
		assertEquals("Smith", server.account("PD12345678").lastName);
		// The old serial's account no longer exists on the server, so the account moved rather
		// than being copied.
		assertNull(server.account("HA123456"));
		assertEquals(0, new Select().from(DailyStatsModel.class).count());
		Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(IntroGuideActivity.class.getName(), guide.getComponent().getClassName());
		// The guide is asked to open the dashboard when it is finished.
		assertTrue(guide.getBooleanExtra("should the dashboard open when user clicks to finish intro", false));
	}

	@Test
	public void anInvalidOrRefusedSerialShowsItsError() throws Exception {
		server.addAccount("HA654321", "Jones");
		// HA12 fails before any request, so the error is on the field without running services.
		ChangeCpapActivity change = submit("HA12");
		final EditText serial = (EditText) change.findViewById(R.id.serial);
		assertEquals(change.getString(R.string.error_invalid_serial), serial.getError().toString());

		// the server refuses a serial another account holds
		serial.setText("HA654321");
		shadowOf(change).clickMenuItem(R.id.menu_submit);
		// The second submit goes to the server, so the started services must run before the error
		// can appear.
		Host.runStartedServices();
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return serial.getError() != null;
			}
		});
		// The server's refusal is shown with the connection error text.
		assertEquals(change.getString(R.string.error_connection), serial.getError().toString());
		// A refused change leaves the stored serial as it was.
		assertEquals("HA123456", SettingsTest.datastore().getSerial());
		assertTrue(server.log().contains("POST /api/user/changeserial 409"));
	}
}
