/*
 * Exercises the map view in Robolectric through MapTestSupport, which hosts a 480 x 640 MapView in
 * an activity and draws frames by calling its renderer directly. Each test either drives input
 * (synthetic touch events sent straight to the tile view's touch listener, key events,
 * zoom-control clicks or controller calls) or reads state (projection, zoom, spans, listeners,
 * frame command lists). Animations only finish when the main looper is advanced with settle().
 * Tile loading runs on other threads, so those checks poll with TestSupport.waitFor and re-draw
 * frames until the expected "Tile " lines appear.
 */
package com.fenvalio.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import com.fenvalio.android.core.LoadServicesURL;
import com.fenvalio.android.core.TileView;
import com.fenvalio.maps.GeoPointEx;
import com.fenvalio.maps.offline.OfflineMapMan;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import cn.gov.dordefen.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {
	/**
	 * Latitude and longitude in millionths of a degree, so 39.9 and 116.4 degrees; the map's
	 * default centre is compared against this point.
	 */
	private static final GeoPoint BEIJING = new GeoPoint(39900000, 116400000);

	/**
	 * Compares each coordinate separately within toleranceE6 millionths of a degree, which absorbs
	 * rounding from the pixel and geo conversions.
	 */
	private static void assertNear(GeoPoint expected, GeoPoint actual, int toleranceE6) {
		assertEquals(expected.getLatitudeE6(), actual.getLatitudeE6(), toleranceE6);
		assertEquals(expected.getLongitudeE6(), actual.getLongitudeE6(), toleranceE6);
	}

	/** Runs the main looper until running animations have finished. */
	private static void settle() {
		// One second of looper time is taken as enough for every zoom, pan and reset animation
		// these tests start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Builds one event carrying every given point as a finger pointer, with ids 0, 1, … in the
	 * order given; the event time is the current clock, and the down time is shared so all events
	 * of one gesture belong together.
	 */
	private static MotionEvent event(long down, int action, float[]... points) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
		for (int i = 0; i < points.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i][0];
			coords[i].y = points[i][1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Calls the tile view's own touch listener instead of dispatching through the view tree, so
	 * the map's gesture handling runs without a real layout or hit test.
	 */
	private static void touch(MapTestSupport map, MotionEvent e) {
		map.mapView.getTileView().onTouch(map.mapView.getTileView(), e);
	}

	/**
	 * Ten equal move steps, e.g. 240,320 to 240,420 gives y = 330, 340, … 420, so the gesture
	 * passes the touch slop early and is seen as a drag.
	 */
	private static void drag(MapTestSupport map, float x0, float y0, float x1, float y1) {
		long down = SystemClock.uptimeMillis();
		touch(map, event(down, MotionEvent.ACTION_DOWN, new float[] { x0, y0 }));
		for (int i = 1; i <= 10; i++) {
			touch(map, event(down, MotionEvent.ACTION_MOVE, new float[] { x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10 }));
		}
		touch(map, event(down, MotionEvent.ACTION_UP, new float[] { x1, y1 }));
	}

	private static void twoFingers(MapTestSupport map, float[] from, float[] to) {
		twoFingers(map, from, to, MotionEvent.ACTION_UP);
	}

	/** Two fingers from a to b, each step given as {x0, y0, x1, y1}, lifted or, with ACTION_CANCEL, taken away. */
	private static void twoFingers(MapTestSupport map, float[] from, float[] to, int end) {
		long down = SystemClock.uptimeMillis();
		touch(map, event(down, MotionEvent.ACTION_DOWN, new float[] { from[0], from[1] }));
		// The second finger has pointer index 1, so its index is shifted into the action bits;
		// without that the view would read the event as a change of the first finger.
		int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		touch(map, event(down, pointerDown, new float[] { from[0], from[1] }, new float[] { from[2], from[3] }));
		float[] p = from;
		for (int i = 1; i <= 10; i++) {
			// Each step is a linear interpolation of all four coordinates; for 140,320,340,320 to
			// 40,320,440,320 step 5 gives 90,320,390,320.
			p = new float[4];
			for (int k = 0; k < 4; k++) {
				p[k] = from[k] + (to[k] - from[k]) * i / 10;
			}
			// Advances the clock so successive moves carry increasing event times, which the
			// gesture detection measures between.
			SystemClock.sleep(10);
			touch(map, event(down, MotionEvent.ACTION_MOVE, new float[] { p[0], p[1] }, new float[] { p[2], p[3] }));
		}
		// A cancel ends the gesture with both fingers still down and no pointer-up or up event,
		// checking that a cancelled pinch still keeps its effect.
		if (end == MotionEvent.ACTION_CANCEL) {
			touch(map, event(down, end, new float[] { p[0], p[1] }, new float[] { p[2], p[3] }));
			return;
		}
		int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		touch(map, event(down, pointerUp, new float[] { p[0], p[1] }, new float[] { p[2], p[3] }));
		touch(map, event(down, MotionEvent.ACTION_UP, new float[] { p[0], p[1] }));
	}

	/**
	 * Down and up at one point with no movement, which the map reads as a tap; two of these close
	 * in time make a double tap.
	 */
	private static void tap(MapTestSupport map, float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(map, event(down, MotionEvent.ACTION_DOWN, new float[] { x, y }));
		touch(map, event(down, MotionEvent.ACTION_UP, new float[] { x, y }));
	}

	@Test
	public void showsAMapWhoseTilesComeFromTheServer() {
		// Default construction starts at level 12 over Beijing with the vector map type; child 1
		// of the map view is a cover that stays visible until tiles have arrived.
		MapTestSupport map = new MapTestSupport();
		assertEquals(12, map.mapView.getZoomLevel());
		assertNear(BEIJING, map.mapView.getMapCenter(), 10);
		assertEquals(MapView.TMapType.MAP_TYPE_VEC, map.mapView.getMapType());
		View cover = map.mapView.getChildAt(1);
		assertEquals(View.VISIBLE, cover.getVisibility());

		List<String> first = map.frame();
		// The first frame draws no tiles because none have been fetched yet.
		assertEquals(0, MapTestSupport.count(first, "Tile "));
		TestSupport.waitFor(() -> cover.getVisibility() == View.INVISIBLE);
		// A 480 x 640 view at level 12 is expected to draw 16 tiles once all have loaded.
		TestSupport.waitFor(() -> MapTestSupport.count(map.frame(), "Tile ") == 16);
		assertTrue(map.frame().contains("Tile 2/12/3372/570"));
	}

	@Test
	public void touchPansPinchZoomsRotatesAndDoubleTapZoomsIn() {
		MapTestSupport map = new MapTestSupport();
		Point before = map.mapView.getProjection().toPixels(BEIJING, null);
		// Dragging 100 pixels down moves the map content down with the finger.
		drag(map, 240, 320, 240, 420);
		Point after = map.mapView.getProjection().toPixels(BEIJING, null);
		// movement within the touch slop, before the drag is recognised, is not counted
		assertEquals(before.y + 100, after.y, 16);
		assertTrue(after.y > before.y + 80);
		assertEquals(before.x, after.x, 2);

		// The finger gap grows from 200 to 400 pixels, doubling the scale, which raises the level
		// by one: 12 becomes 13.
		twoFingers(map, new float[] { 140, 320, 340, 320 }, new float[] { 40, 320, 440, 320 });
		assertEquals(13, map.mapView.getZoomLevel());
		// The cancelled pinch still doubles the scale, so the level goes from 13 to 14.
		twoFingers(map, new float[] { 140, 320, 340, 320 }, new float[] { 40, 320, 440, 320 }, MotionEvent.ACTION_CANCEL);
		assertEquals(14, map.mapView.getZoomLevel());
		tap(map, 100, 100);
		assertEquals(14, map.mapView.getZoomLevel());
		map.mapView.getController().setZoom(13);

		// Fingers 80 pixels apart turn from horizontal to vertical with unchanged distance, a
		// quarter turn without zoom; rotation stays 0 until enableRotate(true) and reads 90 after.
		twoFingers(map, new float[] { 200, 320, 280, 320 }, new float[] { 240, 280, 240, 360 });
		assertEquals(0, map.mapView.getMapRotation(), 0.01);
		map.mapView.enableRotate(true);
		twoFingers(map, new float[] { 200, 320, 280, 320 }, new float[] { 240, 280, 240, 360 });
		assertEquals(90, map.mapView.getMapRotation(), 1);

		// Two taps 100 ms apart at the centre form a double tap, which zooms in one level after
		// the animation settles.
		long down = SystemClock.uptimeMillis();
		touch(map, event(down, MotionEvent.ACTION_DOWN, new float[] { 240, 320 }));
		touch(map, event(down, MotionEvent.ACTION_UP, new float[] { 240, 320 }));
		SystemClock.sleep(100);
		down = SystemClock.uptimeMillis();
		touch(map, event(down, MotionEvent.ACTION_DOWN, new float[] { 240, 320 }));
		touch(map, event(down, MotionEvent.ACTION_UP, new float[] { 240, 320 }));
		settle();
		assertEquals(14, map.mapView.getZoomLevel());

		// A TileView with no map attached still consumes the down event.
		TileView bare = new TileView(map.activity);
		assertTrue(bare.onTouch(bare, event(down, MotionEvent.ACTION_DOWN, new float[] { 240, 320 })));
	}

	@Test
	public void boundsGrowAndOverlapInLatitudeAndDegreesReadAsMinutesAndSeconds() {
		// Latitudes span 39 to 40 degrees, giving a span of 1,000,000 and a centre at 39.5
		// degrees.
		GeoBound bound = new GeoBound(new ArrayList<>(Arrays.asList(new GeoPoint(39000000, 116000000), new GeoPoint(40000000, 117000000))));
		assertEquals(1000000, bound.mLatSpanE6);
		assertEquals(39500000, bound.mGeoCenter.getLatitudeE6());
		bound.union(new GeoPoint(41000000, 116500000));
		// The top edge holds the smaller latitude and the bottom the larger, so adding a point at
		// 41 degrees grows the bottom.
		assertEquals(Arrays.asList(39000000, 41000000), Arrays.asList(bound.getTop(), bound.getBottom()));
		// Built from a centre and spans, half on each side: latitude span 2,000,000 around 38
		// degrees covers 37 to 39, so the union's top becomes 37 degrees.
		GeoBound south = new GeoBound(new GeoPoint(38000000, 116500000), 2000000, 1000000);
		bound.union(south);
		assertEquals(Arrays.asList(37000000, 41000000), Arrays.asList(bound.getTop(), bound.getBottom()));
		assertTrue(bound.intersects(new GeoBound(new GeoPoint(40000000, 116500000), 1000000, 1000000)));
		assertFalse(bound.intersects(new GeoBound(new GeoPoint(45000000, 116500000), 1000000, 1000000)));

		// 0.9 degree is 54 minutes and no seconds.
		assertEquals("39°54′0.0″", GeoPointEx.toSexagesimalString(39.9));
	}

	@Test
	public void zoomControlsZoomAndDisableAtTheLimits() {
		MapTestSupport map = new MapTestSupport();
		ZoomControls zoom = (ZoomControls) map.mapView.getZoomControls();
		assertEquals(View.INVISIBLE, zoom.getVisibility());
		map.mapView.setBuiltInZoomControls(true);
		assertEquals(View.VISIBLE, zoom.getVisibility());
		// Child 0 of the ZoomControls is the zoom-out button and child 1 the zoom-in button.
		View zoomOut = zoom.getChildAt(0), zoomIn = zoom.getChildAt(1);
		zoomIn.performClick();
		settle();
		assertEquals(13, map.mapView.getZoomLevel());
		zoomOut.performClick();
		settle();
		assertEquals(12, map.mapView.getZoomLevel());

		// At the maximum level zoom-in is disabled and the controller's zoomIn reports false; at
		// the minimum the states swap.
		map.mapView.getController().setZoom(map.mapView.getMaxZoomLevel());
		assertFalse(zoomIn.isEnabled());
		assertTrue(zoomOut.isEnabled());
		assertFalse(map.mapView.getController().zoomIn());
		map.mapView.getController().setZoom(map.mapView.getMinZoomLevel());
		assertTrue(zoomIn.isEnabled());
		assertFalse(zoomOut.isEnabled());

		// Moving the map view inside its parent leaves the controls at 480 and 640, because child
		// positions are relative to the map view.
		map.mapView.layout(100, 50, 580, 690);
		assertEquals(Arrays.asList(480, 640), Arrays.asList(zoom.getRight(), zoom.getBottom()));
	}

	@Test
	public void zoomLimitsSetByTheAppHoldForControlsAndCode() {
		MapTestSupport map = new MapTestSupport();
		MapView mv = map.mapView;
		MapController mc = mv.getController();
		mv.setBuiltInZoomControls(true);
		ZoomControls zoom = (ZoomControls) mv.getZoomControls();
		View zoomOut = zoom.getChildAt(0), zoomIn = zoom.getChildAt(1);
		// With the app's limits of 5 and 12 and the current level already 12, zoom-in starts
		// disabled.
		mv.setMinZoomLevel(5);
		mv.setMaxZoomLevel(12);
		assertEquals(5, mv.getMinZoomLevel());
		assertEquals(12, mv.getMaxZoomLevel());
		assertFalse(zoomIn.isEnabled());
		zoomIn.performClick();
		settle();
		assertEquals(12, mv.getZoomLevel());
		// setZoom returns the level actually applied, here clamped from 16 to 12.
		assertEquals(12, mc.setZoom(16));
		// A span of 1000 millionths of a degree would need a level above 12, so it is clamped too.
		mc.zoomToSpan(1000, 1000);
		assertEquals(12, mv.getZoomLevel());
		Bundle state = new Bundle();
		state.putInt("zoom", 15);
		// A restored zoom of 15 is clamped to the maximum in the same way.
		mv.onRestoreInstanceState(state);
		assertEquals(12, mv.getZoomLevel());

		assertEquals(5, mc.setZoom(2));
		assertFalse(zoomOut.isEnabled());
		assertTrue(zoomIn.isEnabled());
		zoomOut.performClick();
		settle();
		assertEquals(5, mv.getZoomLevel());
		// setMapBound centres on the point but still clamps its level 3 up to the minimum 5.
		mc.setMapBound(BEIJING, 3);
		assertEquals(5, mv.getZoomLevel());

		// A maximum below the minimum is raised to the minimum, and one above 18 is lowered to 18.
		mv.setMaxZoomLevel(4);
		assertEquals(5, mv.getMaxZoomLevel());
		mv.setMaxZoomLevel(30);
		assertEquals(18, mv.getMaxZoomLevel());
		assertTrue(zoomIn.isEnabled());
	}

	@Test
	public void controllerMovesAndZoomsTheMap() {
		MapTestSupport map = new MapTestSupport();
		MapController mc = map.mapView.getController();
		GeoPoint shanghai = new GeoPoint(31230000, 121470000);
		mc.setCenter(shanghai);
		assertNear(shanghai, map.mapView.getMapCenter(), 10);

		List<String> done = new ArrayList<>();
		// The runnable only runs once the animation has finished, which needs the looper to
		// advance.
		mc.animateTo(BEIJING, () -> done.add("runnable"));
		assertTrue(done.isEmpty());
		settle();
		assertEquals(Arrays.asList("runnable"), done);
		assertNear(BEIJING, map.mapView.getMapCenter(), 10);
		Handler handler = new Handler(Looper.getMainLooper(), msg -> done.add("message " + msg.what));
		// The message is sent to its target handler at the end of the animation, so its what value
		// shows up in the list.
		mc.animateTo(shanghai, handler.obtainMessage(7));
		settle();
		assertEquals(Arrays.asList("runnable", "message 7"), done);

		mc.animateTo(BEIJING);
		// Stopping with true jumps straight to the animation's target instead of leaving the map
		// part way.
		mc.stopAnimation(true);
		assertNear(BEIJING, map.mapView.getMapCenter(), 10);

		assertEquals(15, mc.setZoom(15));
		assertTrue(mc.zoomOut());
		settle();
		assertEquals(14, map.mapView.getZoomLevel());

		// zoomToSpan picks the highest level whose visible spans still cover both requested spans;
		// one level higher the view is too small.
		mc.zoomToSpan(2000000, 2000000);
		int level = map.mapView.getZoomLevel();
		assertTrue(map.mapView.getLatitudeSpan() >= 2000000 && map.mapView.getLongitudeSpan() >= 2000000);
		mc.setZoom(level + 1);
		assertFalse(map.mapView.getLatitudeSpan() >= 2000000 && map.mapView.getLongitudeSpan() >= 2000000);

		mc.setMapBound(shanghai, 9);
		assertEquals(9, map.mapView.getZoomLevel());
		assertNear(shanghai, map.mapView.getMapCenter(), 10);

		Point c = map.mapView.getProjection().toPixels(shanghai, null);
		// Scrolling by 30 pixels moves a given geo point 30 pixels right on screen.
		mc.scrollBy(30, 0);
		assertEquals(c.x + 30, map.mapView.getProjection().toPixels(shanghai, null).x, 2);
		// A d-pad up press moves the map by 50 pixels, and keys the controller does not handle
		// return false.
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(mc.onKey(map.mapView, KeyEvent.KEYCODE_DPAD_UP, up));
		assertEquals(c.y - 50, map.mapView.getProjection().toPixels(shanghai, null).y, 2);
		assertFalse(mc.onKey(map.mapView, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void dPadKeysDispatchedToTheActivityPanTheFocusedMap() {
		MapTestSupport map = new MapTestSupport();
		// The tile view must hold focus for the activity to route key events to it.
		assertTrue(map.mapView.getTileView().requestFocusFromTouch());
		GeoPoint center = map.mapView.getMapCenter();
		Point c = map.mapView.getProjection().toPixels(center, null);
		assertTrue(map.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
		// Key-up events are not expected to move the map; the left press moves the centre point 50
		// pixels left and the down press 50 pixels down.
		map.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		map.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		Point moved = map.mapView.getProjection().toPixels(center, null);
		assertEquals(c.x - 50, moved.x, 2);
		assertEquals(c.y + 50, moved.y, 2);
	}

	@Test
	public void viewStateAndItsListeners() {
		MapTestSupport map = new MapTestSupport();
		MapView mv = map.mapView;
		// Default zoom limits of a fresh map view are 1 and 18.
		assertEquals(1, mv.getMinZoomLevel());
		assertEquals(18, mv.getMaxZoomLevel());
		List<String> heard = new ArrayList<>();
		mv.setScaleChangeListener(() -> heard.add("scale " + mv.getZoomLevel()));
		mv.setLookDownAngelListener((oldAngle, newAngle, user) -> heard.add("look " + oldAngle + ">" + newAngle));
		mv.getController().setZoom(10);
		mv.setLookDownAngle(30);
		// Setting the same angle twice notifies the listener only once, so exactly one look entry
		// is heard.
		mv.setLookDownAngle(30);
		assertEquals(30, mv.getLookDownAngle(), 0);
		assertEquals(Arrays.asList("scale 10", "look 0.0>30.0"), heard);

		// Rotation set while rotation is disabled is ignored; once enabled, -45 is normalised into
		// 0 to 360 as 315.
		mv.setMapRotation(45);
		assertEquals(0, mv.getMapRotation(), 0);
		mv.enableRotate(true);
		mv.setMapRotation(-45);
		assertEquals(315, mv.getMapRotation(), 0.01);
		mv.setMapRotation(0);

		int latSpan = mv.getLatitudeSpan(), lonSpan = mv.getLongitudeSpan();
		// Spans are linear in degrees: at level 10 the world is 256 * 1024 pixels for 360 degrees,
		// so 640 pixels cover 0.8789 degree (878906) and 480 pixels 0.6592 degree (659180).
		assertEquals(640 * 360.0 / (256 * 1024) * 1e6, latSpan, 2000);
		assertEquals(480 * 360.0 / (256 * 1024) * 1e6, lonSpan, 2000);
		mv.getController().setZoom(11);
		// One level more halves the span.
		assertEquals(lonSpan / 2, mv.getLongitudeSpan(), 2000);
	}

	@Test
	public void projectionConvertsBothWaysAndMeasures() {
		MapTestSupport map = new MapTestSupport();
		Projection p = map.mapView.getProjection();
		// The map centre projects to the middle of the 480 x 640 view.
		assertEquals(new Point(240, 320), p.toPixels(map.mapView.getMapCenter(), null));
		GeoPoint corner = p.fromPixels(10, 600);
		Point back = p.toPixels(corner, new Point());
		assertEquals(10, back.x, 1);
		assertEquals(600, back.y, 1);
		assertTrue(corner.getLatitudeE6() < BEIJING.getLatitudeE6() && corner.getLongitudeE6() < BEIJING.getLongitudeE6());

		map.mapView.enableRotate(true);
		// With a 90 degree rotation, a point 100 pixels right of centre keeps the centre's
		// longitude but lies further north.
		map.mapView.setMapRotation(90);
		GeoPoint turned = p.fromPixels(340, 320);
		assertEquals(340, p.toPixels(turned, null).x, 1);
		assertEquals(BEIJING.getLongitudeE6(), turned.getLongitudeE6(), 10);
		assertTrue(turned.getLatitudeE6() > BEIJING.getLatitudeE6());

		// level 12: 256 * 4096 pixels for the equator's 40075 km
		assertEquals(1000 * 256 * 4096 / 40075016.7, p.metersToEquatorPixels(1000), 0.01);
		// Beijing to Shanghai is about 1067 km, checked within 3 km.
		assertEquals(1067000, p.toMeters(BEIJING, new GeoPoint(31230000, 121470000)), 3000);
		List<GeoPoint> square = Arrays.asList(new GeoPoint(0, 0), new GeoPoint(0, 1000000), new GeoPoint(1000000, 1000000),
				new GeoPoint(1000000, 0));
		// A one-degree square at the equator has sides of about 111195 m in longitude and 110574 m
		// in latitude, giving about 1.23e10 square metres within 1 percent.
		assertEquals(111195.0 * 110574, p.toArea(square), 0.01 * 111195.0 * 110574);
		// Two points enclose no area.
		assertEquals(0, p.toArea(square.subList(0, 2)), 0);
	}

	@Test
	public void coordinateSystemTileDrawingAndCustomTileService() {
		MapTestSupport map = new MapTestSupport();
		MapView mv = map.mapView;
		// The map starts in a plain latitude-longitude system; after the toggle, a point at 60
		// degrees north projects higher (smaller y) because Web Mercator stretches high latitudes.
		assertFalse(mv.isWebMercatorCRS());
		Point lonLat = mv.getProjection().toPixels(new GeoPoint(60000000, 116400000), null);
		mv.toggleCoordinateSys();
		assertTrue(mv.isWebMercatorCRS());
		// In Web Mercator the tiles are not drawn as vectors, and the frames then contain "Vector
		// 12/" lines; toggling back turns vector drawing on again.
		assertFalse(mv.getVectorDrawTile());
		assertTrue(mv.getProjection().toPixels(new GeoPoint(60000000, 116400000), null).y < lonLat.y);
		map.frame();
		TestSupport.waitFor(() -> MapTestSupport.count(map.frame(), "Vector 12/") >= 12);
		mv.toggleCoordinateSys();
		assertTrue(mv.getVectorDrawTile());

		assertFalse(mv.isCustomTileService());
		mv.setVectorDrawTile(false);
		String custom = "http://localhost:18080/map/tile?custom=1&";
		// A custom tile service turns vector tile drawing back on and becomes the process-wide
		// tile service.
		mv.setCustomTileService(custom);
		assertTrue(mv.isCustomTileService());
		assertTrue(mv.getVectorDrawTile());
		assertEquals(custom, LoadServicesURL.getTileService());
		map.frame();
		TestSupport.waitFor(() -> MapTestSupport.count(map.frame(), "Tile ") == 16);
		// The tile service is static state, so it is put back to the origin service for later
		// tests.
		LoadServicesURL.setTileService(LoadServicesURL.getTileServiceOrigin());
	}

	@Test
	public void cacheHasAPathASizeAndCanBeRemoved() {
		MapTestSupport map = new MapTestSupport();
		MapView mv = map.mapView;
		assertTrue(mv.getCachePath().endsWith("/tianditu/TdtMap/Map/"));
		File other = new File(Environment.getExternalStorageDirectory(), "mapcache");
		assertTrue(mv.setCachePath(other.getPath()));
		// The stored path gains a trailing slash, and an empty path is refused.
		assertEquals(other.getPath() + "/", mv.getCachePath());
		assertFalse(mv.setCachePath(""));
		assertEquals(0, mv.getCacheSize());
		map.frame();
		TestSupport.waitFor(() -> MapTestSupport.count(map.frame(), "Tile ") == 16);
		assertTrue(new File(other, "tiles").isDirectory());
		// Sixteen cached tiles are expected to take more than 100 bytes each.
		assertTrue(mv.getCacheSize() > 16 * 100);
		mv.removeCache();
		assertEquals(0, mv.getCacheSize());
		// After the cache is removed the next frame draws no tiles.
		assertEquals(0, MapTestSupport.count(map.frame(), "Tile "));
	}

	@Test
	public void compassScaleBarAndLogoAndATapOnTheCompassResetsTheView() {
		MapTestSupport map = new MapTestSupport();
		MapView mv = map.mapView;
		List<String> plain = map.frame();
		// A plain frame holds 2 textures and 6 polylines; a top-left logo adds a texture and
		// hiding the compass removes one.
		assertEquals(2, MapTestSupport.count(plain, "DrawTexture "));
		assertEquals(6, MapTestSupport.count(plain, "Polyline "));
		mv.setLogoPos(MapView.LOGO_LEFT_TOP);
		assertEquals(3, MapTestSupport.count(map.frame(), "DrawTexture "));
		mv.setCompassVisible(false);
		assertEquals(2, MapTestSupport.count(map.frame(), "DrawTexture "));
		mv.setCompassVisible(true);
		mv.setLogoPos(MapView.LOGO_NONE);

		mv.enableRotate(true);
		mv.setMapRotation(30);
		mv.setLookDownAngle(20);
		List<String> frame = map.frame();
		// The compass is drawn last, so it is the frame's final entry, ending with its rotation.
		String compass = frame.get(frame.size() - 1);
		assertTrue(compass, compass.endsWith("rotate 30.0"));
		// The fifth space-separated field of the compass entry is its pivot "x,y" in view pixels;
		// tapping there resets rotation and look-down angle to 0.
		String[] pivot = compass.split(" ")[4].split(",");
		tap(map, Integer.parseInt(pivot[0]), Integer.parseInt(pivot[1]));
		assertEquals(0, mv.getMapRotation(), 0);
		assertEquals(0, mv.getLookDownAngle(), 0);
	}

	@Test
	public void childViewsFollowTheMap() {
		MapTestSupport map = new MapTestSupport();
		MapView mv = map.mapView;
		int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
		View pinned = new View(map.activity);
		mv.addView(pinned, new MapView.LayoutParams(wrap, wrap, BEIJING, MapView.LayoutParams.TOP_LEFT));
		View fixed = new View(map.activity);
		mv.addView(fixed, new MapView.LayoutParams(wrap, wrap, 5, 6, MapView.LayoutParams.TOP_LEFT));
		map.relayout();
		// A child pinned to Beijing sits at the view centre, while a child with pixel coordinates
		// stays at 5,6.
		assertEquals(240, pinned.getLeft());
		assertEquals(320, pinned.getTop());
		assertEquals(5, fixed.getLeft());
		assertEquals(6, fixed.getTop());

		// The pinned child follows a 40-pixel scroll only after a frame, the queued looper work
		// and a new layout.
		mv.getController().scrollBy(40, 0);
		map.frame();
		map.idle();
		map.relayout();
		assertEquals(280, pinned.getLeft(), 1);
		assertEquals(5, fixed.getLeft());
	}

	@Test
	public void stateIsSavedAndRestoredAndKeptOnDetach() {
		MapTestSupport map = new MapTestSupport();
		GeoPoint shanghai = new GeoPoint(31230000, 121470000);
		map.mapView.getController().setCenter(shanghai);
		map.mapView.getController().setZoom(9);
		Bundle state = new Bundle();
		// Saves Shanghai at level 9 into the bundle before the map is changed and detached.
		map.mapView.onSaveInstanceState(state);

		map.mapView.setSatellite(true);
		((ViewGroup) map.mapView.getParent()).removeView(map.mapView);
		// The new map view starts where the detached one left off, including satellite mode.
		MapTestSupport again = new MapTestSupport();
		assertNear(shanghai, again.mapView.getMapCenter(), 10);
		assertEquals(9, again.mapView.getZoomLevel());
		assertTrue(again.mapView.isSatellite());

		again.mapView.getController().setCenter(BEIJING);
		again.mapView.getController().setZoom(5);
		// Restoring the saved bundle brings back Shanghai at level 9 over the later changes.
		again.mapView.onRestoreInstanceState(state);
		assertNear(shanghai, again.mapView.getMapCenter(), 10);
		assertEquals(9, again.mapView.getZoomLevel());
		// A restored zoom of 40 is clamped to the maximum 18.
		state.putInt("zoom", 40);
		again.mapView.onRestoreInstanceState(state);
		assertEquals(18, again.mapView.getZoomLevel());
	}

	@Test
	public void sdCardAndWifiChangesReachTheOfflineManager() {
		MapTestSupport map = new MapTestSupport();
		List<Integer> notices = new ArrayList<>();
		OfflineMapMan.sharesInstance().setNoticeListener(notices::add);
		assertTrue(OfflineMapMan.sharesInstance().getMapPath().endsWith("/tianditu/staticMap/"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Unmounting storage empties the offline manager's map path, and remounting restores it.
		map.mapView.changeSDCardStatus(false);
		assertEquals("", OfflineMapMan.sharesInstance().getMapPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		map.mapView.changeSDCardStatus(true);
		assertTrue(OfflineMapMan.sharesInstance().getMapPath().endsWith("/tianditu/staticMap/"));
		map.mapView.changeWifiStatus(false);
		map.mapView.changeWifiStatus(true);
		// Each change produces one notice in call order: storage off 3, on 4, Wi-Fi off 1, on 2.
		assertEquals(Arrays.asList(3, 4, 1, 2), notices);
	}

	@Test
	public void captureMapHandsTheFrameToTheListener() {
		MapTestSupport map = new MapTestSupport();
		AtomicReference<Bitmap> captured = new AtomicReference<>();
		// The listener is only called when the next frame is drawn.
		map.mapView.captureMap(captured::set);
		assertNull(captured.get());
		map.framePixel = 0xff0000ff; // red, as GL gives RGBA bytes
		map.frame();
		Bitmap bitmap = captured.get();
		assertNotNull(bitmap);
		assertEquals(480, bitmap.getWidth());
		assertEquals(640, bitmap.getHeight());
		// The bitmap is the size of the view and the pixel read back from GL appears as opaque
		// red.
		assertEquals(Color.RED, bitmap.getPixel(10, 10));
		captured.set(null);
		// A capture request is served once, so the following frame leaves the reference empty.
		map.frame();
		assertNull(captured.get());
	}
}
