package com.fenvalio.android.maps.overlay;

import com.fenvalio.android.maps.GeoBound;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MapViewRender;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.renderoption.ArcOption;

import javax.microedition.khronos.opengles.GL10;

//含有弧形的覆盖物
public final class ArcOverlay extends Overlay {

    private ArcOption mOption = new ArcOption();
    private GeoBound mBound;

    /**
     * 设置弧的参数设置类
     *
     * @param  option  弧形的参数设置类
     * @return  无返回
     */
    public void setOption(ArcOption option) {
        // The option is stored by reference with no null check; later changes to that object
        // affect the next draw.
        mOption = option;
    }

    /**
     * 获得弧的参数设置类
     *
     * @return 弧形的参数设置类
     */
    public ArcOption getOption() {
        return mOption;
    }

    /**
     * 设置弧形的边界
     *
     * @param  bound  弧形的边界类
     * @return  无返回
     */
    public void setGeoBound(GeoBound bound) {
        // A null bound is ignored, so once a bound is set it can be replaced but never cleared.
        if (bound != null) {
            mBound = bound;
        }
    }

    /**
     * 获得弧形的边界
     * <br/>
     * 示例：
     * <pre>
     * <code>
     * GeoPoint center = new GeoPoint(39.90960456049752,116.3887707859924);
     * </pre>
     *
     * @return  弧形的边界元素集合
     */
    public GeoBound getGeoBound() {
        return mBound;
    }
    
    @Override
    public void draw(GL10 gl, MapView mapView, boolean isShadow) {
        // Only the non-shadow pass draws, and nothing is drawn until a bound has been set. The
        // option is passed to the renderer as given, even if setOption stored null.
        if (!isShadow && mBound != null) {
            MapViewRender render = mapView.getMapViewRender();
            render.drawArc(gl, mOption, mBound);
        }
    }

}
