/*
 * Draws an oval on the map from a stored bound and style. The setters fill mOption and mBound, and
 * draw hands both to the map view's renderer. Nothing is drawn on the shadow pass, or until a
 * bound has been set.
 */
package com.fenvalio.android.maps.overlay;

import com.fenvalio.android.maps.GeoBound;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MapViewRender;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.renderoption.PlaneOption;

import javax.microedition.khronos.opengles.GL10;

//椭圆形的覆盖物
public final class OvalOverlay extends Overlay {

    private PlaneOption mOption = new PlaneOption();
    private GeoBound mBound;

    public OvalOverlay() {
        // Default style is stroke color 0xFFFF00 with width 0. setOption replaces the whole
        // object, so these defaults are dropped.
        mOption.setStrokeColor(0xFFFF00);
        mOption.setStrokeWidth(0);
    }

    /**
     * 设置椭圆的参数设置类
     *
     * @param  option  椭圆的参数设置类
     * @return  无返回
     */
    public void setOption(PlaneOption option) {
        // Null is accepted here, and draw then skips the oval.
        mOption = option;
    }

    /**
     * 获得椭圆的参数设置类
     *
     * @return 椭圆的参数设置类
     */
    public PlaneOption getOption() {
        return mOption;
    }

    /**
     * 设置椭圆的边界
     *
     * @param  bound  椭圆的边界类
     * @return  无返回
     */
    public void setGeoBound(GeoBound bound) {
        // A null bound is ignored, so once a bound is set this method cannot clear it.
        if (bound != null) {
            mBound = bound;
        }
    }

    /**
     * 获得椭圆的边界
     * <br/>
     * 示例：
     * <pre>
     * <code>
     * GeoPoint center = new GeoPoint(39.90960456049752,116.3887707859924);
     * </pre>
     *
     * @return  椭圆的边界元素集合
     */
    public GeoBound getGeoBound() {
        return mBound;
    }
    
    
    @Override
    public void draw(GL10 gl, MapView mapView, boolean isShadow) {
        if (!isShadow && mOption != null && mBound != null) {
            MapViewRender render = mapView.getMapViewRender();
            render.drawOval(gl, mOption, mBound);
        }
    }

}
