package com.nordator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.nordator.android.activity.MainNavActivity;

import com.nordator.android.database.model.ComplianceModel;
import com.nordator.android.processingQueue.DataCodeTaskQueue;
import com.nordator.android.processingQueue.SendDataCodeTask;
import com.nordator.android.processingQueue.SyncWithServerService;
import com.nordator.android.view.ComplianceFillBar;
import com.nordator.android.view.HalfCircleGaugeView;
import com.nordator.android.view.Point;
import com.nordator.stubs.Host;
import com.nordator.stubs.server.Codec;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends RunningApp {

	/** Days ago of the first day (Sunday) of the week three weeks back. */
	static final int WEEK_START = 21 + LocalDate.now().minusDays(21).getDayOfWeek().getValue() % 7;

	/** DV6 nights restored at login: days ago, minutes used, AHI x10; three weeks back 7h00, 6h59 and 7h00. */
	static final int[][] NIGHTS = {{0, 420, 20}, {7, 300, 40}, {WEEK_START - 3, 420, 30}, {WEEK_START - 2, 419, 30},
			{WEEK_START - 1, 420, 30}};

	/** A summary record of a night that ended daysAgo days before today at 06:00. */
	public static String night(int daysAgo, int minutes, float ahi) {
		Codec.Summary s = new Codec.Summary();
		s.usageSessionMinutes = minutes;
		s.ahi = ahi;
		s.startDateTime = LocalDate.now().minusDays(daysAgo + 1) + "T23:00:00";
		s.endDateTime = s.loggedDateTime = LocalDate.now().minusDays(daysAgo) + "T06:00:00";
		return Codec.encodeSummary(s);
	}

	/** A DV5 smartcode for type days, received daysAgo days before today. */
	public static String smartcode(int type, int daysAgo, float hours, float ahi, int daysMet) {
		Codec.Smartcode s = new Codec.Smartcode();
		s.type = type;
		s.dateReceived = LocalDate.now().minusDays(daysAgo) + "T08:00:00";
		s.whileBreathingHours = hours;
		s.ahi = ahi;
		s.daysAtLeastXHours = daysMet;
		s.minimumUseThreshold = 4f;
		s.percentPoorMaskFit = 4f;
		return Codec.encodeSmartcode(s);
	}

	/** Logs a DV6 user in with the pairing prompt turned off (three taps on the version). */
	public static Activity dv6Dashboard(String serial) throws Exception {
		Activity login = Host.open(StartupActivity.class);
		for (int i = 0; i < 3; i++) {
			login.findViewById(R.id.version).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return LoginTest.logIn(serial, "Smith");
	}

	/**
	 * Puts a task into the app's upload queue, as CpapSyncService does with what it reads from the device, and runs
	 * the queue's service (its queue field is package-private, hence the reflection).
	 */
	public static void upload(SendDataCodeTask task) throws Exception {
		ServiceController<SyncWithServerService> sync = Robolectric.buildService(SyncWithServerService.class).create();
		((DataCodeTaskQueue) ReflectionHelpers.getField(sync.get(), "queue")).add(task);
		sync.startCommand(0, 1);
	}

	/** Runs the main looper for ms of clock time, drawing a frame every 20 ms as a device does (drawer slides need it). */
	public static void frames(Activity activity, long ms) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			activity.getWindow().getDecorView().draw(new Canvas(bitmap));
			Thread.sleep(10);
		}
	}

	/** Opens the drawer, taps a page in it and waits for the page's data. */
	public static void navigate(Activity nav, int navId) throws Exception {
		((DrawerLayout) nav.findViewById(R.id.nav_drawer)).openDrawer(GravityCompat.START);
		frames(nav, 600);
		nav.findViewById(navId).performClick();
		frames(nav, 1200);
	}

	/** Taps the tab back periods before the last one and waits. */
	public static void tab(Activity nav, int back) throws Exception {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) nav.findViewById(R.id.indicator)).getChildAt(0);
		tabs.getChildAt(tabs.getChildCount() - 1 - back).performClick();
		frames(nav, 600);
	}

	/** The page the report pager shows, or the whole report when it shows no pager. */
	public static View page(Activity nav) {
		ViewPager pager = (ViewPager) nav.findViewById(R.id.viewpager);
		return pager == null || pager.getVisibility() != View.VISIBLE ? nav.findViewById(R.id.nav_content)
				: ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	public static String shown(Activity nav) {
		return Host.texts(page(nav));
	}

	static String title(Activity nav) {
		return ((Toolbar) nav.findViewById(R.id.nav_toolbar)).getTitle().toString();
	}

	/** Average time used and AHI of the NIGHTS from the day given on, as the pages show them. */
	static String[] average(LocalDate from) {
		int n = 0, minutes = 0, ahi = 0;
		for (int[] night : NIGHTS) {
			if (!LocalDate.now().minusDays(night[0]).isBefore(from)) {
				n++;
				minutes += night[1];
				ahi += night[2];
			}
		}
		int rounded = Math.round((float) minutes / n);
		return new String[]{rounded / 60 + "h" + rounded % 60 + "min", String.valueOf(ahi / n / 10f)};
	}

	static void assertShows(Activity nav, String... texts) {
		String shown = shown(nav);
		for (String text : texts) {
			assertTrue(text + " not in\n" + shown, shown.contains(text));
		}
	}

	@Test
	public void dv6ReportsShowTheNightsRestoredAtLogin() throws Exception {
		server.addAccount("PD12345678", "Smith");
		for (int[] n : NIGHTS) {
			server.addRecords("PD12345678", "summary", 0, night(n[0], n[1], n[2] / 10f));
		}
		// the device's date code: therapy started 40 days ago, 25 of the last 30 days met
		upload(new SendDataCodeTask(SendDataCodeTask.DATE_CODE, Collections.singletonList(Codec.encodeDv6DateCode(
				LocalDate.now().minusDays(39).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), null, null, 25, 30)), null, 0));
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return new Select().from(ComplianceModel.class).count() == 1;
			}
		});
		Activity nav = dv6Dashboard("PD12345678");
		frames(nav, 1200);
		assertEquals("Daily Report", title(nav));
		assertShows(nav, "7h0min", "2.0", "25 of 30 days");
		tab(nav, 1);
		assertShows(nav, "No data for this day");
		tab(nav, 7);
		assertShows(nav, "5h0min", "4.0");
		assertFalse(shown(nav).contains("of 30 days"));

		navigate(nav, R.id.nav_weekly);
		assertEquals("Weekly Report", title(nav));
		assertShows(nav, "Average Time Used", "7h0min", "2.0");
		tab(nav, 1);
		assertShows(nav, "5h0min", "4.0");
		tab(nav, 2);
		assertShows(nav, "No data for this week");
		tab(nav, 3);
		assertShows(nav, "7h0min", "3.0");

		navigate(nav, R.id.nav_monthly);
		assertEquals("Monthly Report", title(nav));
		assertShows(nav, average(LocalDate.now().withDayOfMonth(1)));
		navigate(nav, R.id.nav_quarterly);
		assertEquals("90-Day Report", title(nav));
		assertShows(nav, "6h36min", "3.0");
		navigate(nav, R.id.nav_yearly);
		assertEquals("Yearly Report", title(nav));
		assertShows(nav, average(LocalDate.now().withDayOfYear(1)));
		navigate(nav, R.id.nav_all);
		assertEquals("All Time", title(nav));
		assertShows(nav, "6h36min", "3.0");
	}

	@Test
	public void dv5ReportsShowTheSmartcodesRestoredAtLogin() throws Exception {
		server.addAccount("HA123456", "Smith");
		server.addSmartcodes("HA123456", smartcode(1, 0, 6.5f, 3.1f, 1), smartcode(7, 0, 5, 2.2f, 5), smartcode(7, 7, 4, 1.2f, 3),
				smartcode(30, 1, 5, 2.4f, 20));
		Activity nav = LoginTest.logIn("HA123456", "Smith");
		frames(nav, 1200);
		assertShows(nav, "6h30min", "3.1", "4%\nLeakage");
		tab(nav, 1);
		assertShows(nav, "No data for this day");

		navigate(nav, R.id.nav_weekly);
		assertShows(nav, "71.42857%", "2.2");
		tab(nav, 1);
		assertShows(nav, "42.857143%", "1.2");
		navigate(nav, R.id.nav_monthly);
		assertShows(nav, "66.666664%", "2.4");
		navigate(nav, R.id.nav_quarterly);
		assertEquals("90-Day Report", title(nav));
		assertShows(nav, nav.getString(R.string.label_no_data));
		assertEquals(View.GONE, nav.findViewById(R.id.nav_yearly).getVisibility());
	}

	@Test
	public void dv6ReportsWithoutNightsShowNoData() throws Exception {
		Activity nav = dv6Dashboard("PD12345678");
		frames(nav, 1200);
		assertShows(nav, "No data for this day");
		navigate(nav, R.id.nav_weekly);
		assertShows(nav, nav.getString(R.string.label_no_data));
	}

	/** Where the left graph's last point sits against the axis: its height times the top label. */
	static float plotted(Activity nav) throws Exception {
		List<?> points = (List<?>) ReflectionHelpers.getField(page(nav).findViewById(R.id.graph_left), "points");
		TextView top = (TextView) page(nav).findViewById(R.id.range_6).findViewById(R.id.range_text);
		return ((Point) points.get(points.size() - 1)).y * Float.parseFloat(top.getText().toString());
	}

	@Test
	public void aMonthWhoseOnlyNightHadNoUseAveragesToNoUse() throws Exception {
		server.addAccount("PD12345678", "Smith");
		server.addRecords("PD12345678", "summary", 0, night(0, 0, 0));
		Activity nav = dv6Dashboard("PD12345678");
		navigate(nav, R.id.nav_monthly);
		assertShows(nav, "0h0min");
		assertEquals(0f, ((HalfCircleGaugeView) page(nav).findViewById(R.id.time_used_gauge)).getPercentFilled(), 0f);
	}

	@Test
	public void theGraphPlotsUsageAndLeakAtTheirAxisLabels() throws Exception {
		server.addAccount("PD12345678", "Smith");
		Codec.Summary s = new Codec.Summary();
		s.usageSessionMinutes = 600;
		s.averagePoorMaskFit = 16;
		s.startDateTime = LocalDate.now().minusDays(1) + "T23:00:00";
		s.endDateTime = s.loggedDateTime = LocalDate.now() + "T06:00:00";
		server.addRecords("PD12345678", "summary", 0, Codec.encodeSummary(s));
		Activity nav = dv6Dashboard("PD12345678");
		navigate(nav, R.id.nav_weekly);
		Spinner left = (Spinner) page(nav).findViewById(R.id.graph_left_spinner);
		Spinner right = (Spinner) page(nav).findViewById(R.id.graph_right_spinner);
		try {
			// usage on the left, none on the right: the axis shows hours, 10 hours sit at 10
			right.setSelection(0);
			frames(nav, 200);
			assertEquals(10f, plotted(nav), 0.01f);
			// leak on the left: the axis shows leak, 16 sits at 16
			left.setSelection(3);
			frames(nav, 200);
			assertEquals(16f, plotted(nav), 0.01f);
		} finally {
			left.setSelection(1);
			right.setSelection(2);
			frames(nav, 200);
		}
	}

	@Test
	public void theComplianceBarFillsItsShareOfTheOutline() throws Exception {
		server.addAccount("HA123456", "Smith");
		server.addSmartcodes("HA123456", smartcode(7, 0, 5, 1.2f, 1));
		Activity nav = LoginTest.logIn("HA123456", "Smith");
		navigate(nav, R.id.nav_weekly);
		ComplianceFillBar bar = (ComplianceFillBar) page(nav).findViewById(R.id.compliance_fill_bar);
		bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
		RectF outline = (RectF) ReflectionHelpers.getField(bar, "containerRect");
		assertEquals(outline.width() * bar.getPercentFilled(), ((RectF) ReflectionHelpers.getField(bar, "fillRect")).width(), 0.5f);
	}

	@Test
	public void aDv5ReportComesBackFromTheStateTheSystemKept() throws Exception {
		server.addAccount("HA123456", "Smith");
		server.addSmartcodes("HA123456", smartcode(7, 0, 5, 2.2f, 5));
		Activity nav = LoginTest.logIn("HA123456", "Smith");
		navigate(nav, R.id.nav_weekly);
		// the system keeps a stopped screen's state as a parcel and builds the screen again from it
		Bundle state = new Bundle();
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(nav, state);
		Parcel parcel = Parcel.obtain();
		state.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Activity again = Robolectric.buildActivity(MainNavActivity.class, nav.getIntent()).setup(Bundle.CREATOR.createFromParcel(parcel)).get();
		frames(again, 1200);
		assertEquals(shown(nav), shown(again));
	}

	@Test
	public void takingBackAPickBeforeTheDrawerClosesKeepsTheShownPage() throws Exception {
		Activity nav = dv6Dashboard("PD12345678");
		frames(nav, 1200);
		((DrawerLayout) nav.findViewById(R.id.nav_drawer)).openDrawer(GravityCompat.START);
		frames(nav, 600);
		nav.findViewById(R.id.nav_weekly).performClick();
		frames(nav, 40);
		nav.findViewById(R.id.nav_daily).performClick();
		frames(nav, 1200);
		assertEquals("Daily Report", title(nav));
		assertShows(nav, "No data for this day");
	}
}
