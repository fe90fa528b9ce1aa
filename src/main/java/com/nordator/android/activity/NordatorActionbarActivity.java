/*
 * Base AppCompat activity that injects dependencies into each subclass during onCreate. It gathers
 * Rx subscriptions through addSub so that onDestroy clears them all at once.
 */
package com.nordator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.nordator.android.MainApplication;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class NordatorActionbarActivity extends AppCompatActivity {
  CompositeSubscription subscriptions = new CompositeSubscription();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((MainApplication) getApplication()).inject(this);
  }

  public void addSub(Subscription sub) {
    subscriptions.add(sub);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    subscriptions.clear();
  }

  public void startActivity(Class<?> clazz) {
    // Convenience overload that starts an activity by class, with no extras or flags.
    startActivity(new Intent (this, clazz));
  }
}
