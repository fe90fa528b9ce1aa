/*
 * Shows four yes/no questions in a list, keeps each answer in a QuestionnaireModel and posts the
 * answers as a survey when the user finishes. Answer callbacks from the adapter update the models
 * and recheck whether every question is answered, which turns the footer's Done button on or off.
 * The model list is saved to and restored from the instance state bundle, so answers survive
 * recreation. After the post, a success with water in the tube or a dry mouth reported offers a
 * tutorial video; every other outcome, a failed post included, closes the screen.
 */
package com.nordator.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.nordator.android.R;
import com.nordator.android.adapter.QuestionnaireAdapter;
import com.nordator.android.api.BasicAuthManager;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.api.model.SurveyPayload;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.interfaces.QuestionnaireListener;
import com.nordator.android.model.QuestionnaireModel;
import com.nordator.android.rx.RetryWithTokenFunc;
import com.nordator.android.view.QuestionnaireFooterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import retrofit.client.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class QuestionnaireActivity extends NordatorActionbarActivity implements QuestionnaireListener {
    ListView listView;
    QuestionnaireFooterView footerView;
    /**
     * onCreate reads the list back under the same key that onSaveInstanceState writes it to.
     */
    public static final String EXTRA_QUESTION_STATE = "question state";

    /**
     * onDone reads answers by index 0 to 3, so the add order in onCreate decides which answer
     * fills which payload field.
     */
    ArrayList<QuestionnaireModel> items;
    /**
     * Package-private so the generated inject adapter can assign these fields directly; nothing in
     * this class sets them.
     */
    @Inject NordatorApiService api;
    @Inject BasicAuthManager auth;
    @Inject Datastore datastore;
    @Inject HeaderAndKeyManager headerAndKeyManager;
    /**
     * Static overload, separate from the instance getIntent(); it builds an explicit intent with
     * no extras, since the questions are created in onCreate.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, QuestionnaireActivity.class);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_used);
        setupToolbar();
        // A fresh start builds unanswered models from string resources; a recreated activity takes
        // back the saved list with its answers.
        if (savedInstanceState == null) {
            items = new ArrayList<>();
            items.add(new QuestionnaireModel(getString(R.string.question_sleepiness)));
            items.add(new QuestionnaireModel(getString(R.string.question_2)));
            items.add(new QuestionnaireModel(getString(R.string.question_3)));
            items.add(new QuestionnaireModel(getString(R.string.question_4)));
        } else {
            items = savedInstanceState.getParcelableArrayList(EXTRA_QUESTION_STATE);
        }
        listView = (ListView) findViewById(R.id.list_view);
        footerView = new QuestionnaireFooterView(this, this);
        // Added before setAdapter, which older Android releases require; false makes the footer
        // row unselectable, so it gives no item clicks.
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(new QuestionnaireAdapter(this, items, this));
        // Restored answers may already be complete, so Done is enabled from them.
        checkIfFinished(items);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list holds the answers, not the views, so the list is what must survive recreation.
        outState.putParcelableArrayList(EXTRA_QUESTION_STATE, items);
    }

    private void setupToolbar() {
        getSupportActionBar().setTitle(getString(R.string.questionnaire));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts like the back key and returns to the previous
                // screen.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * pos indexes items directly, so it must be a question row from 0 to 3; every change of an
     * answer rechecks completion.
     */
    @Override public void onYes(int pos) {
        items.get(pos).setAnswer(true);
        checkIfFinished(items);
    }

    @Override public void onNo(int pos) {
        items.get(pos).setAnswer(false);
        checkIfFinished(items);
    }

    /**
     * Skipping closes the screen without posting anything.
     */
    @Override public void onSkip() {
        finish();
    }

    /**
     * Each answer is unboxed here, so every item must hold one; checkIfFinished enables Done only
     * in that case.
     */
    @Override public void onDone() {
        // The stored serial and last name are combined by BasicAuthManager into the auth value
        // sent with the post.
        final String authString = auth.getAuthStringForCredentials(datastore.getSerial(), datastore.getLastName());
        boolean energyLevelDecrease = items.get(0).getAnswer();
        final boolean waterInTube = items.get(1).getAnswer();
        final boolean dryMouth = items.get(2).getAnswer();
        boolean physicalIssues = items.get(3).getAnswer();
        SurveyPayload payload = new SurveyPayload();
        payload.dryMouth = dryMouth;
        payload.waterInTube = waterInTube;
        payload.physicialIssues = physicalIssues;
        payload.energyLevelDecrease = energyLevelDecrease;
        // retryWhen hands each failure to RetryWithTokenFunc, which decides whether to post again;
        // only the final outcome reaches the callbacks below.
        final rx.Observable<Response> resp = api.postSurvey(authString, payload).retryWhen(new RetryWithTokenFunc(api, headerAndKeyManager));
        // Results are moved to the main thread because the callbacks show a dialog and start
        // activities; the subscription is registered through addSub.
        addSub(resp.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response>() {
            @Override public void call(Response status) {
                // Water in the tube or a dry mouth: offer the humidity settings tutorial
                if (waterInTube || dryMouth) {
                    new AlertDialog.Builder(QuestionnaireActivity.this, R.style.Theme_AppCompat_Light_Dialog)
                            .setTitle(R.string.title_watch_tutorial)
                            .setMessage(R.string.watch_water_in_tube)
                            .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    String lang = Locale.getDefault().getLanguage();
                                    String url = "http://videos.example/training/videos/dv6/HUMIDITY%20SETTINGS.mp4";
                                    // Only the language code is checked: a device in French, lang
                                    // "fr", gets the French video, while "en" or "de" keep the
                                    // default one.
                                    switch (lang.toLowerCase()) {
                                        case "fr":
                                            url = "http://videos.example/training/videos/dv6/HUMIDITY%20SETTINGS_FR.mp4";
                                            break;
                                    }
                                    startActivity(new Intent(QuestionnaireActivity.this, VideoPlayerActivity.class).putExtra(VideoPlayerActivity.EXTRA_URL, url));
                                    // The questionnaire closes once the video starts, so leaving
                                    // the player does not bring it back.
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                // Dismissing the dialog with back or a touch outside also closes
                                // the screen, so no path leaves it open after a successful post.
                                @Override public void onCancel(DialogInterface dialog) {
                                    finish();
                                }
                            })
                            .show();
                } else {
                    finish();
                }
            }
        }, new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
                // A failed post, after any retries, still closes the screen, and the answers are
                // not kept.
                finish();
            }
        }));
    }

    /**
     * Stops at the first null answer: for example, the answers true, null, false, true leave Done
     * disabled.
     */
    private void checkIfFinished(List<QuestionnaireModel> items) {
        boolean finished = true;
        for (QuestionnaireModel item : items) {
            if (item.getAnswer() == null) {
                finished = false;
                break;
            }
        }
        footerView.setDoneEnabled(finished);
    }

    private boolean checkIfAnsweredYes(List<QuestionnaireModel> items) {
        boolean anyYes = false;
        for (QuestionnaireModel item : items) {
            if (item.getAnswer() == null || item.getAnswer()) {
                anyYes = true;
                break;
            }
        }
        return anyYes;
    }
}
