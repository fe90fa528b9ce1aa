/*
 * Shows a scrolling list of frequently asked questions whose text depends on the device model.
 * After the view is inflated, the stored serial goes to the injected parser. The model it returns
 * picks which pair of question and answer string arrays feeds the FaqAdapter.
 */
package com.nordator.android.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordator.android.R;
import com.nordator.android.adapter.FaqAdapter;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.CpapSerialParser;

import javax.inject.Inject;

public class Faqs extends NordatorNavFragment {

    @Inject Datastore datastore;
    @Inject CpapSerialParser parser;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Reuses the videos layout; only its recycler view with id recycler is used here.
        return inflater.inflate(R.layout.videos, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Resources resources = getResources();

        // Any model for which isDv6 is false, not only the dv5 one, falls through to the dv5
        // arrays.
        if (parser.getModelForSerial(datastore.getSerial()).isDv6()) {
            recyclerView.setAdapter(new FaqAdapter(resources.getStringArray(R.array.dv6_questions),
                    resources.getStringArray(R.array.dv6_answers)));
        } else {
            recyclerView.setAdapter(new FaqAdapter(resources.getStringArray(R.array.dv5_questions),
                    resources.getStringArray(R.array.dv5_answers)));
        }
    }

    @Override public int getTitleRes() {
        return R.string.nav_faq;
    }
}
