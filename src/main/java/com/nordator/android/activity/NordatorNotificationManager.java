package com.nordator.android.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.nordator.android.R;
import com.nordator.android.StartupActivity;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.api.model.NotificationPayload;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.database.model.MinimumUsageModel;
import com.nordator.android.datastore.NotificationLog;
import com.nordator.android.datastore.NotificationPreferences;
import com.nordator.android.rx.RetryWithTokenFunc;
import com.nordator.android.util.NordatorDateFormat;
import com.nordator.android.util.Log2;

import java.util.Date;

import retrofit.client.Response;

import rx.functions.Action1;

/**
 * Decides which reminders are due, shows the enabled ones, and advances the schedule in the
 * NotificationLog it holds. Callers must persist the returned log themselves.
 */
public class NordatorNotificationManager {
	Context context;
	NotificationLog log;
	NotificationPreferences prefs;
	NordatorApiService api;
	String auth;
	HeaderAndKeyManager manager;
	Boolean isDV5;

	public NordatorNotificationManager(NordatorApiService api, String auth, HeaderAndKeyManager manager, NotificationLog log, NotificationPreferences prefs, Context context, Boolean isDV5) {
		// The show methods update and return this new NotificationLog, not the one passed in, so
		// callers must use the return value.
		this.log = new NotificationLog(log);
		this.prefs = prefs;
		this.context = context;
		this.api = api;
		this.auth = auth;
		this.manager = manager;
		this.isDV5 = isDV5;
	}

	/**
	 * Checks required dates to decide whether to show the 1, 3, 6 month notifications and updates the log object in memory. If it shows them, it modifies the dates in memory, but not
	 * in datastore. User must manually persist the log in datastore for the modified dates to be saved.
	 * <p>
	 * timestamp - current time when the notification should be shown if it's scheduled to be shown
	 *
	 * @return The modified in memory NotificationLog object.
	 */
	public NotificationLog showTimeNotificationsAndUpdateLog(long timestamp) {
		// The 1, 3 and 6 month checks are independent, so one call can fire reminders from several
		// intervals.
		if (log.isDueFor1Month(timestamp)) {
			Log2.d("showing 1 month notifications");
			// The preference only decides whether the reminder is shown. The schedule below
			// advances either way.
			if (prefs.cushionReplacement) {
				// Each reminder kind has its own id from 1 to 8. A repeat of the same kind
				// replaces the earlier one in the tray, and different kinds stay side by side.
				showNotification(api, auth, manager, 1, context, context.getString(R.string.notification_cushion_title), context.getString(R.string.notification_cushion_content));
			}

			log.incrementMonthlyUntilAfterTimestamp(timestamp);
		} else {
			// Integer division truncates, so 129600000 ms left (1.5 days) logs as 1.
			Log2.d("notification: not showing 1 month, " + (log.nextMonthlyNotification - timestamp) / NotificationLog.MILLIS_PER_DAY + " days left");
		}

		if (log.isDueFor3Month(timestamp)) {
			Log2.d("showing 3 month notifications");
			if (prefs.tubingReplacement) {
				showNotification(api, auth, manager, 2, context, context.getString(R.string.notification_tubing_title), context.getString(R.string.notification_tubing_content));
			}
			// isDV5 is unboxed here once the preference is true, so it must not be null.
			if (prefs.smartcode90DayEnter && isDV5) {
				showNotification(api, auth, manager, 3, context, context.getString(R.string.notification_smartcode_title), context.getString(R.string.notification_smartcode_content));
			}
			log.increment3MonthUntilAfterTimestamp(timestamp);
		} else {
			Log2.d("notification: not showing 3 month, " + (log.next3MonthNotification - timestamp) / NotificationLog.MILLIS_PER_DAY + " days left");
		}

		if (log.isDueFor6Month(timestamp)) {
			Log2.d("showing 6 month notifications");
			if (prefs.waterChamberReplacement) {
				showNotification(api, auth, manager, 4, context, context.getString(R.string.notification_chamber_title), context.getString(R.string.notification_chamber_content));
			}
			if (prefs.maskReplacement) {
				showNotification(api, auth, manager, 5, context, context.getString(R.string.notification_mask_title), context.getString(R.string.notification_mask_content));
			}
			log.increment6MonthUntilAfterTimestamp(timestamp);
		} else {
			Log2.d("notification: not showing 6 month, " + (log.next6MonthNotification - timestamp) / NotificationLog.MILLIS_PER_DAY + " days left");
		}
		return log;
	}

