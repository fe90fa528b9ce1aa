/*
 * Binds FAQ entries into a RecyclerView, creating a FaqItem view per holder and filling it with
 * the question and answer at the bound position.
 */
package com.nordator.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.nordator.android.view.FaqItem;

/**
 * {@link RecyclerView.Adapter} that declares the view of each FAQ entry.
 * Questions will be used as title and answers as content.
 **/
public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {
    String[] questions;
    String[] answers;

    /**
     * The arrays are not checked against each other. Answers must hold at least as many entries as
     * questions, because the item count comes from questions alone.
     */
    public FaqAdapter(String[] questions, String[] answers) {
        this.questions = questions;
        this.answers = answers;
    }

    @Override public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FaqItem item = new FaqItem(parent.getContext());
        return new FaqViewHolder(item);
    }

    @Override public void onBindViewHolder(FaqViewHolder holder, int position) {
        holder.item.setContent(questions[position], answers[position]);
    }

    @Override public int getItemCount() {
        return questions.length;
    }


    /**
     * Keeps the FaqItem so binding can set content without looking the view up.
     */
    public static class FaqViewHolder extends RecyclerView.ViewHolder {
        FaqItem item;

        public FaqViewHolder(FaqItem item) {
            super(item);
            this.item = item;
        }
    }
}
