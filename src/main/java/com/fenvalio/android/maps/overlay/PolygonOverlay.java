package com.fenvalio.android.maps.overlay;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MapViewRender;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.renderoption.PlaneOption;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

//多边形的覆盖物
public final class PolygonOverlay extends Overlay {

    private PlaneOption mOption = new PlaneOption();
    private ArrayList<GeoPoint> mPoints;

    public PolygonOverlay() {
        mOption.setStrokeColor(0xFFFF00);
        mOption.setStrokeWidth(0);
    }

    /**
     * 设置多边形的参数设置类
     *
     * @param  option  多边形的参数设置类
     * @return  无返回
     */
    public void setOption(PlaneOption option) {
        mOption = option;
    }

    /**
     * 获得多边形的参数设置类
     *
     * @return 多边形的参数设置类
     */
    public PlaneOption getOption() {
        return mOption;
    }

    /**
     * 设置多边形的点集合
     *
     * @param  plist  多边形的点元素集合
     * @return  无返回
     */
    public void setPoints(ArrayList<GeoPoint> plist) {
        // Valid lists hold between 3 and 10000 points. Any list that fails a check is dropped
        // silently and the earlier points stay.
        if (plist != null && plist.size() > 2 && plist.size() <= 10000) {
        	if(plist.contains(null)){
        		return;
        	}
            // This rejects a list that holds the same GeoPoint object twice. The check uses
            // identity (==), not equals, so two separate objects with the same coordinates pass.
            // With n points it makes about n²/2 comparisons, up to about 50 million at 10000
            // points.
            for(int i=0;i<plist.size();i++){
            	for(int j=i+1;j<plist.size();j++){
            		GeoPoint point = plist.get(i);
            		GeoPoint other = plist.get(j);
            		if(point == other){
            			return;
            		}
            	}
            }
            // The caller's list is stored by reference, so later changes to it bypass these
            // checks, which is why draw checks for nulls again.
            mPoints = plist;
        }
    }

    /**
     * 获得多边形的点集合
     * <br/>
     * 示例：
     * <pre>
     * <code>
     * GeoPoint one = new GeoPoint(100,200);
     * GeoPoint two = new GeoPoint(120,100);
     * GeoPoint three = new GeoPoint(80,100);
     * 　　  GeoPoint four =  new GeoPoint(150,200);
     * 　　  ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
     * points.add(one);
     * points.add(two);
     * points.add(three);
     * </pre>
     *
     * @return  多边形的点元素集合
     */
    public ArrayList<GeoPoint> getPoints() {
        return mPoints;
    }

    @Override
    public void draw(GL10 gl, MapView mapView, boolean isShadow) {
        super.draw(gl, mapView, isShadow);
        // Because the list is shared with the caller, it can shrink or gain nulls after setPoints.
        // These checks are repeated here for that reason.
        if (!isShadow && mPoints != null && mPoints.size() >= 2) {
        	if(mPoints.contains(null)){
        		return;
        	}
            MapViewRender render = mapView.getMapViewRender();
            render.drawPolygon(gl, mOption, mPoints);
        }
    }

}
