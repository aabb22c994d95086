package cn.gov.dordefen.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import cn.gov.dordefen.R;
import cn.gov.dordefen.TestSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SafeUpdateTest {
	private Activity activity;
	private String version;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.network(ConnectivityManager.TYPE_WIFI);
		// The field is static and shared by every test, so each test starts it at 0. The tests
		// wait for it to be 0 again to know a check has finished.
		MyApplication.update = 0;
		activity = Robolectric.setupActivity(Activity.class);
		// This is read before any test edits the server data, so that restore() can put it back.
		// Otherwise an edit in one test would carry into the next.
		version = new String(Files.readAllBytes(new File(TestSupport.serverData, "version.properties").toPath()), "UTF-8");
	}

	@After
	public void restore() throws Exception {
		TestSupport.writeServerData("version.properties", version);
	}

	private AlertDialog dialog() {
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void newerVersionOffersTheUpdateAndDownloadsAndInstallsIt() throws Exception {
		// With 0, a check that finds nothing newer stays silent. With 1, it says so in a dialog.
		new SafeUpdate(activity, 0);
		AlertDialog d = dialog();
		assertTrue(message(d).contains(activity.getString(R.string.safeUpdate_alert_ifupdate)));
		assertTrue(message(d).contains("2.0"));
		assertTrue(message(d).contains("修复已知问题"));
		assertTrue(shadowOf(d).isCancelable());

		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "dordefen-2.0.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		assertArrayEquals(Files.readAllBytes(new File(TestSupport.serverData, "apk/dordefen-2.0.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		// A check that ends in an install leaves the counter at 0, so later checks can run.
		assertEquals(0, MyApplication.update);
	}

	@Test
	public void mustOrTooOldVersionsForceTheUpdate() throws Exception {
		// This makes the installed version too old. The dialog then cannot be cancelled, and its
		// negative button exits the app instead of just closing.
		TestSupport.editServerData("version.properties", "lastUpdateVer", "2");
		new SafeUpdate(activity, 0);
		AlertDialog d = dialog();
		assertTrue(message(d).contains(activity.getString(R.string.safeUpdate_he_isMost)));
		assertFalse(shadowOf(d).isCancelable());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(TestSupport.triesToExit(() -> shadowOf(Looper.getMainLooper()).idle()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void manualCheckWithoutANewerVersionSaysItIsTheNewest() throws Exception {
		TestSupport.editServerData("version.properties", "verCode", "1");
		SafeUpdate auto = new SafeUpdate(activity, 0);
		TestSupport.waitFor(() -> MyApplication.update == 0);
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertEquals(1, auto.newVerCode);

		new SafeUpdate(activity, 1);
		AlertDialog d = dialog();
		assertEquals(activity.getString(R.string.safeUpdate_he_nowVer) + "1.0" + activity.getString(R.string.safeUpdate_he_isNew), message(d));
	}

	@Test
	public void refusesAnApkNameThatLeavesTheFolderAndLetsALaterCheckRun() throws Exception {
		// The apk is written into external storage under this name, and "../" would take it out of
		// that folder.
		TestSupport.editServerData("version.properties", "apkname", "../escape.apk");
		SafeUpdate update = new SafeUpdate(activity, 1);
		// A refused name leaves newVerCode at -1 and fileName empty, shows no dialog, and still
		// returns the counter to 0.
		TestSupport.waitFor(() -> update.newVerCode == -1 && MyApplication.update == 0);
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertEquals("", update.fileName);

		// Without a network, the check does not start and the counter stays at 0.
		TestSupport.network(-1);
		new SafeUpdate(activity, 1);
		assertEquals(0, MyApplication.update);
		TestSupport.network(ConnectivityManager.TYPE_WIFI);
		// With the original data back, a third check offers 2.0, so the refused check blocked
		// nothing after it.
		TestSupport.writeServerData("version.properties", version);
		new SafeUpdate(activity, 1);
		assertTrue(message(dialog()).contains("2.0"));
	}
}
