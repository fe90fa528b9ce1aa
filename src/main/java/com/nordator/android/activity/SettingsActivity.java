/*
 * Shows the stored device serial, the model that CpapSerialParser derives from it and the app
 * version, and opens the notification settings screen when that row is tapped.
 */
package com.nordator.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordator.android.R;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.CpapSerialParser;
import com.nordator.android.util.StartActivityClickListener;

import javax.inject.Inject;

public class SettingsActivity extends NordatorActionbarActivity {
	TextView serialText;
	TextView modelText;
	TextView appVersionText;
	@Inject CpapSerialParser serialParser;
	@Inject Datastore datastore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		serialText = (TextView)findViewById(R.id.settings_serial);
		modelText = (TextView)findViewById(R.id.settings_model);

		String serial = datastore.getSerial();
		serialText.setText(serial);

		// The parser's result is dereferenced at once, so getModelForSerial must return a model
		// for the stored serial.
		String model = serialParser.getModelForSerial(serial).getModel();
		modelText.setText(model);

        appVersionText = (TextView)findViewById(R.id.App_Version);
        String versionName = "1.3.6";
        appVersionText.setText(versionName);

        // The listener is built with its target class and attached to the notifications row.
        View.OnClickListener notifListener = new StartActivityClickListener(NotificationsSettingsActivity.class);
		findViewById(R.id.settings_notifications).setOnClickListener(notifListener);
	}
	
}
