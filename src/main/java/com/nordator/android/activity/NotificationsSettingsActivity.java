/*
 * Lets the user turn each kind of notification on or off with one switch per type. onCreate loads
 * the stored NotificationPreferences into the switches and hides the 90-day smartcode switch for
 * DV6 models. Any switch change then rebuilds a whole NotificationPreferences from every switch's
 * current state and saves it through the Datastore. The stored preferences therefore always mirror
 * the screen after a toggle.
 */
package com.nordator.android.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.nordator.android.R;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.datastore.NotificationPreferences;
import com.nordator.android.logic.CpapSerialParser;

import javax.inject.Inject;

public class NotificationsSettingsActivity extends NordatorActionbarActivity implements CompoundButton.OnCheckedChangeListener {
    @Inject Datastore datastore;
    @Inject CpapSerialParser cpapSerialParser;

    Switch lowUsageSwitch;
    Switch highLeakPercentageSwitch;
    Switch maskReplacementSwitch;
    Switch cushionReplacementSwitch;
    Switch tubingReplacementSwitch;
    Switch waterChamberReplacementSwitch;
    Switch smartcode90DaySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_notifications);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lowUsageSwitch = (Switch) findViewById(R.id.notification_low_usage);
        highLeakPercentageSwitch = (Switch) findViewById(R.id.notification_high_leak_percentage);
        maskReplacementSwitch = (Switch) findViewById(R.id.notification_mask_replacement);
        cushionReplacementSwitch = (Switch) findViewById(R.id.notification_cushion_replacement);
        tubingReplacementSwitch = (Switch) findViewById(R.id.notification_tubing_replacement);
        waterChamberReplacementSwitch = (Switch) findViewById(R.id.notification_water_chamber_replacement);
        smartcode90DaySwitch = (Switch) findViewById(R.id.notification_90_day_smartcode);

        NotificationPreferences notificationPreferences = datastore.getNotificationPreferences();
        lowUsageSwitch.setChecked(notificationPreferences.lowUsage);
        highLeakPercentageSwitch.setChecked(notificationPreferences.highLeak);
        maskReplacementSwitch.setChecked(notificationPreferences.maskReplacement);
        cushionReplacementSwitch.setChecked(notificationPreferences.cushionReplacement);
        tubingReplacementSwitch.setChecked(notificationPreferences.tubingReplacement);
        waterChamberReplacementSwitch.setChecked(notificationPreferences.waterChamberReplacement);

        // For DV6 models the switch is hidden and unchecked. The change to the loaded object is
        // not saved here; the stored value becomes false only when a later toggle saves, because
        // the hidden switch then reads as unchecked.
        if (cpapSerialParser.getModelForSerial(datastore.getSerial()).isDv6()) {
            smartcode90DaySwitch.setVisibility(View.GONE);
            smartcode90DaySwitch.setChecked(false);
            notificationPreferences.smartcode90DayEnter = false;
        } else {
            smartcode90DaySwitch.setChecked(notificationPreferences.smartcode90DayEnter);
            smartcode90DaySwitch.setVisibility(View.VISIBLE);
        }

        // Listeners are attached only after the initial setChecked calls, so loading the stored
        // values does not trigger saves.
        lowUsageSwitch.setOnCheckedChangeListener(this);
        highLeakPercentageSwitch.setOnCheckedChangeListener(this);
        maskReplacementSwitch.setOnCheckedChangeListener(this);
        cushionReplacementSwitch.setOnCheckedChangeListener(this);
        tubingReplacementSwitch.setOnCheckedChangeListener(this);
        waterChamberReplacementSwitch.setOnCheckedChangeListener(this);
        smartcode90DaySwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // A fresh object is built instead of editing the loaded one, so noData is stored as false
        // on every save, whatever it held before. For example, turning off low usage saves all
        // seven switch states with lowUsage false.
        NotificationPreferences notificationPreferences = new NotificationPreferences();
        notificationPreferences.noData = false;
        notificationPreferences.lowUsage = lowUsageSwitch.isChecked();
        notificationPreferences.highLeak = highLeakPercentageSwitch.isChecked();
        notificationPreferences.maskReplacement = maskReplacementSwitch.isChecked();
        notificationPreferences.cushionReplacement = cushionReplacementSwitch.isChecked();
        notificationPreferences.tubingReplacement = tubingReplacementSwitch.isChecked();
        notificationPreferences.waterChamberReplacement = waterChamberReplacementSwitch.isChecked();
        notificationPreferences.smartcode90DayEnter = smartcode90DaySwitch.isChecked();

        // The whole preference set is written on each single change, even if a switch's own state
        // did not change its value.
        datastore.setNotificationPrefs(notificationPreferences);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts as back, returning to whichever screen opened this one.
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
