/*
 * Immutable point stored as integer microdegree latitude and longitude, compared by value.
 */
package com.fenvalio.android.maps;

public class GeoPoint {
    private int mLat;
    private int mLon;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        mLat = latitudeE6;
        mLon = longitudeE6;
    }

    public int getLatitudeE6() {
        return mLat;
    }

    public int getLongitudeE6() {
        return mLon;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other.getClass() != getClass()) {
            return false;
        }
        return ((GeoPoint)other).mLat == this.mLat && (((GeoPoint)other).mLon == this.mLon);
    }

    @Override
    public int hashCode() {
        // Built from toString, which puts longitude first, so equal points always hash equally.
        return this.toString().hashCode();
    }

    @Override
    public String toString() {
        return mLon + "," + mLat;
    }

    /**
     * Divides by 1e6, so a stored value of 31230416 prints as 31.230416, with longitude first.
     */
    String toDoubleString() {
        double divisor = 1.0e6;

        double lon = mLon / divisor;
        double lat = mLat / divisor;
        return (Double.toString(lon) + "," + Double.toString(lat));
    }
}
