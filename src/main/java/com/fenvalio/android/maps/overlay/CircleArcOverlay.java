package com.fenvalio.android.maps.overlay;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MapViewRender;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.renderoption.CircleArcOption;

import javax.microedition.khronos.opengles.GL10;

//含有弧形的覆盖物，类似圆圈
public final class CircleArcOverlay extends Overlay {

    private CircleArcOption mOption = new CircleArcOption();
    private GeoPoint mCenter;
    private int mRadius;

    /**
     * 设置圆的参数设置类
     *
     * @param option  圆的参数设置类
     * @return  无返回
     */
    public void setOption(CircleArcOption option) {
        mOption = option;
    }

    /**
     * 获得圆的参数设置类
     *
     * @return 圆的参数设置类
     */
    public CircleArcOption getOption() {
        return mOption;
    }

    /**
     * 设置圆的中心点
     *
     * @param  center  圆中心点
     * @return  无返回
     */
    public void setCenter(GeoPoint center) {
        // A null center is ignored, so a center once set cannot be cleared through this setter.
        if (center != null) {
            mCenter = center;
        }
    }

    /**
     * 获得圆的中心点
     * <br/>
     * 示例：
     * <pre>
     * <code>
     * GeoPoint center = new GeoPoint(39.90960456049752,116.3887707859924);
     * </pre>
     *
     * @return  圆中心点
     */
    public GeoPoint getCenter() {
        return mCenter;
    }

    /**
     * 设置圆的半径
     *
     * @param radius  圆的半径
     * @return  无返回
     */
    public void setRadius(int radius) {
        // Negative radii are dropped silently and the previous value stays, so the radius is
        // always zero or more.
        if (radius >= 0) {
            mRadius = radius;
        }
    }

    /**
     * 获得圆的半径
     * <br/>
     * 示例：
     * <pre>
     * <code>
     * GeoPoint center = new GeoPoint(39.90960456049752,116.3887707859924);
     * </pre>
     *
     * @return  圆的半径
     */
    public int getRadius() {
        return mRadius;
    }
    
    @Override
    public void draw(GL10 gl, MapView mapView, boolean isShadow) {
        // Drawing needs a center; the radius may still be its default 0. Unlike CircleOverlay, a
        // null option is not checked here and reaches drawCircleArc.
        if (!isShadow && mCenter != null) {
            MapViewRender render = mapView.getMapViewRender();
            render.drawCircleArc(gl, mOption, mCenter, mRadius);
        }
    }

}
