/*
 * Tests which page the main view loads and what its back key does, then the exit dialog's two
 * buttons. Before each test the server is started and MyApplication.update is set to 0.
 */
package cn.gov.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.gov.dordefen.utility.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainViewAndExitTest {

	@Before
	public void server() {
		TestSupport.startServer();
		MyApplication.update = 0;
	}

	private static String loaded(MainViewActivity view) {
		return shadowOf((WebView) view.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void loadsTheGivenLinkElseTheHomePageAndBackOpensTheExitDialog() {
		// A gourl extra is loaded as given; without one, the home URL from resources is loaded.
		String link = "http://localhost:18080/?news=102";
		MainViewActivity linked = Robolectric.buildActivity(MainViewActivity.class,
				new Intent().putExtra("gourl", link)).setup().get();
		assertEquals(link, loaded(linked));

		MainViewActivity home = Robolectric.setupActivity(MainViewActivity.class);
		assertEquals(home.getString(R.string.home_url), loaded(home));
		// Back is consumed, so the call returns true, and it opens the exit dialog activity
		// instead of closing the view.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(AlertExit.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exitDialogCloseDismissesAndOkFinishesEveryRegisteredActivity() {
		MainViewActivity view = Robolectric.setupActivity(MainViewActivity.class);
		AlertExit dialog = Robolectric.setupActivity(AlertExit.class);
		// Close finishes only the dialog; the main view under it keeps running.
		dialog.findViewById(R.id.btn_close).performClick();
		assertTrue(dialog.isFinishing());
		assertFalse(view.isFinishing());

		AlertExit again = Robolectric.setupActivity(AlertExit.class);
		// OK reaches System.exit, which triesToExit catches; the earlier view is already
		// finishing, so the finishing happens before the exit.
		assertTrue(TestSupport.triesToExit(() -> again.findViewById(R.id.btn_ok).performClick()));
		assertTrue(view.isFinishing());
	}
}
