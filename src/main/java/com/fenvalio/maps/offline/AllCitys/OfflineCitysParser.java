/*
 * Reads the offline catalog XML into a list of provinces, where each province holds cities and
 * each city holds its map entries. A pull-parser loop keeps one open province, one open city and
 * one open url item. It routes start tags, end tags and the text of the current element to the
 * matching item's parse method. Each item is attached to its parent as soon as its start tag is
 * read, so a failed parse still keeps everything read up to that point.
 */
package com.fenvalio.maps.offline.AllCitys;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OfflineCitysParser {
    /**
     * Returns null only when the file does not exist. Any error while parsing is printed, and the
     * partly filled list is returned.
     */
    protected ArrayList<ProvinceItem> parserXML(String strFile) {
        File xmlFile = new File(strFile);
        if (!xmlFile.exists()) {
            return null;
        }

        ArrayList<ProvinceItem> arrGroup = new ArrayList<ProvinceItem>();

        try {
            parserXML(xmlFile, arrGroup);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrGroup;
    }

    /**
     * Nesting is enforced through the open items: a city counts only inside an open province and a
     * url only inside an open city; anything else is skipped. Example: <province name="P"><city
     * name="C"><url type="影像">u</url></city></province> yields province P with city C, whose image
     * entry has the URL "u".
     */
    private void parserXML(File xmlFile, ArrayList<ProvinceItem> arrGroup) throws Exception {
        ProvinceItem provinceItem = null;
        CityItem cityItem = null;
        MapItem mapItem = null;

        String currentTagName = null;

        InputStream input = new FileInputStream(xmlFile);
        try {
            XmlPullParser parser = Xml.newPullParser();
            // The stream is decoded as UTF-8.
            parser.setInput(input, "UTF-8");

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        currentTagName = parser.getName();
                        if (currentTagName.equals("province")) {
                            provinceItem = new ProvinceItem();
                            provinceItem.parse(parser, eventType);
                            arrGroup.add(provinceItem);
                        } else if (currentTagName.equals("city")) {
                            if (provinceItem != null) {
                                cityItem = new CityItem();
                                cityItem.parse(parser, eventType);
                                provinceItem.addCity(cityItem);
                            }
                        } else if (currentTagName.equals("url")) {
                            if (cityItem != null) {
                                mapItem = new MapItem();
                                mapItem.parse(parser, eventType);
                                cityItem.addItem(mapItem);
                            }
                        }
                    }
                    break;

                    case XmlPullParser.END_TAG: {
                        // Closing an element resets its slot to null, so content that follows
                        // cannot reach the closed item.
                        currentTagName = parser.getName();
                        if (currentTagName.equals("province")) {
                            if (provinceItem != null) {
                                provinceItem.parse(parser, eventType);
                            }
                            provinceItem = null;
                        } else if (currentTagName.equals("city")) {
                            if (cityItem != null) {
                                cityItem.parse(parser, eventType);
                            }
                            cityItem = null;
                        } else if (currentTagName.equals("url")) {
                            if (mapItem != null) {
                                mapItem.parse(parser, eventType);
                            }
                            mapItem = null;
                        }
                        // This is cleared after every end tag, so whitespace between elements is
                        // never passed to an item as text.
                        currentTagName = null;
                    }
                    break;

                    case XmlPullParser.TEXT: {
                        // Text goes to the item of the most recently opened element; only MapItem
                        // uses it, as the URL.
                        if (currentTagName != null) {
                            if (currentTagName.equals("province")) {
                                if (provinceItem != null) {
                                    provinceItem.parse(parser, eventType);
                                }
                            } else if (currentTagName.equals("city")) {
                                if (cityItem != null) {
                                    cityItem.parse(parser, eventType);
                                }
                            } else if (currentTagName.equals("url")) {
                                if (mapItem != null) {
                                    mapItem.parse(parser, eventType);
                                }
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
                // 得到要操作的事件类型
                eventType = parser.next();
            }
        } finally {
            // Closing in finally releases the file even when parsing throws.
            input.close();
        }
    }
}
