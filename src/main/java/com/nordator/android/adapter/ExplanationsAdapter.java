/*
 * Lists explanation entries, pairing the question and answer at each index into one
 * MoreInformationView row.
 */
package com.nordator.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nordator.android.view.MoreInformationView;

/**
 * {@link android.widget.Adapter} that declare the view of a specific explanation.
 * Questions will be used as title and answers will be used as content.
 **/
public class ExplanationsAdapter extends BaseAdapter {
    String[] questions;
    String[] answers;

    public ExplanationsAdapter(String[] questions, String[] answers) {
        // Mismatched lengths throw an Error at construction, so getView can index both arrays with
        // the same position.
        if (questions.length != answers.length) {
            throw new Error("Questions and answers arrays must be of the same length");
        }
        this.questions = questions;
        this.answers = answers;
    }

    @Override
    public int getCount() {
        return questions == null ? 0 : questions.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the question or answer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convert, ViewGroup parent) {
        MoreInformationView viewToReturn;
        if (convert == null) {
            viewToReturn = new MoreInformationView(parent.getContext());
        } else {
            // A recycled row is cast back, since each row this adapter creates is a
            // MoreInformationView; setContent then replaces its text.
            viewToReturn = (MoreInformationView) convert;
        }
        viewToReturn.setContent(questions[position], answers[position]);
        return viewToReturn;
    }
}
