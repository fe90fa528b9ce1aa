// The program's start under Robolectric, the app's host here: `mvn test -Dtest=Start` (see README).
package com.nordator.stubs;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.nordator.android.StartupActivity;
import com.nordator.stubs.device.CpapDevice;
import com.nordator.stubs.server.Codec;

import java.io.File;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Host.startServer();
		// the CPAP device stand-in, in range with last night's session: log in with its serial to pair and sync
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Codec.Summary night = new Codec.Summary();
		night.startDateTime = LocalDate.now().minusDays(1) + "T23:00:00";
		night.endDateTime = night.loggedDateTime = LocalDate.now() + "T06:00:00";
		night.usageSessionMinutes = 420;
		CpapDevice device = new CpapDevice("PD12345678").session(night).advertise();
		Activity screen = Host.open(StartupActivity.class);
		File png = new File("target/screen.png");
		Host.screenshot(screen, png);
		System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + Host.texts(screen.findViewById(android.R.id.content))
				+ "== screenshot: " + png.getAbsolutePath() + "\n== CPAP device stand-in in range: " + device.device.getName());
	}
}
