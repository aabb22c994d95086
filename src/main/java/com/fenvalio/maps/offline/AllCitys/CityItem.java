/*
 * Holds one catalog city: its name, map centre, zoom level and at most one map entry per type,
 * image (1) or vector (2). OfflineCitysParser fills it through parse on the city start tag and
 * through addItem for each nested url, and getItem hands the entries out.
 */
package com.fenvalio.maps.offline.AllCitys;

import com.fenvalio.android.maps.GeoPoint;

import org.xmlpull.v1.XmlPullParser;

public class CityItem {
    public String mCityName = null;   //城市名称
    public GeoPoint mMapCenter = null;   //地图中心
    public int mMapLevel = 12;    //地图级别
    private MapItem mMapVec = null;    //矢量数据
    private MapItem mMapImage = null;   //影像数据

    /**
     * Any code other than 1 or 2, or a type that was never added, gives null.
     */
    public MapItem getItem(int mapType) {
        if (mapType == 1) {
            return mMapImage;
        } else if (mapType == 2) {
            return mMapVec;
        }

        return null;
    }

    protected void parse(XmlPullParser parser, int eventType) {
        switch (eventType) {
            case XmlPullParser.START_TAG: {
                int infoNum = parser.getAttributeCount();
                for (int j = 0; j < infoNum; j++) {
                    String latlon[] = null;
                    String attrName = parser.getAttributeName(j);
                    String attrValue = parser.getAttributeValue(j);
                    if (attrName.equals("name")) {
                        this.mCityName = attrValue;
                    } else if (attrName.equals("level")) {
                        // A non-numeric level throws NumberFormatException, which stops the parse;
                        // the provinces read up to that point are kept.
                        this.mMapLevel = Integer.parseInt(attrValue);
                    } else if (attrName.equals("center")) {
                        latlon = attrValue.split(",");
                        if (latlon.length >= 2) {
                            double dX = Double.parseDouble(latlon[0]);
                            double dY = Double.parseDouble(latlon[1]);
                            // The second value goes first, and each value is scaled by 1E6 and
                            // truncated: "116.5,40.25" gives GeoPoint(40250000, 116500000). With
                            // fewer than two parts the centre stays null.
                            this.mMapCenter = new GeoPoint((int) (dY * 1E6), (int) (dX * 1E6));
                        }
                    }
                }
            }
            break;
        }
    }

    protected void addItem(MapItem item) {
        // An unknown type (-1) is dropped, and a later url of the same type replaces the earlier
        // one.
        if (item.mMapType == 1) {// 影像
            this.mMapImage = item;
        } else if (item.mMapType == 2) {// 矢量
            this.mMapVec = item;
        }
    }
}
