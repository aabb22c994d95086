package com.fenvalio.example;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.VecMapView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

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
		MapExampleActivity activity = Robolectric.setupActivity(MapExampleActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		VecMapView view = (VecMapView) activity.mapView.getChildAt(0);
		Field f = VecMapView.class.getDeclaredField("mMapRender");
		f.setAccessible(true);
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) f.get(view);
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
		System.out.println("view " + view.getWidth() + "x" + view.getHeight() + ", centre " + activity.mapView.getMapCenter()
				+ ", zoom " + activity.mapView.getZoomLevel());
		renderer.onDrawFrame(gl);
		for (int i = 0; i < 100 && AndroidJni.frame().stream().noneMatch(s -> s.startsWith("Tile ")); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			renderer.onDrawFrame(gl);
		}
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		renderer.onDrawFrame(gl);
		System.out.println("the frame drew:");
		AndroidJni.frame().forEach(s -> System.out.println("  " + s));
	}
}
