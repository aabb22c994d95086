package com.fenvalio.maps.Map;

import android.graphics.Point;
import android.graphics.PointF;

import com.fenvalio.maps.AndroidJni;

/**
 * Converts between screen pixels and longitude/latitude from the engine's state: centre, level,
 * rotation, view size and coordinate system. At level z the world is 256 * 2^z pixels wide; the
 * geographic system maps latitude linearly (90 at the top), Web Mercator by the Mercator formula.
 */
public class Project {
	public static final int TILE_SIZE = 256;
	private static final double EARTH_RADIUS = 6378137.0;
	private static final double EQUATOR_METERS = 2 * Math.PI * EARTH_RADIUS;

	private Controller mController;

	public Project(Controller controller) {
		mController = controller;
	}

	public static double worldSize(int level) {
		// Level 0 gives 256 and level 3 gives 2048.
		return TILE_SIZE * Math.pow(2, level);
	}

	/** World pixel of a longitude/latitude at a level, x east and y south from the top-left. */
	public static double[] lonLatToWorld(double lon, double lat, int level, boolean mercator) {
		double size = worldSize(level);
		// Longitude -180 maps to 0 and 180 to size; at level 0, longitude 0 gives 128.
		double x = (lon + 180) / 360 * size;
		double y;
		if (mercator) {
			// Clamped to ±85.0511, where Mercator y reaches the world's edges; at ±90 the log
			// would be infinite.
			double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
			// The equator lands at size / 2, so level 1 and latitude 0 give 256.
			y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
		} else {
			// Linear: latitude 90 is at the top and -90 at size / 2, so this world is twice as
			// wide as it is tall.
			y = (90 - lat) / 360 * size;
		}
		return new double[] { x, y };
	}

	public static double[] worldToLonLat(double x, double y, int level, boolean mercator) {
		double size = worldSize(level);
		double lon = x / size * 360 - 180;
		double lat;
		if (mercator) {
			// Inverse of the Mercator branch of lonLatToWorld: y = size / 2 gives latitude 0.
			lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
		} else {
			lat = 90 - y / size * 360;
		}
		return new double[] { lon, lat };
	}

	private double[] centerWorld() {
		PointF center = mController.getMapCenter();
		// The PointF holds x = longitude and y = latitude; getMapScale serves as the level.
		return lonLatToWorld(center.x, center.y, mController.getMapScale(), AndroidJni.IsWebMercatorCRS());
	}

	public void screenToMap(Point pt, double[] lonlat) {
		double[] c = centerWorld();
		double a = Math.toRadians(mController.GetMapRotate());
		double dx = pt.x - mController.getWidth() / 2.0;
		double dy = pt.y - mController.getHeight() / 2.0;
		// Turns the offset from the view centre back into world axes; mapToScreen applies the
		// opposite rotation, so each undoes the other.
		double wx = c[0] + dx * Math.cos(a) + dy * Math.sin(a);
		double wy = c[1] - dx * Math.sin(a) + dy * Math.cos(a);
		double[] r = worldToLonLat(wx, wy, mController.getMapScale(), AndroidJni.IsWebMercatorCRS());
		lonlat[0] = r[0];
		lonlat[1] = r[1];
	}

	public Point mapToScreen(double lon, double lat) {
		double[] c = centerWorld();
		double[] w = lonLatToWorld(lon, lat, mController.getMapScale(), AndroidJni.IsWebMercatorCRS());
		double a = Math.toRadians(mController.GetMapRotate());
		double dx = w[0] - c[0];
		double dy = w[1] - c[1];
		return new Point((int) Math.round(mController.getWidth() / 2.0 + dx * Math.cos(a) - dy * Math.sin(a)),
				(int) Math.round(mController.getHeight() / 2.0 + dx * Math.sin(a) + dy * Math.cos(a)));
	}

	/** Pixels that a length in metres takes along the equator at the current level. */
	public float metersToEquatorPixels(float meters) {
		// At level 0 there are 256 px over about 40,075,017 m, so 1000 m is about 0.0064 px.
		return (float) (meters * worldSize(mController.getMapScale()) / EQUATOR_METERS);
	}

	/** Great-circle distance in metres. */
	public float getDistanceMeters(float lon1, float lat1, float lon2, float lat2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		// Haversine formula; min(1, …) keeps rounding just above 1 from making asin return NaN for
		// points nearly opposite each other.
		return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h))));
	}
}
