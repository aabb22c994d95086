package com.fenvalio.android.maps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.VecMapView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import cn.gov.dordefen.TestSupport;

import com.sun.net.httpserver.HttpServer;

/** A MapView in an Activity as an app places it, and frames driven the way GLSurfaceView drives its renderer. */
public class MapTestSupport {
	public final Activity activity;
	public final MapView mapView;
	private final GLSurfaceView.Renderer renderer;
	/** The colour (RGBA in memory, as GL gives it) that glReadPixels fills the frame with. */
	public int framePixel = 0xff0000ff;
	private final List<HttpServer> servers = new ArrayList<>();

	/**
	 * GL10 is answered by a proxy with no real GL behind it. glReadPixels' pixels argument is its
	 * seventh, args[6]. boolean and int results get false and 0, because a null cannot be unboxed
	 * to a primitive return.
	 */
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				if (method.getName().equals("glReadPixels")) {
					IntBuffer buffer = (IntBuffer) args[6];
					while (buffer.hasRemaining()) {
						buffer.put(framePixel);
					}
				}
				Class<?> type = method.getReturnType();
				return type == boolean.class ? false : type == int.class ? 0 : null;
			});

	public MapTestSupport() {
		// setup() takes the activity through create, start and resume, as a running app would have
		// it.
		this(Robolectric.buildActivity(Activity.class).setup().get(), null);
	}

	/**
	 * Drives the renderer of an activity's map view; with none given, a new MapView is placed in
	 * the activity at 480 x 640.
	 */
	public MapTestSupport(Activity activity, MapView given) {
		TestSupport.startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		this.activity = activity;
		if (given == null) {
			// The cast picks the constructor that takes a String.
			given = new MapView(activity, (String) null);
			activity.setContentView(given, new ViewGroup.LayoutParams(480, 640));
		}
		mapView = given;
		// A width of 0 means no layout pass has run, and onSurfaceChanged below needs the real
		// size.
		if (mapView.getWidth() == 0) {
			relayout();
		}
		try {
			// The renderer sits in a private field of VecMapView, so reflection is the only way to
			// reach it.
			Field f = VecMapView.class.getDeclaredField("mMapRender");
			f.setAccessible(true);
			renderer = (GLSurfaceView.Renderer) f.get(mapView.getTileView());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// This is the same order as GLSurfaceView: created, then changed, before any onDrawFrame.
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, mapView.getWidth(), mapView.getHeight());
	}

	/** Draws one frame and returns what it asked the engine to draw. */
	public List<String> frame() {
		renderer.onDrawFrame(gl);
		return AndroidJni.frame();
	}

	/** Measures and lays the map view out at 480 x 640, as a layout pass does. */
	/**
	 * A server on a free port that answers every request with 200 and this body, sent without a
	 * length and whatever the range, for replies the stand-in never gives.
	 */
	public String replying(byte[] body) throws IOException {
		// Port 0 lets the system pick a free port; the port is read back below.
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		http.createContext("/", ex -> {
			// A length of 0 sends the body chunked, with no Content-Length header.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		// Each server is kept so that stopServers() can stop every one a test started.
		servers.add(http);
		return "http://localhost:" + http.getAddress().getPort() + "/";
	}

	public void stopServers() {
		for (HttpServer http : servers) {
			http.stop(0);
		}
	}

	public void relayout() {
		// EXACTLY specs fix the size at 480 x 640 whatever the layout params ask for.
		mapView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		mapView.layout(0, 0, 480, 640);
	}

	public void idle() {
		// This runs every task already due on the main looper, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static long count(List<String> frame, String prefix) {
		return frame.stream().filter(s -> s.startsWith(prefix)).count();
	}
}
