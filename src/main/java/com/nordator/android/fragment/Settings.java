/*
 * Settings screen: it shows the stored serial, last name, derived model, app version and last sync
 * time. It also wires rows that open other activities, the app's store page, an attribution page
 * and an open-source licence dialog. The data-sharing switch is the one stateful control: its
 * listener stores the choice in Datastore and sends it to the server through putUserDevice. It
 * asks for confirmation before turning sharing off, and re-checks the switch when that is backed
 * out or fails. Network calls are registered with addSub, and the licence dialog is kept in a
 * field so onDestroy can close it.
 */
package com.nordator.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.nordator.android.R;
import com.nordator.android.activity.ChangeCpapActivity;
import com.nordator.android.activity.DisplayHtmlActivity;
import com.nordator.android.activity.IntroGuideActivity;
import com.nordator.android.activity.NotificationsSettingsActivity;
import com.nordator.android.analytics.AnalyticsManager;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.api.auth.AuthorizationHeaderBuilder;
import com.nordator.android.api.model.SharedDataPayload;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.CpapSerialParser;
import com.nordator.android.rx.RetryWithTokenFunc;
import com.nordator.android.util.StartActivityClickListener;

import de.psdev.licensesdialog.LicensesDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class Settings extends NordatorNavFragment {

    TextView serialText;
    TextView lastNameText;
    TextView lastNameLabel;
    TextView appVersionText;
    /**
     * Non-null only while the licence dialog is showing; the click handler checks it so that a
     * second copy is not opened.
     */
    Dialog openSourceAttributionDialog;
    Switch shouldUploadDataSwitch;
    TextView modelText;
    @Inject Datastore datastore;
    @Inject CpapSerialParser serialParser;
    @Inject AnalyticsManager analyticsManager;
    @Inject NordatorApiService api;
    @Inject HeaderAndKeyManager keyManager;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        serialText = (TextView) view.findViewById(R.id.settings_serial);
        lastNameText = (TextView) view.findViewById(R.id.settings_last_name);
        lastNameLabel = (TextView) view.findViewById(R.id.settings_last_name_label);
        modelText = (TextView) view.findViewById(R.id.settings_model);
        appVersionText = (TextView) view.findViewById(R.id.App_Version);
        appVersionText.setText("1.3.6");

        shouldUploadDataSwitch = (Switch) view.findViewById(R.id.settings_share_data);
        // Opening the privacy policy first records a screen view named Privacy Policy, then starts
        // the HTML activity with the policy title and content strings.
        View privacyView = view.findViewById(R.id.settings_privacy_policy);
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsManager.sendScreenView("Privacy Policy");
                startActivity(DisplayHtmlActivity.getIntent(getActivity(), getString(R.string.title_privacy_policy), getString(R.string.content_privacy_policy)));
            }
        });

        // The saved state is applied before the listener is attached, so restoring it does not
        // count as a user change and sends nothing.
        shouldUploadDataSwitch.setChecked(datastore.getShouldShareDataWithPhysician());
        shouldUploadDataSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Logged for both directions, with value 1 for on and 0 for off, before any
                // confirmation; a cancelled turn-off is therefore logged as 0 and then as 1 by the
                // re-check that follows.
                analyticsManager.sendAction("Privacy Policy", "Setting", "Changed Data Sharing", null, isChecked ? 1L : 0L);
                if (isChecked) {
                    // Turning sharing on is stored at once, before the server answers, so a failed
                    // request still leaves the stored value true.
                    datastore.setShouldShareData(isChecked);

                    // The authorization header is built from the stored serial and last name;
                    // retryWhen hands failures to RetryWithTokenFunc, which decides whether the
                    // call is resubscribed.
                    Subscription subscription = api.putUserDevice(AuthorizationHeaderBuilder.getAuthorizationHeader(datastore.getSerial(), datastore.getLastName()),
                            new SharedDataPayload("true"))
                            .retryWhen(new RetryWithTokenFunc(api, keyManager))
                            .subscribe(new Action1<Object>() {
                                // Both callbacks are empty: the response is ignored, and passing
                                // an error action keeps RxJava from raising
                                // OnErrorNotImplementedException on failure.
                                @Override
                                public void call(Object o) {

                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {

                                }
                            });


                    addSub(subscription);
                } else {
                    // Turning sharing off needs confirmation; backing out re-checks the switch
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog)
                            .setTitle(getResources().getString(R.string.dialog_share_title))
                            .setMessage(getResources().getString(R.string.dialog_share_text))
                            .setPositiveButton(getResources().getString(R.string.dialog_share_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // isChecked is false here, so sharing is stored as off only
                                    // after the user confirms.
                                    datastore.setShouldShareData(isChecked);

                                    Subscription subscription = api.putUserDevice(AuthorizationHeaderBuilder.getAuthorizationHeader(datastore.getSerial(), datastore.getLastName()),
                                            new SharedDataPayload("false"))
                                            .retryWhen(new RetryWithTokenFunc(api, keyManager))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<Object>() {
                                                @Override
                                                public void call(Object o) {

                                                }
                                            }, new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {
                                                    // The server may still share: the switch goes
                                                    // back on as after a cancel, which stores and
                                                    // sends "true" again.
                                                    shouldUploadDataSwitch.setChecked(true);
                                                }
                                            });


                                    addSub(subscription);

                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Re-checking fires the checked-change listener again with
                                    // true, which stores true and sends a "true" request, even
                                    // though sharing was never turned off.
                                    shouldUploadDataSwitch.setChecked(true);
                                }
                            })
                            .setOnCancelListener(new Dialog.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    shouldUploadDataSwitch.setChecked(true);
                                }
                            }).create();

                    alertDialog.show();

                }

            }
        });

        View notificationsView = view.findViewById(R.id.settings_notifications);
        notificationsView.setOnClickListener(new StartActivityClickListener(NotificationsSettingsActivity.class));

        View changeCpapView = view.findViewById(R.id.settings_change_cpap);
        changeCpapView.setOnClickListener(new StartActivityClickListener(ChangeCpapActivity.class));

        View connectToPhoneView = view.findViewById(R.id.settings_connect_to_phone);
        connectToPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                startActivity(new Intent(getActivity(), IntroGuideActivity.class).putExtra("should the dashboard open when user clicks to finish intro",false));
            }
        });

        view.findViewById(R.id.settings_rate).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.nordator.android"));
                startActivity(intent);
            }
        });
        View attribution = view.findViewById(R.id.settings_attribution);
        attribution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The attribution page URI carries query parameters that name this app's package
                // as the source.
                i.setData(Uri.parse("http://www.appmaker.example/?utm_source=com.nordator.android&utm_medium=android&utm_cam_paign=attribution"));
                startActivity(i);
            }
        });

        view.findViewById(R.id.attributions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Repeated taps while the dialog is open do nothing, since the field is still set.
                if (openSourceAttributionDialog == null) {
                    openSourceAttributionDialog = new LicensesDialog.Builder(getActivity())
                            .setNotices(R.raw.notices)
                            .build()
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Clearing the field on dismiss lets the next tap build a
                                    // fresh dialog.
                                    openSourceAttributionDialog = null;
                                }
                            })
                            .show();
                }
            }
        });

        TextView lastSyncText = (TextView) view.findViewById(R.id.last_sync);
        Date lastSyncDate = datastore.getLastSync();
        if (lastSyncDate != null) {
            // The pattern gives a two-digit month and day and a four-digit year joined by hyphens,
            // a literal space, then 24-hour hours and minutes, in the device's default locale.
            lastSyncText.setText(
                    new SimpleDateFormat("MM-dd-yyyy' 'HH:mm", Locale.getDefault()).format(lastSyncDate));
        } else {
            // A dash is shown when no sync date is stored.
            lastSyncText.setText("-");
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the licence dialog from outliving the fragment; the dismiss
        // listener then clears the field.
        if (openSourceAttributionDialog != null) {
            openSourceAttributionDialog.dismiss();
        }
    }

    @Override public void onResume() {
        super.onResume();
        // These values are read on every resume rather than once in onViewCreated, so a serial or
        // name changed on another screen is shown on return; the model name is derived from the
        // serial through the parser.
        String serial = datastore.getSerial();
        serialText.setText(serial);
        String lastName = datastore.getLastName();
        lastNameText.setText(lastName);
        String modelName = serialParser.getModelForSerial(serial).getName();
        modelText.setText(modelName);
    }


    @Override public int getTitleRes() {
        return R.string.title_settings;
    }
}
