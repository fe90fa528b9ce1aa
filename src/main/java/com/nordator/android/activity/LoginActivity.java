/*
 * Runs the sign-in screen, where a user enters a CPAP serial number and a last name, and routes
 * them onward. onCreate skips the form when both values are already stored and goes straight to
 * the dashboard or the connect prompt. Otherwise onLoginClicked checks the input and posts a
 * registration, then saves the credentials. For an existing user,
 * loadExistingDataFromServerThenContinue fetches four server resources, writes them into the local
 * database and stores the user device before routing. The shouldPair flag from shared preferences
 * decides whether DV6 users see the connect prompt, and that prompt opens only when push
 * registration can start.
 */
package com.nordator.android.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bugfender.sdk.Bugfender;
import com.nordator.android.R;
import com.nordator.android.analytics.AnalyticsManager;
import com.nordator.android.api.BasicAuthManager;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.api.model.FeelingResponse;
import com.nordator.android.api.model.RegisterPayload;
import com.nordator.android.api.model.RegisterResponse;
import com.nordator.android.api.model.SmartcodeResponse;
import com.nordator.android.api.model.SmartcodeStatisticsResponse;
import com.nordator.android.api.model.SummaryStatisticsResponse;
import com.nordator.android.api.model.UserDevicePayloadAndResponse;
import com.nordator.android.bluetooth.CpapScanAndPairController;
import com.nordator.android.database.model.DailyFeelingModel;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.database.model.Dv5SmartcodeModel;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.CpapSerialParser;
import com.nordator.android.logic.LoginFilterProvider;
import com.nordator.android.notification.NotificationHandler;
import com.nordator.android.notification.NotificationHubRegistrationService;
import com.nordator.android.notification.NotificationSettings;
import com.nordator.android.rx.RetryWithTokenFunc;
import com.nordator.android.util.NordatorDateFormat;
import com.nordator.android.util.Log2;
import com.nordator.android.util.Tuple4;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func4;
import rx.schedulers.Schedulers;

public class LoginActivity extends NordatorFragmentActivity {

    /**
     * Used for the registration call and the four loading calls, always together with keyManager
     * inside RetryWithTokenFunc.
     */
    @Inject
    NordatorApiService api;
    /**
     * Checks serial format and maps a serial to a model, which decides every routing branch here.
     */
    @Inject
    CpapSerialParser validator;

    /**
     * Holds the persisted serial and last name. If both are present when the activity is created,
     * the form is skipped.
     */
    @Inject
    Datastore datastore;

    @Inject
    HeaderAndKeyManager keyManager;
    /**
     * Builds the auth string from the stored serial and last name when existing data is loaded.
     */
    @Inject
    BasicAuthManager auth;

    @Inject
    AnalyticsManager analyticsManager;

    /**
     * The view fields are bound only when the form is shown. They stay null when onCreate routes
     * away early.
     */
    ScrollView scrollView;

    View login, progress;

    MaterialEditText loginEditText, passwordEditText;

    TextView error;

    /**
     * Counts taps on the version label. A delayed task resets it to 0 two seconds after the first
     * tap of a burst.
     */
    private int tripleClickCount;
    /**
     * In-memory copy of the stored preference. It defaults to true and is kept in step by
     * saveShouldPair.
     */
    private boolean shouldPair;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String serial = datastore.getSerial();
        // The flag is read before branching, so the early routing below and the later login
        // handlers all see the stored value.
        shouldPair = shouldPair();
        // Both values are written together only after a successful registration, so having both
        // means the user is already signed in. Such a user goes to the dashboard when the model is
        // a DV5x, when a paired device exists, or when pairing is turned off. For example, a
        // stored DV6 serial with no paired device and shouldPair true leads to the connect prompt
        // instead.
        if (serial != null && datastore.getLastName() != null) {
            if (validator.getModelForSerial(serial).isDv5x()
                    || CpapScanAndPairController.getPairedDevice(this) != null || !shouldPair) {
                Bugfender.setDeviceString("user serial number", serial);
                moveToDashboard();
            } else {
                moveToConnectPrompt();
            }
            // No layout is set on this path, so every view field stays null.
            return;
        }

