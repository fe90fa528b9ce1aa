/*
 * Hosts the app's navigation drawer: a RadioGroup of pages whose checked button picks the report
 * or screen fragment shown in nav_content. A pick only records nextFragmentId and fades out the
 * current fragment. The new fragment is swapped in by tryUpdateNavigation when the drawer closes,
 * or straight away after a restore or a smartcode result. onCreate records the first launch,
 * starts the sync scheduler and two services, and restores the page. onResume shows or hides
 * DV6-only pages and the add-smartcode button from the stored serial's model. A one-time
 * questionnaire opens once at least three DV6 days or DV5 smartcodes exist.
 */
package com.nordator.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nordator.android.R;
import com.nordator.android.adapter.Dv5ReportAdapter;
import com.nordator.android.analytics.AnalyticsManager;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.database.model.DailyStatsModel$Table;
import com.nordator.android.database.model.Dv5SmartcodeModel;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.fragment.AllTimeReport;
import com.nordator.android.fragment.DailyReport;
import com.nordator.android.fragment.NordatorNavFragment;
import com.nordator.android.fragment.Faqs;
import com.nordator.android.fragment.MonthlyReport;
import com.nordator.android.fragment.QuarterlyReport;
import com.nordator.android.fragment.Settings;
import com.nordator.android.fragment.Videos;
import com.nordator.android.fragment.WeeklyReport;
import com.nordator.android.fragment.YearlyReport;
import com.nordator.android.location.AwarenessManager;
import com.nordator.android.logic.CpapSerialParser;
import com.nordator.android.processingQueue.SyncWithServerService;
import com.nordator.android.rx.ObservableQuery;
import com.nordator.android.scheduler.SyncScheduler;
import com.nordator.android.sync.CpapSyncService;
import com.nordator.android.util.MultiDrawerStateChangeListener;
import com.nordator.android.util.StartActivityClickListener;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainNavActivity extends NordatorFragmentActivity implements
        RadioGroup.OnCheckedChangeListener, DrawerLayout.DrawerListener {

    /**
     * Bundle key under which onSaveInstanceState stores currentFragmentId.
     */
    public static final String STATE_PAGE = "current page";

    /**
     * currentFragmentId is the radio button id whose fragment is shown, with 0 meaning none yet.
     * nextFragmentId is the id picked but not yet applied.
     */
    int currentFragmentId = 0;
    int nextFragmentId = 0;

    RadioGroup group;
    DrawerLayout drawer;
    Toolbar toolbar;
    ActionBarDrawerToggle toggle;
    View addSmartcodeButton;

    @Inject AnalyticsManager analyticsManager;
    @Inject Datastore datastore;
    @Inject CpapSerialParser parser;

    private static boolean started = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Record the time of the first launch
        if (datastore.getFirstRunTimestamp() == Long.MAX_VALUE) {
            // Long.MAX_VALUE is treated as "not recorded", so only the first launch writes a
            // timestamp and later launches keep it.
            datastore.putFirstRunTimestamp(new Date().getTime());
        }

        setContentView(R.layout.nav);

        if (!started) {
            started = true;
        }

        // This runs on every onCreate, including recreation after a configuration change.
        new SyncScheduler(this).start();


        // Startup services
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later a background app may not use startService, so the foreground
            // variant is used; the started service then has to call startForeground within the
            // system's time limit.
            startForegroundService(new Intent(this, CpapSyncService.class));
        } else {
            startService(new Intent(this, CpapSyncService.class));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, SyncWithServerService.class));
        } else {
            startService(new Intent(this, SyncWithServerService.class));
        }

        group = (RadioGroup) findViewById(R.id.nav_group);
        group.setOnCheckedChangeListener(this);

        toolbar = (Toolbar) findViewById(R.id.nav_toolbar);

        drawer = (DrawerLayout) findViewById(R.id.nav_drawer);
        // Both accessibility descriptions use title_dashboard. The overrides rebuild the options
        // menu each time the drawer opens or closes.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.title_dashboard, R.string.title_dashboard) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };
        // setDrawerListener keeps a single listener, so the activity and the toggle are handed
        // together to MultiDrawerStateChangeListener. Applying a pending page relies on the
        // activity's onDrawerClosed being reached through it.
        drawer.setDrawerListener(new MultiDrawerStateChangeListener(this, toggle));

        if (savedInstanceState != null) {
            // Restore last state for checked position.
            nextFragmentId = savedInstanceState.getInt(STATE_PAGE, R.id.nav_daily);
            // Setting currentFragmentId equal to nextFragmentId makes tryUpdateNavigation keep the
            // fragment the FragmentManager restored and only refresh the title. If nav_content
            // came back empty, it builds the page again.
            this.currentFragmentId = nextFragmentId;
            ((RadioButton) findViewById(this.nextFragmentId)).setChecked(true);
            tryUpdateNavigation();
        } else {
            this.currentFragmentId = 0;
            // currentFragmentId 0 never matches nav_daily, so tryUpdateNavigation always builds
            // DailyReport on a fresh start. setChecked may first fire onCheckedChanged, which
            // finds no fragment to remove.
            this.nextFragmentId = R.id.nav_daily;
            ((RadioButton) findViewById(this.nextFragmentId)).setChecked(true);
            tryUpdateNavigation();
        }

        // Syncs the drawer indicator with the drawer's open or closed state once the layout and
        // listener are in place.
        toggle.syncState();

        // Show the questionnaire once at least three days of DV6 data exist
        if (!datastore.getDidShowQuestionnaire()) {
            // Observable.create has no subscribeOn here, so the count query runs on the main
            // thread during subscribe. A failed count leaves the flag unset, so the check runs
            // again on the next onCreate.
            addSub(Observable.create(new Observable.OnSubscribe<Long>() {
                @Override
                public void call(Subscriber<? super Long> subscriber) {
                    subscriber.onNext(new Select()
                            .from(DailyStatsModel.class)
                            .where(DailyStatsModel$Table.fromDv6.eq(true))
                            .count());
                }
            }).subscribe(new Action1<Long>() {
                @Override
                public void call(Long count) {
                    // For example, two matching DailyStatsModel rows do nothing and the check
                    // repeats next time; three or more open the questionnaire and set the flag so
                    // it never shows again.
                    if (count >= 3) {
                        showLearnMore();
                        datastore.setShowedQuestionnaire(true);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            }));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every onStart, so the location prompt returns each time the activity becomes
        // visible until the permission is granted.
        final AwarenessManager awarenessManager = AwarenessManager.getInstance(this);
        if (!awarenessManager.hasPermission()) {
            showPopup(R.string.location_required_title,
                    R.string.location_required_details,
                    R.string.dialog_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing OK hands the permission request to AwarenessManager with
                            // this activity as host.
                            awarenessManager.requestPermission(MainNavActivity.this);
                        }
                    }, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is checked again on each resume, so the stored serial's current model decides which
        // pages and buttons appear.
        final boolean isDv6 = parser.getModelForSerial(datastore.getSerial()).isDv6();
        if (isDv6) {
            addSmartcodeButton = findViewById(R.id.add_smartcode_button);
            // DV6 devices have no add-smartcode button but do get the yearly, all-time and videos
            // pages.
            addSmartcodeButton.setVisibility(View.GONE);

            findViewById(R.id.nav_yearly).setVisibility(View.VISIBLE);
            findViewById(R.id.nav_all).setVisibility(View.VISIBLE);
            findViewById(R.id.nav_videos).setVisibility(View.VISIBLE);
        } else {
            addSmartcodeButton = findViewById(R.id.add_smartcode_button);
            addSmartcodeButton.setVisibility(View.VISIBLE);
            addSmartcodeButton.setOnClickListener(new StartActivityClickListener(AddSmartcodeActivity.class));

            // Starts AddSmartcodeActivity for a result, so onActivityResult can move to the
            // matching report.
            addSmartcodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent(MainNavActivity.this, AddSmartcodeActivity.class);
                    startActivityForResult(intent, REQUEST_SMARTCODE);
                }
            });

            // Non-DV6 devices hide these three pages.
            findViewById(R.id.nav_yearly).setVisibility(View.GONE);
            findViewById(R.id.nav_all).setVisibility(View.GONE);
            findViewById(R.id.nav_videos).setVisibility(View.GONE);
        }
    }

    /**
     * Request code that ties the AddSmartcodeActivity result back to onActivityResult.
     */
    public static final int REQUEST_SMARTCODE = 1;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the presence of data is checked, not resultCode; leaving without a result intent
        // returns null data and skips all of this.
        if (requestCode == REQUEST_SMARTCODE && data != null) {
            // A smartcode was added, pop down to the appropriate report

            final int dayCount = data.getIntExtra("day count", -1);
            // A day count of -1 (missing) or any unmatched value leaves nextFragmentId unchanged,
            // so the steps below only refresh the title. For example, Dv5ReportAdapter.WEEKLY
            // selects nav_weekly.
            switch (dayCount) {
                case Dv5ReportAdapter.DAILY:
                    nextFragmentId = R.id.nav_daily;
                    break;

                case Dv5ReportAdapter.WEEKLY:
                    nextFragmentId = R.id.nav_weekly;
                    break;

                case Dv5ReportAdapter.MONTHLY:
                    nextFragmentId = R.id.nav_monthly;
                    break;

                case Dv5ReportAdapter.QUARTERLY:
                    nextFragmentId = R.id.nav_quarterly;
                    break;
            }

            if (!datastore.getDidShowQuestionnaire()) {
                // The smartcode query runs on the io scheduler and its result is handled on the
                // main thread. Three or more stored DV5 smartcodes open the questionnaire once.
                addSub(ObservableQuery.from(Dv5SmartcodeModel.class,
                        new Select().from(Dv5SmartcodeModel.class))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<Dv5SmartcodeModel>>() {
                            @Override
                            public void call(List<Dv5SmartcodeModel> dv5Smartcodes) {
                                // Show the questionnaire
                                if (dv5Smartcodes.size() >= 3) {
                                    showLearnMore();
                                    datastore.setShowedQuestionnaire(true);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        }));
            }

            ((RadioButton) findViewById(nextFragmentId)).setChecked(true);
            // Checking the button runs onCheckedChanged, which removes the current fragment if the
            // page changed. This call then applies the page at once instead of waiting for a
            // drawer close.
            tryUpdateNavigation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the shown page is saved; a pick still waiting for the drawer to close is lost on
        // recreation.
        outState.putInt(STATE_PAGE, currentFragmentId);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // If the same page is picked again, nothing is removed; closing the drawer then only
        // refreshes the title.
        this.nextFragmentId = checkedId;
        if (this.nextFragmentId != this.currentFragmentId) {
            // Remove whatever fragment is in the container
            final Fragment f = getSupportFragmentManager().findFragmentById(R.id.nav_content);
            if (f != null) {
                // Removing the fragment now lets it fade out while the drawer closes. Its
                // replacement is added later by tryUpdateNavigation.
                getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).remove(f).commit();
            }
        }

        drawer.closeDrawers();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Applies whatever page was picked while the drawer was open.
        tryUpdateNavigation();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // no-op
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // no-op
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // no-op
    }

    /**
     * Swaps in the fragment for nextFragmentId only when it differs from the shown page, or when
     * nav_content is empty because a pick removed the shown page and the shown page was then
     * picked again before the drawer closed. An id with no case below still becomes
     * currentFragmentId and leaves the content as is. The toolbar title is always refreshed from
     * the fragment in nav_content, which must be a NordatorNavFragment.
     */
    public void tryUpdateNavigation() {
        if (this.currentFragmentId != this.nextFragmentId
                || getSupportFragmentManager().findFragmentById(R.id.nav_content) == null) {
            // For example, with current nav_daily and next nav_weekly, this becomes nav_weekly,
            // WeeklyReport replaces the content, and "Weekly Report" is sent as a screen view.
            this.currentFragmentId = this.nextFragmentId;

            switch (this.currentFragmentId) {
                case R.id.nav_all:
                    replaceContentWith(new AllTimeReport());
                    analyticsManager.sendScreenView("All-Time Report");
                    break;

                case R.id.nav_daily:
                    replaceContentWith(new DailyReport());
                    analyticsManager.sendScreenView("Daily Report");
                    break;

                case R.id.nav_faq:
                    replaceContentWith(new Faqs());
                    analyticsManager.sendScreenView("FAQs");
                    break;

                case R.id.nav_monthly:
                    replaceContentWith(new MonthlyReport());
                    analyticsManager.sendScreenView("Monthly Report");
                    break;

                case R.id.nav_quarterly:
                    replaceContentWith(new QuarterlyReport());
                    analyticsManager.sendScreenView("90-day Report");
                    break;

                case R.id.nav_settings:
                    replaceContentWith(new Settings());
                    analyticsManager.sendScreenView("Settings");
                    break;

                case R.id.nav_videos:
                    replaceContentWith(new Videos());
                    analyticsManager.sendScreenView("Helpful Videos");
                    break;

                case R.id.nav_weekly:
                    replaceContentWith(new WeeklyReport());
                    analyticsManager.sendScreenView("Weekly Report");
                    break;

                case R.id.nav_yearly:
                    replaceContentWith(new YearlyReport());
                    analyticsManager.sendScreenView("Yearly Report");
                    break;
            }
        }

        // replaceContentWith has already run executePendingTransactions, so a fragment added just
        // above is found here.
        final NordatorNavFragment f = (NordatorNavFragment) this.getSupportFragmentManager().findFragmentById(R.id.nav_content);
        toolbar.setTitle(f.getTitleRes());
    }

    /**
     * The fragment is tagged with its class name. All four animation slots fade, covering
     * entering, exiting and back-stack pops.
     */
    public void replaceContentWith(NordatorNavFragment f) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.nav_content, f, f.getClass().getName())
                .commit();
        // Runs the commit synchronously, so tryUpdateNavigation can read the new fragment from
        // nav_content right after this returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Logs a "Questionnaire" screen view, then opens QuestionnaireActivity. Callers set the shown
     * flag themselves afterwards.
     */
    public void showLearnMore() {
        analyticsManager.sendScreenView("Questionnaire");

        startActivity(QuestionnaireActivity.getIntent(this));
    }
}
