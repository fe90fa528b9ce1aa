package com.nordator.android.activity;

/**
 * Connects to the one paired CPAP and opens the dashboard, as the splash does.
 */
public class ConnectToDeviceActivity extends ConnectToDeviceSplashActivity {
}
