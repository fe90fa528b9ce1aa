/*
 * Validates and normalises the typed code, then posts it with the user's Basic credentials under
 * Accept version 2. A success stores the decoded smartcode and returns RESULT_OK; any failure
 * leaves the screen open and shows an error.
 */
package com.nordator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordator.android.R;
import com.nordator.android.api.BasicAuthManager;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.model.SmartcodeResponse;
import com.nordator.android.database.model.Dv5SmartcodeModel;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.rx.RetryWithTokenFunc;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The user types a DV5 smartcode; the server decodes it, it is stored, and the day count goes back
 * to MainNavActivity, which opens the matching report.
 */
public class AddSmartcodeActivity extends NordatorActionbarActivity {
  @Inject NordatorApiService api;
  @Inject Datastore datastore;
  @Inject HeaderAndKeyManager keyManager;
  @Inject BasicAuthManager auth;

  EditText smartcodeEdit;
  TextView error;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.add_smartcode);
    smartcodeEdit = (EditText) findViewById(R.id.smartcode_edit);
    error = (TextView) findViewById(R.id.smartcode_error);
    findViewById(R.id.smartcode_submit).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onSubmitClicked();
      }
    });
  }

  public void onSubmitClicked() {
    // Surrounding blanks are dropped and letters upper-cased, so " ab12 " is sent as "AB12".
    String code = smartcodeEdit.getText().toString().trim().toUpperCase();
    // An empty code is rejected before any request is made.
    if (code.isEmpty()) {
      showError(R.string.error_smartcode_required);
      return;
    }
    // Hides the message from an earlier failed attempt while the new request runs.
    error.setVisibility(View.GONE);
    addSub(api.translateSmartcode("application/json; version=2",
        auth.getAuthStringForCredentials(datastore.getSerial(), datastore.getLastName()), code)
        .retryWhen(new RetryWithTokenFunc(api, keyManager))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<SmartcodeResponse>() {
          @Override public void call(SmartcodeResponse response) {
            // The row is keyed by the date the server reports, not by the phone's clock.
            new Dv5SmartcodeModel(response.dateReceived, response).insert();
            // The caller reads the code's type from the "day count" extra to choose the report.
            setResult(RESULT_OK, new Intent().putExtra("day count", response.getType()));
            finish();
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            // Every error, including network or auth failures, shows the same invalid-smartcode
            // message.
            showError(R.string.error_invalid_smartcode);
          }
        }));
  }

  private void showError(int message) {
    error.setText(message);
    error.setVisibility(View.VISIBLE);
  }
}
