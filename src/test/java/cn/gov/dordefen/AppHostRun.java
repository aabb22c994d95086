/*
 * Walks the app's launch path under Robolectric against the local test server, on mobile data, and
 * prints what each screen shows instead of asserting. The path is the guide screen, the enter tap,
 * the launch check with its mobile-data dialog, the continue tap and then the main view. On the
 * main view it waits for a second dialog and prints the check interval that was saved.
 */
package cn.gov.dordefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app in its host: the launcher activity, then each screen that it leads to. */
@RunWith(RobolectricTestRunner.class)
public class AppHostRun {

	/**
	 * Walks the tree depth-first, adding two spaces of indent per level; a view that is not shown
	 * is not printed, but its children are still visited.
	 */
	private static void print(String indent, View v) {
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		if (v instanceof WebView) {
			// A WebView prints the URL it last loaded in place of any text.
			text = " loads " + shadowOf((WebView) v).getLastLoadedUrl();
		}
		if (v.getVisibility() == View.VISIBLE && v.isShown()) {
			System.out.println(indent + v.getClass().getSimpleName() + text);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(indent + "  ", ((ViewGroup) v).getChildAt(i));
			}
		}
	}

	private static void screen(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName());
		print("  ", a.getWindow().getDecorView());
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from) throws Exception {
		// Takes the intent the previous activity started and builds that class through setup with
		// the same intent, so its extras reach the new screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	@Test
	public void run() throws Exception {
		TestSupport.startServer();
		TestSupport.network(ConnectivityManager.TYPE_MOBILE);
		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		screen(guide);
		System.out.println("-- tap enter");
		guide.findViewById(R.id.tvInNew).performClick();
		MainActivity main = next(guide);
		screen(main);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		System.out.println("dialog: " + shadowOf(ask).getMessage());
		System.out.println("-- tap continue");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The continue click's follow-up runs on the main looper, so it is idled before next()
		// reads the started activity.
		shadowOf(Looper.getMainLooper()).idle();
		MainViewActivity view = next(main);
		screen(view);
		// The main view raises its dialog later, from background work; waitFor pumps the looper
		// until the latest dialog is no longer the one already answered.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestDialog() != ask);
		System.out.println("dialog: " + shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
		// The interval is read from the Set preferences; (none) prints when checkTime was never
		// saved.
		System.out.println("checkTime saved: " + main.getSharedPreferences("Set", 0).getString("checkTime", "(none)"));
	}
}
