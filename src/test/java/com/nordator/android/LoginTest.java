/*
 * Robolectric tests of the login form, plus two helpers that other tests build on. fillIn opens
 * StartupActivity as the login form, types a serial and a last name and taps log in. logIn then
 * waits for the form to finish and returns the next started screen, a dashboard or a pairing guide
 * depending on the serial. The tests cover registration with its token retry, restored history,
 * form validation, a stopped server, and the form's help, tutorial and pairing switch.
 */
package com.nordator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.nordator.android.activity.LoginActivity;
import com.nordator.android.activity.MainNavActivity;
import com.nordator.android.activity.VideoPlayerActivity;
import com.nordator.android.activity.WhereIsMySerialActivity;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.stubs.Host;
import com.nordator.stubs.server.Codec;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends RunningApp {

	/** Types the serial and last name into the login form and taps log in; the form stays open. */
	public static LoginActivity fillIn(String serial, String lastName) throws Exception {
		// The cast holds only while no login is stored; after one, StartupActivity opens the
		// dashboard instead.
		LoginActivity login = (LoginActivity) Host.open(StartupActivity.class);
		((TextView) login.findViewById(R.id.login_edit)).setText(serial);
		((TextView) login.findViewById(R.id.password_edit)).setText(lastName);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	/** Logs in through the form and returns the screen the app opens. */
	public static Activity logIn(String serial, String lastName) throws Exception {
		final LoginActivity login = fillIn(serial, lastName);
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The form finishing marks the hand-over; Host.next() then yields the screen it
				// started.
				return login.isFinishing();
			}
		});
		return Host.next();
	}

	@Test
	public void aNewDv5UserRegistersAndOpensTheDailyReport() throws Exception {
		Activity dashboard = logIn("HA123456", "Smith");

		assertTrue(dashboard instanceof MainNavActivity);
		// The daily report is found by its text anywhere under the content view.
		assertTrue(Host.texts(dashboard.findViewById(android.R.id.content)).contains("Daily"));
		// The last name reaches the server as typed.
		assertEquals("Smith", server.account("HA123456").lastName);
		// no token at first: the server's 401 makes the app fetch one and try again
		assertEquals(Arrays.asList("POST /api/registration 401", "POST /api/token 200", "POST /api/registration 200"), server.log().subList(0, 3));

		// a second start skips the form
		assertTrue(Host.open(StartupActivity.class) instanceof MainNavActivity);
	}

	@Test
	public void aKnownUserGetsHistoryRestoredFirst() throws Exception {
		// The account and one summary record exist before login, so logging in restores that night
		// into DailyStatsModel; the lowercase last name typed below is expected to still match.
		server.addAccount("HA123456", "Smith");
		Codec.Summary night = new Codec.Summary();
		night.usageSessionMinutes = 420;
		night.ahi = 2.5f;
		night.startDateTime = "2026-12-01T23:00:00";
		night.endDateTime = "2026-12-02T06:00:00";
		night.loggedDateTime = "2026-12-02T06:00:00";
		server.addRecords("HA123456", "summary", 0, Codec.encodeSummary(night));

		assertTrue(logIn("HA123456", "smith") instanceof MainNavActivity);
		DailyStatsModel stats = new Select().from(DailyStatsModel.class).querySingle();
		// A usageSessionMinutes of 420 comes back as 420 minutes used, compared with zero delta.
		assertEquals(420, stats.getTimeUsedInMinutes(), 0);
	}

	@Test
	public void formErrorsSendNothing() throws Exception {
		// Leaving both fields empty gives one error per field.
		LoginActivity login = fillIn("", "");
		assertEquals(login.getString(R.string.error_serial_required), ((MaterialEditText) login.findViewById(R.id.login_edit)).getError());
		assertEquals(login.getString(R.string.error_last_name_required), ((MaterialEditText) login.findViewById(R.id.password_edit)).getError());

		// HA12 is rejected as an invalid serial.
		login = fillIn("HA12", "Smith");
		assertEquals(login.getString(R.string.error_invalid_serial), ((MaterialEditText) login.findViewById(R.id.login_edit)).getError());

		// An IA serial passes the form checks but gets the unsupported-device dialog.
		fillIn("IA123456", "Smith");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_cpap_unsupported_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// None of the three attempts sent a request.
		assertTrue(server.log().isEmpty());
	}

	@Test
	public void anUnreachableServerShowsTheConnectionError() throws Exception {
		// With the server stopped first, the login request fails; the error text appears and the
		// button is enabled again for another try.
		server.stop();
		final LoginActivity login = fillIn("HA123456", "Smith");
		final TextView error = (TextView) login.findViewById(R.id.login_error);
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return error.getText().length() > 0;
			}
		});
		assertEquals(login.getString(R.string.error_connection), error.getText().toString());
		assertTrue(login.findViewById(R.id.login).isEnabled());
	}

	@Test
	public void serialHelpTutorialAndPairingSwitch() throws Exception {
		LoginActivity login = (LoginActivity) Host.open(StartupActivity.class);
		// The find-serial link opens WhereIsMySerialActivity, and the tutorial link starts the
		// video player, whose intent is built here so its setup runs.
		login.findViewById(R.id.login_find_serial).performClick();
		assertTrue(Host.next() instanceof WhereIsMySerialActivity);

		login.findViewById(R.id.bluetooth_tutorial_vid).performClick();
		Intent video = shadowOf(login).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		Robolectric.buildActivity(VideoPlayerActivity.class, video).setup();

		// three taps on the version turn the pairing prompt off: a new DV6 user goes straight to the dashboard
		for (int i = 0; i < 3; i++) {
			login.findViewById(R.id.version).performClick();
		}
		// Idling the main looper lets the taps' posted work switch the pairing prompt off before
		// logging in.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logIn("PD12345678", "Smith") instanceof MainNavActivity);
	}
}
