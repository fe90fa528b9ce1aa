/*
 * Android service that works through a DataCodeTaskQueue one task at a time. Each start command
 * calls executeNext, which peeks at the head task and runs it with this service as its callback.
 * onSuccess removes the head and moves on to the next task. onFailure only clears the running
 * flag, so the same head task is tried again on the next start command. Tasks with command "Ul"
 * are taken out of the queue and collected; once the queue is empty they are merged and re-queued
 * as "FUl" chunks. When nothing is left, the service shows today's stats notifications and stops
 * itself.
 */
package com.nordator.android.processingQueue;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.util.Pair;

import com.bugsnag.android.Bugsnag;
import com.nordator.android.OxError;
import com.nordator.android.activity.NordatorNotificationManager;
import com.nordator.android.alarmservice.BaseService;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.api.auth.AuthorizationHeaderBuilder;
import com.nordator.android.database.NordatorQueryHelper;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.database.model.MinimumUsageModel;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.datastore.NotificationLog;
import com.nordator.android.datastore.NotificationPreferences;
import com.nordator.android.logic.CpapSerialParser;
import com.nordator.android.rx.ObservableQuery;
import com.nordator.android.rx.ToPairFunc;
import com.nordator.android.util.CalendarUtils;
import com.nordator.android.util.NordatorDateFormat;
import com.nordator.android.util.Log2;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;

public class SyncWithServerService extends BaseService implements SendDataCodeTask.Callback {

    /**
     * Static, so collected "Ul" tasks outlive a single service instance within the process; these
     * tasks have already been removed from the queue and exist only here until re-queued.
     */
    private static List<SendDataCodeTask> performanceTasks = new ArrayList<>();

    @Inject
    DataCodeTaskQueue queue;
    @Inject
    Datastore datastore;
    @Inject
    NordatorApiService apiService;
    @Inject
    HeaderAndKeyManager keyManager;
    @Inject
    CpapSerialParser cpapSerialParser;

    private static String fileName = "oxfile.data";

    /**
     * Static guard shared by executeNext, onSuccess and onFailure: true from the moment a task
     * starts until its callback fires, so at most one task is in flight.
     */
    private static boolean running = false;

    private static int attempts = 0;
    private static int MAX_ATTEMPTS = 10;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        fixQueue();
        executeNext();
        // START_STICKY asks the system to recreate the service after it is killed, which lets the
        // draining resume.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Clock modulo 10000, plus one as startForeground takes no 0, gives an id in 1..10000.
        int notificationId = (int) (System.currentTimeMillis() % 10000) + 1;

        // From Android O onwards the service is promoted to the foreground, with an empty
        // notification, right after creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Notification notification = new Notification.Builder(this).build();
            startForeground(notificationId, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is only driven by start commands.
        return null;
    }

    private void fixQueue() {
    }

    private synchronized void executeNext() {
        // A start command that arrives while a task is in flight does nothing; the running task's
        // callback continues the chain.
        if (running) return;
        SendDataCodeTask nextTask = null;
        try {
            nextTask = queue.peek();
        }
        catch(Exception e) {
            // A failing peek is printed and treated like an empty queue, which leads to the merge
            // or stop branch.
            e.printStackTrace();
        }
        if(nextTask != null) {
            // "Ul" tasks are removed without executing, and the pass goes on with the next task.
            if("Ul".equals(nextTask.command)) {
                // The task is kept aside before removal, so its codes are not lost when it leaves
                // the queue.
                performanceTasks.add(nextTask);
                queue.remove();
                executeNext();
            } else {
                running = true;
                Log2.d("executing task");
                // Results arrive asynchronously in onSuccess or onFailure, because execute
                // receives this as its Callback.
                inject(nextTask);
                nextTask.execute(this);
            }
        } else {
            if(performanceTasks.size() > 0) {
                // merge the collected performance uploads and requeue them in chunks of 200
                List<String> allPerformance = new ArrayList<>();
                int index = 0;
                for(SendDataCodeTask t : performanceTasks) {
                    // The base index is that of the first collected task whose index is nonzero;
                    // it stays 0 only if every collected task has index 0.
                    if(index == 0) index = t.index;
                    allPerformance.addAll(t.codes);
                }
                // Lists.partition yields consecutive sublists of 200 codes, and only the last one
                // may be shorter.
                List<List<String>> smaller = Lists.partition(allPerformance, 200);
                // The loop has no update clause; ++i inside the constructor call both advances the
                // loop and gives a 1-based multiplier. For example, with a base index of 7 and 450
                // codes, the chunks of 200, 200 and 50 get indices 7, 14 and 21.
                for(int i = 0; i < smaller.size(); ) {
                    queue.add(new SendDataCodeTask("FUl", smaller.get(i), ++i * index, new Date().getTime()));
                }
                // Clearing the list lets the next empty-queue pass reach the stop branch; the
                // chunks just added are not started here and run on a later executeNext.
                performanceTasks = new ArrayList<>();
            }  else {
                Log2.d("Service stopping!");
                // Notifications are shown only once the queue and the collected uploads are both
                // empty.
                handleNotifications();
                stopSelf();
            }
        }
    }


