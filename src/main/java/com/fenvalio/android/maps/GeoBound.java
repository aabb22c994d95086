/*
 * Geographic rectangle kept as a centre point plus latitude and longitude spans in microdegrees;
 * every edge is derived as centre plus or minus half a span. A bound with no centre is invalid and
 * reports 0 for each edge. Bounds come from degrees, from a centre and spans, or from the box
 * around a list of points, and grow through union with other bounds or points, which rebuilds
 * centre and spans from the merged edges.
 */
package com.fenvalio.android.maps;

import com.fenvalio.maps.GeoPointEx;

import java.util.ArrayList;

public class GeoBound
{
    /**
     * Null means empty; isValid checks only this field.
     */
    public GeoPoint mGeoCenter;
    public int mLatSpanE6;
    public int mLongSpanE6;

    public GeoBound() {
        mGeoCenter = null;
        mLongSpanE6 = 0;
        mLatSpanE6 = 0;
    }

    public GeoBound(double dLongitude, double dLatitude, double longspan, double latspan) {
        mGeoCenter = GeoPointEx.Double2GeoPoint(dLongitude, dLatitude);
        // Degrees are scaled by 1E6 and truncated toward zero, so 0.0123456789 becomes 12345.
        mLongSpanE6 = (int) (longspan * 1E6);
        mLatSpanE6 = (int) (latspan * 1E6);
    }

    /**
     * Parameter order is latitude span, then longitude span, matching GeoPoint's latitude-first
     * constructor.
     */
    public GeoBound(GeoPoint center, int latSpanE6, int longSpanE6) {
        mGeoCenter = new GeoPoint(center.getLatitudeE6(), center.getLongitudeE6());
        mLongSpanE6 = longSpanE6;
        mLatSpanE6 = latSpanE6;
    }

    /**
     * A null or empty list leaves the bound invalid. Example: x values 10.0 and 10.5 give a centre
     * of 10.25 and a longitude span of 500000.
     */
    public GeoBound(ArrayList<GeoPoint> latlons) {
        if (latlons == null || latlons.size() == 0)
            return;

        double sX = GeoPointEx.getdX(latlons.get(0));
        double eX = sX;
        double sY = GeoPointEx.getdY(latlons.get(0));
        double eY = sY;

        for (GeoPoint pos : latlons) {
            double x = GeoPointEx.getdX(pos);
            double y = GeoPointEx.getdY(pos);
            // The else-if is enough because the extremes start at the first point, so one value
            // cannot be both below the minimum and above the maximum.
            if (sX > x) {
                sX = x;
            } else if (eX < x) {
                eX = x;
            }
            if (sY > y) {
                sY = y;
            } else if (eY < y) {
                eY = y;
            }
        }

        double longitude = (sX + eX) / 2;
        double latitude = (sY + eY) / 2;
        mGeoCenter = GeoPointEx.Double2GeoPoint(longitude, latitude);
        mLongSpanE6 = (int) ((eX - sX) * 1E6);
        mLatSpanE6 = (int) ((eY - sY) * 1E6);
    }

    public boolean isValid() {
        if (mGeoCenter == null) {
            return false;
        }
        return true;
    }

    public void clear() {
        mGeoCenter = null;
        mLongSpanE6 = 0;
        mLatSpanE6 = 0;
    }

    public void union(GeoBound geoBound) {
        if (geoBound == null || !geoBound.isValid())
            return;
        // An empty receiver takes a copy of the other bound; otherwise the smaller left and top
        // and the larger right and bottom are kept.
        if (!isValid()) {
            mGeoCenter = new GeoPoint(geoBound.mGeoCenter.getLatitudeE6(), geoBound.mGeoCenter.getLongitudeE6());
            mLongSpanE6 = geoBound.mLongSpanE6;
            mLatSpanE6 = geoBound.mLatSpanE6;
        } else {
            int left = geoBound.getLeft();
            int right = geoBound.getRight();
            int top = geoBound.getTop();
            int bottom = geoBound.getBottom();
            int l = getLeft();
            int r = getRight();
            int t = getTop();
            int b = getBottom();

            if (left > l)
                left = l;
            if (right < r)
                right = r;
            if (top > t)
                top = t;
            if (bottom < b)
                bottom = b;

            // Edges come from integer half-spans, so odd spans shrink: a centre of 0 with span 3
            // gives edges -1 and 1, and the union stores span 2.
            mGeoCenter = new GeoPoint((top + bottom) / 2, (left + right) / 2);
            mLongSpanE6 = right - left;
            mLatSpanE6 = bottom - top;
        }
    }

    public void union(GeoPoint geoPoint) {
        if (geoPoint == null)
            return;
        // The first point added to an empty bound gives it zero spans.
        if (!isValid()) {
            mGeoCenter = new GeoPoint(geoPoint.getLatitudeE6(), geoPoint.getLongitudeE6());
            mLongSpanE6 = 0;
            mLatSpanE6 =  0;
        } else {
            int left = getLeft();
            int right = getRight();
            int top = getTop();
            int bottom = getBottom();

            if (left > geoPoint.getLongitudeE6())
                left = geoPoint.getLongitudeE6();
            if (right < geoPoint.getLongitudeE6())
                right = geoPoint.getLongitudeE6();
            if (top > geoPoint.getLatitudeE6())
                top = geoPoint.getLatitudeE6();
            if (bottom < geoPoint.getLatitudeE6())
                bottom = geoPoint.getLatitudeE6();

            mGeoCenter = new GeoPoint((top + bottom) / 2, (left + right) / 2);
            mLongSpanE6 = (right - left);
            mLatSpanE6 = (bottom - top);
        }
    }

    /**
     * Strict comparisons mean bounds that only share an edge do not intersect; the argument must
     * be non-null.
     */
    public boolean intersects(GeoBound geoBound) {
        return (getLeft() < geoBound.getRight() && geoBound.getLeft() < getRight()
                && getTop() < geoBound.getBottom() && geoBound.getTop() < getBottom());
    }

    public int getLeft() {
        return (!isValid() ? 0 : mGeoCenter.getLongitudeE6() - mLongSpanE6 / 2);
    }

    public int getRight() {
        return (!isValid() ? 0 : mGeoCenter.getLongitudeE6() + mLongSpanE6 / 2);
    }

    /**
     * Top is centre minus half the span, so it is the lower latitude value.
     */
    public int getTop() {
        return (!isValid() ? 0 : mGeoCenter.getLatitudeE6() - mLatSpanE6 / 2);
    }

    public int getBottom() {
        return (!isValid() ? 0 : mGeoCenter.getLatitudeE6() + mLatSpanE6 / 2);
    }
}
