package com.fenvalio.android.maps.overlay;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MapViewRender;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.renderoption.CircleOption;

import javax.microedition.khronos.opengles.GL10;

//圆形的覆盖物
public class CircleOverlay extends Overlay {

    private CircleOption mOption = new CircleOption();
    private GeoPoint mCenter;
    private int mRadius;

    /**
     * Defaults give a zero-width stroke and a zero radius, so nothing visible appears until the
     * caller sets a radius or an option.
     */
    public CircleOverlay() {
        mOption.setStrokeColor(0xFFFF00);
        mOption.setStrokeWidth(0);
        mRadius = 0;
    }

    /**
     * 设置圆的参数设置类
     *
     * @param  option  圆的参数设置类
     * @return  无返回
     */
    public void setOption(CircleOption option) {
        mOption = option;
    }

    /**
     * 获得圆的参数设置类
     *
     * @return 圆的参数设置类
     */
    public CircleOption getOption() {
        return mOption;
    }

    /**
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
        // Negative radii are ignored and the old value is kept, so the radius never goes below
        // zero.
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
        // Checks for a null option because setOption accepts null. A zero radius still reaches
        // drawRound.
        if (!isShadow && mCenter != null && null != mOption) {
            MapViewRender render = mapView.getMapViewRender();
            render.drawRound(gl, mOption, mCenter, mRadius);
        }
    }

}
