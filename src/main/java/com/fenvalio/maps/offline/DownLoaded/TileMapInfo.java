/*
 * Parses the fixed 744-byte header of a tile map file. parseFile checks the magic "TDTM" and then
 * reads the size, the checksum and a 256-byte UTF-16 name, which must end in "_w.map" and contain
 * "vec" (type 2) or "img" (type 1). It then reads the scale range, the center as two 32-byte
 * decimal strings and an 8-byte version. Fields occupy bytes 0–3, 4–7, 8–11, 12–267, 268–271,
 * 272–335 and 336–343, so only 344 of the 744 bytes are used. A failed check or exception returns
 * false, but fields read before the failure keep their values.
 */
package com.fenvalio.maps.offline.DownLoaded;

import android.graphics.PointF;

import java.io.File;
import java.io.RandomAccessFile;

public class TileMapInfo
{
    protected byte[]                  mHead           = new byte[4];
    protected int                     mCheckSum;
    public long                       mFileSize;
    public String                     mMapName;
    public int                        mMapType;
    public short                      mMinScale;
    public short                      mMaxScale;
    public String                     mMapVersion;
    public PointF                     mMapCenter      = null;

    private static final int          MAPNAME_LENGTH        = 256;
    private static final int          MAPVERSION_LENGTH     = 8;
    private static final int          TILE_MAP_HEADER_LEN   = 744;

    public TileMapInfo()
    {
        mMapCenter = new PointF();
    }

    protected boolean parseFile(String strFile)
    {
        boolean bSuccess = false;

        File tileMap = new File(strFile);
        if (tileMap.exists())
        {
            // Files shorter than the header are rejected without being opened.
            if (tileMap.length() >= TILE_MAP_HEADER_LEN)
            {
                try
                {
                    byte buf[] = new byte[TILE_MAP_HEADER_LEN];
                    RandomAccessFile randomFile = new RandomAccessFile(strFile, "r");
                    randomFile.read(buf);
                    // The header is in memory now; the later closes do nothing.
                    randomFile.close();
                    ByteArrayParse bytearray = new ByteArrayParse(buf);
                    bytearray.GetByte(mHead, mHead.length);
                    if (mHead[0] == 'T' && mHead[1] == 'D' && mHead[2] == 'T' && mHead[3] == 'M')
                    {
                        // Size as stored in the header, not the length on disk.
                        mFileSize = bytearray.Getint();
                        mCheckSum = bytearray.Getint();
                        // 256 bytes hold 128 little-endian UTF-16 units; trailing padding is
                        // trimmed.
                        mMapName = bytearray.GetUnicodeString(MAPNAME_LENGTH).trim();
                        if (mMapName.endsWith("_w.map"))
                        {// 只处理以_w.map结尾的地图
                            // "vec" is tested before "img", so a name containing both gets type 2.
                            int iPos = mMapName.indexOf("vec");
                            if (iPos >= 0)
                            {
                                mMapType = 2;
                            }
                            else
                            {
                                iPos = mMapName.indexOf("img");
                                if (iPos >= 0)
                                {
                                    mMapType = 1;
                                }
                                else
                                {
                                    randomFile.close();
                                    return bSuccess;
                                }
                            }

                            mMinScale = bytearray.GetShort();
                            mMaxScale = bytearray.GetShort();

                            // Coordinates are stored as text; a field that does not parse throws
                            // NumberFormatException, which the catch below turns into a false
                            // result.
                            mMapCenter.x = Float.parseFloat(bytearray.GetString(32));
                            mMapCenter.y = Float.parseFloat(bytearray.GetString(32));
                            mMapVersion = bytearray.GetString(MAPVERSION_LENGTH);
                            bSuccess = true;
                        }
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

    protected String getCityName()
    {
        String strCityName = null;
        if (mMapName != null && mMapName.length() != 0)
        {
            // A name "abc_img_w.map" gives "abc"; a name with no underscore gives null.
            int iPos = mMapName.indexOf("_");
            if (iPos >= 0)
            {
                strCityName = mMapName.substring(0, iPos);

            }
        }
        return strCityName;
    }

}
