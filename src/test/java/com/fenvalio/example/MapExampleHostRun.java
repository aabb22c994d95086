/*
 * Starts the test server and runs MapExampleActivity through its Robolectric lifecycle, then idles
 * the main looper so the posted work runs. It prints the view's size, centre and zoom, then
 * redraws every 50 ms, up to 100 times (about 5 s), until a frame lists a Tile line. After one
 * more second it prints every call of the last frame. Nothing is asserted, so the run fails only
 * on an exception.
 */
package com.fenvalio.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvalio.android.maps.MapTestSupport;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.gov.dordefen.TestSupport;

/** Runs the SDK's example in its host against the stand-in server and prints what it did. */
@RunWith(RobolectricTestRunner.class)
public class MapExampleHostRun {

	@Test
	public void run() throws Exception {
		TestSupport.startServer();
		MapExampleActivity activity = Robolectric.buildActivity(MapExampleActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		MapTestSupport host = new MapTestSupport(activity, activity.mapView);
		System.out.println("view " + activity.mapView.getWidth() + "x" + activity.mapView.getHeight() + ", centre "
				+ activity.mapView.getMapCenter() + ", zoom " + activity.mapView.getZoomLevel());
		List<String> frame = host.frame();
		// A frame with no Tile line means no tile is cached yet; real sleeps give the downloads
		// time, and idleFor runs the main-thread work they post.
		for (int i = 0; i < 100 && MapTestSupport.count(frame, "Tile ") == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			frame = host.frame();
		}
		// Extra time for downloads still running, so the printed frame holds as many tiles as
		// possible.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		System.out.println("the frame drew:");
		host.frame().forEach(s -> System.out.println("  " + s));
	}
}
