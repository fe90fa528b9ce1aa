// Host side of the program's start under Robolectric (the app's host here): the server stand-in on
// localhost behind the endpoint setting, following the screens the app opens, what a screen shows.
package com.nordator.stubs;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordator.stubs.server.FakeNordatorServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.robolectric.Shadows.shadowOf;

public class Host {

	/** Starts the server stand-in on localhost and points the app's endpoint setting at it. */
	public static FakeNordatorServer startServer() {
		FakeNordatorServer server = FakeNordatorServer.start();
		System.setProperty("nordator.endpoint", server.url());
		return server;
	}

	/** Runs the main looper, as a device would, until the condition holds (10 s at most). */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Lets the app run, as on a device, until the condition holds (10 s at most): the main looper's clock moves
	 * on (100 ms a round) and the services the app started run.
	 */
	public static void runUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			runStartedServices();
			Thread.sleep(20);
		}
	}

	/**
	 * Runs the services the app started, as the system would: a new start of a running one is its next start
	 * command; an IntentService handles each intent.
	 */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (!services.isEmpty() && services.values().iterator().next().get().getApplication() != app) {
			services.clear();
		}
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			String name = intent.getComponent().getClassName();
			if (IntentService.class.isAssignableFrom(Class.forName(name))) {
				Robolectric.buildIntentService((Class<? extends IntentService>) Class.forName(name), intent).create().handleIntent();
				continue;
			}
			ServiceController<? extends Service> service = services.get(name);
			if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
				if (service != null) {
					service.destroy();
				}
				service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				services.put(name, service);
			}
			service.withIntent(intent).startCommand(0, ++starts);
		}
	}

	/** Whether a service of the type runs (started and not stopped by itself), or any service is asked to start. */
	public static boolean running(Class<? extends Service> type) {
		ServiceController<? extends Service> service = services.get(type.getName());
		return service != null && !shadowOf(service.get()).isStoppedBySelf()
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null;
	}

	/** Stops the running services, as when the app's process ends (their registrations outlive a test otherwise). */
	public static void stopServices() {
		for (ServiceController<? extends Service> service : services.values()) {
			service.destroy();
		}
		services.clear();
	}

	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private static int starts;

	/** Opens the screen the app asked for last, as the system would; null when it asked for none. */
	@SuppressWarnings("unchecked")
	public static Activity next() throws Exception {
		Intent intent = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			intent = i;
		}
		if (intent == null) {
			return null;
		}
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A test is a new process: clears static fields the app keeps for the life of its process. */
	public static void clearStatics(Class<?> type, String... fields) throws Exception {
		for (String name : fields) {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, field.getType() == boolean.class ? (Object) false : null);
		}
	}

	/** Opens the screen and then every screen it hands over to. */
	public static Activity open(Class<? extends Activity> type) throws Exception {
		Activity activity = Robolectric.buildActivity(type).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		for (Activity next; (next = next()) != null; ) {
			activity = next;
		}
		return activity;
	}

	/** The texts of the screen's shown views, in order. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				out.append(((TextView) view).getText()).append('\n');
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					out.append(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return out.toString();
	}

	public static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
