/*
 * Robolectric tests that drive a MapView through MapTestSupport and check the text log of engine
 * draw calls that each frame() call returns, along with listener callbacks and touch handling.
 * Helpers build solid-colour bitmap icons, filter log lines by prefix, feed synthetic touches
 * straight to the tile view, and offset points from one fixed geo point. Each test builds its own
 * MapTestSupport, adds overlays, renders a frame, then reads back positions, colours and order
 * from the log or from textures fetched with AndroidJni.texture. Every assertion treats BEIJING as
 * landing on screen pixel 240,320.
 */
package com.fenvalio.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenvalio.android.maps.overlay.ArcOverlay;
import com.fenvalio.android.maps.overlay.CircleArcOverlay;
import com.fenvalio.android.maps.overlay.CircleOverlay;
import com.fenvalio.android.maps.overlay.MarkerOverlay;
import com.fenvalio.android.maps.overlay.OvalOverlay;
import com.fenvalio.android.maps.overlay.PolygonOverlay;
import com.fenvalio.android.maps.overlay.PolylineOverlay;
import com.fenvalio.android.maps.overlay.TextOverlay;
import com.fenvalio.android.maps.overlayutil.BusLineOverlay;
import com.fenvalio.android.maps.renderoption.ArcOption;
import com.fenvalio.android.maps.renderoption.CircleArcOption;
import com.fenvalio.android.maps.renderoption.CircleOption;
import com.fenvalio.android.maps.renderoption.DrawableOption;
import com.fenvalio.android.maps.renderoption.FontOption;
import com.fenvalio.android.maps.renderoption.LineOption;
import com.fenvalio.android.maps.renderoption.PlaneOption;
import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.Texture.UtilTextureBase;
import com.fenvalio.maps.Texture.UtilTextureString;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {
	/**
	 * Microdegree coordinates, so 39900000 is 39.9°. The tests expect this point to project to
	 * pixel 240,320.
	 */
	private static final GeoPoint BEIJING = new GeoPoint(39900000, 116400000);

	/**
	 * The bitmap is filled with one colour, so any pixel read back from its texture equals color.
	 * This lets a test tell textures apart by their middle pixel.
	 */
	private static Drawable icon(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), b);
	}

	/**
	 * Each kept line gets a trailing newline, so split("\n")[k] picks the k-th match. If nothing
	 * matches, the result is an empty string.
	 */
	private static String lines(List<String> frame, String prefix) {
		StringBuilder b = new StringBuilder();
		for (String s : frame) {
			if (s.startsWith(prefix)) {
				b.append(s).append('\n');
			}
		}
		return b.toString();
	}

	private static void touch(MapTestSupport map, long down, int action, float x, float y) {
		// The down time is passed in so that down, move and up events form one gesture. The event
		// goes straight to the tile view's touch listener, with meta state 0, and skips view
		// dispatch.
		map.mapView.getTileView().onTouch(map.mapView.getTileView(), MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/**
	 * Both events share one down time and the clock does not advance between them, so this is a
	 * short press that never reaches the long-press timeout.
	 */
	private static void tap(MapTestSupport map, float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(map, down, MotionEvent.ACTION_DOWN, x, y);
		touch(map, down, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Deltas are in microdegrees, so offset(1000, 1000) moves 0.001° north and 0.001° east.
	 */
	private static GeoPoint offset(int dLatE6, int dLonE6) {
		return new GeoPoint(BEIJING.getLatitudeE6() + dLatE6, BEIJING.getLongitudeE6() + dLonE6);
	}

	/** An app's own overlay, drawing a line of its own colour. */
	private static class Mine extends Overlay {
		/**
		 * The int is used directly as an ARGB stroke colour, so 1, 2 and 3 show up in the log as
		 * blue channels "rgba 0,0,1," to "rgba 0,0,3,". That is how the first test tells its three
		 * overlays apart.
		 */
		int color;

		Mine(int color) {
			this.color = color;
		}

		@Override
		public void draw(GL10 gl, MapView mapView, boolean shadow) {
			// The line is drawn only in the non-shadow pass. Because it starts at BEIJING, its log
			// line always begins "Polyline [240, 320".
			if (!shadow) {
				LineOption option = new LineOption();
				option.setStrokeColor(color);
				mapView.getMapViewRender().drawPolyLine(gl, option, new ArrayList<>(Arrays.asList(BEIJING, offset(1000, 1000))));
			}
		}

		/**
		 * Returning true claims the tap, so the overlay listener gets this overlay and not null.
		 */
		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			return true;
		}

		@Override
		public boolean onLongPress(GeoPoint p, MapView mapView) {
			return true;
		}
	}

	@Test
	public void overlayListAddsRemovesAndTellsItsListener() {
		MapTestSupport map = new MapTestSupport();
		MapView mv = map.mapView;
		List<String> heard = new ArrayList<>();
		mv.setOverlayListener(new MapView.OnOverlayListener() {
			public void onTouchOverlayUp(Point pt, Overlay overlay) {
				heard.add("up " + (overlay == null ? "map" : ((Mine) overlay).color));
			}

			public void onTouchOverlayLongPress(Point pt, Overlay overlay) {
				heard.add("long " + (overlay == null ? "map" : ((Mine) overlay).color));
			}

			public void onRemoveOverlay(Overlay overlay) {
				heard.add("removed " + ((Mine) overlay).color);
			}

			public void onAddOverlay(Overlay overlay) {
				heard.add("added " + ((Mine) overlay).color);
			}

			public Rect onOverlayVisibilityBound() {
				return null;
			}
		});
		// Colours 1, 2 and 3 identify a, b and c in both the draw log and the listener messages.
		Mine a = new Mine(1), b = new Mine(2), c = new Mine(3);
		mv.addOverlay(a);
		mv.addOverlay(b);
		// Index 0 puts c ahead of the two existing overlays, giving the list c, a, b.
		mv.addOverlay(c, 0);
		// This frame is captured before a is added a second time. The second add leaves the list
		// unchanged and fires no second "added 1".
		List<String> frame = map.frame();
		mv.addOverlay(a);
		map.frame();
		assertEquals(Arrays.asList(c, a, b), mv.getOverlays());
		assertEquals(2, mv.getOverlayIndex(b));
		// The three polylines must appear in list order, c then a then b, so list order is drawing
		// order.
		String drawn = lines(frame, "Polyline [240, 320");
		assertEquals(3, MapTestSupport.count(frame, "Polyline [240, 320"));
		assertTrue(drawn.indexOf("rgba 0,0,3,") < drawn.indexOf("rgba 0,0,1,"));
		assertTrue(drawn.indexOf("rgba 0,0,1,") < drawn.indexOf("rgba 0,0,2,"));

		// All three lines start at this pixel. The listener hears "up 2", so b, the last one in
		// the list, wins the hit test.
		tap(map, 240, 320);
		// Hiding b removes its polyline from the frame, but b stays in the overlay list, as the
		// later getOverlays check shows.
		b.setVisible(false);
		frame = map.frame();
		assertEquals(2, MapTestSupport.count(frame, "Polyline [240, 320"));
		assertFalse(frame.toString().contains("rgba 0,0,2,"));
		// Idling the main looper for a second between down and up lets the long press fire. It
		// goes to a ("long 1") because the hidden b is skipped.
		touch(map, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 240, 320);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(map, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 240, 320);

		mv.removeOverlay(a);
		map.frame();
		assertEquals(Arrays.asList(c, b), mv.getOverlays());
		assertEquals(-1, mv.getOverlayIndex(a));
		// Clearing every overlay reports nothing to the listener, so the final list holds no
		// "removed" entry for b or c.
		mv.removeAllOverlay();
		map.frame();
		assertTrue(mv.getOverlays().isEmpty());
		// With no overlays left, the tap reaches the listener with a null overlay, which is logged
		// as "up map".
		tap(map, 240, 320);
		assertEquals(Arrays.asList("added 1", "added 2", "added 3", "up 2", "long 1", "removed 1", "up map"), heard);
	}
	@Test
	public void markerIsDrawnAtItsPositionTappedAndDragged() {
		MapTestSupport map = new MapTestSupport();
		MapView mv = map.mapView;
		MarkerOverlay marker = new MarkerOverlay();
		marker.setIcon(icon(20, 30, Color.RED));
		marker.setPosition(BEIJING);
		DrawableOption option = new DrawableOption();
		// The anchor is the bottom centre. A 20x30 icon placed at 240,320 therefore has its
		// top-left at 240-10,320-30 = 230,290.
		option.setAnchor(0.5f, 1.0f);
		marker.setOption(option);
		mv.addOverlay(marker);
		List<String> frame = map.frame();
		// The frame's first two texture draws come before any overlay's, so index 2 is the marker.
		String drawn = lines(frame, "DrawTexture ").split("\n")[2];
		assertTrue(drawn, drawn.contains(" 230,290 "));
		// The second space-separated token of a DrawTexture line is the texture id, which
		// AndroidJni.texture turns back into a bitmap.
		Bitmap texture = AndroidJni.texture(Long.parseLong(drawn.split(" ")[1]));
		assertEquals(Color.RED, texture.getPixel(10, 15));

		List<String> heard = new ArrayList<>();
		// The listener returns true while the marker is not draggable. The tap at 240,310 falls
		// inside 230..250 by 290..320, but 100,100 does not, so "click" is heard once.
		marker.setClickListener(m -> heard.add("click") != m.isDraggable());
		tap(map, 240, 310);
		tap(map, 100, 100);
		assertEquals(Arrays.asList("click"), heard);

		marker.setDraggable(true);
		marker.setDragListener(new MarkerOverlay.OnMarkerDragListener() {
			public void onMarkerDragStart(MarkerOverlay m) {
				heard.add("start");
			}

			public void onMarkerDrag(MarkerOverlay m) {
				heard.add("drag");
			}

			public void onMarkerDragEnd(MarkerOverlay m) {
				heard.add("end");
			}
		});
		// The target is computed before the drag. The map centre is later asserted unchanged, so
		// this projection still holds afterwards.
		GeoPoint target = mv.getProjection().fromPixels(340, 370);
		GeoPoint center = mv.getMapCenter();
		long down = SystemClock.uptimeMillis();
		// The gesture gives "start" on the first move, "drag" for each move, and "end" on up. The
		// marker then lands exactly under the finger at 340,370, not at the 10-pixel offset from
		// where it was grabbed.
		touch(map, down, MotionEvent.ACTION_DOWN, 240, 310);
		touch(map, down, MotionEvent.ACTION_MOVE, 290, 340);
		touch(map, down, MotionEvent.ACTION_MOVE, 340, 370);
		touch(map, down, MotionEvent.ACTION_UP, 340, 370);
		assertEquals(Arrays.asList("click", "start", "drag", "drag", "end"), heard);
		assertEquals(target, marker.getPosition());
		assertEquals(center, mv.getMapCenter());
		assertEquals(new Point(340, 370), mv.getProjection().toPixels(marker.getPosition(), null));
	}

	@Test
	public void geometryReachesTheEngineAtTheScreenPointsOfItsGeoPoints() {
		MapTestSupport map = new MapTestSupport();
		MapView mv = map.mapView;
		Projection p = mv.getProjection();
		// Each point is 0.01° from BEIJING, along one axis only.
		GeoPoint east = offset(0, 10000), north = offset(10000, 0);
		Point e = p.toPixels(east, null), n = p.toPixels(north, null);

		PolylineOverlay line = new PolylineOverlay();
		line.setPoints(new ArrayList<>(Arrays.asList(BEIJING, east)));
		PolylineOverlay dotted = new PolylineOverlay();
		LineOption dots = new LineOption();
		dots.setDottedLine(true);
		dots.setIntervals(new int[] { 4, 2 });
		dotted.setOption(dots);
		dotted.setPoints(new ArrayList<>(Arrays.asList(BEIJING, north, east)));
		PolygonOverlay polygon = new PolygonOverlay();
		PlaneOption plane = new PlaneOption();
		plane.setFillColor(0x8000FF00);
		plane.setStrokeColor(0xFF000000);
		plane.setStrokeWidth(2);
		polygon.setOption(plane);
		polygon.setPoints(new ArrayList<>(Arrays.asList(BEIJING, north, east)));
		CircleOverlay circle = new CircleOverlay();
		CircleOption round = new CircleOption();
		round.setFillColor(0x40FF0000);
		round.setStrokeWidth(1);
		round.setStrokeColor(0xFFFF0000);
		circle.setOption(round);
		circle.setCenter(BEIJING);
		circle.setRadius(1000);
		CircleArcOverlay sector = new CircleArcOverlay();
		CircleArcOption arcOption = new CircleArcOption();
		arcOption.setUseCenter(true);
		arcOption.setStartAngle(30);
		arcOption.setSweepAngle(60);
		sector.setOption(arcOption);
		sector.setCenter(BEIJING);
		sector.setRadius(1000);
		OvalOverlay oval = new OvalOverlay();
		oval.setGeoBound(new GeoBound(BEIJING, 20000, 40000));
		ArcOverlay arc = new ArcOverlay();
		arc.setGeoBound(new GeoBound(east, 20000, 20000));
		for (Overlay o : new Overlay[] { line, dotted, polygon, circle, sector, oval, arc }) {
			mv.addOverlay(o);
		}
		List<String> frame = map.frame();
		// The radius is projected from meters and truncated to whole pixels, to match the integer
		// in the log.
		int r = (int) p.metersToEquatorPixels(1000);
		String all = String.join("\n", frame);
		// The plain polyline shows the default style: width 3, rgba 255,0,0,170.
		assertTrue(all, all.contains("Polyline [240, 320, " + e.x + ", " + e.y + "] width 3 rgba 255,0,0,170"));
		assertTrue(all, all.contains("DashLine [240, 320, " + n.x + ", " + n.y + "] width 3 rgba 255,0,0,170 dashes [4, 2]"));
		// A dotted line is logged segment by segment, as one DashLine per pair of points.
		assertTrue(all, all.contains("DashLine [" + n.x + ", " + n.y + ", " + e.x + ", " + e.y + "]"));
		assertTrue(all, all.contains("Polygon [240, 320, " + n.x + ", " + n.y + ", " + e.x + ", " + e.y + "] rgba 0,255,0,128"));
		// The polygon outline is a polyline that starts at the last vertex and ends at the first,
		// drawn in the PlaneOption stroke of width 2, opaque black.
		assertTrue(all, all.contains("Polyline [" + e.x + ", " + e.y + ", 240, 320] width 2 rgba 0,0,0,255"));
		assertTrue(all, all.contains("FillRound 240,320 radius " + r + " angles 0,360 rgba 255,0,0,64"));
		assertTrue(all, all.contains("DrawRound 240,320 radius " + r + " width 1 angles 0,360 rgba 255,0,0,255"));
		assertTrue(all, all.contains("FillRound 240,320 radius " + r + " angles 30,60"));
		// The sector sets no stroke width, so its outline falls back to width 3. Its angles are
		// the start and sweep, 30,60.
		assertTrue(all, all.contains("DrawRound 240,320 radius " + r + " width 3 angles 30,60"));
		Rect box = p.toPixels(new GeoBound(BEIJING, 20000, 40000), null);
		// The oval sets no option, so its fill uses the default rgba 0,0,255,85 inside the
		// projected bounding rectangle.
		assertTrue(all, all.contains("FillEllipse " + box.left + "," + box.top + "," + box.right + "," + box.bottom + " angles 0,360 rgba 0,0,255,85"));
		// Only the oval draws an ellipse outline. The equal-span arc around east is outlined as a
		// single DrawRound centred on east's pixel.
		assertEquals(1, MapTestSupport.count(frame, "DrawEllipse "));
		assertEquals(1, MapTestSupport.count(frame, "DrawRound " + e.x + "," + e.y + " radius "));
	}

	@Test
	public void textIsDrawnAsATextureWithItsOptions() {
		MapTestSupport map = new MapTestSupport();
		TextOverlay text = new TextOverlay();
		FontOption font = new FontOption();
		font.setFontSize(30);
		font.setFontColor(Color.BLUE);
		font.setFillColor(Color.YELLOW);
		// The texture is logged with 240,320 as both its position and its pivot.
		font.setAlign(FontOption.ALIGN_RIGHT, FontOption.ALIGN_BOTTOM);
		text.setOption(font);
		text.setGeoPoint(BEIJING);
		text.setText("天安门");
		map.mapView.addOverlay(text);
		List<String> frame = map.frame();
		String drawn = lines(frame, "DrawTexture ").split("\n")[2];
		assertTrue(drawn, drawn.contains(" 240,320 pivot 240,320 "));
		Bitmap texture = AndroidJni.texture(Long.parseLong(drawn.split(" ")[1]));
		// The checks are that the bitmap is at least the font size tall and wide enough for three
		// glyphs, that its corner carries the yellow fill, and that at least one pixel carries the
		// blue font colour.
		assertTrue(texture.getHeight() >= 30);
		assertTrue(texture.getWidth() >= 80);
		assertEquals(Color.YELLOW, texture.getPixel(1, 1));
		boolean blue = false;
		for (int x = 0; x < texture.getWidth(); x++) {
			for (int y = 0; y < texture.getHeight(); y++) {
				blue |= texture.getPixel(x, y) == Color.BLUE;
			}
		}
		assertTrue(blue);
	}

	/** The colour at the middle of each texture the frame drew, in drawing order. */
	private static List<Integer> drawnColors(List<String> frame) {
		List<Integer> colors = new ArrayList<>();
		for (String s : frame) {
			if (s.startsWith("DrawTexture ")) {
				// The id is the second space-separated token. The middle pixel is sampled because
				// each icon here is a single colour.
				Bitmap b = AndroidJni.texture(Long.parseLong(s.split(" ")[1]));
				colors.add(b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
			}
		}
		return colors;
	}

	private static class Places extends ItemizedOverlay<OverlayItem> {
		private final List<OverlayItem> items;

		Places(List<OverlayItem> items) {
			// No default marker is given, so every item must carry its own. populate() runs after
			// items is set because it reads size() and createItem().
			super(null);
			this.items = items;
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return items.get(i);
		}

		@Override
		public int size() {
			return items.size();
		}
	}

	private static OverlayItem item(GeoPoint p, String title, int color) {
		// The snippet is empty, and the title is what the focus listener records.
		OverlayItem item = new OverlayItem(p, title, "");
		item.setMarker(icon(16, 16, color));
		return item;
	}

	@Test
	public void itemizedOverlayDrawsNorthToSouthAndFocusesItems() {
		MapTestSupport map = new MapTestSupport();
		OverlayItem south = item(offset(-1000, 0), "south", Color.RED);
		OverlayItem north = item(offset(1000, 0), "north", Color.GREEN);
		OverlayItem middle = item(offset(0, 2000), "middle", Color.BLUE);
		Places places = new Places(Arrays.asList(south, north, middle));
		List<String> heard = new ArrayList<>();
		places.setOnFocusChangeListener((overlay, item) -> heard.add(item == null ? "none" : item.getTitle()));
		map.mapView.addOverlay(places);
		// The first two textures are skipped as before. The items are drawn north, middle, south,
		// by falling latitude, so the southern items end up on top.
		assertEquals(Arrays.asList(Color.GREEN, Color.BLUE, Color.RED), drawnColors(map.frame()).subList(2, 5));

		places.setFocus(middle);
		assertEquals(middle, places.getFocus());
		// Focus steps follow item indices, not drawing order. Middle is index 2, so stepping back
		// gives index 1 (north) and stepping forward runs past the end to null.
		assertEquals(north, places.nextFocus(false));
		assertNull(places.nextFocus(true));
		List<Integer> colors = drawnColors(map.frame());
		// The focused item is drawn last, on top of the others.
		assertEquals(Color.BLUE, (int) colors.get(colors.size() - 1));

		Point p = map.mapView.getProjection().toPixels(south.getPoint(), null);
		tap(map, p.x, p.y);
		assertEquals(south, places.getFocus());
		places.setFocus(null);
		assertNull(places.getFocus());
		// The listener fires only when focus actually changes, so the nextFocus calls add nothing.
		assertEquals(Arrays.asList("middle", "south", "none"), heard);
	}

	/**
	 * The app targets an SDK below 31, where the platform still takes GpsStatus listeners; the
	 * host's SDK 35 location manager refuses them whatever the target.
	 */
	@Implements(LocationManager.class)
	public static class TargetBelow31LocationManager extends ShadowLocationManager {
		/**
		 * The empty body makes listener removal a no-op, so disabling my-location runs without
		 * error.
		 */
		@Implementation
		@Override
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		}
	}

	@Test
	@Config(shadows = TargetBelow31LocationManager.class)
	public void myLocationFollowsTheDeviceAndTheCompass() {
		MapTestSupport map = new MapTestSupport();
		MapView mv = map.mapView;
		// The permissions, the enabled GPS provider and the orientation sensor are all needed for
		// enableMyLocation and enableCompass to return true below.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) map.activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		SensorManager sm = (SensorManager) map.activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sm).addSensor(orientation);

		MyLocationOverlay me = new MyLocationOverlay(map.activity, mv);
		mv.addOverlay(me);
		List<String> ran = new ArrayList<>();
		// Before any fix, the runnable is queued and false is returned. It runs once the first
		// simulated location has been delivered.
		assertFalse(me.runOnFirstFix(() -> ran.add("first fix")));
		assertTrue(me.enableMyLocation());
		assertTrue(me.isMyLocationEnabled());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.91);
		fix.setLongitude(116.41);
		fix.setAccuracy(500);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		map.idle();
		assertEquals(Arrays.asList("first fix"), ran);
		// 39.91° and 116.41° in microdegrees.
		GeoPoint here = new GeoPoint(39910000, 116410000);
		assertEquals(here, me.getMyLocation());
		Point dot = mv.getProjection().toPixels(here, null);
		// The fix's 500 m accuracy becomes the radius of a filled circle, in the fixed colour rgba
		// 137,170,213,77.
		int radius = (int) mv.getProjection().metersToEquatorPixels(500);
		String all = String.join("\n", map.frame());
		assertTrue(all, all.contains("FillRound " + dot.x + "," + dot.y + " radius " + radius + " angles 0,360 rgba 137,170,213,77"));

		assertTrue(me.enableCompass());
		// The first value of the orientation event is taken as the heading, which shows up both in
		// getOrientation and as "rotate 90.0" in the frame.
		SensorEvent turn = SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 90, 0, 0 })
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
		shadowOf(sm).sendSensorEventToListeners(turn);
		assertEquals(90, me.getOrientation(), 0.01);
		assertTrue(String.join("\n", map.frame()).contains("rotate 90.0"));

		// Tapping the location dot recentres the map on the fix, to within 10 microdegrees, and
		// turns on following.
		tap(map, dot.x, dot.y);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(here.getLatitudeE6(), mv.getMapCenter().getLatitudeE6(), 10);
		assertTrue(mv.getLocationService().getFollowFlag());

		mv.removeOverlay(me);
		map.frame();
		// Once the overlay is removed, a new fix at 39.95° no longer moves the map centre.
		fix = new Location(fix);
		fix.setLatitude(39.95);
		mv.getLocationService().setLocationChange(fix);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(here.getLatitudeE6(), mv.getMapCenter().getLatitudeE6(), 10);

		me.disableMyLocation();
		me.disableCompass();
		assertFalse(me.isMyLocationEnabled());
		assertFalse(me.isCompassEnabled());
		// Disabling the compass must unregister every sensor listener. After that, frames show
		// neither the accuracy circle nor the rotation.
		assertTrue(shadowOf(sm).getListeners().isEmpty());
		all = String.join("\n", map.frame());
		assertFalse(all.contains("FillRound"));
		assertFalse(all.contains("rotate 90.0"));
	}

	@Test
	public void busLineDrawsItsShapeAndStationMarkers() {
		MapTestSupport map = new MapTestSupport();
		TBusLineInfo line = new TBusLineInfo();
		line.setName("1路");
		// Three stations, each 0.02° further east at BEIJING's latitude. Their points also form
		// the line's shape.
		for (int i = 0; i < 3; i++) {
			TBusStationInfo station = new TBusStationInfo();
			station.setName("站" + i);
			station.setPoint(offset(0, i * 2000));
			line.getStations().add(station);
			line.getShapePoints().add(offset(0, i * 2000));
		}
		BusLineOverlay overlay = new BusLineOverlay(map.activity);
		overlay.setData(line);
		map.mapView.addOverlay(overlay);
		List<String> frame = map.frame();
		Point end = map.mapView.getProjection().toPixels(offset(0, 4000), null);
		// All three shape points share a latitude, so the single polyline stays at y 320 and uses
		// the default line style.
		assertTrue(frame.toString(), frame.contains("Polyline [240, 320, " + map.mapView.getProjection().toPixels(offset(0, 2000), null).x
				+ ", 320, " + end.x + ", " + end.y + "] width 3 rgba 255,0,0,170"));
		// The station markers are green, orange and red for the first, middle and last station.
		assertEquals(Arrays.asList(0xff2e7d32, 0xffef6c00, 0xffc62828), drawnColors(frame).subList(2, 5));
	}

	@Test
	public void appOverlayDrawsWithTheMapViewRender() {
		MapTestSupport map = new MapTestSupport();
		map.mapView.addOverlay(new Overlay() {
			@Override
			public void draw(GL10 gl, MapView mapView, boolean shadow) {
				if (shadow) {
					return;
				}
				MapViewRender render = mapView.getMapViewRender();
				render.drawText(gl, new FontOption(), "A", new Point(10, 20));
				render.drawText(gl, new FontOption(), "WW", new Point(10, 60));
				// A default DrawableOption puts the 8x8 icon's bottom centre on the point, so
				// 50,60 is logged as 46,52 with pivot 50,60.
				render.drawDrawable(gl, new DrawableOption(), icon(8, 8, Color.MAGENTA), new Point(50, 60));
				render.drawDrawable(gl, new DrawableOption(), new ColorDrawable(Color.CYAN), new Point(70, 60));
				render.drawPolyLine(gl, new LineOption(), new ArrayList<>(Arrays.asList(BEIJING, offset(0, 1000))));
				render.drawPolygon(gl, new PlaneOption(), new ArrayList<>(Arrays.asList(BEIJING, offset(1000, 0), offset(0, 1000))));
				render.drawRound(gl, new CircleOption(), new Point(100, 100), 30);
				// The default CircleArcOption is logged with angles 0,90 and width 3.
				render.drawCircleArc(gl, new CircleArcOption(), new Point(200, 100), 30);
				render.drawOval(gl, new PlaneOption(), new Rect(10, 400, 110, 450));
				ArcOption arc = new ArcOption();
				arc.setUseCenter(true);
				// With useCenter set, an arc inside the 60x60 rectangle is filled as a round of
				// radius 30 about its centre, 330,430.
				render.drawArc(gl, arc, new Rect(300, 400, 360, 460));
			}
		});
		String all = String.join("\n", map.frame());
		for (String call : new String[] { "Polyline [240, 320, ", "Polygon [240, 320, ", "FillRound 100,100 radius 30",
				"DrawRound 100,100 radius 30", "DrawRound 200,100 radius 30 width 3 angles 0,90", "FillEllipse 10,400,110,450",
				"DrawEllipse 10,400,110,450", "FillRound 330,430 radius 30 angles 0,90", " 46,52 pivot 50,60 " }) {
			assertTrue(call + " in\n" + all, all.contains(call));
		}
		List<String> next = map.frame();
		// Each frame logs five texture draws.
		assertEquals(5, MapTestSupport.count(next, "DrawTexture "));
		String[] ids = new String[3];
		// Another frame is rendered and compared with the earlier one. Each of the first three
		// texture lines must keep the same id across both frames, and the first two ids must
		// differ.
		for (List<String> frame : Arrays.asList(map.frame(), next)) {
			String[] drawn = lines(frame, "DrawTexture ").split("\n");
			for (int i = 0; i < 3; i++) {
				assertTrue(ids[i] == null || drawn[i].startsWith("DrawTexture " + ids[i] + " "));
				ids[i] = drawn[i].split(" ")[1];
			}
		}
		assertFalse(ids[0].equals(ids[1]));

		UtilTextureString label = new UtilTextureString(Typeface.DEFAULT, 20, new int[] { Color.BLACK }, null, 200, 1,
				UtilTextureBase.BoundType.BOUND_TYPE_CENTER);
		label.setTitle("5km");
		label.setTitle(null);
		// With the title reset to null, loadTexture returns false.
		assertFalse(label.loadTexture(0));
		label.setTitle("5km");
		label.Release();
		label.setTitle("5km");
		// After Release, setting the title again lets loadTexture succeed.
		assertTrue(label.loadTexture(0));
	}
}