	/**
	 * Computes whether to show leak and low usage notifications and shows them if needed. Updates log accordingly (in memory, not datastore).
	 * <p>
	 * stats - daily stats for yesterday
	 * minimumUsageModel - minimum usage stats for programs used in yesterday
	 *
	 * @return The modified in memory NotificationLog object.
	 */
	public NotificationLog showStatsNotificationsAndUpdateLog(DailyStatsModel stats, MinimumUsageModel minimumUsageModel) {
		// The stats date, not the current time, is what gets recorded. Repeat checks are therefore
		// keyed to the day the data covers.
		long dateYesterday = stats.getDateAsDate().getTime();

		// Leakage is a fraction of 1, so 0.1f means more than 10% leakage.
		if (stats.getLeakageOutOf1() > 0.1f && log.shouldShowHighLeak(dateYesterday)) {
			if (prefs.highLeak) {
				showNotification(api, auth, manager, 6, context, context.getString(R.string.notification_high_leakage_title), context.getString(R.string.notification_high_leakage_text));
			}
			log.lastHighLeakPercent = dateYesterday;
		}

		Float minUsageThreshold;
		// The threshold for the programs used that day takes precedence. The per-day stats value
		// is only a fallback.
		if (minimumUsageModel != null) {
			minUsageThreshold = minimumUsageModel.minimumUsageThreshold;
		} else {
			minUsageThreshold = stats.getMinimumUsageThreshold();
		}
		// minUsageThreshold is unboxed in this comparison, so a null threshold throws.
		if (stats.getTimeUsedInHours() < minUsageThreshold && log.shouldShowLowUsage(dateYesterday)) {
			if (prefs.lowUsage) {
				// The threshold is formatted into the low usage message text.
				showNotification(api, auth, manager, 7, context, context.getString(R.string.notification_low_usage_title), String.format(context.getString(R.string.notification_low_usage_content), minUsageThreshold));
			}
			log.lastLowUsage = dateYesterday;
		}

		return log;
	}

	/**
	 * Shows notifications if no usage data for n days and updates log accordingly.
	 * <p>
	 * hasData - whether data was received in this sync
	 *
	 * @return The modified in memory NotificationLog object.
	 */
	public NotificationLog showNoDataNotificationsAndUpdateLog(boolean hasData) {
		if (hasData) {
			// Receiving data restarts the no-data escalation from its first phase.
			log.lastReceivedData = System.currentTimeMillis();
			log.resetPhase();
		} else {
			if (log.isDueForNoDataNotification(System.currentTimeMillis())) {
				if (prefs.noData) {
					showNotification(api, auth, manager, 8, context, context.getString(R.string.notification_no_data_title), context.getString(R.string.notification_no_data_content));
				}
				// Advancing the phase stops the same no-data notification from repeating on every
				// sync while nothing arrives.
				log.incrementPhase(System.currentTimeMillis());
			}
		}
		return log;
	}

	/**
	 * Reports the notification to the server, then shows it locally. requestCode serves as the
	 * local notification id.
	 */
	public static void showNotification(NordatorApiService api, String auth, HeaderAndKeyManager manager, int requestCode, Context context, String title, String text) {

		// The server copy joins title and text with one space and carries the current time
		// formatted in UTC.
		NotificationPayload np = new NotificationPayload(title + " " + text, NordatorDateFormat.getUtcInstance().format(new Date()));
		api.postNotification(auth, np)
				.retryWhen(new RetryWithTokenFunc(api, manager))
				.subscribe(new Action1<Response>() {
					@Override
					public void call(Response response) {
					}
				});

		Intent notifyIntent = new Intent(context, StartupActivity.class);
		// NEW_TASK is required because context may not be an Activity. CLEAR_TOP reuses an
		// existing StartupActivity instead of stacking another.
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Every notification builds the same intent with request code 0, so all of them share one
		// PendingIntent that opens StartupActivity.
		PendingIntent notifyPI = PendingIntent.getActivity(context,
				0 /* requestCode */, notifyIntent, 0);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder;
		// From Android O on, a notification must belong to a channel. Re-creating an existing
		// channel with the same id leaves it unchanged, so calling this on every notification is
		// harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("ID", "Name", NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(channel);
			builder = new NotificationCompat.Builder(context, channel.getId());
		} else {
			builder = new NotificationCompat.Builder(context);
		}

		Notification notification = builder.setSmallIcon(R.drawable.icon1)
				.setContentTitle(title)
				.setContentText(text)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
				.setContentIntent(notifyPI)
				.build();

		notificationManager.notify(requestCode, notification);
	}
}
