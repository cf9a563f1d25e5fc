/*
 * The host's part of Android, played under Robolectric for the start command and the tests: starts the
 * backend replacement and points the app at it (paime.server), binds the chat service as Android does on
 * bindService, launches the manifest's launcher activity, and follows the screens the app starts.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import cn.vallatia.extras.huanxin.service.ChatService;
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

	/** What Android does on bindService(ChatService): create the service and hand its binder to the caller. */
	public static void bindChatService() {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<ChatService> service = Robolectric.buildService(ChatService.class).create();
		Intent intent = new Intent(app, ChatService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class),
				service.get().onBind(intent));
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
