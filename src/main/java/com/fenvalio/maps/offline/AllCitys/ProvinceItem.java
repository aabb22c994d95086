/*
 * One province of the catalog: its name comes from the start tag's name attribute, and its cities
 * are added by OfflineCitysParser while the element is open.
 */
package com.fenvalio.maps.offline.AllCitys;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ProvinceItem {
    public String mProvinceName = null; // 省名
    public List<CityItem> mCityList = null; // 城市列表信息

    protected void parse(XmlPullParser parser, int eventType) {
        switch (eventType) {
            case XmlPullParser.START_TAG: {
                int infoNum = parser.getAttributeCount();
                for (int j = 0; j < infoNum; j++) {
                    String attrName = parser.getAttributeName(j);
                    String attrValue = parser.getAttributeValue(j);
                    if (attrName.equals("name")) {
                        this.mProvinceName = attrValue;
                    }
                }
            }
            break;
        }
    }

    /**
     * The list is created with the first city, so a province without cities keeps a null
     * mCityList, which the search loops skip.
     */
    protected void addCity(CityItem item) {
        if (this.mCityList == null) {
            this.mCityList = new ArrayList<CityItem>();
        }
        this.mCityList.add(item);
    }
}
