/*
 * Shows a titled list of questions and answers whose string and string-array resource ids come
 * from the starting intent. getIntent packs the three ids into extras, and onCreate reads them
 * back, sets the action bar title, and hands both arrays to ExplanationsAdapter. The action bar's
 * up arrow behaves as back.
 */
package com.nordator.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.nordator.android.R;
import com.nordator.android.adapter.ExplanationsAdapter;

public class MoreInformationActivity extends NordatorActionbarActivity {
    ListView listView;

    public static final String TITLE = "title";
    public static final String QUESTIONS_ARRAY = "questions array";
    public static final String ANSWERS_ARRAY = "answers array";

    /**
     * All three arguments are resource ids: one string and two string arrays.
     */
    public static Intent getIntent(final Context context, final int explanationsTitleRes, final int questionsArrayRes, final int answersArrayRes) {
        Intent intent = new Intent(context, MoreInformationActivity.class);
        intent.putExtra(TITLE, explanationsTitleRes);
        intent.putExtra(QUESTIONS_ARRAY, questionsArrayRes);
        intent.putExtra(ANSWERS_ARRAY, answersArrayRes);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_time_used);

        // A missing extra falls back to id 0, which Resources cannot resolve and which throws
        // NotFoundException, so callers should build the intent with getIntent.
        String title = getResources().getString(getIntent().getIntExtra(TITLE, 0));
        String[] explanations = getResources().getStringArray(getIntent().getIntExtra(QUESTIONS_ARRAY, 0));
        String[] answers = getResources().getStringArray(getIntent().getIntExtra(ANSWERS_ARRAY, 0));

        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(new ExplanationsAdapter(explanations, answers));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts as back, returning to whichever screen started this one.
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
