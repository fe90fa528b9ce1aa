/*
 * Checks the push path end to end against the fake server. Logging in a DV6 user runs hub
 * registration, which stores an FCM token and a registration ID in default preferences and
 * registers one gcm entry with a tag on the server. After a token refresh and a fresh app start,
 * the app must register again under a new ID. A message sent to the stored tag must then show a
 * notification that opens StartupActivity, and must start the sync service.
 */
package com.nordator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.nordator.android.activity.IntroGuideActivity;
import com.nordator.android.notification.NotificationHubRegistrationService;
import com.nordator.android.notification.NotificationSettings;
import com.nordator.android.processingQueue.SyncWithServerService;
import com.nordator.stubs.Host;
import com.nordator.stubs.server.FakeNordatorServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends RunningApp {

	@Before
	public void setUp() throws Exception {
		// The named statics of the registration service are reset so each test starts without a
		// tag or ID kept from an earlier test.
		Host.clearStatics(NotificationHubRegistrationService.class, "registrationTag", "regID");
	}

	/** Runs the registration service the app started and waits until it stored a token other than the given one. */
	static SharedPreferences register(final String oldToken) throws Exception {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		Host.runStartedServices();
		// Polls until a token different from oldToken is stored; passing null accepts any stored
		// token, as on first login.
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				String token = prefs.getString("FCMtoken", null);
				return token != null && !token.equals(oldToken);
			}
		});
		return prefs;
	}

	@Test
	public void aDv6UserIsRegisteredForPushesAndAPushShowsTheNotification() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(LoginTest.logIn("PD12345678", "Smith") instanceof IntroGuideActivity);

		SharedPreferences prefs = register(null);
		FakeNordatorServer.Account account = server.account("PD12345678");
		// Exactly one hub registration is expected, and the tag read from it is the one the push
		// is sent to at the end.
		assertEquals(1, account.hubRegistrations.size());
		assertEquals("gcm", account.hubRegistrations.get(0).get("pns").getAsString());
		String tag = account.hubRegistrations.get(0).get("tag").getAsString();
		String registration = prefs.getString("registrationID", null);
		assertNotNull(registration);

		// a refreshed token is registered with the hub the next time the app starts
		String oldToken = prefs.getString("FCMtoken", null);
		FirebaseInstanceId.getInstance().refreshToken();
		boolean heard = false;
		// The refresh callback is seen only through the app's log under the Nordator tag, so the
		// log is scanned for it.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Nordator")) {
			heard |= item.msg.contains("onTokenRefresh");
		}
		assertTrue(heard);
		// The fresh start is what register(oldToken) below waits on to store the refreshed token.
		assertTrue(Host.open(StartupActivity.class) instanceof IntroGuideActivity);
		register(oldToken);
		assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs.getString("FCMtoken", null));
		// A changed registration ID shows the hub got a new registration, not the old one reused.
		assertNotEquals(registration, prefs.getString("registrationID", null));

		Bundle push = new Bundle();
		push.putString("message", "Time to sync");
		// The tag from the first registration still routes the push, so the tag must survive
		// re-registration.
		assertTrue(NotificationHub.send(NotificationSettings.HubName, tag, push));
		// getNotification returns null if nothing was posted under this id, which would fail the
		// next assertion.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(279);
		assertEquals("Time to sync", shadowOf(shown).getContentText().toString());
		assertEquals(StartupActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		// The push also starts the sync service, read as the next service the application started.
		assertEquals(SyncWithServerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
