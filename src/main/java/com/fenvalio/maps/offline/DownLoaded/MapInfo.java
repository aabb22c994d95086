package com.fenvalio.maps.offline.DownLoaded;

import android.graphics.PointF;

/**
 * One downloaded map file, read from its tile or vector header: city, type (1 image, 2 vector),
 * version, size, level, centre (x longitude, y latitude) and the file's name in the map folder.
 */
public class MapInfo {
    /** Neither header holds a zoom level; the catalogue's level replaces this one when known. */
    private static final int DEFAULT_LEVEL = 12;

    public String mCityName;
    public int mMapType;
    public String mMapVersion;
    public long mFileSize;
    /**
     * Neither constructor sets this, so it stays 12 until changed.
     */
    public int mMapLevel = DEFAULT_LEVEL;
    public PointF mMapCenter;
    public String mFileName;

    public MapInfo(TileMapInfo info, String fileName) {
        mCityName = info.getCityName();
        // Taken from the tile header as it is.
        mMapType = info.mMapType;
        mMapVersion = info.mMapVersion;
        mFileSize = info.mFileSize;
        // The header's PointF is shared, not copied; changing one changes the other.
        mMapCenter = info.mMapCenter;
        mFileName = fileName;
    }

    public MapInfo(VecMapInfo info, String fileName) {
        mCityName = info.mCityName;
        // Always 2 here, whatever the vector header holds.
        mMapType = 2;
        mMapVersion = info.mMapVersion;
        mFileSize = info.mFileSize;
        mMapCenter = info.mMapCenter;
        mFileName = fileName;
    }
}
