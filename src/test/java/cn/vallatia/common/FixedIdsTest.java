/*
 * Checks that the library's R and the app's R give the title bar layout the same id, and that
 * inflating it finds the title text and left button by the library's ids.
 */
package cn.vallatia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FixedIdsTest {

	@Test
	public void titleBarInflatesByTheLibrarysFixedIds() {
		assertEquals(cn.vallatia.paime.R.layout.title_bar, R.layout.title_bar);
		// A null parent is enough here, since only the presence of the views is checked.
		View bar = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.title_bar, null);
		assertNotNull(bar.findViewById(R.id.title_bar_title_tv));
		assertNotNull(bar.findViewById(R.id.title_bar_left_btn));
	}
}
