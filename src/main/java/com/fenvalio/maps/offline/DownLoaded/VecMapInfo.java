/*
 * Parses the 96-byte header of a vector map file. It reads an 8-byte flag, which must decode to
 * "TDTVMap". Then come a 16-byte file version, a 16-byte map version, a 32-byte city name and six
 * little-endian floats for the center and bounds. 8 + 16 + 16 + 32 = 72 bytes of text plus 24
 * bytes of floats fill the header exactly. Returns false on a short file, a wrong flag or an
 * exception.
 */
package com.fenvalio.maps.offline.DownLoaded;

import android.graphics.PointF;
import android.graphics.RectF;

import java.io.File;
import java.io.RandomAccessFile;

public class VecMapInfo
{
    public String       mFileFlag;
    public String       mFileVersion;
    public long         mFileSize   = 0;
    public String       mCityName;
    public String       mMapVersion;
    public PointF       mMapCenter;
    public RectF        mMapBound;

    private static final int             CITYNAME_LENGTH         = 32;
    private static final int             MAPVERSION_LENGTH       = 16;
    private static final int             FILEFLAG_LENGTH         = 8;
    private static final int             FILEVERSION_LENGTH      = 16;
    private static final int             VEC_MAP_HEADER_LEN      = 96;

    public VecMapInfo()
    {
        mMapCenter = new PointF();
        mMapBound = new RectF();
    }

    protected boolean parseFile(String strFile)
    {
        boolean bSuccess = false;
        File vectorMap = new File(strFile);
        if (vectorMap.exists())
        {
            // The real length on disk is stored before any check, so it is set even when parsing
            // fails.
            mFileSize = vectorMap.length();
            if (mFileSize >= VEC_MAP_HEADER_LEN)
            {
                try
                {
                    byte buf[] = new byte[VEC_MAP_HEADER_LEN];
                    RandomAccessFile randomFile = new RandomAccessFile(strFile, "r");
                    randomFile.read(buf);
                    ByteArrayParse bytearray = new ByteArrayParse(buf);
                    mFileFlag = bytearray.GetString(FILEFLAG_LENGTH);
                    // The decoded flag stops at the first zero byte, so the 8-byte field must hold
                    // these seven letters followed by a zero.
                    if (mFileFlag.equals("TDTVMap"))
                    {
                        mFileVersion = bytearray.GetString(FILEVERSION_LENGTH);
                        mMapVersion = bytearray.GetString(MAPVERSION_LENGTH);
                        mCityName = bytearray.GetString(CITYNAME_LENGTH);
                        mMapCenter.x = bytearray.GetFloat();
                        mMapCenter.y = bytearray.GetFloat();
                        // Bounds are stored in the order left, bottom, right, top.
                        mMapBound.left = bytearray.GetFloat();
                        mMapBound.bottom = bytearray.GetFloat();
                        mMapBound.right = bytearray.GetFloat();
                        mMapBound.top = bytearray.GetFloat();
                        bSuccess = true;
                    }
                    randomFile.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return bSuccess;
    }
}
