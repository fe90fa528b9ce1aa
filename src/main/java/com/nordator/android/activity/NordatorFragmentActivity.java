/*
 * Base FragmentActivity for the fragment-based screens. It injects dependencies in onCreate,
 * collects Rx subscriptions for clearing in onDestroy, and offers helpers for toasts, alert
 * popups, location-permission results, Google Play services checks and BLE support checks. The
 * showPopup overloads funnel into the five-argument String version, resolving resource ids to text
 * first and adding a cancel button by default. showToast posts to the UI thread, so it can be
 * called from background callbacks.
 */
package com.nordator.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.nordator.android.MainApplication;
import com.nordator.android.R;
import com.nordator.android.location.AwarenessManager;
import com.nordator.android.util.Log2;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class NordatorFragmentActivity extends FragmentActivity {
  /**
   * Request code handed to the Play services error dialog when the problem can be resolved by the
   * user.
   */
  public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
  CompositeSubscription subscriptions = new CompositeSubscription();

  /**
   * Fields are injected here, after the platform onCreate, so a subclass that calls super.onCreate
   * first can use them in its own setup.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((MainApplication) getApplication()).inject(this);
  }

  public void addSub(Subscription sub) {
    subscriptions.add(sub);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // clear unsubscribes every added subscription and leaves the composite usable.
    subscriptions.clear();
  }

  public void startActivity(Class<?> clazz) {
    startActivity(new Intent(this, clazz));
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // location permission request
    if (requestCode == AwarenessManager.ACCESS_FINE_LOCATION_REQUEST_CODE) {
      // Success needs exactly one result, and that result must be granted; an empty result array
      // counts as not granted.
      if (grantResults.length == 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
        showToast("Location permission granted!");
      }
      else {
        showToast("Location permission not granted!");
      }
    }
  }

  protected void showToast(final int messageResId) {
    showToast(getResources().getString(messageResId));
  }

  protected void showToast(final String message) {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
      }
    });
  }

  protected void showPopup(final int titleRes, final int messageRes, final int positiveButtonRes,
      final DialogInterface.OnClickListener onClickListener) {
    Resources res = getResources();
    showPopup(res.getString(titleRes), res.getString(messageRes), res.getString(positiveButtonRes), onClickListener);
  }

  protected void showPopup(final int titleRes, final int messageRes, final int positiveButtonRes,
      final DialogInterface.OnClickListener onClickListener, boolean hasCancel) {
    Resources res = getResources();
    showPopup(res.getString(titleRes), res.getString(messageRes), res.getString(positiveButtonRes), onClickListener, hasCancel);
  }

  protected void showPopup(final String title, final String message, final String positiveButtonText,
      final DialogInterface.OnClickListener onClickListener) {
    // String overloads without a hasCancel flag show a cancel button.
    showPopup(title, message, positiveButtonText, onClickListener, true);
  }

  protected void showPopup(final String title, final String message, final String positiveButtonText,
      final DialogInterface.OnClickListener onClickListener, final boolean hasCancel) {

    // Calls made while the activity is finishing show nothing.
    if (isFinishing()) {
      return;
    }

    final DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    };

    AlertDialog.Builder alertDialogBuilder =
        new AlertDialog.Builder(this).setTitle(title).setMessage(message);

    if (hasCancel) {
      alertDialogBuilder.setNegativeButton(R.string.dialog_cancel, dismissListener);
    }

    // A null or empty positive text leaves out the positive button, and a null listener makes that
    // button just dismiss the dialog.
    if (!TextUtils.isEmpty(positiveButtonText)) {
      alertDialogBuilder.setPositiveButton(positiveButtonText, onClickListener == null ? dismissListener : onClickListener);
    }

    alertDialogBuilder.create().show();
  }

  // check device play services and perform resolution/finish activity as necessary
  protected boolean checkPlayServices() {
    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
    // Any result other than SUCCESS returns false. A resolvable problem shows Google's error
    // dialog, and anything else shows a toast and finishes the activity.
    if (resultCode != ConnectionResult.SUCCESS) {
      if (apiAvailability.isUserResolvableError(resultCode)) {
        apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
      }
      else {
        Log2.i("This device is not supported by Google Play Services.");
        showToast( "This device is not supported by Google Play Services.");
        finish();
      }
      return false;
    }
    return true;
  }

  protected void checkBleSupport() {
    // Without BLE the popup has no cancel button, and its OK closes both the dialog and the
    // activity.
    if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
      showPopup(R.string.ble_not_supported_title, R.string.ble_not_supported_details, R.string.dialog_ok, new DialogInterface
          .OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          finish();
        }
      }, false);
    }
  }
}
