package com.fenvalio.android.maps;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/**
 * Converts between screen pixels of the map view and geographic points.
 */
public interface Projection {
    GeoPoint fromPixels(int x, int y);

    GeoBound fromPixels(Rect bound);

    Point toPixels(GeoPoint in, Point out);

    Rect toPixels(GeoBound geoBound, Rect out);

    float metersToEquatorPixels(float meters);

    /**
     * Returns metres as a float, so distances of around 10,000 km keep only about metre precision.
     */
    float toMeters(GeoPoint point1, GeoPoint point2);

    double toArea(List<GeoPoint> geoPoints);
}
