// Host side of the program's start under Robolectric (the app's host here): the server stand-in on
// localhost behind the endpoint setting, following the screens the app opens, what a screen shows.
package com.nordator.stubs;

import android.app.Activity;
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

	private static Object servicesOf;
	private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

	/**
	 * Runs the services the app asked to start, as the system would, until it asks for no more: a started
	 * service gets each further start command until it stops itself; an IntentService handles each intent.
	 */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		if (servicesOf != RuntimeEnvironment.getApplication()) {
			services.clear();
			servicesOf = RuntimeEnvironment.getApplication();
		}
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			Class<?> type = Class.forName(i.getComponent().getClassName());
			if (IntentService.class.isAssignableFrom(type)) {
				Robolectric.buildIntentService((Class<? extends IntentService>) type, i).create().handleIntent();
				continue;
			}
			ServiceController<? extends Service> service = services.get(type);
			if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
				service.destroy();
				service = null;
			}
			if (service == null) {
				services.put(type, service = Robolectric.buildService((Class<? extends Service>) type, i).create());
			}
			service.withIntent(i).startCommand(0, 1);
		}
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
