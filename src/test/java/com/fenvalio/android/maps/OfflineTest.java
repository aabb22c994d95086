/*
 * Exercises the offline map manager against the test server: catalogue loading, downloading,
 * pausing and resuming, deleting, update detection, storage and network preconditions, and layer
 * selection. Each test starts with a fresh map, a Wi-Fi connection, 100 MiB of free storage and a
 * manager that writes to an "offline" folder on external storage. Downloads run on other threads
 * and report through a listener that records each event as "kind city+type error", so tests wait
 * for entries in that record. Catalogue results arrive through the manager's callback into an
 * AtomicReference, which each wait empties so the next wait sees a fresh delivery. Some tests
 * build a second manager on the same folder to check what is read back from the files left on
 * disk.
 */
package com.fenvalio.android.maps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.fenvalio.maps.Utils.UtilsFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import cn.gov.dordefen.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
	private MapTestSupport map;
	private TOfflineMapManager manager;
	private File folder;
	private final AtomicReference<ArrayList<TOfflineMapManager.MapAdminSet>> catalogue = new AtomicReference<>();
	/**
	 * Synchronized because the listener is called from download threads while the test thread
	 * reads the list.
	 */
	private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
	private final TOfflineMapManager.OnDownLoadResult listener = new TOfflineMapManager.OnDownLoadResult() {
		public void onDownLoadStart(String city, int type, int error) {
			heard.add("start " + city + type + " " + error);
		}

		public void onDownLoadStop(String city, int type, int error) {
			heard.add("stop " + city + type + " " + error);
		}

		public void onDownLoadData(String city, int type, int error) {
			heard.add("data " + city + type + " " + error);
		}

		public void onDownLoadOver(String city, int type, int error) {
			heard.add("over " + city + type + " " + error);
		}

		public void onDownLoadDelete(String city, int type, int error) {
			heard.add("delete " + city + type + " " + error);
		}
	};

	private static void freeSpace(long bytes) {
		// Stats are counted in 4096-byte blocks, so 10000 bytes becomes 2 free blocks.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, (int) (bytes / 4096), (int) (bytes / 4096));
	}

	@Before
	public void setUp() {
		map = new MapTestSupport();
		TestSupport.network(ConnectivityManager.TYPE_WIFI);
		freeSpace(100L * 1024 * 1024);
		manager = new TOfflineMapManager(map.activity, (maps, error) -> catalogue.set(maps));
		folder = new File(Environment.getExternalStorageDirectory(), "offline/");
		manager.setMapPath(folder.getPath() + "/");
		manager.setOnDownLoadListener(listener);
	}

	private ArrayList<TOfflineMapManager.MapAdminSet> awaitCatalogue() {
		TestSupport.waitFor(() -> catalogue.get() != null);
		// Cleared after reading so the next call waits for a new catalogue instead of returning
		// this one.
		return catalogue.getAndSet(null);
	}

	private void loadCatalogue() {
		manager.getMapList();
		awaitCatalogue();
	}

	private void awaitHeard(String event) {
		TestSupport.waitFor(() -> heard.contains(event));
	}

	private static byte[] served(String name) throws Exception {
		return Files.readAllBytes(new File(TestSupport.serverData, "map/offline/" + name).toPath());
	}

	@Test
	public void catalogueListsProvincesCitiesAndTheirMapsAndIsRefreshedWhenOld() throws Exception {
		manager.getMapList();
		ArrayList<TOfflineMapManager.MapAdminSet> sets = awaitCatalogue();
		// Provinces come in catalogue order, each with its cities and, per city, the vector map
		// (type 2) first and the image map (type 1) second.
		assertEquals(Arrays.asList("北京市", "上海市"), Arrays.asList(sets.get(0).getName(), sets.get(1).getName()));
		TOfflineMapManager.City beijing = sets.get(0).getCitys().get(0);
		assertEquals("北京市", beijing.getName());
		assertEquals(10, beijing.getLevel());
		assertEquals(new GeoPoint(39900000, 116400000), beijing.getCenter());
		TOfflineMapInfo vector = beijing.getMaps().get(0), image = beijing.getMaps().get(1);
		assertEquals(Arrays.asList(2, 49152, 20240301), Arrays.asList(vector.getType(), vector.getSize(), vector.getVersion()));
		assertEquals(Arrays.asList(1, 65536), Arrays.asList(image.getType(), image.getSize()));

		File cached = new File(folder, "offline.xml");
		String old = new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8);
		// Removes the second province from the cached catalogue and ages the file by 31 days.
		Files.write(cached.toPath(), old.replaceAll("(?s)<province name=\"上海市\">.*?</province>", "").getBytes(StandardCharsets.UTF_8));
		cached.setLastModified(System.currentTimeMillis() - 31L * 24 * 3600 * 1000);
		manager.getMapList();
		// An old cache is still answered at once, giving one province, while a fresh copy is
		// fetched and written behind it.
		assertEquals(1, awaitCatalogue().size());
		TestSupport.waitFor(() -> cached.lastModified() > System.currentTimeMillis() - 60000);
		// Polls until a later call answers from the rewritten cache with both provinces.
		TestSupport.waitFor(() -> {
			manager.getMapList();
			ArrayList<TOfflineMapManager.MapAdminSet> fresh = awaitCatalogue();
			return fresh != null && fresh.size() == 2;
		});

		Files.write(cached.toPath(), "<offlinemaps/>".getBytes(StandardCharsets.UTF_8));
		// refreshMapList fetches from the server even when the cache holds a readable but empty
		// catalogue.
		manager.refreshMapList();
		assertEquals(2, awaitCatalogue().size());
	}

	@Test
	public void downloadReportsProgressAndTheFinishedMapIsListed() throws Exception {
		loadCatalogue();
		assertTrue(manager.startDownload("北京市", 2));
		// The start event is reported before startDownload returns, so it is already the only
		// entry.
		assertEquals(Arrays.asList("start 北京市2 0"), heard);
		assertEquals(1, manager.getDownLoadingMaps().size());
		awaitHeard("over 北京市2 0");
		assertTrue(heard.contains("data 北京市2 0"));
		// The finished file matches the served bytes, and the temporary file it was written to is
		// gone.
		assertArrayEquals(served("bj_vec.data"), Files.readAllBytes(new File(folder, "bj_vec.data").toPath()));
		assertFalse(new File(folder, "bj_vec.tmp").exists());

		TOfflineMapInfo info = manager.getDownloadInfo("北京市", 2);
		assertEquals(TOfflineMapManager.OFFLINEMAP_DOWNLOAD_FINISHED, info.getState());
		assertEquals(49152, info.getSize());
		assertEquals(20240301, info.getVersion());
		assertEquals(new GeoPoint(39900000, 116400000), info.getCenter());
		assertEquals(1, manager.searchLocalMaps().size());
	}

	@Test
	public void pausedDownloadKeepsItsProgressAndResumes() throws Exception {
		loadCatalogue();
		manager.startDownload("北京市", 1);
		File tmp = new File(folder, "bj_img_w.tmp");
		// Waits until part of the 65536-byte image map is on disk before pausing.
		TestSupport.waitFor(() -> tmp.length() > 0);
		manager.pauseDownload("北京市", 1);
		long kept = tmp.length();
		assertTrue(kept > 0 && kept < 65536);
		assertEquals(1, manager.getPausedMaps().size());
		assertEquals(0, manager.getDownLoadingMaps().size());
		assertEquals(TOfflineMapManager.OFFLINEMAP_DOWNLOAD_PAUSE, manager.getDownloadInfo("北京市", 1).getState());
		// The .dinf file beside the partial download records its source URL, which a later manager
		// uses to resume.
		File dinfFile = new File(folder, "bj_img_w.dinf");
		String dinf = new String(Files.readAllBytes(dinfFile.toPath()));
		assertTrue(dinf, dinf.contains("url=http://localhost:18080/map/offline/bj_img_w.map"));
		Thread.sleep(400);
		// After a pause the partial file grows by at most 4096 bytes.
		assertTrue(tmp.length() <= kept + 4096);

		// A total size beyond the int range still leaves the download listed as paused by a new
		// manager.
		Files.write(dinfFile.toPath(), dinf.replaceAll("totalsize=\\d+", "totalsize=3000000000").getBytes());
		TOfflineMapManager again = new TOfflineMapManager(map.activity, (maps, error) -> catalogue.set(maps));
		again.setMapPath(folder.getPath() + "/");
		assertEquals(1, again.getPausedMaps().size());

		// resumed from a server that gives no length and ignores the range
		String plain = map.replying(served("bj_img_w.map")) + "bj_img_w.map";
		Files.write(dinfFile.toPath(), dinf.replace("http://localhost:18080/map/offline/bj_img_w.map", plain).getBytes());
		again = new TOfflineMapManager(map.activity, (maps, error) -> catalogue.set(maps));
		again.setMapPath(folder.getPath() + "/");
		again.setOnDownLoadListener(listener);
		assertTrue(again.startDownload("北京市", 1));
		awaitHeard("over 北京市1 0");
		assertArrayEquals(served("bj_img_w.map"), Files.readAllBytes(new File(folder, "bj_img_w.map").toPath()));
		map.stopServers();

		again.getMapList();
		awaitCatalogue();
		again.startDownload("上海市", 1);
		again.startDownload("上海市", 2);
		// Pausing with no arguments pauses every running download.
		again.pauseDownload();
		assertEquals(2, again.getPausedMaps().size());
	}

	@Test
	public void textFilesAreReadBackInTheCharsetTheyAreWrittenIn() {
		String file = new File(map.activity.getFilesDir(), "style.ver").getPath();
		// The text includes non-ASCII characters, so it only round-trips if writing and reading
		// use the same charset.
		assertTrue(UtilsFile.writeToFile(file, "北京-Styleh"));
		assertEquals("北京-Styleh", UtilsFile.readFile(file));
	}

	@Test
	public void deleteRemovesAFinishedOrAPartialMap() throws Exception {
		loadCatalogue();
		manager.startDownload("北京市", 2);
		awaitHeard("over 北京市2 0");
		manager.deleteMap("北京市", 2);
		assertFalse(new File(folder, "bj_vec.data").exists());
		assertTrue(heard.contains("delete 北京市2 0"));
		// scan finds no local maps once the only finished one is deleted.
		assertEquals(0, manager.scan());

		manager.startDownload("上海市", 1);
		TestSupport.waitFor(() -> new File(folder, "sh_img_w.tmp").length() > 0);
		// Deleting a partial download removes both its temporary file and its .dinf file and drops
		// it from the running and paused lists.
		manager.deleteMap("上海市", 1);
		assertFalse(new File(folder, "sh_img_w.tmp").exists());
		assertFalse(new File(folder, "sh_img_w.dinf").exists());
		assertTrue(heard.contains("delete 上海市1 0"));
		assertTrue(manager.getDownLoadingMaps().isEmpty() && manager.getPausedMaps().isEmpty());
	}

	@Test
	public void downloadedMapsAreFoundAgainAndUpdatedWhenTheCatalogueIsNewer() throws Exception {
		loadCatalogue();
		manager.startDownload("北京市", 2);
		manager.startDownload("上海市", 2);
		awaitHeard("over 北京市2 0");
		awaitHeard("over 上海市2 0");
		// scan counts both finished maps, and a search by part of a city name finds only the
		// matching one.
		assertEquals(2, manager.scan());
		assertEquals(Arrays.asList("上海市"), Arrays.asList(manager.searchLocalMaps("上海").get(0).getCity()));
		assertEquals(2, manager.searchLocalMaps().size());
		assertTrue(manager.getAllUpdateMaps().isEmpty());

		File served = new File(TestSupport.serverData, "map/offline/sh_vec.data");
		byte[] original = Files.readAllBytes(served.toPath());
		byte[] newer = original.clone();
		// Writes a newer version into the served file at byte 24; after a refresh the Shanghai map
		// is listed as an update, and downloading it again records that version.
		System.arraycopy("20240601".getBytes(StandardCharsets.US_ASCII), 0, newer, 24, 8);
		Files.write(served.toPath(), newer);
		try {
			manager.refreshMapList();
			awaitCatalogue();
			List<TOfflineMapInfo> updates = manager.getAllUpdateMaps();
			assertEquals(1, updates.size());
			assertEquals("上海市", updates.get(0).getCity());
			heard.clear();
			assertTrue(manager.startDownload("上海市", 2));
			awaitHeard("over 上海市2 0");
			assertEquals(20240601, manager.getDownloadInfo("上海市", 2).getVersion());
			assertTrue(manager.getAllUpdateMaps().isEmpty());
		} finally {
			// The served file is shared by other tests, so its original bytes are always written
			// back.
			Files.write(served.toPath(), original);
		}
	}

	@Test
	public void downloadsNeedStorageWifiAndAFreeSlot() throws Exception {
		loadCatalogue();
		freeSpace(10000);
		manager.startDownload("北京市", 2);
		// With 10000 bytes free the download is refused with -10 and not kept in either list.
		assertEquals(Arrays.asList("start 北京市2 -10"), heard);
		assertTrue(manager.getDownLoadingMaps().isEmpty() && manager.getPausedMaps().isEmpty());
		freeSpace(100L * 1024 * 1024);
		TestSupport.network(ConnectivityManager.TYPE_MOBILE);
		// On a mobile connection the start reports -11 and the download is kept as paused.
		manager.startDownload("北京市", 2);
		assertTrue(heard.contains("start 北京市2 -11"));
		assertEquals(1, manager.getPausedMaps().size());
		TestSupport.network(ConnectivityManager.TYPE_WIFI);
		manager.startDownload("北京市", 1);
		manager.startDownload("上海市", 1);
		manager.startDownload("上海市", 2);
		manager.startDownload("北京市", 2);
		// After three more downloads are started, this start reports -9.
		assertEquals("start 北京市2 -9", heard.get(heard.size() - 1));
		manager.pauseDownload();

		File bad = new File(folder, "xx_img_w.dinf");
		// A .dinf file that does not parse is skipped: no info for it, and only the four downloads
		// paused before are found.
		Files.write(bad.toPath(), "not a dinf\nname=xx_img_w.map\n".getBytes(StandardCharsets.UTF_8));
		TOfflineMapManager again = new TOfflineMapManager(map.activity, (maps, error) -> catalogue.set(maps));
		again.setMapPath(folder.getPath() + "/");
		assertNull(again.getDownloadInfo("xx", 1));
		assertEquals(4, again.getPausedMaps().size());
	}

	@Test
	public void mapTypesAndLayersAreListedSwitchedAndKept() throws Exception {
		MapView mv = map.mapView;
		TMapLayerManager layers = new TMapLayerManager(mv);
		// Three map types are named, and each name maps to its type and back.
		assertEquals(Arrays.asList("矢量", "影像", "地形"), Arrays.asList(layers.getMaps()));
		assertEquals(MapView.TMapType.MAP_TYPE_IMG, layers.getMapType("影像"));
		assertEquals("地形", layers.getMapName(MapView.TMapType.MAP_TYPE_TERRAIN));
		assertEquals(Arrays.asList("地名", "路网"), Arrays.asList(layers.getLayers(MapView.TMapType.MAP_TYPE_IMG)));
		assertEquals(Arrays.asList("地名"), Arrays.asList(layers.getLayersShow()));
		assertTrue(mv.isPlaceNameShow());

		// setLayersShow replaces the shown set, so place names are no longer shown until
		// setPlaceName(true) adds them back.
		layers.setLayersShow(new String[] { "路网" });
		assertEquals(Arrays.asList("路网"), Arrays.asList(layers.getLayersShow()));
		assertFalse(mv.isPlaceNameShow());
		mv.setPlaceName(true);
		assertEquals(Arrays.asList("地名", "路网"), Arrays.asList(layers.getLayersShow()));
		// The selection is saved in shared preferences as names in the order chosen, each followed
		// by a comma.
		assertEquals("路网,地名,", map.activity.getSharedPreferences("layer", Context.MODE_PRIVATE).getString("selectedlayers", ""));

		mv.setMapType(MapView.TMapType.MAP_TYPE_TERRAIN);
		assertEquals(MapView.TMapType.MAP_TYPE_TERRAIN, mv.getMapType());
		// Terrain is not satellite, and after setSatellite(true) the frames contain "Tile 1/"
		// lines.
		assertFalse(mv.isSatellite());
		mv.setSatellite(true);
		assertTrue(mv.isSatellite());
		map.frame();
		TestSupport.waitFor(() -> MapTestSupport.count(map.frame(), "Tile 1/") > 0);

		// the layer list the engine fetched at start is the one it reads at the next start
		byte[] servedLayers = Files.readAllBytes(new File(TestSupport.serverData, "map/layers.xml").toPath());
		File saved = new File(mv.getCachePath(), "maplayer.xml");
		TestSupport.waitFor(() -> {
			try {
				return Arrays.equals(servedLayers, Files.readAllBytes(saved.toPath()));
			} catch (java.io.IOException e) {
				return false;
			}
		});
		// A new map view starts in satellite mode with the saved layer selection, and reads its
		// vector layers from the saved layer file.
		MapView next = new MapTestSupport().mapView;
		assertTrue(next.isSatellite());
		assertEquals(Arrays.asList("地名", "境界"), Arrays.asList(new TMapLayerManager(next).getLayers(MapView.TMapType.MAP_TYPE_VEC)));
		assertEquals(Arrays.asList("地名", "路网"), Arrays.asList(new TMapLayerManager(next).getLayersShow()));
	}
}
