/*
 * Base fragment for the app's screens. onCreate injects the fragment through the application's
 * object graph, so injected fields are set before onCreateView and the later callbacks run.
 * Subscriptions passed to addSub are held in one CompositeSubscription and are all unsubscribed
 * together in onDestroy.
 */
package com.nordator.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.nordator.android.MainApplication;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * This class injects its dependencies, installs a subscription set and makes startActivity slightly
 * less verbose
 */
public abstract class NordatorFragment extends Fragment {

    CompositeSubscription subscriptions = new CompositeSubscription();

    @Override public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        MainApplication app = ((MainApplication)getActivity().getApplication());
        app.inject(this);
    }

    public void addSub(Subscription subscription){ subscriptions.add(subscription);}

    @Override public void onDestroy(){
        super.onDestroy();
        subscriptions.clear();
    }

    public void startActivity(Class<?> activity){
        FragmentActivity host = getActivity();
        // A detached fragment has no host activity, and in that case the call does nothing.
        if(host != null){
            startActivity(new Intent(host, activity));
        }
    }
}
