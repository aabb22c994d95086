package cn.gov.dordefen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StandInServer;

/** Shared set-up: the stand-in server, the network the device is on, waiting for background work. */
public final class TestSupport {
	private TestSupport() {
	}

	public static void startServer() {
		try {
			StandInServer.start();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** type is ConnectivityManager.TYPE_WIFI or TYPE_MOBILE; -1 means no network at all. */
	public static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
		if (info != null) {
			shadowOf(cm).setNetworkInfo(type, info);
		} else {
			shadowOf(cm).clearAllNetworks();
		}
	}

	/** Runs the main looper until the condition holds, for work that background threads post. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
