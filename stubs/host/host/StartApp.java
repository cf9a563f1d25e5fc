/*
 * The start command's launcher (README): the replacement server, then the app from its launcher activity
 * with its own Application under Robolectric, printing each screen it lands on.
 */
package host;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@BeforeClass
	public static void server() {
		System.out.println("replacement server: " + AppHost.startServer().baseUrl());
	}

	@Test
	public void start() throws Exception {
		Activity screen = AppHost.launch();
		while (screen != null) {
			System.out.println("screen: " + screen.getClass().getSimpleName());
			screen = AppHost.next(screen, 8000);
		}
	}
}
