/*
 * The host's part of Android, played under Robolectric for the start command and the tests: starts the
 * backend replacement and points the app at it (paime.server), launches the manifest's launcher activity,
 * and follows the screens the app starts. Bound services are real (robolectric.bindRealServices, in the pom).
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import replacement.Server;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {

	public static Server server;

	/** Starts the replacement once per JVM and sets the one server setting. */
	public static Server startServer() {
		if (server == null) {
			server = Server.start(0);
			System.setProperty("paime.server", server.baseUrl());
		}
		return server;
	}


	/** Starts the activity that the manifest names as the launcher. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(app, info.activityInfo.name);
		return start(main);
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	/** Runs the main looper for the given time, letting the network threads answer meanwhile. */
	public static void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to the given time for the screen the given one starts, and starts it. */
	public static Activity next(Activity from, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Intent started = shadowOf(from).getNextStartedActivity();
			if (started != null) {
				return start(started);
			}
			idle(100);
		}
		return null;
	}
}
