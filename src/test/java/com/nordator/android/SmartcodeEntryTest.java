/*
 * Enters smartcodes through the add screen opened from the dashboard and checks where the app goes
 * next, what the server and local database hold, and when the questionnaire appears. submit types
 * a code, clicks submit and idles until the screen either finishes or shows its error. enter wraps
 * submit with opening the add screen and handing its result back to the navigation activity. It
 * then calls ReportsTest.frames, and the report checks use the other ReportsTest helpers.
 */
package com.nordator.android;

import static com.nordator.android.ReportsTest.frames;
import static com.nordator.android.ReportsTest.navigate;
import static com.nordator.android.ReportsTest.shown;
import static com.nordator.android.ReportsTest.smartcode;
import static com.nordator.android.ReportsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.nordator.android.activity.AddSmartcodeActivity;
import com.nordator.android.activity.QuestionnaireActivity;
import com.nordator.android.database.model.Dv5SmartcodeModel;
import com.nordator.stubs.Host;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartcodeEntryTest extends RunningApp {

	/** Types the code and taps submit; waits for an error or for the screen to close. */
	static void submit(final AddSmartcodeActivity add, String code) throws Exception {
		final TextView error = (TextView) add.findViewById(R.id.smartcode_error);
		// Hiding the error first keeps an error left from an earlier submit from ending the wait
		// at once.
		error.setVisibility(View.GONE);
		((TextView) add.findViewById(R.id.smartcode_edit)).setText(code);
		add.findViewById(R.id.smartcode_submit).performClick();
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Either outcome ends the wait; a screen that does neither fails after
				// Host.idleUntil's 10 s.
				return add.isFinishing() || error.getVisibility() == View.VISIBLE;
			}
		});
	}

	/** Taps the add button, enters the code and hands the screen's result back to the dashboard as the system does. */
	static void enter(Activity nav, String code) throws Exception {
		nav.findViewById(R.id.add_smartcode_button).performClick();
		AddSmartcodeActivity add = (AddSmartcodeActivity) Host.next();
		submit(add, code);
		// Hands the add screen's result code and data to the navigation activity's
		// onActivityResult, as the system would when the screen returns.
		shadowOf(nav).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		frames(nav, 600);
	}

	@Test
	public void aTypedSmartcodeIsStoredAndOpensItsReportAndTheThirdStoredOpensTheQuestionnaireOnce() throws Exception {
		server.addAccount("HA123456", "Smith");
		// One code is already stored on the server, so the code entered next is the second and the
		// one after it the third.
		server.addSmartcodes("HA123456", smartcode(7, 14, 5, 1.2f, 2));
		Activity nav = LoginTest.logIn("HA123456", "Smith");

		enter(nav, smartcode(7, 7, 5, 1.7f, 3));
		assertEquals(nav.getString(R.string.title_weekly_report), ((Toolbar) nav.findViewById(R.id.nav_toolbar)).getTitle());
		assertTrue(shown(nav).contains("1.7"));
		// The second stored code opens no other screen.
		assertNull(Host.next());

		// entered on the open weekly report: the shown page stays, the new week is the last tab
		enter(nav, smartcode(7, 0, 5, 2.2f, 7));
		// Still showing the earlier week's 1.7 proves the open page was not replaced.
		assertTrue(shown(nav).contains("1.7"));
		tab(nav, 0);
		assertTrue(shown(nav).contains("100.0%") && shown(nav).contains("2.2"));
		// Three codes on the server: the preloaded one plus the two entered.
		assertEquals(3, server.account("HA123456").smartcodes.size());
		// The third stored code is what opens the questionnaire.
		assertTrue(Host.next() instanceof QuestionnaireActivity);

		enter(nav, smartcode(1, 0, 6.5f, 3.1f, 1));
		assertEquals(nav.getString(R.string.title_daily_report), ((Toolbar) nav.findViewById(R.id.nav_toolbar)).getTitle());
		// The duration argument 6.5 is shown as 6h30min on the daily report.
		assertTrue(shown(nav).contains("6h30min"));
		// A fourth code opens nothing, so the questionnaire came only once.
		assertNull(Host.next());
	}

	@Test
	public void anEmptyOrUnreadableCodeShowsAnErrorAndStoresNothing() throws Exception {
		Activity nav = LoginTest.logIn("HA123456", "Smith");
		nav.findViewById(R.id.add_smartcode_button).performClick();
		AddSmartcodeActivity add = (AddSmartcodeActivity) Host.next();

		// Input made only of whitespace counts as empty and gives the required error.
		submit(add, " ");
		assertEquals(add.getString(R.string.error_smartcode_required), ((TextView) add.findViewById(R.id.smartcode_error)).getText().toString());
		submit(add, "07ABC");
		assertEquals(add.getString(R.string.error_invalid_smartcode), ((TextView) add.findViewById(R.id.smartcode_error)).getText().toString());
		// The unreadable code went to the server's translate call, which answered 400 and produced
		// the invalid error.
		assertTrue(server.log().contains("POST /api/translate/smartcode 400"));
		assertEquals(0, new Select().from(Dv5SmartcodeModel.class).count());
		assertTrue(server.account("HA123456").smartcodes.isEmpty());
		// The add screen stays open after both errors, so the user can retry.
		assertTrue(!add.isFinishing());
	}

	@Test
	public void aReportLeftForAnotherNoLongerFollowsTheSmartcodes() throws Exception {
		server.addAccount("HA123456", "Smith");
		server.addSmartcodes("HA123456", smartcode(7, 7, 4, 1.2f, 3));
		Activity nav = LoginTest.logIn("HA123456", "Smith");
		navigate(nav, R.id.nav_weekly);
		// The weekly pager's adapter is kept before leaving the page, to watch whether it still
		// changes.
		PagerAdapter weekly = ((ViewPager) nav.findViewById(R.id.viewpager)).getAdapter();
		navigate(nav, R.id.nav_daily);
		nav.findViewById(R.id.add_smartcode_button).performClick();
		submit((AddSmartcodeActivity) Host.next(), smartcode(7, 0, 5, 2.2f, 7));
		frames(nav, 600);
		// The left adapter keeps its single page although a new weekly code was stored.
		assertEquals(1, weekly.getCount());
	}
}
