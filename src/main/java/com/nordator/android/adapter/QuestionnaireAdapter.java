/*
 * Serves the questionnaire list to a ListView, one QuestionnaireView per model in items. Rows are
 * recycled, and setContent rebinds each view to its new question and position.
 */
package com.nordator.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nordator.android.interfaces.QuestionnaireListener;
import com.nordator.android.model.QuestionnaireModel;
import com.nordator.android.view.QuestionnaireView;

import java.util.List;

/**
 * One QuestionnaireView per question. Binding a row replays its saved answer to the listener.
 */
public class QuestionnaireAdapter extends BaseAdapter {
    Context context;
    List<QuestionnaireModel> items;
    QuestionnaireListener listener;

    public QuestionnaireAdapter(Context context, List<QuestionnaireModel> items, QuestionnaireListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convert, ViewGroup parent) {
        // The cast holds because this adapter only ever returns QuestionnaireViews. A recycled
        // view keeps the listener it was built with, which is the same one.
        QuestionnaireView view = convert == null ? new QuestionnaireView(context, listener) : (QuestionnaireView) convert;
        view.setContent(items.get(position), position);
        return view;
    }
}
