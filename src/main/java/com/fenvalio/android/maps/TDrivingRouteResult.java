/*
 * Turns an XML driving-route response into a route object. toObject creates an instance and runs
 * parser, which walks the pull-parser events once and fills in the shape points, the center, the
 * distance and the duration. Each turn segment is built between an item start tag and its end tag.
 * The raw XML is kept and returned by toString. The per-segment getters index into the parsed
 * segment list, so the index must lie in 0 to getSegmentCount() - 1.
 */
package com.fenvalio.android.maps;

import android.util.Xml;

import com.fenvalio.android.Engine.TDrivingSegment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 开车路线规划结果
 *
 */
public class TDrivingRouteResult{

    /**
     * Stays null until a latlons tag has been parsed.
     */
    private ArrayList<GeoPoint> mPoints = null; 

    /**
     * Starts as an empty list, so getSegmentCount returns 0 before parsing; parser replaces it
     * with its own list.
     */
    private ArrayList<TDrivingSegment> mSegs = null;

    private GeoPoint mCenter = null;

    private int mDistance = 0;

    private int mDuration = 0;

    private int mType = 0;

    private String  mResult = null;


    /**
     * Package-private; callers outside the package obtain instances through toObject.
     */
    TDrivingRouteResult(){
        mSegs = new ArrayList<TDrivingSegment>();
    }

    public ArrayList<GeoPoint> getShapePoints(){
        return mPoints;
    }

    public int getLength(){
        return mDistance;
    }

    public int getCostTime(){
        return mDuration;
    }

    public int getSegmentCount(){
        return mSegs.size();
    }

    public GeoPoint getCenterPoint(){
        return mCenter;
    }

    public String getSegDescription(int index){
        return mSegs.get(index).getDescription();
    }
    
    public GeoPoint getStartPoint(int index){
        return mSegs.get(index).getStartPoint();
    }
    
    public String getStreetName(int index){
      return mSegs.get(index).getStreet();
    }
   
    void setPoints(ArrayList<GeoPoint> points){
        mPoints = points;
    }

    void setSegments(ArrayList<TDrivingSegment> segs){
        mSegs = segs;
    }

    void setLength(int l){
        mDistance = l;
    }

    void setDuration(int dur){
        mDuration = dur;
    }

    void setCenterPoint(GeoPoint point){
        mCenter = point;
    }

    void setType(int type){
        mType = type;
    }
    
    public int getType(){
        return mType;
    }

    final void setResult(String result){
        mResult = result;
    }

    @Override
    public String toString(){
        return mResult;
    }

   
    /**
     * Returns null for null or empty text. The return code of parser is ignored, so a -1 still
     * yields an object holding whatever was parsed before the stop.
     */
    public static final TDrivingRouteResult toObject(String result) throws Exception {
        TDrivingRouteResult res = null;
        if(result != null && result.length() != 0){
            res = new TDrivingRouteResult();
            res.parser(result);
        }
        return res;
    }

