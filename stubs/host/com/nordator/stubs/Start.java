// The program's start under Robolectric, the app's host here: `mvn test -Dtest=Start` (see README).
package com.nordator.stubs;

import android.app.Activity;

import com.nordator.android.StartupActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Host.startServer();
		Activity screen = Host.open(StartupActivity.class);
		File png = new File("target/screen.png");
		Host.screenshot(screen, png);
		System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + Host.texts(screen.findViewById(android.R.id.content))
				+ "== screenshot: " + png.getAbsolutePath());
	}
}
