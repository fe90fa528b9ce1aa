/*
 * Saves models through DBFlow and reads them back through NordatorQueryHelper queries,
 * ObservableQuery and TableUpdateObservable. FlowManager is set up on the test's application
 * before each test. The day, stats and dv5 helpers build rows whose dates are day strings at
 * midnight. dates cuts model dates to yyyy-MM-dd for a compact compare. await subscribes, idles
 * the main looper until completion, error or 5 s, and then requires exactly one value.
 */
package com.nordator.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.nordator.android.database.model.DailyFeelingModel;
import com.nordator.android.database.model.DailyStatsAverages;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.database.model.Dv5SmartcodeModel;
import com.nordator.android.database.model.MinimumUsageModel;
import com.nordator.android.database.model.OximetryModel;
import com.nordator.android.database.model.OximetryModel$Table;
import com.nordator.android.rx.ObservableQuery;
import com.nordator.android.rx.TableUpdateObservable;
import com.nordator.android.util.Tuple8;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
	private Application app;

	@Before
	public void initDatabase() {
		app = RuntimeEnvironment.getApplication();
		// Runs before every test on that test's application; the counts below assume the tables
		// start empty.
		FlowManager.init(app);
	}

	@Test
	public void reportDataSavedThroughModelsIsReadBackForADateRange() {
		stats("2024-03-01", 300, 2).insert();
		stats("2024-03-06", 400, 4).insert();
		// A day with zero use still stores its AHI of 9.
		stats("2024-03-05", 0, 9).insert();
		stats("2024-03-09", 500, 6).insert();
		new DailyFeelingModel(1, day("2024-03-02")).insert();
		new DailyFeelingModel(3, day("2024-03-06")).insert();
		new DailyFeelingModel(0, day("2024-03-05")).insert();
		new MinimumUsageModel(6f).insert();
		dv5("2024-03-05", 7).insert();
		dv5("2024-03-06", 1).insert();
		// A second row on the 5th with a different dayCount, for the daily query below.
		dv5("2024-03-05", 1).insert();
		dv5("2024-03-10", 1).insert();

		Tuple8<List<DailyStatsModel>, DailyStatsModel, MinimumUsageModel, ?, List<DailyFeelingModel>, DailyFeelingModel, ?, ?> page =
				await(NordatorQueryHelper.getDataBetweenDatesAndPrecedingDataPoint(day("2024-03-04"), "2024-03-07T23:59:59"));
		// Only the rows of the 5th and 6th fall between midnight of the 4th and the end of the
		// 7th; the 1st is before and the 9th after, and rows come oldest first.
		assertEquals("[2024-03-05, 2024-03-06]", dates(page.first));
		// The zero-use day is still listed, with its AHI of 9.
		assertEquals(9f, page.first.get(0).getAhiLevel(), 0);
		// The preceding data point is the latest row before the range start, the 1st.
		assertEquals(day("2024-03-01"), page.second.getDate());
		assertEquals(6f, page.third.minimumUsageThreshold, 0);
		assertEquals("[2024-03-05, 2024-03-06]", dates(page.fifth));
		assertEquals(0, page.fifth.get(0).getFeeling());
		// The preceding feeling is the one of the 2nd, the latest before the range.
		assertEquals(day("2024-03-02"), page.sixth.getDate());
		assertNull(page.eighth);

		List<Dv5SmartcodeModel> daily = await(ObservableQuery.from(Dv5SmartcodeModel.class,
				NordatorQueryHelper.Dv5DailyBetweenDates(day("2024-03-04"), day("2024-03-07"))));
		// Of the three rows on the 5th and 6th, the query returns only the two with dayCount 1;
		// the 10th is out of range.
		assertEquals(2, daily.size());
		assertEquals(day("2024-03-05"), daily.get(0).date);
		assertEquals(1, daily.get(0).dayCount);

		assertEquals("[2024-03-01]", dates(await(ObservableQuery.from(DailyStatsModel.class, NordatorQueryHelper.firstStat()))));
		List<DailyFeelingModel> previous = await(ObservableQuery.from(DailyFeelingModel.class,
				NordatorQueryHelper.getTwoPreviousFeelings(new DailyFeelingModel(1, day("2024-03-06")))));
		// The two feelings before the 6th come newest first: the 5th, then the 2nd.
		assertEquals("[2024-03-05, 2024-03-02]", dates(previous));

		// Days without use are left out of the averages.
		DailyStatsAverages averages = new Select().from(DailyStatsAverages.class).querySingle();
		// The stored times are 300, 400, 0 and 500; leaving out the zero day gives (300+400+500)/3
		// = 400, and the AHIs 2, 4 and 6 average to 4.
		assertEquals(400f, averages.getTimeUsedInMinutes(), 0.001);
		assertEquals(4f, averages.getAhiLevel(), 0.001);
	}

	@Test
	public void sameDayReplacesItsRowWhileEveryQueuedCodeGetsItsOwnRow() {
		stats("2024-03-01", 300, 2).insert();
		// A second row on the same day replaces the first, so 420 is read back and not 300.
		stats("2024-03-01", 420, 3).insert();
		new DailyFeelingModel(1, day("2024-03-01")).insert();
		new DailyFeelingModel(4, day("2024-03-01")).insert();
		List<DailyStatsModel> stats = NordatorQueryHelper.statsBetweenDates(day("2024-03-01"), day("2024-03-02")).queryList();
		assertEquals(1, stats.size());
		assertEquals(420f, stats.get(0).getTimeUsedInMinutes(), 0);
		List<DailyFeelingModel> feelings = NordatorQueryHelper.feelingsBetweenDates(day("2024-03-01"), day("2024-03-02")).queryList();
		assertEquals(1, feelings.size());
		assertEquals(4, feelings.get(0).getFeeling());

		// A new OximetryModel holds id 1; the insert still gives it a fresh row and id.
		OximetryModel first = new OximetryModel("first code");
		OximetryModel second = new OximetryModel("second code");
		first.insert();
		second.insert();
		// Each insert gets its own row, so the two ids differ.
		assertNotEquals(first.id, second.id);
		first.processed = true;
		first.update();
		// After first is marked processed, only second is still pending.
		List<OximetryModel> pending = new Select().from(OximetryModel.class).where(OximetryModel$Table.processed.eq(false)).queryList();
		assertEquals(1, pending.size());
		assertEquals("second code", pending.get(0).DataRecord);
		new Delete().from(OximetryModel.class).where(OximetryModel$Table.processed.eq(true)).query();
		// Deleting the processed rows leaves the single pending one.
		assertEquals(1, new Select().from(OximetryModel.class).count());
	}

	@Test
	public void tableObserversHearWritesToTheirTableOnly() {
		TestSubscriber<BaseModel.Action> statsChanges = new TestSubscriber<>();
		TestSubscriber<BaseModel.Action> dv5Changes = new TestSubscriber<>();
		TableUpdateObservable.getObservable(app, DailyStatsModel.class).subscribe(statsChanges);
		TableUpdateObservable.getObservable(app, Dv5SmartcodeModel.class).subscribe(dv5Changes);
		// Each observer gives one value on subscribing, which the list below shows as UPDATE.
		statsChanges.awaitValueCount(1, 5, TimeUnit.SECONDS);
		dv5Changes.awaitValueCount(1, 5, TimeUnit.SECONDS);

		stats("2024-03-01", 300, 2).insert();
		statsChanges.awaitValueCount(2, 5, TimeUnit.SECONDS);
		new Delete().from(DailyStatsModel.class).query();
		statsChanges.awaitValueCount(3, 5, TimeUnit.SECONDS);
		// The initial value, then one value for the insert and one for the delete.
		assertEquals("[UPDATE, INSERT, DELETE]", statsChanges.getOnNextEvents().toString());
		// Writes to the stats table reach no other table's observer.
		assertEquals(1, dv5Changes.getOnNextEvents().size());

		// A report page zips on a single read, so an empty table still gives one (null) value.
		assertNull(await(ObservableQuery.single(MinimumUsageModel.class, NordatorQueryHelper.getMinimumUsage())));
	}

	private static String day(String date) {
		// Appends midnight so the strings match stored dates and compare against bounds such as
		// T23:59:59.
		return date + "T00:00:00";
	}

	private static DailyStatsModel stats(String date, float timeUsed, float ahi) {
		DailyStatsModel model = new DailyStatsModel();
		model.setDate(day(date));
		model.setTimeUsed(timeUsed);
		model.setAhiLevel(ahi);
		return model;
	}

	private static Dv5SmartcodeModel dv5(String date, int dayCount) {
		Dv5SmartcodeModel model = new Dv5SmartcodeModel();
		model.date = day(date);
		model.dayCount = dayCount;
		return model;
	}

	private static String dates(List<?> models) {
		List<String> dates = new ArrayList<>();
		for (Object model : models) {
			// Anything that is not a DailyStatsModel is cast as a DailyFeelingModel.
			String date = model instanceof DailyStatsModel ? ((DailyStatsModel) model).getDate() : ((DailyFeelingModel) model).getDate();
			// The first ten characters are the yyyy-MM-dd part.
			dates.add(date.substring(0, 10));
		}
		return dates.toString();
	}

	/**
	 * The single value of an observable that may deliver on the main looper.
	 */
	private static <T> T await(Observable<T> observable) {
		TestSubscriber<T> subscriber = new TestSubscriber<>();
		observable.subscribe(subscriber);
		long end = System.currentTimeMillis() + 5000;
		// The loop ends on completion, an error, or after 5 s; the asserts below then report what
		// arrived.
		while (subscriber.getCompletions() == 0 && subscriber.getOnErrorEvents().isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		subscriber.assertNoErrors();
		// The queries used here must emit exactly one value.
		subscriber.assertValueCount(1);
		return subscriber.getOnNextEvents().get(0);
	}
}
