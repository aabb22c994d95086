package cn.gov.dordefen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StandInServer;

/** Shared set-up: the stand-in server, the network the device is on, waiting for background work. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Where the running stand-in server reads its data: a copy of stubs/data that tests may edit. */
	public static File serverData;

	/**
	 * Synchronized so the data is copied only once. Later calls reuse that copy, so edits last for
	 * the whole JVM. The property is set before the server starts so the server reads the copy.
	 */
	public static synchronized void startServer() {
		try {
			if (serverData == null) {
				serverData = Files.createTempDirectory("stub-data").toFile();
				// Resolved against the working directory. It must be an existing directory, or
				// listFiles gives null.
				copy(new File("stubs/data"), serverData);
				System.setProperty("stub.data", serverData.getPath());
			}
			StandInServer.start();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void copy(File from, File to) throws IOException {
		to.mkdirs();
		for (File f : from.listFiles()) {
			if (f.isDirectory()) {
				copy(f, new File(to, f.getName()));
			} else {
				Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** Replaces the lines of a server data file that start with key= ; returns the old content. */
	public static String editServerData(String file, String key, String value) throws IOException {
		File f = new File(serverData, file);
		String old = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		// key goes into the regex unescaped, so it must hold no regex metacharacters. A $ or \ in
		// value is special in the replacement. (?m) makes ^ and $ match on every line, and every
		// matching line is replaced. Example: key time, value 60 turns "time=30" into "time=60".
		Files.write(f.toPath(), old.replaceAll("(?m)^" + key + "=.*$", key + "=" + value).getBytes(StandardCharsets.UTF_8));
		return old;
	}

	public static void writeServerData(String file, String content) throws IOException {
		// Replaces the whole file.
		Files.write(new File(serverData, file).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/** Runs code that ends the process with System.exit; true when it tried to. */
	@SuppressWarnings("removal")
	public static boolean triesToExit(Runnable code) {
		SecurityManager old = System.getSecurityManager();
		// Every other permission is allowed. Only exit throws, so System.exit unwinds into the
		// catch below.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			code.run();
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			// The previous manager is put back on every path.
			System.setSecurityManager(old);
		}
	}

	/**
	 * type is ConnectivityManager.TYPE_WIFI or TYPE_MOBILE, the one connected network; -1 means
	 * none. The device knows both networks either way.
	 */
	public static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing first drops the previous call's state. Any other type leaves both disconnected
		// and no active network.
		shadowOf(cm).clearAllNetworks();
		NetworkInfo active = null;
		for (int t : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			boolean on = t == type;
			NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, t, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
			shadowOf(cm).setNetworkInfo(t, info);
			active = on ? info : active;
		}
		shadowOf(cm).setActiveNetworkInfo(active);
	}

	/**
	 * Runs the main looper, its clock moving on 20 ms a turn, until the condition holds, for work
	 * that background threads post and for delayed messages.
	 */
	public static void waitFor(BooleanSupplier condition) {
		// A 10-second wall-clock limit. A condition that already holds returns at once.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Moves the looper clock on 20 ms so delayed messages fire. The real sleep lets
			// background threads progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
