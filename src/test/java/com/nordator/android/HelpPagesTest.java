/*
 * Robolectric tests of two help pages reached through SettingsTest.show. The first is the FAQ
 * list, whose rows come from the dv5 question and answer arrays and expand on tap. The second is
 * the video grid, whose entries the inherited server supplies per language and which open the
 * player on tap. Host.texts reads a view's texts, each followed by a newline.
 */
package com.nordator.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordator.android.activity.MainNavActivity;
import com.nordator.android.activity.VideoPlayerActivity;
import com.nordator.stubs.Host;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest extends RunningApp {

	@Test
	public void faqsListTheModelsQuestionsAndOpenTheirAnswers() throws Exception {
		MainNavActivity nav = (MainNavActivity) LoginTest.logIn("HA123456", "Smith");
		// The HA serial user gets the dv5 arrays, with one list item per question.
		RecyclerView list = (RecyclerView) SettingsTest.show(nav, R.id.nav_faq).findViewById(R.id.recycler);
		String[] questions = nav.getResources().getStringArray(R.array.dv5_questions);
		assertEquals(questions.length, list.getAdapter().getItemCount());

		View item = list.getChildAt(1);
		TextView answer = (TextView) item.findViewById(R.id.faq_item_text);
		// When collapsed, only the question text shows; a tap adds the answer and a second tap
		// hides it again.
		assertEquals(questions[1] + "\n", Host.texts(item));
		item.performClick();
		assertEquals(questions[1] + "\n" + nav.getResources().getStringArray(R.array.dv5_answers)[1] + "\n", Host.texts(item));
		item.performClick();
		assertEquals(View.GONE, answer.getVisibility());
	}

	@Test
	public void videosComeFromTheServerForTheLanguageAndPlayOnTap() throws Exception {
		// Turning ShouldPairKey off lets the PD serial user reach the dashboard without the
		// pairing guide, as the version-tap switch in LoginTest does.
		RuntimeEnvironment.getApplication().getSharedPreferences("ShouldPair", 0).edit().putBoolean("ShouldPairKey", false).commit();
		String base = server.url() + "videos/";
		// Four videos are served, three EN and one FR, and only two of the EN ones end up in the
		// grid.
		server.addVideo("EN", "Mask fitting", base + "Mask fitting.mp4", base + "mask.jpg");
		server.addVideo("EN", "Apple", "http://storage.videohost.example/training/videos/dv6/Connecting%20to%20Apple.mp4", base + "apple.jpg");
		server.addVideo("EN", "Cleaning", base + "cleaning.mp4", base + "cleaning.jpg");
		server.addVideo("FR", "Nettoyage", base + "nettoyage.mp4", base + "nettoyage.jpg");
		MainNavActivity nav = (MainNavActivity) LoginTest.logIn("PD12345678", "Smith");
		final RecyclerView grid = (RecyclerView) SettingsTest.show(nav, R.id.nav_videos).findViewById(R.id.recycler);
		// The grid fills only after the video list arrives, so the test waits for exactly two
		// children.
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() == 2;
			}
		});

		assertEquals("Mask fitting\n", Host.texts(grid.getChildAt(0)));
		assertEquals("Cleaning\n", Host.texts(grid.getChildAt(1)));
		// the stand-in serves no thumbnails, so the placeholder stays
		ImageView thumbnail = (ImageView) grid.getChildAt(0).findViewById(R.id.video_item_thumbnail);
		assertEquals(R.drawable.img_video_placeholder, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());

		grid.getChildAt(0).performClick();
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		// The space in the served URL arrives encoded as %20 in the player's extra.
		assertEquals(base + "Mask%20fitting.mp4", play.getStringExtra(VideoPlayerActivity.EXTRA_URL));
	}
}
