/*
 * Activity whose service and key manager fields are filled by injection when the base class's
 * onCreate runs; it sets no layout and does nothing else.
 */
package com.nordator.android.activity;

import android.os.Bundle;

import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;

import javax.inject.Inject;

public class ApiTestActivity extends NordatorFragmentActivity {

  @Inject NordatorApiService api;
  @Inject HeaderAndKeyManager keyManager;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
