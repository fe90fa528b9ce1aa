package com.nordator.android;

import com.nordator.android.activity.LoginActivity;

/**
 * The launcher and the target of every notification: LoginActivity routes by the stored login state.
 */
public class StartupActivity extends LoginActivity {
}
