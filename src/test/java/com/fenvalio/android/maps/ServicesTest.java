/*
 * Exercises the map SDK's network services under Robolectric: POI search, station lookup, transit
 * and driving routes, reverse geocoding and the loading of service URLs. Most tests build a
 * service object whose listener stores its arguments in a Heard, then block on Heard.await for the
 * asynchronous answer and check fields of the parsed result. Service addresses come from the
 * static mURLs map in LoadServicesURL, which setUp reaches by reflection and copies. Tests point
 * entries such as searchService at canned replies or at unusable URLs, and restore puts the copy
 * back. Two tests add route overlays to the map view and count the draw calls listed in the
 * captured frame.
 */
package com.fenvalio.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvalio.android.core.LoadServicesURL;
import com.fenvalio.android.maps.overlayutil.TdrivingRouteOverlay;
import com.fenvalio.android.maps.overlayutil.TransitRouteOverlay;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.gov.dordefen.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/**
	 * Map host built fresh for each test; its activity and view are handed to the services and
	 * overlays, and its servers are stopped after each test.
	 */
	private MapTestSupport map;
	/**
	 * The live static map of service URLs inside LoadServicesURL, so a put here changes what every
	 * service requests next.
	 */
	private HashMap<String, String> urls;
	/**
	 * Copy of the URL map taken before the test runs, so that entries the test changes can be
	 * undone.
	 */
	private HashMap<String, String> saved;

	/** What a listener heard: the values it was called with, once. */
	private static class Heard {
		/**
		 * Holds the arguments of the last listener call; a second call before await replaces the
		 * first, so only the latest answer is kept.
		 */
		final AtomicReference<Object[]> values = new AtomicReference<>();

		void set(Object... v) {
			values.set(v);
		}

		/**
		 * Blocks until a listener call has arrived, then returns its arguments.
		 */
		Object[] await() {
			TestSupport.waitFor(() -> values.get() != null);
			Object[] v = values.get();
			// Clearing the slot makes the next await wait for a new call instead of returning this
			// answer again.
			values.set(null);
			return v;
		}
	}

	@SuppressWarnings("unchecked")
	@Before
	public void setUp() throws Exception {
		map = new MapTestSupport();
		// mURLs is a private static field, so it is read with null as the instance.
		Field f = LoadServicesURL.class.getDeclaredField("mURLs");
		f.setAccessible(true);
		urls = (HashMap<String, String>) f.get(null);
		// Copies the entries rather than the map object, because tests put into the live map.
		saved = new HashMap<>(urls);
	}

	@After
	public void restore() throws Exception {
		Field f = LoadServicesURL.class.getDeclaredField("mURLs");
		f.setAccessible(true);
		// Sets the copy itself as the field, which also undoes the test that sets the field to
		// null.
		f.set(null, saved);
		map.stopServers();
	}

	/**
	 * Returns a string that tests store as a service URL, so the next request to it gets this body
	 * back as UTF-8 bytes.
	 */
	private String replying(String body) throws Exception {
		return map.replying(body.getBytes(StandardCharsets.UTF_8));
	}

	private static GeoPoint point(double lat, double lon) {
		// Degrees become integer millionths with rounding: point(39.9929, 116.3105) gives
		// GeoPoint(39992900, 116310500).
		return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
	}

	@SuppressWarnings("unchecked")
	private static List<PoiInfo> pois(Object[] v) {
		// The POI list is the first listener argument.
		return (List<PoiInfo>) v[0];
	}

	/**
	 * Names in the order the search returned them, so list comparisons also check the order.
	 */
	private static List<String> names(List<PoiInfo> pois) {
		List<String> names = new ArrayList<>();
		for (PoiInfo p : pois) {
			names.add(p.mStrName);
		}
		return names;
	}

	@Test
	public void poiSearchInABoundAnAdminAreaAndARadius() {
		Heard heard = new Heard();
		PoiSearch search = new PoiSearch(map.activity, (pois, cities, keyword, error) -> heard.set(pois, cities, keyword, error),
				map.mapView);
		// Searches inside a bound given by its north-west and south-east corners.
		search.search("大学", point(40.1, 116.2), point(39.8, 116.5));
		Object[] v = heard.await();
		assertEquals(Arrays.asList("北京大学", "清华大学"), names(pois(v)));
		PoiInfo pku = pois(v).get(0);
		assertEquals(point(39.9929, 116.3105), pku.mPoint);
		assertEquals("海淀区颐和园路5号", pku.mStrAdd);
		assertEquals("010-62752114", pku.mStrTel);
		// The fourth listener argument is the error code, 0 on success.
		assertEquals(0, v[3]);

		// A numeric code in place of a bound searches within that area; the area itself comes
		// first in the answer, ahead of the matches.
		search.search("156310000", "中学");
		v = heard.await();
		assertEquals(Arrays.asList("上海市", "上海市格致中学"), names(pois(v)));
		assertEquals("156310000", pois(v).get(0).mStrCode);

		// Searches within a radius of 600 around a point; the nearest result's distance must fall
		// within 5 of 84.
		search.search("银行", point(39.9144, 116.4109), 600);
		List<PoiInfo> banks = pois(heard.await());
		assertEquals(Arrays.asList("中国银行王府井支行"), names(banks));
		assertEquals(84, banks.get(0).mDistance, 5);
		// An empty keyword with a small radius still returns a POI, here one carrying type code
		// 102, a station uuid and its bus lines.
		search.search("", point(39.9144, 116.4109), 50);
		PoiInfo stop = pois(heard.await()).get(0);
		assertEquals(102, stop.mPoiType);
		assertEquals("ST001", stop.mStationUuid);
		assertEquals("52路", stop.mBusLine.get(1).getName());

		// Paging: one result per page starting at index 1 returns only the second of the two
		// matches, while getAllCount still reports the full total of 2.
		search.setCount(1);
		search.setStartNum(1);
		search.search("大学", point(40.1, 116.2), point(39.8, 116.5));
		assertEquals(Arrays.asList("清华大学"), names(pois(heard.await())));
		assertEquals(2, search.getAllCount());
		search.setCount(300);
		search.setStartNum(0);
	}

	@Test
	public void poiSearchAnswersWithCityStatisticsOrAnArea() {
		Heard heard = new Heard();
		PoiSearch search = new PoiSearch(map.activity, (pois, cities, keyword, error) -> heard.set(pois, cities, keyword, error),
				map.mapView);
		// With no bound, the answer is a city list instead of POIs: the POI list is empty, the
		// keyword comes back as the third argument and the cities as the second.
		search.search("学院", null, null);
		Object[] v = heard.await();
		@SuppressWarnings("unchecked")
		List<PoiSearch.ProvinceInfo> cities = (List<PoiSearch.ProvinceInfo>) v[1];
		assertTrue(pois(v).isEmpty());
		assertEquals("学院", v[2]);
		assertEquals(Arrays.asList("城市列表", "河北省"), Arrays.asList(cities.get(0).mStrName, cities.get(1).mStrName));
		assertEquals("石家庄市", cities.get(1).getCitys().get(0).mStrName);
		assertEquals("1", cities.get(1).getCitys().get(0).mStrNum);
		assertEquals(cities, search.getCityList());

		// A keyword that names a city returns that area as a single POI with its centre and level
		// 10.
		search.search("北京市", null, null);
		PoiInfo area = pois(heard.await()).get(0);
		assertEquals("北京市", area.mStrName);
		assertEquals(point(39.90, 116.40), area.mPoint);
		assertEquals(10, area.mLevel);
	}

	@Test
	public void stationLookupByUuid() throws Exception {
		Heard heard = new Heard();
		// Looks a station up by uuid; the listener gets the station info and an error code.
		new TBusStationSearch((info, error) -> heard.set(info, error)).search("ST003");
		Object[] v = heard.await();
		TBusStationInfo station = (TBusStationInfo) v[0];
		assertEquals("建国门", station.getName());
		assertEquals(point(39.9085, 116.4350), station.getPoint());
		assertEquals(Arrays.asList("1路", "52路", "地铁1号线"),
				Arrays.asList(station.getBusLines().get(0).getName(), station.getBusLines().get(1).getName(),
						station.getBusLines().get(2).getName()));
		assertEquals(0, v[1]);

		PoiSearch search = new PoiSearch(map.activity, (pois, cities, keyword, error) -> heard.set(pois), map.mapView);
		// The one-argument search also finds a station by uuid, returning it as a POI with type
		// code 102 and its bus lines.
		search.search("ST101");
		PoiInfo poi = pois(heard.await()).get(0);
		assertEquals("人民广场", poi.mStrName);
		assertEquals(102, poi.mPoiType);
		assertEquals(2, poi.mBusLine.size());

		// An unknown uuid gives null both for the station and for the POI list.
		new TBusStationSearch((info, error) -> heard.set(info, error)).search("NONE");
		v = heard.await();
		assertNull(v[0]);
		search.search("NONE");
		assertNull(pois(heard.await()));

		// A reply holding only a name and uuid must still parse, with a null point and an empty
		// list of bus lines.
		urls.put("searchService", replying("{\"name\":\"无坐标站\",\"uuid\":\"ST9\"}"));
		new TBusStationSearch((info, error) -> heard.set(info, error)).search("ST9");
		station = (TBusStationInfo) heard.await()[0];
		assertEquals("无坐标站", station.getName());
		assertNull(station.getPoint());
		assertTrue(station.getBusLines().isEmpty());
	}

	@Test
	public void transitRouteIsParsedAndDrawn() {
		Heard heard = new Heard();
		GeoPoint from = point(39.9060, 116.3700), to = point(39.9100, 116.4400);
		// The fastest transit plan between two points; the first plan's segments are walk, ride,
		// walk, as the type codes 1, 2, 1 show.
		new TBusRoute((result, error) -> heard.set(result, error)).startRoute(from, to, TBusRoute.BUS_TYPE_FASTEST);
		Object[] v = heard.await();
		assertEquals(0, v[1]);
		TTransitResult result = (TTransitResult) v[0];
		assertFalse(result.hasSubWay());
		TTransitLine line = result.getTransitLines().get(0);
		assertEquals("1路", line.getName());
		List<TTransitSegmentInfo> segments = line.getSegmentInfo();
		assertEquals(Arrays.asList(1, 2, 1), Arrays.asList(segments.get(0).getType(), segments.get(1).getType(), segments.get(2).getType()));
		assertEquals("西单", segments.get(1).getStart().getName());
		assertEquals("建国门", segments.get(1).getEnd().getName());
		TTransitSegmentLine ride = segments.get(1).getSegmentLine().get(0);
		assertEquals(4, ride.getStationCount());
		assertEquals(5, ride.getShapePoints().size());
		// The ride's length must fall between 5000 and 6500, and the whole line must be longer
		// than the ride alone.
		assertTrue(ride.getLength() > 5000 && ride.getLength() < 6500);
		assertTrue(line.getLength() > ride.getLength());
		// A line's cost time is the sum of the cost times of its three segments.
		assertEquals(ride.getCostTime() + segments.get(0).getSegmentLine().get(0).getCostTime()
				+ segments.get(2).getSegmentLine().get(0).getCostTime(), line.getCostTime());

		TransitRouteOverlay overlay = new TransitRouteOverlay(map.activity, null);
		overlay.setData(result);
		map.mapView.addOverlay(overlay);
		List<String> frame = map.frame();
		// Exactly nine Polyline calls are expected in the frame, that is three beyond a fixed six;
		// there must also be at least four textures.
		assertEquals(3, MapTestSupport.count(frame, "Polyline [") - 6);
		assertTrue(MapTestSupport.count(frame, "DrawTexture ") >= 4);

		// A destination at 31.23, 121.47 gets no plan: a null result with error -21.
		new TBusRoute((r, error) -> heard.set(r, error)).startRoute(from, point(31.23, 121.47), TBusRoute.BUS_TYPE_FASTEST);
		v = heard.await();
		assertNull(v[0]);
		assertEquals(-21, v[1]);

		// A counter rather than a Heard, because two answers to one TBusRoute may arrive before
		// either is read and a Heard keeps only the last.
		AtomicInteger answers = new AtomicInteger();
		TBusRoute twice = new TBusRoute((r, error) -> answers.incrementAndGet());
		twice.startRoute(from, to, TBusRoute.BUS_TYPE_FASTEST);
		twice.startRoute(to, from, TBusRoute.BUS_TYPE_FASTEST);
		TestSupport.waitFor(() -> answers.get() == 2);
	}

	@Test
	public void transitRepliesWithSeveralPlansOrMissingPartsAreParsedOrRefused() throws Exception {
		Heard heard = new Heard();
		// A walk segment with empty station uuids and no segment lines; plan wraps it in one line
		// whose name the format call fills in.
		String walk = "{\"segmentType\":1,\"stationStart\":{\"lonlat\":\"116.3,39.9\",\"name\":\"A\",\"uuid\":\"\"},"
				+ "\"stationEnd\":{\"lonlat\":\"116.4,39.9\",\"name\":\"B\",\"uuid\":\"\"},\"segmentLine\":[]}";
		String plan = "{\"lineType\":1,\"lines\":[{\"lineName\":\"%s\",\"segments\":[" + walk + "]}]}";
		urls.put("searchService", replying("{\"resultCode\":\"0\",\"results\":[" + String.format(plan, "甲") + ","
				+ String.format(plan, "乙") + "]}"));
		new TBusRoute((r, error) -> heard.set(r, error)).startRoute(point(39.9, 116.3), point(39.9, 116.4), 1);
		Object[] v = heard.await();
		assertEquals(0, v[1]);
		List<TTransitLine> lines = ((TTransitResult) v[0]).getTransitLines();
		assertEquals(Arrays.asList("甲", "乙"), Arrays.asList(lines.get(0).getName(), lines.get(1).getName()));
		assertEquals(2, lines.size());
		// A line made only of a walk segment with no segment lines has a cost time of 0.
		assertEquals(0, lines.get(0).getCostTime());
		TransitRouteOverlay overlay = new TransitRouteOverlay(map.activity, null);
		overlay.setData((TTransitResult) v[0]);
		map.mapView.addOverlay(overlay);
		// Drawing these plans only has to finish without an exception; the frame is not checked.
		map.frame();

		// A reply lacking results, or lacking resultCode, is refused with a null result and error
		// -11.
		for (String reply : new String[] { "{\"resultCode\":\"0\"}", "{\"results\":[" + String.format(plan, "甲") + "]}" }) {
			urls.put("searchService", replying(reply));
			new TBusRoute((r, error) -> heard.set(r, error)).startRoute(point(39.9, 116.3), point(39.9, 116.4), 1);
			v = heard.await();
			assertNull(reply, v[0]);
			assertEquals(reply, -11, v[1]);
		}
	}

	@Test
	public void drivingRouteFollowsItsPointsInEachStyleAndIsDrawn() {
		Heard heard = new Heard();
		// One via point, so each route has two segments and a shape of exactly the three given
		// points.
		GeoPoint from = point(39.90, 116.30), via = point(39.95, 116.40), to = point(39.90, 116.50);
		int[] durations = new int[3];
		TDrivingRouteResult result = null;
		for (int style = 0; style < 3; style++) {
			// Styles 0, 1 and 2 are each accepted, shown by startRoute returning true.
			assertTrue(new TDrivingRoute((r, error) -> heard.set(r, error)).startRoute(from, to,
					new ArrayList<>(Arrays.asList(via)), style));
			Object[] v = heard.await();
			assertEquals(0, v[1]);
			result = (TDrivingRouteResult) v[0];
			durations[style] = result.getCostTime();
			assertEquals(Arrays.asList(from, via, to), result.getShapePoints());
			assertEquals(2, result.getSegmentCount());
			assertEquals(via, result.getStartPoint(1));
			assertTrue(result.getSegDescription(0).startsWith("从起点向"));
		}
		Projection p = map.mapView.getProjection();
		// The route length must be within 20 of the sum of the projected distances of its two
		// legs.
		assertEquals(p.toMeters(from, via) + p.toMeters(via, to), result.getLength(), 20);
		// Cost times must rise strictly from style 0 to style 2.
		assertTrue(durations[0] < durations[1] && durations[1] < durations[2]);
		// Style 5 is refused at once, so startRoute returns false.
		assertFalse(new TDrivingRoute((r, error) -> heard.set(r, error)).startRoute(from, to, null, 5));

		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		TdrivingRouteOverlay overlay = new TdrivingRouteOverlay(map.activity, new BitmapDrawable(map.activity.getResources(), b));
		// setData is called twice on purpose: the counts below expect 7 Polyline and 6 DrawTexture
		// calls even so.
		overlay.setData(result);
		overlay.setData(result);
		map.mapView.addOverlay(overlay);
		List<String> frame = map.frame();
		assertEquals(7, MapTestSupport.count(frame, "Polyline ["));
		assertEquals(2 + 2 + 2, MapTestSupport.count(frame, "DrawTexture "));
		TdrivingRouteOverlay empty = new TdrivingRouteOverlay(map.activity, new BitmapDrawable(map.activity.getResources(), b));
		// Clearing the shape points of the shared result checks that an overlay drawing an empty
		// route still finishes a frame.
		result.getShapePoints().clear();
		empty.setData(result);
		map.mapView.addOverlay(empty);
		map.frame();
	}

	@Test
	public void reverseGeocodingFindsTheNearestPlaceAndRoad() {
		Heard heard = new Heard();
		// Reverse geocoding of a point near the bank found by the radius search.
		new TGeoDecode((address, error) -> heard.set(address, error)).search(point(39.9150, 116.4120));
		Object[] v = heard.await();
		assertEquals(0, v[1]);
		TGeoAddress a = (TGeoAddress) v[0];
		assertEquals("中国银行王府井支行", a.getPoiName());
		// Distances are checked with a tolerance: within 5 of 43 for the POI and within 10 of 85
		// for the road.
		assertEquals(43, a.getPoiDistance(), 5);
		assertEquals("王府井大街", a.getRoadName());
		assertEquals(85, a.getRoadDistance(), 10);
		assertEquals("北京市", a.getCity());
		assertEquals("东城区王府井大街", a.getAddress());
		assertTrue(a.getFullName().startsWith("北京市东城区王府井大街"));
		assertEquals("西", a.getPoiDirection());
	}

	@Test
	public void servicesFailWithoutAUrlOnABadStatusAndOnAReplyThatDoesNotParse() {
		Heard heard = new Heard();
		PoiSearch search = new PoiSearch(map.activity, (pois, cities, keyword, error) -> heard.set(pois, error), map.mapView);
		TGeoDecode geo = new TGeoDecode((address, error) -> heard.set(address, error));
		// A first search against the restored URL must succeed, so the failures that follow come
		// from the URLs alone.
		search.search("大学", point(40.1, 116.2), point(39.8, 116.5));
		assertNotNull(heard.await()[0]);
		// Each unusable URL lines up by index with the expected codes of the three arrays below:
		// the first entry gives -51 for POI search, -2 for geocoding and -51 for transit, while
		// the empty string gives 0, -1 and -23.
		String[] bad = { "http://localhost:1/", "http://localhost:18080/", "http://localhost:18080/missing", "" };
		int[] poiErrors = { -51, 0, 0, 0 };
		int[] geoErrors = { -2, -2, -3, -1 };
		int[] busErrors = { -51, -11, -23, -23 };
		for (int i = 0; i < bad.length; i++) {
			urls.put("searchService", bad[i]);
			search.search("大学", point(40.1, 116.2), point(39.8, 116.5));
			Object[] v = heard.await();
			assertNull(bad[i], v[0]);
			assertEquals(bad[i], poiErrors[i], v[1]);
			geo.search(point(39.9, 116.4));
			v = heard.await();
			assertEquals(bad[i], geoErrors[i], v[1]);
			// On failure the geocoding listener still gets an address object, with a null POI
			// name.
			assertNull(((TGeoAddress) v[0]).getPoiName());
			new TBusRoute((r, error) -> heard.set(r, error)).startRoute(point(39.9, 116.37), point(39.91, 116.44), 1);
			assertEquals(bad[i], busErrors[i], heard.await()[1]);
		}
		// The driving service takes its URL from its own entry, drivingService; a path that is not
		// served gives -1.
		urls.put("drivingService", "http://localhost:18080/missing?");
		new TDrivingRoute((r, error) -> heard.set(r, error)).startRoute(point(39.9, 116.3), point(39.9, 116.5), null, 0);
		assertEquals(-1, heard.await()[1]);
	}

	@Test
	public void serviceUrlsComeFromTheFileAndAreRefreshedWhenADayOld() throws Exception {
		Field f = LoadServicesURL.class.getDeclaredField("mURLs");
		f.setAccessible(true);
		// Setting the field to null makes initLoadServices read the URLs from the file.
		f.set(null, null);
		File folder = new File(map.activity.getFilesDir(), "lsu/");
		folder.mkdirs();
		File file = new File(folder, LoadServicesURL.JSON_FILE_NAME);
		String mine = "{\"jsonURL\":\"http://localhost:18080/map/mobileServicesURL.json\",\"tileService\":\"http://localhost:18080/map/tile?mine=1&\","
				+ "\"searchService\":\"http://localhost:18080/map/search\"}";
		Files.write(file.toPath(), mine.getBytes(StandardCharsets.UTF_8));
		// Dated 2 days back (172,800,000 ms), so the file is old enough to be fetched again from
		// its jsonURL.
		file.setLastModified(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
		assertTrue(LoadServicesURL.initLoadServices(map.activity, folder.getPath() + "/"));
		assertEquals("http://localhost:18080/map/tile?mine=1&", LoadServicesURL.getTileService());
		assertEquals(LoadServicesURL.getTileService(), LoadServicesURL.getTileServiceOrigin());
		assertEquals("http://localhost:18080/map/search", LoadServicesURL.getSearchService());
		// layerService is absent from the file, yet a value is still returned.
		assertTrue(LoadServicesURL.getLayerService().startsWith("http://download."));

		// Waits until the file on disk matches the JSON that the server returns, which shows that
		// the old file was rewritten after init returned.
		byte[] served = Files.readAllBytes(new File(TestSupport.serverData, "map/mobileServicesURL.json").toPath());
		TestSupport.waitFor(() -> {
			try {
				return Arrays.equals(served, Files.readAllBytes(file.toPath()));
			} catch (java.io.IOException e) {
				return false;
			}
		});
		assertNotNull(LoadServicesURL.getTileService());
	}
}
