/*
 * Robolectric tests of the daily feeling and the questionnaire, run against the inherited server
 * object. They seed accounts or nights, open the dashboard through ReportsTest's helpers and act
 * on views. They then check what reached the server, what the local DBFlow tables hold and which
 * screen Host.next() or Host.open() yields. Where a result shows up only after later work runs,
 * they poll with Host.idleUntil instead of asserting at once.
 */
package com.nordator.android;

import static com.nordator.android.ReportsTest.dv6Dashboard;
import static com.nordator.android.ReportsTest.frames;
import static com.nordator.android.ReportsTest.night;
import static com.nordator.android.ReportsTest.page;
import static com.nordator.android.ReportsTest.tab;
import static com.nordator.android.ReportsTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.nordator.android.activity.MainNavActivity;
import com.nordator.android.activity.MoreInformationActivity;
import com.nordator.android.activity.QuestionnaireActivity;
import com.nordator.android.activity.VideoPlayerActivity;
import com.nordator.android.database.model.DailyFeelingModel;
import com.nordator.android.database.model.DailyFeelingModel$Table;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.processingQueue.SendDataCodeTask;
import com.nordator.android.util.CalendarUtils;
import com.nordator.android.util.NordatorDateFormat;
import com.nordator.stubs.Host;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FeelingAndQuestionnaireTest extends RunningApp {

	@Test
	public void todaysFeelingIsStoredAndPostedAndAThirdPoorDayOpensTheQuestionnaire() throws Exception {
		server.addAccount("PD12345678", "Smith");
		// Two earlier days are seeded, 0 two days ago and 1 yesterday, each at 08:00 of that date;
		// with today's awful choice below, that makes the three days in a row that the test name
		// calls poor.
		server.addFeeling("PD12345678", 0, LocalDate.now().minusDays(2) + "T08:00:00");
		server.addFeeling("PD12345678", 1, LocalDate.now().minusDays(1) + "T08:00:00");
		Activity nav = dv6Dashboard("PD12345678");
		frames(nav, 600);

		// Tab 1 shows a page whose bad button is checked, matching yesterday's seeded 1, and whose
		// awful button is disabled.
		tab(nav, 1);
		assertTrue(((RadioButton) page(nav).findViewById(R.id.bad)).isChecked());
		assertFalse(page(nav).findViewById(R.id.awful).isEnabled());

		tab(nav, 0);
		page(nav).findViewById(R.id.awful).performClick();
		// The key is the day's start from CalendarUtils.atBeginningOfDay, written as UTC
		// wall-clock text; a local midnight in a UTC+2 zone, for example, is written as the
		// previous date at T22:00:00.
		final String day = NordatorDateFormat.getUtcInstance().format(CalendarUtils.atBeginningOfDay(Calendar.getInstance()).getTime());
		// Polling until the key exists keeps the get below from returning null, which would throw
		// on the int unboxing instead of failing the assert.
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.account("PD12345678").feelings.containsKey(day);
			}
		});
		assertEquals(0, (int) server.account("PD12345678").feelings.get(day));
		// The local row is looked up with the same text key, so the app has to store the date in
		// that format too.
		DailyFeelingModel stored = new Select().from(DailyFeelingModel.class).where(DailyFeelingModel$Table.date.eq(day)).querySingle();
		assertEquals(0, stored.getFeeling());
		// After more frames, the questionnaire is the next screen started, the effect of the third
		// poor day.
		frames(nav, 300);
		assertTrue(Host.next() instanceof QuestionnaireActivity);
	}

	@Test
	public void aGaugeOpensItsExplanations() throws Exception {
		Activity nav = dv6Dashboard("PD12345678");
		frames(nav, 600);
		// gauge_0 is the AHI gauge: its click opens the explanations with the AHI title, one list
		// row per q_ahi question, and a known question among the row texts.
		page(nav).findViewById(R.id.gauge_0).performClick();
		MoreInformationActivity info = (MoreInformationActivity) Host.next();
		assertEquals(info.getString(R.string.gauge_ahi_level), info.getSupportActionBar().getTitle());
		assertEquals(info.getResources().getStringArray(R.array.q_ahi).length, ((ListView) info.findViewById(R.id.list_view)).getAdapter().getCount());
		assertTrue(Host.texts(info.findViewById(R.id.list_view)).contains("What is AHI?"));
	}

	@Test
	public void threeDv6NightsShowTheQuestionnaireOnceAndItsAnswersAreSent() throws Exception {
		dv6Dashboard("PD12345678");
		// Three nights go in as one summary upload task: they end today, yesterday and two days
		// ago, last 420, 400 and 380 minutes, and have AHI 2, 3 and 4.
		upload(new SendDataCodeTask(SendDataCodeTask.SUMMARY, Arrays.asList(night(0, 420, 2), night(1, 400, 3), night(2, 380, 4)), 0, 0));
		// Waiting for all three DailyStatsModel rows ensures the stats are stored before
		// StartupActivity is opened; StartupActivity then yields the questionnaire.
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return new Select().from(DailyStatsModel.class).count() == 3;
			}
		});

		final QuestionnaireActivity questionnaire = (QuestionnaireActivity) Host.open(StartupActivity.class);
		ListView list = (ListView) questionnaire.findViewById(R.id.list_view);
		View done = questionnaire.findViewById(R.id.questionnaire_done);
		// done is asserted disabled before each of the four clicks, so it stays off even with
		// three answers given; only row 1 gets yes.
		for (int i = 0; i < 4; i++) {
			assertFalse(done.isEnabled());
			list.getChildAt(i).findViewById(i == 1 ? R.id.questionnaire_yes : R.id.questionnaire_no).performClick();
		}
		done.performClick();
		// The watch-tutorial dialog appearing marks the end of the submission, so the survey is
		// read only after it.
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && shadowOf(dialog).getTitle().equals(questionnaire.getString(R.string.title_watch_tutorial));
			}
		});
		// The greedy regex cuts from ,"receivedAt" to the last brace and puts one brace back:
		// {"a":1,"receivedAt":"x"} becomes {"a":1}, so receivedAt has to be the last key.
		// waterInTube is the single true, from the yes on row 1.
		assertEquals("{\"dryMouth\":false,\"energyLevelDecrease\":false,\"physicialIssues\":false,\"waterInTube\":true}",
				server.account("PD12345678").surveys.get(0).toString().replaceAll(",\"receivedAt\".*}", "}"));

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the button click posted before the started activity
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent video = shadowOf(questionnaire).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		// The space in the file name arrives URL-encoded as %20.
		assertTrue(video.getStringExtra(VideoPlayerActivity.EXTRA_URL).endsWith("HUMIDITY%20SETTINGS.mp4"));
		Robolectric.buildActivity(VideoPlayerActivity.class, video).setup();
		assertTrue(questionnaire.isFinishing());

		// A second start goes to the dashboard, so the questionnaire appears only once for these
		// nights.
		assertTrue(Host.open(StartupActivity.class) instanceof MainNavActivity);
	}
}
