/*
 * Walks the user through a three-page setup: turn on Bluetooth, scan for the CPAP device, then
 * pair it, and on success start syncing and leave. The continue button drives the flow, and what
 * it does depends on the current page. The scan-and-pair controller's callback then moves the
 * pager forward, shows popups or calls done(). A status overlay covers the screen while a scan or
 * pair is running. The controller is built in onCreate from the stored serial, so datastore must
 * already be injected by then.
 */
package com.nordator.android.activity;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bugfender.sdk.Bugfender;
import com.nordator.android.R;
import com.nordator.android.bluetooth.BluetoothNotEnabledException;
import com.nordator.android.bluetooth.BtUtils;
import com.nordator.android.bluetooth.CpapScanAndPairController;
import com.nordator.android.bluetooth.android.ScanRecord;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.location.AwarenessManager;
import com.nordator.android.scheduler.SyncScheduler;
import com.nordator.android.sync.CpapSyncService;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class IntroGuideActivity extends NordatorFragmentActivity {
	/**
	 * Read in done() with a default of true, so the dashboard opens unless the caller explicitly
	 * passes false.
	 */
	public static final String EXTRA_SHOULD_OPEN_DASHBOARD = "should the dashboard open when user clicks to finish intro";

	/**
	 * Matched in onActivityResult to recognise the answer to the enable-Bluetooth request made
	 * from page 0.
	 */
	private static final int REQUEST_CODE_ENABLE_BT = 9954;

	public static class IntroFragment extends Fragment {
		public static final String EXTRA_LAYOUT = "layout to use";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The layout id comes only from the arguments that Adapter.getItem sets; without those
			// arguments getArguments() is null.
			int layout = getArguments().getInt(EXTRA_LAYOUT);
			return inflater.inflate(layout, container, false);
		}
	}

	@Inject	Datastore datastore;
	private Button button;
	private ViewPager pager;
	private CpapScanAndPairController.Callback callback = new CpapScanAndPairController.Callback() {
		@Override
		public void onScanStart() {
			showOverlay(R.string.loading_scanning);
		}

		@Override
		public void onScanStop() {
			CpapScanAndPairController.CpapDevice currentDevice = cpapScanAndPairController.getCurrentDevice();
			// There are three outcomes: no device found leads to a retry popup, a device without
			// manufacturer data leads to a firmware popup, and otherwise the pager advances. The
			// overlay is hidden after every one of them at the end.
			if (currentDevice == null || currentDevice.getDevice() == null) {
				Bugfender.d(
						"bluetooth",
						"Unable to find CPAP Device.");
				showPopup(R.string.no_device_found_title, R.string.no_device_found_details, R.string.dialog_retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							cpapScanAndPairController.startScan();
						} catch (BluetoothNotEnabledException e) {
							showToast(R.string.enable_bluetooth_toast);
						}
					}
				});
			} else {
				ScanRecord scanRecord = currentDevice.getScanRecord();
				// Missing or empty manufacturer-specific data is treated as outdated firmware, and
				// the pager stays on the scan page.
				if (scanRecord == null || scanRecord.getManufacturerSpecificData() == null || scanRecord.getManufacturerSpecificData().size() == 0) {
					Bugfender.d(
							"bluetooth",
							"Update firmware.");
					showPopup(R.string.update_firmware_title, R.string.update_firmware_details, R.string.dialog_ok, null, false);
				} else {
					// This moves from the scan page (1) to the pair page (2).
					pager.setCurrentItem(pager.getCurrentItem() + 1, true);
				}
			}
			hideOverlay();
		}

		@Override
		public void onDeviceFound(BluetoothDevice device) {
		}

		@Override
		public void onPairStarted(BluetoothDevice device) {
			showOverlay(getResources().getString(R.string.loading_pairing, cpapScanAndPairController.getLocalBluetoothName()));
		}

		@Override
		public void onPairSuccess(BluetoothDevice device) {
			Bugfender.d(
					"bluetooth",
					"Pair success!");
			showToast(R.string.pair_success);
			// done() finishes the activity, so the pairing overlay is not hidden here.
			done();
		}

		@Override
		public void onPairFail(final BluetoothDevice device, int reasonId) {
			// reason code reported when the device is already paired
			if (reasonId == BtUtils.UNBOND_REASON_ALREADY_PAIRED) {
				Bugfender.d(
						"bluetooth",
						"Already paired");
				showPopup(R.string.already_paired_title, R.string.already_paired_details, R.string.dialog_unpair, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showOverlay(R.string.loading_unpair);
						// This unbonds the device found by the last scan. Both outcomes hide the
						// overlay, and only a failure adds a toast; after success the user stays
						// on the pair page and can press pair again.
						cpapScanAndPairController.removeBond(cpapScanAndPairController.getCurrentDevice().getDevice(), new CpapScanAndPairController.UnpairCallback() {
							@Override
							public void unpairSuccess() {
								hideOverlay();
							}

							@Override
							public void stillPaired() {
								hideOverlay();
								showToast(R.string.unpair_fail);
							}
						});
					}
				});
			} else {
				// pair failed
				Bugfender.d(
						"bluetooth",
						"Pair failed");
				Resources res = getResources();
				// The details text is formatted with the phone's local Bluetooth name.
				showPopup(res.getString(R.string.pair_failed_title), res.getString(R.string.pair_failed_details, cpapScanAndPairController.getLocalBluetoothName()), res.getString(R.string.dialog_ok), null, false);
				hideOverlay();
			}
		}
	};
	private CpapScanAndPairController cpapScanAndPairController;
	private View overlay;
	private TextView statusText;
	/**
	 * True for 2000 ms after a first back press; see onBackPressed.
	 */
	private boolean doubleBackPressToExitPressed = false;

	/**
	 * The order matters: positions 0, 1 and 2 map to the enable, scan and pair steps in the button
	 * handler and in updateContinueButton, and getCount is the size of this list.
	 */
	private List<Integer> layouts = Arrays.asList(
			R.layout.intro_guide_1, R.layout.intro_guide_2, R.layout.intro_guide_6
	);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.intro_guide_containe);

		// A single controller instance serves every scan, pair and unpair call, and its current
		// device carries the scan result over to pair().
		cpapScanAndPairController = new CpapScanAndPairController(this, datastore.getSerial(), callback);

		overlay = findViewById(R.id.overlay);
		statusText = (TextView) findViewById(R.id.status_text);
		overlay.setVisibility(View.GONE);

		pager = (ViewPager) findViewById(R.id.pager);
		button = (Button) findViewById(R.id.continue_button);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		Adapter adapter = new Adapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		updateContinueButton(pager.getCurrentItem());

		// Every touch is consumed, so the user cannot swipe; pages change only through the
		// setCurrentItem calls in this class.
		pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// The listener is registered on the indicator, which is attached to the pager, so the
		// button label follows every page change, including programmatic ones.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				updateContinueButton(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On page 0 with Bluetooth off, the system is asked to enable it, and
				// onActivityResult advances the pager once that succeeds.
				if (pager.getCurrentItem() == 0) {
					if (BtUtils.isBluetoothOn()) {
						pager.setCurrentItem(pager.getCurrentItem() + 1, true);
					} else {
						BtUtils.requestEnableBluetooth(IntroGuideActivity.this, REQUEST_CODE_ENABLE_BT);
					}

				} else if (pager.getCurrentItem() == 1) {
					scan();
				} else if (pager.getCurrentItem() == 2) {
					pair();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		final AwarenessManager am = AwarenessManager.getInstance(this);
		// This check runs on every start, so the popup reappears until the permission is granted;
		// its button asks for the permission.
		if (!am.hasPermission()) {
			Bugfender.d(
					"bluetooth",
					"Location Required");
			showPopup(R.string.location_required_title, R.string.location_required_details, R.string.dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					am.requestPermission(IntroGuideActivity.this);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void showOverlay(int messageStringId) {
		showOverlay(getResources().getString(messageStringId));
	}

	private void showOverlay(String message) {
		// Calling this while the overlay is already visible only replaces its status text.
		if (overlay.getVisibility() == View.GONE) {
			overlay.setVisibility(View.VISIBLE);
		}
		statusText.setText(message);
	}

	private void hideOverlay() {
		overlay.setVisibility(View.GONE);
	}

	private void scan() {
		if (!BtUtils.isBluetoothOn()) {
			Bugfender.d(
					"bluetooth",
					"Enable bluetooth");
			showToast(R.string.enable_bluetooth_toast);
			// If Bluetooth was turned off after page 0, this returns from page 1 to page 0.
			pager.setCurrentItem(pager.getCurrentItem() - 1, true);
		} else {
			showOverlay(R.string.loading_scanning);
			try {
				cpapScanAndPairController.startScan();
			} catch (BluetoothNotEnabledException e) {
			}
		}
	}

	private void pair() {
		if (!BtUtils.isBluetoothOn()) {
			Bugfender.d(
					"bluetooth",
					"Enable bluetooth");
			showToast(R.string.enable_bluetooth_toast);
			// Going back two pages takes the user from the pair page (2) to page 0, where
			// Bluetooth gets enabled.
			pager.setCurrentItem(pager.getCurrentItem() - 2, true);
		} else {
			showOverlay(getResources().getString(R.string.loading_pairing, cpapScanAndPairController.getLocalBluetoothName()));
			try {
				cpapScanAndPairController.pair(cpapScanAndPairController.getCurrentDevice().getDevice());
			} catch (Exception e) {
				// No scanned device, as after the screen is recreated on this page: back to the scan.
				hideOverlay();
				pager.setCurrentItem(pager.getCurrentItem() - 1, true);
			}
		}
	}

	private void done() {
		// From Android 8.0 the sync service is started as a foreground service; older versions use
		// startService.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForegroundService(new Intent(this, CpapSyncService.class));
		} else {
			startService(new Intent(this, CpapSyncService.class));
		}
		SyncScheduler scheduler = new SyncScheduler(this);
		scheduler.start();
		boolean shouldOpenDashboard = getIntent().getBooleanExtra(EXTRA_SHOULD_OPEN_DASHBOARD, true);

		if (shouldOpenDashboard) {
			startActivity(MainNavActivity.class);
		}

		// add first geofence
		AwarenessManager am = AwarenessManager.getInstance(this);
		// The first geofence is registered after sync is scheduled, and finish() then closes the
		// setup flow.
		am.registerFenceWithCurrentLocation();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel, or any other request code, shows the toast and hides the overlay while the
		// page stays where it is.
		if (requestCode == REQUEST_CODE_ENABLE_BT && resultCode == RESULT_OK) {
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);
		} else {
			Bugfender.d(
					"bluetooth",
					"Enable bluetooth");
			showToast(R.string.enable_bluetooth_toast);
			hideOverlay();
		}
	}

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms exits. For example, presses at 0 s and 1.5 s exit, while
		// presses at 0 s and 2.5 s only show the toast twice, because the delayed task clears the
		// flag at 2 s.
		if (doubleBackPressToExitPressed) {
			super.onBackPressed();
			return;
		}

		doubleBackPressToExitPressed = true;
		showToast("Press back again to exit pair flow");
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				doubleBackPressToExitPressed = false;
			}
		}, 2000);
	}

	public void updateContinueButton(int position) {
		switch (position) {
			case 0:
				button.setText(R.string.intro_get_started);
				break;
			case 1:
				button.setText(R.string.intro_scan);
				break;
			case 2:
				button.setText(R.string.intro_pair);
				break;
			// Positions 0 to 2 get labels that match their button actions; any other position gets
			// the generic continue label.
			default:
				button.setText(R.string.intro_continue);
				break;
		}
	}

	private class Adapter extends FragmentPagerAdapter {
		Adapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for
			// the position, so a new fragment is built here each time.
			IntroFragment frag = new IntroFragment();
			Bundle data = new Bundle();
			data.putInt(IntroFragment.EXTRA_LAYOUT, layouts.get(position));
			frag.setArguments(data);
			return frag;
		}

		@Override
		public int getCount() {
			return layouts.size();
		}
	}

}
