/*
 * Tests the no-internet page. Each footer button shows its pressed icon while the others show
 * their normal one. With no network, a tap gives a retry toast; with a network, any tap opens the
 * main view and finishes the page.
 */
package cn.gov.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoInternetActivityTest {

	private static int icon(NoInternetActivity page, int id) {
		// Icons are compared by the drawable resource the button's image was created from.
		return shadowOf(((ImageButton) page.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void footerHighlightsItsOwnIconAndRetriesWithAToastWithoutNetwork() {
		TestSupport.network(-1);
		NoInternetActivity page = Robolectric.setupActivity(NoInternetActivity.class);
		int[] buttons = { R.id.menu011, R.id.menu022, R.id.menu044, R.id.menu055 };
		int[][] icons = { { R.drawable.index_foot_7_1, R.drawable.index_foot_7_2 },
				{ R.drawable.index_foot_1_1, R.drawable.index_foot_1_2 },
				{ R.drawable.index_foot_2_1, R.drawable.index_foot_2_2 },
				{ R.drawable.index_foot_6_1, R.drawable.index_foot_6_2 } };
		for (int pressed = 0; pressed < buttons.length; pressed++) {
			page.findViewById(buttons[pressed]).performClick();
			for (int b = 0; b < buttons.length; b++) {
				// Column 1 of a row is the pressed icon and column 0 the normal one, so only the
				// tapped button shows column 1.
				assertEquals(icons[b][b == pressed ? 1 : 0], icon(page, buttons[b]));
			}
			assertEquals(page.getString(R.string.no_intent_error_text), ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void anyTapRetriesAndOpensTheMainViewWithANetwork() {
		TestSupport.network(-1);
		NoInternetActivity page = Robolectric.setupActivity(NoInternetActivity.class);
		// The network is turned on after the page is up, so only the tap's own check can find it.
		TestSupport.network(ConnectivityManager.TYPE_MOBILE);
		page.findViewById(R.id.ibt_update).performClick();
		// Finishing comes from later looper work, so waitFor pumps the looper until the page
		// finishes.
		TestSupport.waitFor(page::isFinishing);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(MainViewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(page.isFinishing());
	}
}
