/*
 * Describes one downloadable map file of a city, filled from a url element: its type code, size,
 * version string and download URL. parse reads the attributes on the start tag and takes the URL
 * from the element text. The STATUS constants are the values that OfflineMapMan.getMapLoadedStatus
 * reports.
 */
package com.fenvalio.maps.offline.AllCitys;

import com.fenvalio.maps.offline.MapType;

import org.xmlpull.v1.XmlPullParser;

public class MapItem {
    //MapItem属性
    public static final int STATUS_NOTEXIST = 1;
    public static final int STATUS_EXIST = 2;
    public static final int STATUS_UPDATE = 3;

    public long mFileSize = 0;    //文件尺寸
    public int mMapType = 0;     //影像矢量类型
    public String mMapVersion = null;    //地图版本号
    public String mMapUrl = null;    //下载url

    /**
     * Turns the stored code back into its label; any code other than 1 or 2 gives an empty string.
     */
    public String getMapType() {
        return MapType.getMapType(this.mMapType);
    }

    protected void parse(XmlPullParser parser, int eventType) {
        switch (eventType) {
            case XmlPullParser.START_TAG: {
                int infoNum = parser.getAttributeCount();
                for (int j = 0; j < infoNum; j++) {
                    String attrName = parser.getAttributeName(j);
                    String attrValue = parser.getAttributeValue(j);
                    if (attrName.equals("type")) {
                        // An unknown type label stores -1, which CityItem.addItem then ignores.
                        this.mMapType = MapType.getMapType(attrValue);
                    } else if (attrName.equals("size")) {
                        this.mFileSize = Integer.parseInt(attrValue);
                    } else if (attrName.equals("version")) {
                        this.mMapVersion = attrValue;
                    }
                }
            }
            break;
            case XmlPullParser.TEXT:
                // Surrounding whitespace is trimmed, so the URL may sit on its own line in the
                // XML.
                this.mMapUrl = parser.getText().trim();
                break;
            case XmlPullParser.END_TAG: {
            }
            break;
        }
    }
}
