/*
 * Drives the app from login to uploaded data, with a device object that records each command it
 * receives in device.log. The helpers chain: scan logs in and reaches the guide's scan, and pair
 * continues from the pair page to the dashboard. synced, alarmSync or Host.runUntil then poll
 * until a condition holds on device.log, open links, the sync service and the upload queue. Each
 * test then checks what the server object stored, by type and batch order through batch, or what
 * the device and preferences show.
 */
package com.nordator.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import androidx.test.platform.app.InstrumentationRegistry;

import com.nordator.android.activity.IntroGuideActivity;
import com.nordator.android.activity.MainNavActivity;
import com.nordator.android.processingQueue.SyncWithServerService;
import com.nordator.stubs.Host;
import com.nordator.stubs.device.CpapDevice;
import com.nordator.stubs.server.Codec;
import com.nordator.stubs.server.FakeNordatorServer;
import com.squareup.tape.QueueFile;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pairing with the CPAP device stand-in, syncing over BLE and RFCOMM, and uploading, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PairAndSyncTest extends RunningApp {

	/**
	 * Used as the login serial and, as bytes, as the pairing PIN the test expects.
	 */
	static final String SERIAL = "PD12345678";

	CpapDevice device;

	@Before
	public void setUp() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// A fresh device per test with one seven-hour night that ended yesterday at 06:00, the
		// night the first sync shows as 7h0min.
		device = new CpapDevice(SERIAL).session(night(1, 420, 2.5f));
	}

	/** A session that ended at 06:00 daysAgo days before today. */
	public static Codec.Summary night(int daysAgo, int minutes, float ahi) {
		// For daysAgo 1 and 420 minutes, the end is yesterday at 06:00 and the start the day
		// before at 23:00, and the logged time equals the end; mask fit and pressures are fixed
		// values.
		Codec.Summary night = new Codec.Summary();
		LocalDateTime end = LocalDate.now().minusDays(daysAgo).atTime(6, 0);
		night.startDateTime = end.minusMinutes(minutes).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
		night.endDateTime = night.loggedDateTime = end.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
		night.usageSessionMinutes = minutes;
		night.ahi = ahi;
		night.averagePoorMaskFit = 5;
		night.ninetyPercentPressure = 9;
		night.ninetyFivePercentPressure = 10;
		return night;
	}

	static String dialogTitle() {
		// Returns null when no dialog has been shown yet, which is why the waits call equals on
		// the expected string rather than on this result.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	/** Logs in as a DV6 user and goes through the intro guide up to its scan. */
	static IntroGuideActivity scan() throws Exception {
		IntroGuideActivity guide = (IntroGuideActivity) LoginTest.logIn(SERIAL, "Smith");
		guide.findViewById(R.id.continue_button).performClick();
		guide.findViewById(R.id.continue_button).performClick();
		return guide;
	}

	/** Scans, pairs and returns the dashboard the guide opens. */
	static Activity pair(final IntroGuideActivity guide) throws Exception {
		final ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		// Page 2 of the pager is the pair page, and the continue click there starts pairing.
		Host.runUntil(() -> pager.getCurrentItem() == 2);
		guide.findViewById(R.id.continue_button).performClick();
		Host.runUntil(guide::isFinishing);
		return Host.next();
	}

	/** Runs the app until the device has had that many BLE sessions, its RFCOMM links are closed and the uploads done. */
	void synced(final int sessions) throws Exception {
		// The BLE session count must equal sessions exactly, so a session beyond the expected
		// count keeps it polling.
		Host.runUntil(() -> Collections.frequency(device.log, "BT=u1") == sessions && device.links() == 0
				&& !Host.running(SyncWithServerService.class) && queued() == 0);
	}

	static void fireAlarm() {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Fires only the next scheduled alarm.
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
	}

	/** The tasks in the app's upload queue file. */
	static int queued() {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "code_processor_task_queue");
		// A missing file also has length 0, so this returns 0 without opening it.
		if (file.length() == 0) {
			return 0;
		}
		try {
			QueueFile queue = new QueueFile(file);
			try {
				return queue.size();
			} finally {
				queue.close();
			}
		} catch (IOException whileTheAppWrites) {
			// -1 is neither 0 nor above 0, so the waits that test queued() keep polling while the
			// file can't be read.
			return -1;
		}
	}

	List<String> batch(String type, int i) {
		// Returns the records of the i-th batch of that type the server received; batch("summary",
		// 1), for example, is the second summary upload.
		return server.account(SERIAL).records.get(type).get(i).records;
	}

	@Test
	public void aDv6UserPairsWithTheDeviceAndOpensTheDashboard() throws Exception {
		device.advertise();
		assertTrue(pair(scan()) instanceof MainNavActivity);
		// The PIN sent during bonding is the serial's bytes.
		assertArrayEquals(SERIAL.getBytes(), shadowOf(device.device).getPin());
		assertTrue(BluetoothAdapter.getDefaultAdapter().getBondedDevices().contains(device.device));
		// The paired address is kept under PairedDeviceAddress in the PairedDevice preferences.
		assertEquals(device.device.getAddress(), RuntimeEnvironment.getApplication()
				.getSharedPreferences("PairedDevice", Context.MODE_PRIVATE).getString("PairedDeviceAddress", null));
	}

	@Test
	public void anAlreadyPairedUserUnpairsAndPairsAgain() throws Exception {
		// The device is bonded before the scan, so continue on the pair page raises the
		// already-paired dialog; confirming it unbonds, and a second pair succeeds.
		device.bond().advertise();
		final IntroGuideActivity guide = scan();
		final ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		Host.runUntil(() -> pager.getCurrentItem() == 2);
		guide.findViewById(R.id.continue_button).performClick();
		assertEquals(guide.getString(R.string.already_paired_title), dialogTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.runUntil(() -> guide.findViewById(R.id.overlay).getVisibility() == View.GONE);
		assertFalse(BluetoothAdapter.getDefaultAdapter().getBondedDevices().contains(device.device));
		assertTrue(pair(guide) instanceof MainNavActivity);
	}

	@Test
	public void aScanFindingNoDeviceOrNoManufacturerDataSaysSo() throws Exception {
		final IntroGuideActivity guide = scan();
		// No device is advertising yet, so the scan ends with the no-device dialog.
		Host.runUntil(() -> guide.getString(R.string.no_device_found_title).equals(dialogTitle()));

		// The device then advertises without manufacturer data; once the first dialog is
		// dismissed, this gives the firmware dialog and the guide stays on page 1.
		device.manufacturerData = null;
		device.advertise();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.runUntil(() -> guide.getString(R.string.update_firmware_title).equals(dialogTitle()));
		assertEquals(1, ((ViewPager) guide.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void aSyncUploadsTheNightForTheReportAndTheNextReadsOnlyNewRecords() throws Exception {
		device.advertise();
		final View report = pair(scan()).findViewById(android.R.id.content);
		synced(1);
		// 420 minutes shows as 7h0min.
		Host.runUntil(() -> Host.texts(report).contains("7h0min"));

		Codec.Summary next = night(0, 380, 1.5f);
		// A new 380-minute night and two oximetry readings are added, then a new BLE connection is
		// made; 380 minutes shows as 6h20min.
		device.session(next).oximetry(next.endDateTime, 96, 58).oximetry(next.endDateTime, 97, 60).reconnect();
		synced(2);
		Host.runUntil(() -> Host.texts(report).contains("6h20min"));
		// Us=g0 appears once over both syncs, and the second summary batch holds only the new
		// night, so the second sync did not read the device's summaries from the start.
		assertEquals(1, Collections.frequency(device.log, "Us=g0"));
		assertEquals(Arrays.asList(Codec.encodeSummary(next)), batch("summary", 1));
		// the server keeps only what it decodes
		assertEquals(Arrays.asList(Codec.encodeOximetry(next.endDateTime, 96, 58), Codec.encodeOximetry(next.endDateTime, 97, 60)),
				batch("oximetry", 0));
	}

	@Test
	public void theServersSettingsReachTheDeviceAndTheOutcomeGoesBack() throws Exception {
		server.addAccount(SERIAL, "Smith");
		// The server asks to write Pm and read Hu; the device starts with Pm at 8 and Hu at 3.
		server.addSettingsToUpdate(SERIAL, "Pm=9|9");
		server.addSettingsToRead(SERIAL, "Hu");
		device.settings.put("Pm", "8");
		device.settings.put("Hu", "3");
		device.advertise();
		pair(scan());
		synced(1);
		// the app fetches the server's settings as the first session starts; they go with the first one after
		device.reconnect();
		synced(2);

		// The write took effect, its success went back as an update outcome, and the read value
		// came back as Hu=3.
		assertEquals("9", device.settings.get("Pm"));
		FakeNordatorServer.Account account = server.account(SERIAL);
		assertTrue(account.updateOutcomes.get(0).get("updatesucceeded").getAsBoolean());
		assertEquals(Arrays.asList("Hu=3"), account.settingsRead);
	}

	@Test
	public void theAlarmRunsAnRfcommSyncAndTheHalfHourlyHeartbeat() throws Exception {
		device.advertise();
		pair(scan());
		synced(1);
		Codec.Summary next = night(0, 380, 1.5f);
		device.session(next);
		// The alarm opens an RFCOMM link, seen as Uu=h in the log. synced(1) still holds because
		// no new BLE session happens, and the new night arrives as summary batch 1 along with one
		// heartbeat.
		fireAlarm();
		Host.runUntil(() -> device.log.contains("Uu=h"));
		synced(1);
		assertEquals(Arrays.asList(Codec.encodeSummary(next)), batch("summary", 1));
		assertEquals(1, server.account(SERIAL).pulses.size());

		// half an hour later the heartbeat goes again and the BLE link is made anew
		RuntimeEnvironment.getApplication().getSharedPreferences("MoreThan30Min", 0).edit()
				.putLong("LastPulseTime", System.currentTimeMillis() / 1000 - 1800).apply();
		// LastPulseTime is in seconds, as the division by 1000 shows, so backdating it by 1800
		// makes the next alarm send a second pulse and reopen BLE. A second session and a second
		// active post follow.
		fireAlarm();
		synced(2);
		assertEquals(2, server.account(SERIAL).pulses.size());
		assertEquals(2, server.account(SERIAL).actives.size());
	}

	@Test
	public void theQueueDrainsWhenTheNetworkComesBack() throws Exception {
		device.advertise();
		IntroGuideActivity guide = scan();
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		String endpoint = server.url();
		// Port 0 binds a free port and the socket closes when the block ends, so the endpoint
		// points at a local port nothing listens on; with the active network also null, uploads
		// stay in the queue.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("nordator.endpoint", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		}
		shadowOf(connectivity).setActiveNetworkInfo(null);
		pair(guide);
		// Waiting for a finished BLE session and a queued task shows the data was read from the
		// device but not yet sent.
		Host.runUntil(() -> device.log.contains("BT=u1") && queued() > 0);
		assertFalse(server.log().contains("POST /api/data/summaries 200"));

		System.setProperty("nordator.endpoint", endpoint);
		shadowOf(connectivity).setActiveNetworkInfo(network);
		// Restoring the endpoint and the network and broadcasting CONNECTIVITY_ACTION lets the
		// queued task reach the server, as yesterday's night in summary batch 0.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		synced(1);
		assertEquals(Arrays.asList(Codec.encodeSummary(night(1, 420, 2.5f))), batch("summary", 0));
	}

	@Test
	public void anOximetryBatchTheServerFailsIsSentAgainWithTheNextStart() throws Exception {
		device.advertise();
		pair(scan());
		synced(1);
		Codec.Summary next = night(0, 380, 1.5f);
		device.session(next);
		List<String> readings = new ArrayList<>();
		// Pulses 50 to 74 give distinct readings, each also kept in readings for the set
		// comparison below.
		for (int pulse = 50; pulse < 75; pulse++) {
			device.oximetry(next.endDateTime, 95, pulse);
			readings.add(Codec.encodeOximetry(next.endDateTime, 95, pulse));
		}
		// 25 readings go in two batches; the server fails the first one it gets
		server.failNext("POST /api/data/oximetry");
		device.reconnect();
		// Waits for the failed post and for the end of the second BLE session, with all links
		// closed, before reconnecting.
		Host.runUntil(() -> server.log().contains("POST /api/data/oximetry 503") && Collections.frequency(device.log, "BT=u1") == 2
				&& device.links() == 0);
		device.reconnect();
		synced(3);
		Set<String> received = new HashSet<>();
		for (FakeNordatorServer.Batch batch : server.account(SERIAL).records.get("oximetry")) {
			received.addAll(batch.records);
		}
		// The readings are compared as sets, so order and any reading sent twice across the retry
		// don't matter; none may be missing.
		assertEquals(new HashSet<>(readings), received);
	}

	@Test
	public void pairingInAGuideRecreatedOnThePairPageGoesBackToTheScan() throws Exception {
		device.advertise();
		IntroGuideActivity old = scan();
		Host.runUntil(() -> ((ViewPager) old.findViewById(R.id.pager)).getCurrentItem() == 2);
		Bundle state = new Bundle();
		// Saves the guide's state while it is on the pair page, then builds a new guide from the
		// same intent and that state, as after a recreate.
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(old, state);
		IntroGuideActivity guide = Robolectric.buildActivity(IntroGuideActivity.class, old.getIntent()).setup(state).get();
		guide.findViewById(R.id.continue_button).performClick();
		// Continue in the rebuilt guide hides the overlay and returns to page 1 instead of
		// pairing.
		assertEquals(View.GONE, guide.findViewById(R.id.overlay).getVisibility());
		assertEquals(1, ((ViewPager) guide.findViewById(R.id.pager)).getCurrentItem());
	}

	/** Fires the alarm and runs the app until the device has had a new RFCOMM sync and its uploads are done. */
	void alarmSync() throws Exception {
		// The Uu=h count is taken before the alarm, so only an Uu=h newer than the earlier ones
		// ends the wait.
		final int syncs = Collections.frequency(device.log, "Uu=h");
		fireAlarm();
		Host.runUntil(() -> device.links() == 0 && queued() == 0 && Collections.frequency(device.log, "Uu=h") > syncs);
	}

	@Test
	public void anAlarmRunsOneRfcommSync() throws Exception {
		device.advertise();
		pair(scan());
		synced(1);
		alarmSync();
		// One alarm gives exactly one Up command.
		assertEquals(1, Collections.frequency(device.log, "Up"));
	}

	/** After pairing, a new night and an oximetry reading: an alarm's sync while the device is busy with those commands, then one more. */
	Codec.Summary nightSyncedAfterBusy(String... commands) throws Exception {
		device.advertise();
		pair(scan());
		synced(1);
		Codec.Summary next = night(0, 380, 1.5f);
		// The given commands go into device.busy for the first alarm sync only; the list is
		// cleared before the second.
		device.session(next).oximetry(next.endDateTime, 96, 58).busy.addAll(Arrays.asList(commands));
		alarmSync();
		device.busy.clear();
		alarmSync();
		return next;
	}

	@Test
	public void recordsTheDeviceWasTooBusyToIndexAreReadOnTheNextSync() throws Exception {
		// With Us=h and Uo=h busy on the first sync, the second sync still delivers the night as
		// summary batch 1 and the reading as the first oximetry batch.
		Codec.Summary next = nightSyncedAfterBusy("Us=h", "Uo=h");
		assertEquals(Arrays.asList(Codec.encodeSummary(next)), batch("summary", 1));
		assertEquals(Arrays.asList(Codec.encodeOximetry(next.endDateTime, 96, 58)), batch("oximetry", 0));
	}

	@Test
	public void aSyncTheDeviceWasTooBusyToCountForKeepsTheStoredIndex() throws Exception {
		// With Us busy, the next sync's summary batch holds exactly the new night, so no older
		// record was read again.
		assertEquals(Arrays.asList(Codec.encodeSummary(nightSyncedAfterBusy("Us"))), batch("summary", 1));
	}
}
