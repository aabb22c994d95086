package com.fenvalio.android.maps.overlay;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MapViewRender;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.renderoption.FontOption;

import javax.microedition.khronos.opengles.GL10;

//文本的覆盖物
public final class TextOverlay extends Overlay {

    private FontOption mOption = new FontOption();
    private GeoPoint mPoint;
    private String mText;

    /**
     * 设置文本参数设置类
     *
     * @param   option 文本参数设置类
     * @return  无返回
     */
    public void setOption(FontOption option) {
        mOption = option;
    }

    /**
     * 获得文本参数设置类
     *
     * @return  文本参数设置类
     */
    public FontOption getOption() {
        return mOption;
    }

    /**
     * 设置文本左下角位置点
     *
     * @param   geopoint  文本左下角位置点
     * @return  无返回
     */
    public void setGeoPoint(GeoPoint geopoint) {
        // Unlike the other setters, this one accepts null, which clears the point and stops
        // drawing.
        mPoint = geopoint;
    }

    /**
     * 获得文本左下角位置点
     * <br/>
     * 示例：
     * <pre>
     * <code>
     * GeoPoint geoPoint = new GeoPoint(39.90960456049752,116.3887707859924);
     * </pre>
     *
     * @return  文本左下角位置点
     */
    public GeoPoint getGeoPoint() {
        return mPoint;
    }

    /**
     * 设置文本内容
     *
     * @param   text 文本内容
     * @return  无返回
     */
    public void setText(String text) {
        // A null text is ignored, so text once set can only be replaced, not removed.
        if (text != null) {
            mText = text;
        }
    }

    /**
     * 获得文本内容
     * <br/>
     * 示例：
     * <pre>
     * <code>
     * 　　"天地图"
     * </pre>
     *
     * @return  文本内容
     */
    public String getText() {
        return mText;
    }

    @Override
    public void draw(GL10 gl, MapView mapView, boolean isShadow) {
        // Drawing needs a point, text and an option. An empty string still reaches drawText.
        if (!isShadow && mPoint != null && mText != null && mOption != null) {
            MapViewRender render = mapView.getMapViewRender();
            render.drawText(gl, mOption, mText, mPoint);
        }
    }

}
