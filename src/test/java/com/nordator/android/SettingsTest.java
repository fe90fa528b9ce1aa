/*
 * Exercises the settings page reached from the main navigation drawer after a login. It checks the
 * account details the page shows, the confirm flow of the data-sharing switch, the screens and
 * links its rows start, and that notification switches persist. show opens a page the way a user
 * would, and tap turns a row click into the intent it started. awaitShared watches the inherited
 * server's account record until the sharing value the app sent arrives. Tests read the app's
 * stored state back through datastore(), which builds a Datastore on the same application the app
 * writes to.
 */
package com.nordator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;

import com.nordator.android.activity.ChangeCpapActivity;
import com.nordator.android.activity.DisplayHtmlActivity;
import com.nordator.android.activity.IntroGuideActivity;
import com.nordator.android.activity.MainNavActivity;
import com.nordator.android.activity.NotificationsSettingsActivity;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.datastore.NotificationPreferences;
import com.google.gson.Gson;
import com.nordator.stubs.Host;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends RunningApp {

	/**
	 * Builds a new Datastore on the running test application, so each read sees what the app wrote
	 * to that application's storage.
	 */
	public static Datastore datastore() {
		return new Datastore(new Gson(), RuntimeEnvironment.getApplication());
	}

	/** Picks a drawer entry as a user does (open the drawer, tap, the drawer closes) and returns the page shown. */
	public static View show(MainNavActivity nav, int entry) {
		DrawerLayout drawer = (DrawerLayout) nav.findViewById(R.id.nav_drawer);
		drawer.openDrawer(GravityCompat.START, false);
		nav.findViewById(entry).performClick();
		drawer.closeDrawer(GravityCompat.START, false);
		// Runs the work the click and the drawer close posted to the main looper before the page
		// is looked up, so the content fragment holds the chosen page.
		shadowOf(Looper.getMainLooper()).idle();
		return nav.getSupportFragmentManager().findFragmentById(R.id.nav_content).getView();
	}

	@Test
	public void settingsShowTheAccountAndSendTheSharingChoice() throws Exception {
		MainNavActivity nav = (MainNavActivity) LoginTest.logIn("HA123456", "Smith");
		// The page shows the last sync in the default locale's MM-dd-yyyy HH:mm pattern, so the
		// expected text below is formatted from this same Date instead of being written out.
		Date sync = new Date(1780000000000L);
		datastore().setLastSync(sync);
		View page = show(nav, R.id.nav_settings);

		// Host.texts joins the text of every visible, non-empty TextView under the page, one per
		// line, so hidden views cannot satisfy the checks.
		String texts = Host.texts(page);
		for (String shown : new String[]{"HA123456", "Smith", "IntelliPAP AutoAdjust", "1.3.6",
				new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.getDefault()).format(sync)}) {
			// The expected string is the failure message, so a failing run names the missing text.
			assertTrue(shown, texts.contains(shown));
		}

		// turning sharing off asks first; cancelling turns it back on, confirming sends "false"
		final Switch share = (Switch) page.findViewById(R.id.settings_share_data);
		// Sharing is on for a fresh login; the first click below asks to turn it off.
		assertTrue(share.isChecked());
		share.performClick();
		// The negative button cancels, and idling the looper lets the switch return to checked
		// before it is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(share.isChecked());
		// After a cancel the server record must still read "true"; awaitShared idles the looper
		// and polls it for up to 10 s before failing.
		awaitShared("true");
		share.performClick();
		// No idle here, because awaitShared runs the looper while it waits for the server to
		// record "false".
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitShared("false");
		assertFalse(datastore().getShouldShareDataWithPhysician());

		// the rows open their screens and links
		assertEquals(NotificationsSettingsActivity.class.getName(), tap(page, R.id.settings_notifications).getComponent().getClassName());
		assertEquals(ChangeCpapActivity.class.getName(), tap(page, R.id.settings_change_cpap).getComponent().getClassName());
		Intent guide = tap(page, R.id.settings_connect_to_phone);
		assertEquals(IntroGuideActivity.class.getName(), guide.getComponent().getClassName());
		// The default passed is true, so the assert only passes if the intro screen was explicitly
		// told not to open the dashboard on finish.
		assertFalse(guide.getBooleanExtra("should the dashboard open when user clicks to finish intro", true));
		assertEquals("https://play.google.com/store/apps/details?id=com.nordator.android", tap(page, R.id.settings_rate).getDataString());
		assertEquals(Intent.ACTION_VIEW, tap(page, R.id.settings_attribution).getAction());

		// the licences open once however often they are tapped
		int dialogs = ShadowDialog.getShownDialogs().size();
		page.findViewById(R.id.attributions).performClick();
		page.findViewById(R.id.attributions).performClick();
		// Two taps in a row must add exactly one dialog.
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void thePrivacyPolicyShowsItsTitleAndHtml() throws Exception {
		View page = show((MainNavActivity) LoginTest.logIn("HA123456", "Smith"), R.id.nav_settings);
		page.findViewById(R.id.settings_privacy_policy).performClick();
		// Host.next builds the last activity the app asked to start, here the HTML screen.
		DisplayHtmlActivity html = (DisplayHtmlActivity) Host.next();

		assertEquals(html.getString(R.string.title_privacy_policy), html.getSupportActionBar().getTitle().toString());
		WebView web = (WebView) html.findViewById(R.id.webview);
		// The shadow records the data of the last loadDataWithBaseURL call, which must be the
		// policy text resource.
		assertEquals(html.getString(R.string.content_privacy_policy), shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void notificationSwitchesAreStoredAndShownAgain() throws Exception {
		View page = show((MainNavActivity) LoginTest.logIn("HA123456", "Smith"), R.id.nav_settings);
		// All seven notification switches; each starts on and is clicked off once.
		int[] switches = {R.id.notification_low_usage, R.id.notification_high_leak_percentage, R.id.notification_mask_replacement,
				R.id.notification_cushion_replacement, R.id.notification_tubing_replacement,
				R.id.notification_water_chamber_replacement, R.id.notification_90_day_smartcode};
		page.findViewById(R.id.settings_notifications).performClick();
		Activity screen = Host.next();
		for (int id : switches) {
			assertTrue(((Switch) screen.findViewById(id)).isChecked());
			screen.findViewById(id).performClick();
		}
		NotificationPreferences stored = datastore().getNotificationPreferences();
		// The clicks alone must have stored every flag as false, with no separate save step.
		assertFalse(stored.lowUsage || stored.highLeak || stored.maskReplacement || stored.cushionReplacement
				|| stored.tubingReplacement || stored.waterChamberReplacement || stored.smartcode90DayEnter);

		// Finishing and reopening makes the new screen set its switches from storage, so all seven
		// must now read off.
		screen.finish();
		page.findViewById(R.id.settings_notifications).performClick();
		screen = Host.next();
		for (int id : switches) {
			assertFalse(((Switch) screen.findViewById(id)).isChecked());
		}
	}

	/**
	 * Clicks a row and returns the next intent the application was asked to start; a click that
	 * starts nothing gives null, and the caller's getComponent would then throw.
	 */
	Intent tap(View page, int row) {
		page.findViewById(row).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Waits until the server's account record for the logged-in serial holds the given sharedData
	 * text, up to 10 s, else AssertionError.
	 */
	void awaitShared(final String shared) throws Exception {
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shared.equals(server.account("HA123456").sharedData);
			}
		});
	}

	@Test
	public void sharingTurnsBackOnWhenTheTurnOffDoesNotReachTheServer() throws Exception {
		View page = show((MainNavActivity) LoginTest.logIn("HA123456", "Smith"), R.id.nav_settings);
		final Switch share = (Switch) page.findViewById(R.id.settings_share_data);
		// Port 0 gets a free port; closing the socket at once leaves an address that refuses
		// connections, so the turn-off request cannot reach a server.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("nordator.endpoint", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		}
		share.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The method reference serves as the Callable; the wait ends once the app puts the switch
		// back on.
		Host.idleUntil(share::isChecked);
		// The local choice also stays on when the server was not reached.
		assertTrue(datastore().getShouldShareDataWithPhysician());
	}
}