    int parser(String result) throws Exception{
        // Stored first, so toString returns the raw text even when parsing stops early.
        setResult(result);
        InputStream input = new ByteArrayInputStream(result.getBytes());
        XmlPullParser parser = Xml.newPullParser();
        TDrivingSegment seg = null;
        ArrayList<TDrivingSegment> tmpSegs = new ArrayList<TDrivingSegment>();
        parser.setInput(input, "UTF-8");
        ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
        int eventType = parser.getEventType();
        while(eventType != XmlPullParser.END_DOCUMENT){
            switch(eventType){
            case XmlPullParser.START_TAG:
                String tag = parser.getName();
                if(tag.equals("latlons")){
                    // Several latlons tags append to the same list; setPoints just re-stores that
                    // same reference.
                    ArrayList<GeoPoint> pt = parseRouteLatlons(parser.nextText());
                    // An empty latlons body ends parsing with -1 before the segments are set, so
                    // getSegmentCount stays 0.
                    if(pt == null)
                        return -1;
                    points.addAll(pt);
                    setPoints(points);	
                }
                if(tag.equals("center")){
                    String tmp = parser.nextText();
                    // The text is "lon,lat". For example, "116.39,39.91" gives GeoPoint(39910000,
                    // 116390000): latitude first, in micro-degrees, truncated by the int cast.
                    String tmp1 = tmp.substring(tmp.indexOf(',') + 1);	//lat
                    tmp = tmp.substring(0, tmp.indexOf(','));			//lon
                    double lon = Double.parseDouble(tmp);
                    double lat = Double.parseDouble(tmp1);
                    setCenterPoint(new GeoPoint((int)(lat * 1E6), (int)(lon * 1E6)));
                }
                if(tag.equals("distance")){
                    String tmp = parser.nextText();
                    if(tmp == null)
                        tmp = "0.0";
                    double temp = Double.parseDouble(tmp);
                    // Scaled by 1000 and truncated, so "1.5" gives 1500.
                    int len = (int)(temp * 1000);
                    setLength(len);
                }
                if(tag.equals("duration")){
                    String tmp = parser.nextText();
                    if(tmp == null)
                        tmp = "0";
                    // Any fraction is dropped, so "125.7" gives 125.
                    int dur = (int)Double.parseDouble(tmp);
                    setDuration(dur);
                }
                if(tag.equals("item")){
                    // Opens a new segment; the strguide, turnlatlon, streetName and nextStreetName
                    // tags that follow fill it until the closing item tag.
                    seg = new TDrivingSegment();
                }
                if(tag.equals("strguide")){
                    seg.setGuide(parser.nextText());
                }
                if(tag.equals("turnlatlon")){
                    String tmp = parser.nextText();
                    if(tmp != null){
                        // Uses the same "lon,lat" order as center, and the GeoPoint again takes
                        // latitude first.
                        String tmp1 = tmp.substring(tmp.indexOf(",")+1);
                        tmp = tmp.substring(0,tmp.indexOf(","));
                        int lng = (int)(Double.parseDouble(tmp) * 1E6);
                        int lat = (int)(Double.parseDouble(tmp1) * 1E6);
                        seg.setStart(new GeoPoint(lat,lng));
                    }
                }
                if(tag.equals("streetName")){
                    seg.setStreet(parser.nextText());
                }
                if(tag.equals("nextStreetName")){
                    seg.setNextStreet(parser.nextText());
                }
                break;
            case XmlPullParser.END_TAG:
                tag = parser.getName();
                // The segment is committed only on its closing tag, then cleared so the next item
                // starts fresh.
                if(tag.equals("item")){
                    if(seg != null)
                        tmpSegs.add(seg);
                    seg = null;
                }
                break;
            default:
                break;
            }
            eventType = parser.next();
        }
        // The list is installed only after the whole document has been read.
        setSegments(tmpSegs);
        input.close();
        return 0;
    }
    
    
    // lnglat to GeoPoint, points separated by ';'
    static ArrayList<GeoPoint> parseRouteLatlons(String str){
        // The input is a run of "lon,lat;" pairs, and every pair, including the last, must end
        // with ';' because each pass cuts at the next ';'. For example, "116.3,39.9;116.4,40.0;"
        // gives two points. Null or empty text returns null, which parser treats as failure.
        if(str == null || str.length() == 0)
            return null;
        ArrayList<GeoPoint> tmpPoints = new ArrayList<GeoPoint>();
        String strTmp = str; 
        while(strTmp.length() != 0){
            String tmp = strTmp.substring(0, strTmp.indexOf(';'));
            String tmp1 = tmp.substring(tmp.indexOf(',') + 1);	//lat
            tmp = tmp.substring(0, tmp.indexOf(','));			//lon
            double lon = Double.parseDouble(tmp);
            double lat = Double.parseDouble(tmp1);
            tmpPoints.add(new GeoPoint((int)(lat * 1E6), (int)(lon * 1E6)));
            strTmp = strTmp.substring(strTmp.indexOf(';') + 1);
        }
        if(tmpPoints.size() == 0)
            tmpPoints = null;
        return tmpPoints;
    }

}
