/*
 * Drives the app's local reminders through the fake server: posts land both in the tray and in the
 * server account's notification list. posted polls that list while running started services, then
 * keeps the app running half a second longer so that any extra post would be counted. The test
 * turns off the high-leak alert and expects the low-usage notice once. It then backdates the
 * monthly due time in the Datastore log and expects the cushion reminder on the next start,
 * without a second low-usage notice.
 */
package com.nordator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.Switch;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nordator.android.activity.NotificationsSettingsActivity;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.datastore.NotificationLog;
import com.nordator.android.util.NordatorDateFormat;
import com.nordator.stubs.Host;
import com.nordator.stubs.server.Codec;
import com.nordator.stubs.server.FakeNordatorServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends RunningApp {

	/** The messages the server got, once it got the given count (then the app is given a moment more). */
	List<String> posted(final int count) throws Exception {
		final FakeNordatorServer.Account account = server.account("HA123456");
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Started services must be run inside the poll, because the posts come from
				// services the app starts while the loop idles.
				Host.runStartedServices();
				return account.notifications.size() >= count;
			}
		});
		// The quiet half second lets a duplicate or late post arrive, so posted(1) proves exactly
		// one message and not just at least one.
		final long quiet = System.currentTimeMillis() + 500;
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Host.runStartedServices();
				return System.currentTimeMillis() > quiet;
			}
		});
		// Messages keep the order the server received them, which the list comparisons below
		// depend on.
		List<String> messages = new ArrayList<>();
		for (JsonObject n : account.notifications) {
			messages.add(n.get("message").getAsString());
		}
		return messages;
	}

	@Test
	public void lowUsageOnceWhenDataLandsAlertsSwitchedOffStayHiddenMonthlyReminderWhenDue() throws Exception {
		server.addAccount("HA123456", "Smith");
		Codec.Summary night = new Codec.Summary();
		// Poor mask fit is set alongside the low usage; with the high-leak switch off, nothing may
		// show under id 6.
		night.usageSessionMinutes = 90;
		night.averagePoorMaskFit = 30;
		// Start, end and logged time are all today just after midnight, so the night counts as
		// today's.
		night.startDateTime = night.endDateTime = night.loggedDateTime = new SimpleDateFormat("yyyy-MM-dd'T'00:00:01").format(new Date());
		server.addRecords("HA123456", "summary", 0, Codec.encodeSummary(night));
		LoginTest.logIn("HA123456", "Smith");
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager tray = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// setup runs the activity's lifecycle so its switches exist; the switch is turned off
		// before the sync services run.
		NotificationsSettingsActivity settings = Robolectric.buildActivity(NotificationsSettingsActivity.class).setup().get();
		((Switch) settings.findViewById(R.id.notification_high_leak_percentage)).setChecked(false);

		// the dashboard started the sync services: the upload queue drains, today's usage is low
		String lowUsage = app.getString(R.string.notification_low_usage_title) + " " + String.format(app.getString(R.string.notification_low_usage_content), 4f);
		assertEquals(Arrays.asList(lowUsage), posted(1));
		Notification shown = shadowOf(tray).getNotification(7);
		assertEquals(app.getString(R.string.notification_low_usage_title), shadowOf(shown).getContentTitle().toString());
		assertEquals(StartupActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		assertNull(shadowOf(tray).getNotification(6));
		Datastore datastore = new Datastore(new Gson(), app);
		NotificationLog log = datastore.getNotificationLog();
		// The log stamps the notice with the night's end time parsed as UTC, which on the later
		// start keeps the same night from being reported again.
		assertEquals(NordatorDateFormat.getUtcInstance().parse(night.endDateTime).getTime(), log.lastLowUsage);

		// a month later the app starts again: the cushion reminder shows, low usage is not repeated
		long now = System.currentTimeMillis();
		// One second in the past makes the monthly reminder due on the next start.
		log.nextMonthlyNotification = now - 1000;
		datastore.setNotificationLog(log);
		Host.open(StartupActivity.class);
		String cushion = app.getString(R.string.notification_cushion_title) + " " + app.getString(R.string.notification_cushion_content);
		assertEquals(Arrays.asList(lowUsage, cushion), posted(2));
		assertEquals(app.getString(R.string.notification_cushion_title), shadowOf(shadowOf(tray).getNotification(1)).getContentTitle().toString());
		// The next due time advances from the old due time, not from the time the reminder showed:
		// with now = 1,000,000 the new value is 999,000 plus one MILLIS_PER_MONTH.
		assertEquals(now - 1000 + NotificationLog.MILLIS_PER_MONTH, datastore.getNotificationLog().nextMonthlyNotification);
	}
}
