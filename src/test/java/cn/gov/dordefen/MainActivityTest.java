/*
 * Tests the launch check under each network state. On Wi-Fi it continues at once. On mobile data
 * it asks first, then either continues or exits to the home screen. With no network it opens the
 * no-internet page. assertContinued gathers what continuing means: the message service started by
 * action and package, the main view opened, the activity finishing and the interval saved.
 */
package cn.gov.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void server() {
		TestSupport.startServer();
	}

	private void assertContinued(MainActivity main) {
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("service.MessageService", service.getAction());
		assertEquals("cn.gov.dordefen", service.getPackage());
		assertEquals(MainViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		SharedPreferences set = main.getSharedPreferences("Set", 0);
		// The interval is saved by background work, so the looper is pumped until the key exists;
		// 30 matches the time reply checked in AppPartsTest.
		TestSupport.waitFor(() -> set.contains("checkTime"));
		assertEquals("30", set.getString("checkTime", ""));
	}

	@Test
	public void onWifiStartsTheServiceSavesTheIntervalAndOpensTheMainView() {
		TestSupport.network(ConnectivityManager.TYPE_WIFI);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(main.getString(R.string.txt_copyright), ((TextView) main.findViewById(R.id.txt_copyright)).getText().toString());
		assertEquals(main.getString(R.string.txt_version), ((TextView) main.findViewById(R.id.txt_version)).getText().toString());
		assertContinued(main);
	}

	@Test
	public void onMobileDataAsksFirstAndContinueGoesOn() {
		TestSupport.network(ConnectivityManager.TYPE_MOBILE);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// While the dialog is open, no activity has been started yet.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click's follow-up runs on the main looper, so the looper is idled before anything is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertContinued(main);
	}

	@Test
	public void onMobileDataExitLeavesForTheHomeScreen() {
		TestSupport.network(ConnectivityManager.TYPE_MOBILE);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Exit ends the process with System.exit once the looper runs; triesToExit catches that,
		// and the home intent must still have been started.
		assertTrue(TestSupport.triesToExit(() -> shadowOf(Looper.getMainLooper()).idle()));
		Intent home = shadowOf(main).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		// Neither the exit path nor the no-network path may start the message service.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void withoutNetworkOpensTheNoInternetPage() {
		TestSupport.network(-1);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(NoInternetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
