/*
 * Lets the user enter a new CPAP serial number and hands it to SerialChangeService.
 * onSubmitClicked checks the input against the parser and the stored serial, then starts the
 * service. The result comes back as a local broadcast with the action "serial change finish
 * event", which the receiver turns into navigation or a field error. The receiver is registered in
 * onCreate and removed in onDestroy, so results only reach a living activity.
 */
package com.nordator.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.nordator.android.R;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.CpapSerialParser;
import com.nordator.android.logic.LoginFilterProvider;
import com.nordator.android.serialchange.SerialChangeService;

import javax.inject.Inject;

public class ChangeCpapActivity extends NordatorActionbarActivity {
  @Inject CpapSerialParser parser;
  @Inject Datastore datastore;

  EditText newSerialEdit;

  BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // A missing "was successful" extra counts as success, since the default is true.
      boolean result = intent.getBooleanExtra("was successful", true);
      if (result) {
        // The model is looked up from the serial read from the Datastore at this point, not from
        // the typed text. Non-DV5x models go through the intro guide, and DV5x models go straight
        // to the main screen.
        if (!parser.getModelForSerial(datastore.getSerial()).isDv5x()) {
          // NEW_TASK with CLEAR_TASK drops the existing back stack, so neither this activity nor
          // any before it can be reached again with Back.
          Intent introIntent = new Intent(ChangeCpapActivity.this, IntroGuideActivity.class).putExtra("should the dashboard open when user clicks to finish intro", true)
              .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          startActivity(introIntent);
        }
        else {
          Intent mainNavIntent = new Intent(ChangeCpapActivity.this, MainNavActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
              .FLAG_ACTIVITY_CLEAR_TASK);
          startActivity(mainNavIntent);
        }

        finish();
      }
      else {
        // On failure the service's message is shown as an error on the serial field.
        newSerialEdit.setError(intent.getStringExtra("error message"));
      }
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.change_cpap);

    newSerialEdit = (EditText) findViewById(R.id.serial);
    newSerialEdit.setFilters(LoginFilterProvider.provideInputFilter());

    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_x);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("serial change finish event"));
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.submit, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The close icon set in onCreate acts like Back.
        super.onBackPressed();
        return true;

      case R.id.menu_submit:
        onSubmitClicked();
        // Breaking rather than returning lets the submit item still reach the superclass handler.
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
  }

  public void onSubmitClicked() {
    String newSerial = newSerialEdit.getText().toString().trim();

    // Clearing the old error first means only the outcome of this attempt is shown.
    newSerialEdit.setError(null);

    if (!parser.isValidSerial(newSerial)) { // serial is invalid
      newSerialEdit.setError(getString(R.string.error_invalid_serial));
    }
    else if (parser.getModelForSerial(newSerial).isDv51()) { // unsupported cpap

      new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog).setTitle(getString(R.string.dialog_cpap_unsupported_title))
          .setMessage(getString(R.string.dialog_cpap_unsupported_content))
          .setPositiveButton(R.string.dialog_ok, null)
          .show();
    }
    else if (newSerial.toUpperCase().equals(datastore.getSerial())) {//same as current cpap
      new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog).setMessage(R.string.error_already_using_that_serial)
          .setPositiveButton(R.string.dialog_ok, null)
          .show();
    }
    else { // attempt to change cpap
      Intent serialChangeServiceIntent = new Intent(this, SerialChangeService.class).putExtra("new serial",
          newSerial);
      // From Android O the service has to be started with startForegroundService, which obliges it
      // to enter the foreground soon after.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        startForegroundService(serialChangeServiceIntent);
      } else {
        startService(serialChangeServiceIntent);
      }

    }
  }
}
