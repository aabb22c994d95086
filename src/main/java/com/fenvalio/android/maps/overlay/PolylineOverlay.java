package com.fenvalio.android.maps.overlay;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MapViewRender;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.renderoption.LineOption;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

//折线的覆盖物
public final class PolylineOverlay extends Overlay {

    private LineOption mOption = new LineOption();
    private ArrayList<GeoPoint> mPoints;

    /**
     * 设置折线的参数设置类
     *
     * @param  option  折线的参数设置类
     * @return  无返回
     */
    public void setOption(LineOption option) {
        mOption = option;
    }

    /**
     * 获得折线的参数设置类
     *
     * @return 折线的参数设置类
     */
    public LineOption getOption() {
        return mOption;
    }

    /**
     * 设置折线的点集合
     *
     * @param  plist  折线的点元素集合
     * @return  无返回
     */
    public void setPoints(ArrayList<GeoPoint> plist) {
    	// Valid lists hold between 2 and 10000 points, none of them null. Any other list is
    	// ignored and the earlier points stay.
    	if(plist != null && plist.size() >=2 && plist.size() <=10000 ){
    		if(plist.contains(null)){
        		return;
        	}
            // The list is stored by reference, so later changes made by the caller show up in the
            // next draw without being checked again.
            mPoints = plist;
    	}
    	
    }

    /**
     * 获得折线的点集合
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
     * @return  折线的点元素集合
     */
    public ArrayList<GeoPoint> getPoints() {
        return mPoints;
    }
    
    @Override
    public void draw(GL10 gl, MapView mapView, boolean isShadow) {
        // Unlike PolygonOverlay, the size and null elements are not checked again at draw time.
        if (!isShadow && mPoints != null && mOption != null) {
            MapViewRender render = mapView.getMapViewRender();
            render.drawPolyLine(gl, mOption, mPoints);
        }
    }

}