        // The screen view is sent only on first creation, not when the activity is rebuilt from
        // saved state, such as after rotation.
        if (savedInstanceState == null) {
            analyticsManager.sendScreenView("Login");
        }
        setContentView(R.layout.login);

        scrollView = (ScrollView) findViewById(R.id.scroll);

        login = findViewById(R.id.login);

        loginEditText = (MaterialEditText) findViewById(R.id.login_edit);
        passwordEditText = (MaterialEditText) findViewById(R.id.password_edit);
        // The serial field gets its input filters here; the password field does not.
        loginEditText.setFilters(LoginFilterProvider.provideInputFilter());
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClicked();
            }
        });
        error = (TextView) findViewById(R.id.login_error);

        progress = findViewById(R.id.progress);
        // INVISIBLE keeps the layout space of the progress view, so the form does not shift when
        // the view appears.
        progress.setVisibility(View.INVISIBLE);

        findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.login_find_serial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, WhereIsMySerialActivity.class));
            }
        });

        findViewById(R.id.bluetooth_tutorial_vid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every branch of the switch below overwrites this value. The French video is
                // picked only when the device language is "fr", and any other language falls back
                // to the default.
                String videoUrl = "http://storage.videohost.example/training/videos/dv6/Connecting%20to%20Android.mp4";
                String language = Locale.getDefault().getLanguage();
                switch (language.toLowerCase()) {
                    case "fr":
                        videoUrl = "http://storage.videohost.example/training/videos/dv6/Connecting%20to%20Android_FR.mp4";
                        break;
                    case "en":
                    default:
                        videoUrl = "http://storage.videohost.example/training/videos/dv6/Connecting%20to%20Android.mp4";
                        break;

                }
                startActivity(new Intent(LoginActivity.this, VideoPlayerActivity.class).putExtra("url", videoUrl));
            }
        });

        // The result of checkPlayServices is ignored here. heartbeatRegister calls it again when
        // push registration is needed.
        checkBleSupport();
        checkPlayServices();

        TextView version = (TextView) findViewById(R.id.version);
        Log2.i("v1.3.6 should pair: " + shouldPair);
        version.setText("1.3.6");
        tripleClickCount = 0;
        // three taps on the version label within two seconds turn off the pairing prompt
        version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap of a burst schedules the reset. Taps at 0, 0.5 and 1.2
                // seconds bring the count to 3 and turn pairing off. A fourth tap in the same
                // window makes it 4 and does not trigger again.
                if (tripleClickCount == 0) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            tripleClickCount = 0;
                        }
                    }, 2000);
                }
                tripleClickCount++;
                if (tripleClickCount == 3) {
                    showToast("...");
                    // The value is saved so it survives a restart, and the field is updated so
                    // this session's login handlers skip the connect prompt.
                    saveShouldPair(false);

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log2.i("Request code: " + requestCode + " result code: " + resultCode + " intent: " + data);
        // Handles the return from the Play services resolution request. It opens the store page
        // for Google Play services, falls back to the web store page when no app can handle the
        // market link, and then closes this screen.
        if (requestCode == PLAY_SERVICES_RESOLUTION_REQUEST) {
            // progress is null when onCreate routed away before the layout was set.
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
            }
            finish();
        }
    }

    private void saveShouldPair(boolean should) {
        SharedPreferences prefs = getSharedPreferences("ShouldPair", MODE_PRIVATE);
        // apply writes in the background. The field below is set at once, so this session never
        // waits for the write.
        prefs.edit().putBoolean("ShouldPairKey", should).apply();
        shouldPair = should;
    }

    private boolean shouldPair() {
        SharedPreferences prefs = getSharedPreferences("ShouldPair", MODE_PRIVATE);
        // Returns true when the preference has never been saved, so pairing is on by default.
        return prefs.getBoolean("ShouldPairKey", true);
    }




    public void showWhereIsMySerialDialog() {
        // A null listener on the OK button only dismisses the dialog.
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
                .setTitle(R.string.title_find_serial)
                .setMessage(R.string.text_find_serial)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }

    /**
     * The button is disabled and the progress view shown before any check. Each failing check
     * turns them back. The serial is upper-cased and trimmed; the last name is only trimmed.
     */
    public void onLoginClicked() {
        boolean serialValid = false;
        boolean lastNameValid = false;
        login.setEnabled(false);
        loginEditText.setError(null);
        passwordEditText.setError(null);
        error.setText(null);
        progress.setVisibility(View.VISIBLE);
        final String serial = loginEditText.getText().toString().toUpperCase().trim();
        final String lastName = passwordEditText.getText().toString().trim();
        if (serial.isEmpty()) {
            loginEditText.setError(getString(R.string.error_serial_required));
            login.setEnabled(true);
            progress.setVisibility(View.INVISIBLE);
        } else if (!checkValidSerial(serial)) {
            loginEditText.setError(getString(R.string.error_invalid_serial));
            login.setEnabled(true);
            progress.setVisibility(View.INVISIBLE);
        } else {
            serialValid = true;
        }
        // The last name is checked even when the serial already failed, so both field errors can
        // show at once. For example, two empty fields show both "required" messages, and the
        // method returns at the serial check below.
        if (lastName.isEmpty()) {
            passwordEditText.setError(getString(R.string.error_last_name_required));
            login.setEnabled(true);
            progress.setVisibility(View.INVISIBLE);
        } else {
            lastNameValid = true;
        }
        if (!serialValid) return;
        if (!lastNameValid) return;

        loginEditText.setError(null);
        passwordEditText.setError(null);

        // DV51 serials get an unsupported-device dialog and no network call is made.
        if (validator.getModelForSerial(serial).isDv51()) {
            new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
                    .setTitle(getString(R.string.dialog_cpap_unsupported_title))
                    .setMessage(getString(R.string.dialog_cpap_unsupported_content))
                    .setPositiveButton(R.string.dialog_ok, null)
                    .show();
            progress.setVisibility(View.INVISIBLE);
            login.setEnabled(true);
        } else {
            RegisterPayload payload = new RegisterPayload(serial, lastName);
            // Results are observed on the main thread because the callbacks change views. The
            // subscription goes through addSub together with the retry logic of
            // RetryWithTokenFunc.
            addSub(api.postRegistration(payload)
                    .retryWhen(new RetryWithTokenFunc(api, keyManager))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RegisterResponse>() {
                        @Override
                        public void call(RegisterResponse response) {
                            // The credentials are saved on every successful response before
                            // routing, because loadExistingDataFromServerThenContinue reads them
                            // back from the datastore.
                            saveSerialAndLastName(serial, lastName);
                            boolean dv6 = validator.getModelForSerial(serial).isDv6();
                            // For an existing user, the button is turned back on only once the
                            // loading finishes. A new DV6 user with pairing on goes to the connect
                            // prompt, and every other new user goes to the dashboard.
                            if (response.userExists) {
                                loadExistingDataFromServerThenContinue();
                            } else if (dv6 && shouldPair) {
                                moveToConnectPrompt();
                                login.setEnabled(true);
                            } else {
                                moveToDashboard();
                                login.setEnabled(true);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A registration error that outlasts the retries leaves the user on
                            // the form, with the error text scrolled into view.
                            login.setEnabled(true);
                            scrollView.smoothScrollTo(0, error.getTop());
                            error.setText(getString(R.string.error_connection));
                            progress.setVisibility(View.INVISIBLE);
                        }
                    }));
        }
    }

    private boolean heartbeatRegister() {
        boolean pushEnabled = false;
        // Push registration starts only when checkPlayServices returns true, and the method
        // returns true only on that path.
        if (checkPlayServices()) {
            NotificationsManager.handleNotifications(this, NotificationSettings.SenderId, NotificationHandler.class);

            // From Android O on, a service started from the background must be started with
            // startForegroundService, so the call depends on the SDK level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, NotificationHubRegistrationService.class));
            } else {
                startService(new Intent(this, NotificationHubRegistrationService.class));
            }
            pushEnabled = true;
        }
        return pushEnabled;
    }

    public void loadExistingDataFromServerThenContinue() {
        Log2.d("existing user, loading content from server");
        // The credentials come from the datastore, so saveSerialAndLastName must have run first.
        final String authString = auth.getAuthStringForCredentials(datastore.getSerial(), datastore.getLastName());
        // combineLatest waits until all four requests have emitted before it produces a Tuple4.
        // Each request retries on its own, and any error that outlasts its retries goes to the
        // error handler at the end.
        addSub(Observable.combineLatest(
                api.getSummaryStatistics("application/json; version=2", authString)
                        .retryWhen(new RetryWithTokenFunc(api, keyManager)),
                api.getUserDevice(authString)
                        .retryWhen(new RetryWithTokenFunc(api, keyManager)),
                api.getUserFeelings(authString)
                        .retryWhen(new RetryWithTokenFunc(api, keyManager)),
                api.getExistingSmartcodes(authString)
                        .retryWhen(new RetryWithTokenFunc(api, keyManager)),
                new Func4<SummaryStatisticsResponse, UserDevicePayloadAndResponse, List<FeelingResponse>, SmartcodeStatisticsResponse, Tuple4<SummaryStatisticsResponse, UserDevicePayloadAndResponse, List<FeelingResponse>, SmartcodeStatisticsResponse>>() {
                    @Override
                    public Tuple4<SummaryStatisticsResponse, UserDevicePayloadAndResponse, List<FeelingResponse>, SmartcodeStatisticsResponse> call(SummaryStatisticsResponse summaryStatisticsResponse, UserDevicePayloadAndResponse userDevicePayloadAndResponse, List<FeelingResponse> feelingResponses, SmartcodeStatisticsResponse smartcodeStatisticsResponse) {
                        return new Tuple4<>(summaryStatisticsResponse, userDevicePayloadAndResponse, feelingResponses, smartcodeStatisticsResponse);
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<Tuple4<SummaryStatisticsResponse, UserDevicePayloadAndResponse, List<FeelingResponse>, SmartcodeStatisticsResponse>>() {
                    @Override
                    public void call(Tuple4<SummaryStatisticsResponse, UserDevicePayloadAndResponse, List<FeelingResponse>, SmartcodeStatisticsResponse> responses) {
                        Observable.from(responses.first)
                                .map(new Func1<SummaryStatisticsResponse.SummaryStatisticsItem, DailyStatsModel>() {
                                    @Override
                                    public DailyStatsModel call(SummaryStatisticsResponse.SummaryStatisticsItem summaryStatisticsItem) {
                                        return new DailyStatsModel(summaryStatisticsItem);
                                    }
                                })
                                .buffer(200)
                                .subscribe(new Action1<List<DailyStatsModel>>() {
                                    @Override
                                    public void call(List<DailyStatsModel> dailyStatsModels) {
                                        for (DailyStatsModel model : dailyStatsModels) {
                                            model.insert();
                                        }
                                        new Select().from(DailyStatsModel.class).queryList();
                                    }
                                });
                        Observable.from(responses.third)
                                .map(new Func1<FeelingResponse, DailyFeelingModel>() {
                                    @Override
                                    public DailyFeelingModel call(FeelingResponse feelingResponse) {
                                        return new DailyFeelingModel(feelingResponse);
                                    }
                                })
                                .buffer(200)
                                .subscribe(new Action1<List<DailyFeelingModel>>() {
                                    @Override
                                    public void call(List<DailyFeelingModel> dailyFeelingModels) {
                                        for (DailyFeelingModel dfm : dailyFeelingModels) {
                                            // Each feeling's time is cut to local midnight of its
                                            // own day and then formatted with the UTC formatter. A
                                            // feeling at 14:30 local time is stored as that day's
                                            // local 00:00, written out in UTC.
                                            Calendar c = Calendar.getInstance();
                                            c.setTime(dfm.getDateAsDate());
                                            c.set(Calendar.HOUR_OF_DAY, 0);
                                            c.set(Calendar.MINUTE, 0);
                                            c.set(Calendar.SECOND, 0);
                                            c.set(Calendar.MILLISECOND, 0);
                                            String newDate = NordatorDateFormat.getUtcInstance().format(c.getTime());
                                            dfm.setDate(newDate);
                                        }
                                        for (DailyFeelingModel model : dailyFeelingModels) {
                                            model.insert();
                                        }
                                        new Select().from(DailyFeelingModel.class).queryList();
                                    }
                                });
                        // Smartcodes are stored only for models that are not DV6.
                        if (!validator.getModelForSerial(datastore.getSerial()).isDv6()) {
                            Observable.from(responses.fourth)
                                    .map(new Func1<SmartcodeResponse, Dv5SmartcodeModel>() {
                                        @Override
                                        public Dv5SmartcodeModel call(SmartcodeResponse smartcodeResponse) {
                                            return new Dv5SmartcodeModel(smartcodeResponse.dateReceived, smartcodeResponse);
                                        }
                                    })
                                    .buffer(200)
                                    .subscribe(new Action1<List<Dv5SmartcodeModel>>() {
                                        @Override
                                        public void call(List<Dv5SmartcodeModel> dv5SmartcodeModels) {
                                            for (Dv5SmartcodeModel model : dv5SmartcodeModels) {
                                                model.insert();
                                            }
                                            new Select().from(Dv5SmartcodeModel.class).queryList();
                                        }
                                    });
                        }


                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Tuple4<SummaryStatisticsResponse, UserDevicePayloadAndResponse, List<FeelingResponse>, SmartcodeStatisticsResponse>>() {
                    @Override
                    public void call(Tuple4<SummaryStatisticsResponse, UserDevicePayloadAndResponse, List<FeelingResponse>, SmartcodeStatisticsResponse> responses) {
                        // The user device is stored before routing. The routing rule is the same
                        // as the one for new users in onLoginClicked.
                        datastore.setUserDevice(responses.second);
                        if (validator.getModelForSerial(datastore.getSerial()).isDv6() && shouldPair) {
                            moveToConnectPrompt();
                        } else {
                            moveToDashboard();
                        }
                        login.setEnabled(true);
                        progress.setVisibility(View.INVISIBLE);
                        Log2.d("moving from load content to connect");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error text here differs from the registration failure message. The
                        // credentials saved earlier stay in the datastore.
                        login.setEnabled(true);
                        scrollView.smoothScrollTo(0, error.getTop());
                        progress.setVisibility(View.INVISIBLE);
                        error.setText(getString(R.string.error_please_try_again));
                    }
                }));
    }

    public boolean checkValidSerial(String serial) {
        // Delegates entirely to the injected parser.
        return validator.isValidSerial(serial);
    }

    public void saveSerialAndLastName(String serial, String lastName) {
        // Both values are needed, because onCreate skips the form only when the serial and the
        // last name are both stored.
        datastore.persistSerial(serial);
        datastore.persistLastName(lastName);
    }

    public void moveToConnectPrompt() {
        // When push registration cannot start, nothing happens: the activity stays open and no
        // screen is opened. The intro guide receives a boolean extra set to true.
        if (heartbeatRegister()) {
            startActivity(new Intent(LoginActivity.this, IntroGuideActivity.class).putExtra("should the dashboard open when user clicks to finish intro", true));
            finish();
        }
    }

    public void moveToDashboard() {
        // finish removes the login screen from the back stack, so Back does not return to it.
        startActivity(MainNavActivity.class);
        finish();
    }

    public void showInvalidSerialText() {
        // This message is a fixed English string, unlike the other field errors, which come from
        // resources.
        loginEditText.setError("CPAP Serial Number is incorrect.");
    }
}