    public void handleNotifications() {
        // Loads today's DailyStatsModel rows (from the start to the end of the current day) and
        // zips them with the single MinimumUsageModel row. It then passes both to a
        // NordatorNotificationManager, built with an authorization header from the stored serial
        // and last name, and with the device model's isDv5x flag.
        final NotificationLog log = datastore.getNotificationLog();
        final NotificationPreferences prefs = datastore.getNotificationPreferences();

        Calendar calendar = Calendar.getInstance();
        ObservableQuery.from(DailyStatsModel.class, NordatorQueryHelper.statsBetweenDates(
                NordatorDateFormat.getUnshiftedInstance().format(CalendarUtils.atBeginningOfDay(calendar).getTime()),
                NordatorDateFormat.getUnshiftedInstance().format(CalendarUtils.atEndOfDay(calendar).getTime())
        )).zipWith(ObservableQuery.single(MinimumUsageModel.class, NordatorQueryHelper.getMinimumUsage()),
                new ToPairFunc<List<DailyStatsModel>, MinimumUsageModel>()).subscribe(
                new Action1<Pair<List<DailyStatsModel>, MinimumUsageModel>>() {
                    @Override
                    public void call(Pair<List<DailyStatsModel>, MinimumUsageModel> pair) {
                        // Exactly one stats row for today is required; zero rows or several rows
                        // skip notifications entirely.
                        if(pair.first == null || pair.first.size() != 1) {
                            Log2.d("strange error");
                            return;
                        }
                        DailyStatsModel todayModel = pair.first.get(0);
                        MinimumUsageModel minimumUsage = pair.second;

                        NordatorNotificationManager notificationManager = new NordatorNotificationManager(apiService,
                                AuthorizationHeaderBuilder.getAuthorizationHeader(datastore.getSerial(), datastore.getLastName()),
                                keyManager, log, prefs, SyncWithServerService.this, cpapSerialParser.getModelForSerial(datastore.getSerial()).isDv5x());
                        NotificationLog notificationLog = notificationManager.showStatsNotificationsAndUpdateLog(todayModel, minimumUsage);
                        // The log returned by the manager replaces the stored one, so later runs
                        // know what has already been shown.
                        datastore.setNotificationLog(notificationLog);
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On a query error nothing is shown; the error is reported to Bugsnag and
                        // logged.
                        Bugsnag.notify(new OxError("Strange Error - Sync Line 103"));
                        Log2.d("strange error " + throwable.getMessage());
                    }
                }
        );

    }

    @Override
    public synchronized void onSuccess() {
        running = false;
        // Removes the head, which is always the task that just ran, since only the peeked head is
        // executed; it must happen before executeNext, or the same task would be peeked again.
        queue.remove();
        executeNext();
        Log2.d("queue item succeeded, moving to next");
    }

    @Override
    public synchronized void onFailure() {
        // The failed task stays at the head of the queue, and neither a retry nor stopSelf happens
        // here; the next start command retries it.
        running = false;

        Log2.d("queue failed");
        Bugsnag.notify(new OxError("Failure -- Sync Line 122"));
    }
}
