/*
 * Stand-in for the map SDK's native engine (the library behind com.fenvalio.maps.AndroidJni),
 * which is absent: a renderer is not rebuilt. It holds the state that the SDK sets and reads
 * (centre, level within its min and max, rotation, look-down angle, labels, view size, coordinate
 * system, tile drawing, map types and layers from the exported maplayer.xml) and changes it as
 * asked, with animations that finish through the SDK's timer. Its drawing calls draw nothing: each
 * frame keeps the list of what it was asked to draw (frame()), so a test can see what the SDK
 * drew. On DrawMap it asks, through the callback's DownLoadTile or DownLoadMap, for the tiles or
 * vector blocks that cover the view, keeps what the download queue hands back (SetDownloadData)
 * in its cache folder, and lists the tiles that it has in the frame. At start it asks for the
 * layer list, which it keeps for the next start. The SDK may narrow the min and max levels.
 */
package com.fenvalio.maps;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.fenvalio.maps.Map.Project;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AndroidJni {
	public static class NvGuideInfo {
	}

	private static final int MIN_SCALE = 1;
	private static final int MAX_SCALE = 18;
	private static final int ANIMATE_STEPS = 5;
	private static final int ANIMATE_ZOOM = 0x1;
	private static final int ANIMATE_MOVE = 0x2;

	private static class MapTypeEntry {
		int type;
		String name;
		String tileName;
		List<String> layers = new ArrayList<String>();
		List<Boolean> shown = new ArrayList<Boolean>();
	}

	private static mapCallbackNDK sCallback;
	private static String sCachePath;
	private static double sLon = 116.40, sLat = 39.90;
	private static int sScale = 12;
	private static int sMinScale = MIN_SCALE, sMaxScale = MAX_SCALE;
	private static float sRotate, sLookDown;
	private static boolean sShowLabel = true, sMercator = false, sDrawTile = true;
	private static int sWidth, sHeight;
	private static float sOffsetX, sOffsetY, sZoomScale = 1;
	private static List<MapTypeEntry> sMapTypes = new ArrayList<MapTypeEntry>();
	private static int sMapIndex;
	private static int sPoiIconSize;
	private static int sAnimateType, sAnimateStep;
	private static double sFromLon, sFromLat, sToLon, sToLat;
	private static int sToScale;
	private static final Set<String> sRequested = new HashSet<String>();
	private static final Map<String, Integer> sVectorBlocks = new HashMap<String, Integer>();
	private static final Map<Long, Bitmap> sTextures = new HashMap<Long, Bitmap>();
	private static long sNextTexture = 1;
	private static List<String> sFrame = new ArrayList<String>();

	// ---- engine start and stop, data in (the calls the SDK makes that no caller showed) ----

	public static synchronized void InitMapEngine(String appPath, String mapCachePath, int width, int height,
			mapCallbackNDK callback) {
		sCallback = callback;
		sCachePath = mapCachePath;
		sWidth = width;
		sHeight = height;
		sLon = 116.40;
		sLat = 39.90;
		sScale = 12;
		sMinScale = MIN_SCALE;
		sMaxScale = MAX_SCALE;
		sRotate = sLookDown = sOffsetX = sOffsetY = 0;
		sZoomScale = 1;
		sShowLabel = sDrawTile = true;
		sMercator = false;
		sAnimateType = 0;
		sRequested.clear();
		sVectorBlocks.clear();
		sFrame = new ArrayList<String>();
		loadMapTypes(new File(mapCachePath, "maplayer.xml"));
		callback.DownLoadMapLayer();
	}

	public static synchronized void ExitMapEngine() {
		sCallback = null;
	}

	private static void loadMapTypes(File xml) {
		sMapTypes = new ArrayList<MapTypeEntry>();
		sMapIndex = 0;
		try {
			NodeList maps = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
					.getElementsByTagName("map");
			for (int i = 0; i < maps.getLength(); i++) {
				Element map = (Element) maps.item(i);
				MapTypeEntry entry = new MapTypeEntry();
				entry.type = Integer.parseInt(map.getAttribute("type"));
				entry.name = map.getAttribute("name");
				entry.tileName = map.getAttribute("tile");
				NodeList layers = map.getElementsByTagName("layer");
				for (int j = 0; j < layers.getLength(); j++) {
					Element layer = (Element) layers.item(j);
					entry.layers.add(layer.getAttribute("name"));
					entry.shown.add("1".equals(layer.getAttribute("show")));
				}
				sMapTypes.add(entry);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloaded bytes: type 3 a tile, 4 the layer list (kept as maplayer.xml for the next start),
	 * any other a vector block.
	 */
	public static synchronized void SetDownloadData(int type, String url, int x, int y, int z, int mapType, byte[] data) {
		if (sCallback == null || data == null) {
			return;
		}
		if (type == 3) {
			Bitmap tile = sCallback.LoadPicture(data);
			if (tile != null) {
				writeFile(tileFile(mapType, z, x, y), data);
			}
			sRequested.remove(tileKey(mapType, z, x, y));
		} else if (type == 4) {
			writeFile(new File(sCachePath, "maplayer.xml"), data);
		} else {
			byte[] out = new byte[64 * 1024];
			sVectorBlocks.put(url, sCallback.UnZipData(data, out));
			sRequested.remove(url);
		}
		mapCallbackNDK.invalideSreen();
	}

	private static void writeFile(File file, byte[] data) {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ---- cache ----

	private static File tileFile(int mapType, int z, int x, int y) {
		return new File(sCachePath, "tiles/" + mapType + "/" + z + "/" + x + "_" + y + ".png");
	}

	private static String tileKey(int mapType, int z, int x, int y) {
		return mapType + "/" + z + "/" + x + "/" + y;
	}

	public static synchronized void SetMapCachePath(String path) {
		sCachePath = path;
	}

	private static long sizeOf(File f) {
		if (f.isFile()) {
			return f.length();
		}
		long size = 0;
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		f.delete();
	}

	/** Bytes of the tiles cached under the cache folder. */
	public static synchronized int GetCacheSize() {
		return (int) sizeOf(new File(sCachePath, "tiles"));
	}

	public static synchronized void RemoveCache() {
		delete(new File(sCachePath, "tiles"));
		sRequested.clear();
	}

	// ---- drawing: each call is kept in the current frame ----

	private static void record(String call) {
		sFrame.add(call);
	}

	/** What the current (or last) frame asked the engine to draw, one line a call. */
	public static synchronized List<String> frame() {
		return new ArrayList<String>(sFrame);
	}

	/** A copy of the texture's bitmap, as it was handed in, while it is not released. */
	public static synchronized Bitmap texture(long id) {
		return sTextures.get(id);
	}

	private static MapTypeEntry currentType() {
		return sMapTypes.isEmpty() ? null : sMapTypes.get(sMapIndex);
	}

	/** Starts a frame: the tiles (or vector blocks) of the view, asking for the missing ones. */
	public static synchronized void DrawMap() {
		sFrame = new ArrayList<String>();
		if (sCallback == null || sWidth <= 0 || sHeight <= 0) {
			return;
		}
		if (sOffsetX != 0 || sOffsetY != 0 || sZoomScale != 1) {
			record("Preview offset " + sOffsetX + "," + sOffsetY + " scale " + sZoomScale);
		}
		sCallback.ClearLable();
		MapTypeEntry type = currentType();
		int mapType = type == null ? 2 : type.type;
		boolean tiles = sDrawTile || mapType != 2;
		double[] c = Project.lonLatToWorld(sLon, sLat, sScale, sMercator);
		double half = Math.hypot(sWidth, sHeight) / 2;
		int tilesPerSide = (int) (Project.worldSize(sScale) / Project.TILE_SIZE);
		int x0 = (int) Math.floor((c[0] - half) / Project.TILE_SIZE), x1 = (int) Math.floor((c[0] + half) / Project.TILE_SIZE);
		int y0 = (int) Math.floor((c[1] - half) / Project.TILE_SIZE), y1 = (int) Math.floor((c[1] + half) / Project.TILE_SIZE);
		for (int y = Math.max(0, y0); y <= Math.min(tilesPerSide - 1, y1); y++) {
			for (int x = Math.max(0, x0); x <= Math.min(tilesPerSide - 1, x1); x++) {
				if (tiles) {
					drawTile(type, mapType, x, y);
				} else {
					drawVectorBlock(x, y);
				}
			}
		}
		if (sShowLabel && type != null && type.layers.contains("\u5730\u540d")
				&& type.shown.get(type.layers.indexOf("\u5730\u540d"))) {
			record("Labels " + type.name);
		}
	}

	private static void drawTile(MapTypeEntry type, int mapType, int x, int y) {
		String key = tileKey(mapType, sScale, x, y);
		if (tileFile(mapType, sScale, x, y).exists()) {
			record("Tile " + key);
		} else if (sRequested.add(key)) {
			String name = (type == null ? "vec" : type.tileName) + (sMercator ? "_w" : "_c");
			sCallback.DownLoadTile("T=" + name + "&x=" + x + "&y=" + y + "&l=" + sScale, x, y, sScale, mapType);
		}
	}

	private static void drawVectorBlock(int x, int y) {
		String path = "/" + sScale + "/" + x + "/" + y;
		String url = com.fenvalio.android.core.LoadServicesURL.getVectorService() + path;
		if (sVectorBlocks.containsKey(url)) {
			record("Vector " + sScale + "/" + x + "/" + y + " " + sVectorBlocks.get(url) + " bytes");
		} else if (sRequested.add(url)) {
			sCallback.DownLoadMap(path, 2);
		}
	}

	public static synchronized long CreateTexture(Bitmap bitmap) {
		long id = sNextTexture++;
		sTextures.put(id, bitmap.copy(Bitmap.Config.ARGB_8888, false));
		return id;
	}

	public static synchronized void ReleaseTexture(long id) {
		sTextures.remove(id);
	}

	public static synchronized void DrawTexture(long id, int left, int top, int pivotX, int pivotY, float rotate) {
		record("DrawTexture " + id + " " + left + "," + top + " pivot " + pivotX + "," + pivotY + " rotate " + rotate);
	}

	public static synchronized void FlushLableTexture(Bitmap bitmap, int x, int y, int offsetX, int offsetY) {
		record("Label " + bitmap.getWidth() + "x" + bitmap.getHeight() + " at " + x + "," + y);
	}

	public static synchronized void SetPoiIconSize(int size) {
		sPoiIconSize = size;
	}

	private static String rgba(int r, int g, int b, int a) {
		return "rgba " + r + "," + g + "," + b + "," + a;
	}

	public static synchronized void OpenglPolyline(int[] xy, int width, int r, int g, int b, int a) {
		record("Polyline " + Arrays.toString(xy) + " width " + width + " " + rgba(r, g, b, a));
	}

	public static synchronized void OpenglDishLine(int[] xy, int width, int r, int g, int b, int a, int[] intervals) {
		record("DashLine " + Arrays.toString(xy) + " width " + width + " " + rgba(r, g, b, a) + " dashes "
				+ Arrays.toString(intervals));
	}

	public static synchronized void OpenglPolygon(int[] xy, int r, int g, int b, int a) {
		record("Polygon " + Arrays.toString(xy) + " " + rgba(r, g, b, a));
	}

	public static synchronized void OpenglFillRound(int x, int y, int radius, int start, int sweep, int r, int g, int b, int a) {
		record("FillRound " + x + "," + y + " radius " + radius + " angles " + start + "," + sweep + " " + rgba(r, g, b, a));
	}

	public static synchronized void OpenglDrawRound(int x, int y, int radius, int width, int start, int sweep, int r, int g,
			int b, int a) {
		record("DrawRound " + x + "," + y + " radius " + radius + " width " + width + " angles " + start + "," + sweep + " "
				+ rgba(r, g, b, a));
	}

	public static synchronized void OpenglFillEllipse(int x1, int y1, int x2, int y2, int start, int sweep, int r, int g,
			int b, int a) {
		record("FillEllipse " + x1 + "," + y1 + "," + x2 + "," + y2 + " angles " + start + "," + sweep + " " + rgba(r, g, b, a));
	}

	public static synchronized void OpenglDrawEllipse(int x1, int y1, int x2, int y2, int width, int start, int sweep, int r,
			int g, int b, int a) {
		record("DrawEllipse " + x1 + "," + y1 + "," + x2 + "," + y2 + " width " + width + " angles " + start + "," + sweep + " "
				+ rgba(r, g, b, a));
	}

	// ---- view state ----

	public static synchronized void OnSizeChange(int width, int height, Rect bound, boolean refresh) {
		sWidth = width;
		sHeight = height;
	}

	public static synchronized void ResizeGLScene(int width, int height) {
		sWidth = width;
		sHeight = height;
	}

	private static int clampScale(int scale) {
		return Math.max(sMinScale, Math.min(sMaxScale, scale));
	}

	public static synchronized void SetMapScale(int scale, boolean refresh) {
		sScale = clampScale(scale);
		redraw(refresh);
	}

	public static synchronized int GetMapScale() {
		return sScale;
	}

	public static synchronized int GetMapMaxScale() {
		return sMaxScale;
	}

	/** The highest level, kept within the engine's range and not below the lowest; the map follows it. */
	public static synchronized void SetMapMaxScale(int scale) {
		sMaxScale = Math.max(sMinScale, Math.min(MAX_SCALE, scale));
		SetMapScale(sScale, true);
	}

	public static synchronized int GetMapMinScale() {
		return sMinScale;
	}

	/** The lowest level, kept within the engine's range and not above the highest; the map follows it. */
	public static synchronized void SetMapMinScale(int scale) {
		sMinScale = Math.max(MIN_SCALE, Math.min(sMaxScale, scale));
		SetMapScale(sScale, true);
	}

	private static void redraw(boolean refresh) {
		if (refresh && sCallback != null) {
			mapCallbackNDK.invalideSreen();
		}
	}

	public static synchronized void SetMapCenter(float lon, float lat, boolean refresh) {
		sLon = lon;
		sLat = lat;
		redraw(refresh);
	}

	public static synchronized void GetMapCenter(float[] lonLat) {
		lonLat[0] = (float) sLon;
		lonLat[1] = (float) sLat;
	}

	/** Fits the bound (degrees) into the view rectangle at the highest level it fits in. */
	public static synchronized int SetMapViewBound(float left, float top, float right, float bottom, int viewLeft,
			int viewTop, int viewRight, int viewBottom) {
		int w = Math.max(1, viewRight - viewLeft), h = Math.max(1, viewBottom - viewTop);
		int level = sMinScale;
		for (int z = sMaxScale; z >= sMinScale; z--) {
			double[] a = Project.lonLatToWorld(Math.min(left, right), Math.max(top, bottom), z, sMercator);
			double[] b = Project.lonLatToWorld(Math.max(left, right), Math.min(top, bottom), z, sMercator);
			if (b[0] - a[0] <= w && b[1] - a[1] <= h) {
				level = z;
				break;
			}
		}
		sScale = level;
		sLon = (left + right) / 2.0;
		sLat = (top + bottom) / 2.0;
		redraw(true);
		return 1;
	}

	/** The point on screen (x, y) keeps its place while the level changes by delta. */
	private static int zoom(int x, int y, int delta, int animate) {
		int target = sScale + delta;
		if (target < sMinScale || target > sMaxScale) {
			return 0;
		}
		double[] c = Project.lonLatToWorld(sLon, sLat, sScale, sMercator);
		double px = c[0] + x - sWidth / 2.0, py = c[1] + y - sHeight / 2.0;
		double factor = delta > 0 ? 0.5 : 2;
		double[] center = Project.worldToLonLat(px + (c[0] - px) * factor, py + (c[1] - py) * factor, sScale, sMercator);
		startAnimation(center[0], center[1], target, animate, ANIMATE_ZOOM);
		return 1;
	}

	public static synchronized int MapZoomIn(int x, int y, int animate) {
		return zoom(x, y, 1, animate);
	}

	public static synchronized int MapZoomOut(int x, int y, int animate) {
		return zoom(x, y, -1, animate);
	}

	public static synchronized int MapMoveTo(float lon, float lat, int animate) {
		startAnimation(lon, lat, sScale, animate, ANIMATE_MOVE);
		return 1;
	}

	public static synchronized int MapMoveAndZoomTo(float lon, float lat, int scale, int animate) {
		startAnimation(lon, lat, clampScale(scale), animate, ANIMATE_MOVE | ANIMATE_ZOOM);
		return 1;
	}

	private static void startAnimation(double lon, double lat, int scale, int animate, int type) {
		if (animate == 0 || sCallback == null) {
			sLon = lon;
			sLat = lat;
			sScale = scale;
			redraw(true);
			return;
		}
		sFromLon = sLon;
		sFromLat = sLat;
		sToLon = lon;
		sToLat = lat;
		sToScale = scale;
		sAnimateType = type;
		sAnimateStep = 0;
		sCallback.StartTimer();
	}

	/** One step of the running animation, every timer tick; the last step ends it. */
	public static synchronized void MapProcessAnimate() {
		if (sAnimateType == 0) {
			return;
		}
		sAnimateStep++;
		double t = (double) sAnimateStep / ANIMATE_STEPS;
		sLon = sFromLon + (sToLon - sFromLon) * t;
		sLat = sFromLat + (sToLat - sFromLat) * t;
		if (sAnimateStep >= ANIMATE_STEPS) {
			endAnimation(true);
		} else {
			mapCallbackNDK.invalideSreen();
		}
	}

	private static void endAnimation(boolean toFinish) {
		int type = sAnimateType;
		sAnimateType = 0;
		if (toFinish) {
			sLon = sToLon;
			sLat = sToLat;
			sScale = sToScale;
		}
		mapCallbackNDK.invalideSreen();
		sCallback.StopTimer(type);
	}

	public static synchronized int MapStopAnimate(int toFinish) {
		if (sAnimateType == 0) {
			return 0;
		}
		endAnimation(toFinish != 0);
		return 1;
	}

	/** Pinch preview: the frame is drawn scaled by factor around (x, y); 1 ends the preview. */
	public static synchronized int SetZoomScale(int x, int y, float factor) {
		sZoomScale = factor;
		redraw(true);
		return 1;
	}

	/** Accepts an offset (GL pixels, y up) that keeps the centre on the map; clamps it otherwise. */
	public static synchronized int TestMapOffset(float[] offset) {
		double[] c = Project.lonLatToWorld(sLon, sLat, sScale, sMercator);
		double size = Project.worldSize(sScale);
		offset[0] = (float) Math.max(c[0] - size, Math.min(c[0], offset[0]));
		offset[1] = (float) Math.max(-c[1], Math.min(size - c[1], offset[1]));
		return 1;
	}

	/** Drag preview: the frame is drawn moved by the offset. */
	public static synchronized int SetMapOffset(float x, float y, boolean refresh) {
		sOffsetX = x;
		sOffsetY = y;
		redraw(refresh);
		return 1;
	}

	/** Moves the map content by the offset (GL pixels, y up), as a drag does, turned by the rotation. */
	public static synchronized int MoveMapOffset(float x, float y, boolean refresh) {
		double a = Math.toRadians(sRotate);
		double dx = -x, dy = y;
		double[] c = Project.lonLatToWorld(sLon, sLat, sScale, sMercator);
		double[] center = Project.worldToLonLat(c[0] + dx * Math.cos(a) + dy * Math.sin(a),
				c[1] - dx * Math.sin(a) + dy * Math.cos(a), sScale, sMercator);
		sLon = center[0];
		sLat = center[1];
		sOffsetX = sOffsetY = 0;
		redraw(refresh);
		return 1;
	}

	public static synchronized void SetMapRotate(float degrees, boolean refresh) {
		sRotate = ((degrees % 360) + 360) % 360;
		redraw(refresh);
	}

	public static synchronized float GetMapRotate() {
		return sRotate;
	}

	public static synchronized void SetMapLookDownAngle(float degrees, boolean refresh) {
		sLookDown = degrees;
		redraw(refresh);
	}

	public static synchronized float GetMapLookDownAngle() {
		return sLookDown;
	}

	public static synchronized void SetShowLable(boolean show) {
		sShowLabel = show;
	}

	public static synchronized boolean GetShowLable() {
		return sShowLabel;
	}

	public static synchronized boolean IsWebMercatorCRS() {
		return sMercator;
	}

	public static synchronized void ToggleCoordinateSys() {
		sMercator = !sMercator;
		redraw(true);
	}

	public static synchronized void SetDrawTile(boolean draw) {
		sDrawTile = draw;
		redraw(true);
	}

	public static synchronized boolean GetDrawTile() {
		return sDrawTile;
	}

	// ---- map types and layers ----

	public static synchronized int GetMapTypeCnt(String[] names) {
		if (names != null) {
			for (int i = 0; i < names.length && i < sMapTypes.size(); i++) {
				names[i] = sMapTypes.get(i).name;
			}
		}
		return sMapTypes.size();
	}

	public static synchronized int MapIndex2Type(int index) {
		return index >= 0 && index < sMapTypes.size() ? sMapTypes.get(index).type : -1;
	}

	public static synchronized int SetMapType(int index, boolean refresh) {
		if (index < 0 || index >= sMapTypes.size()) {
			return 0;
		}
		sMapIndex = index;
		redraw(refresh);
		return 1;
	}

	public static synchronized int GetMapType() {
		return sMapIndex;
	}

	public static synchronized int GetLayersCnt(int index, String[] names) {
		if (index < 0 || index >= sMapTypes.size()) {
			return 0;
		}
		List<String> layers = sMapTypes.get(index).layers;
		if (names != null) {
			for (int i = 0; i < names.length && i < layers.size(); i++) {
				names[i] = layers.get(i);
			}
		}
		return layers.size();
	}

	public static synchronized int SetLayersShow(int index, int layer, int show) {
		if (index < 0 || index >= sMapTypes.size() || layer < 0 || layer >= sMapTypes.get(index).shown.size()) {
			return 0;
		}
		sMapTypes.get(index).shown.set(layer, show != 0);
		redraw(true);
		return 1;
	}

	public static synchronized int GetLayersShow(int index, int layer) {
		if (index < 0 || index >= sMapTypes.size() || layer < 0 || layer >= sMapTypes.get(index).shown.size()) {
			return 0;
		}
		return sMapTypes.get(index).shown.get(layer) ? 1 : 0;
	}

	// ---- offline maps and navigation: this stand-in draws no offline map and runs no navigation ----

	public static void RefreshOfflineMap() {
	}

	public static boolean NaviOnlineIsRun() {
		return false;
	}

	public static boolean GPSFollowIsRun() {
		return false;
	}
}
