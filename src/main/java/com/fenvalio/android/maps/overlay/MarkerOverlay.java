package com.fenvalio.android.maps.overlay;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MapViewRender;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.Projection;
import com.fenvalio.android.maps.renderoption.DrawableOption;

import javax.microedition.khronos.opengles.GL10;

//固定大小的覆盖物，可以设置为可拖拽的
public final class MarkerOverlay extends Overlay {

    private DrawableOption mOption = new DrawableOption();
    private GeoPoint mPosition;
    private Drawable mIcon;
    private int mWidth;
    private int mHeight;
    private String mTitle;
    private int mDeflatLeft;
    private int mDeflatTop;
    private int mDeflatRight;
    private int mDeflatBottom;
    private OnMarkerClickListener mClickListener;
    private OnMarkerDragListener mDragListener;
    private boolean mIsDraggable;
    /**
     * True only when the latest ACTION_DOWN landed on the marker; it gates the move and up
     * handling of the drag.
     */
    private boolean mDragging;

    public MarkerOverlay() {
        mDragging = false;
        mClickListener = null;
        mDragListener = null;
        mIsDraggable = false;
    }

    /**
     * 设置图片的参数设置类
     *
     * @param  option  图片的参数设置类
     * @return  无返回
     */
    public void setOption(DrawableOption option) {
        mOption = option;
    }

    /**
     * 获得Icon的参数设置类
     *
     * @return 图片的参数设置类
     */
    public DrawableOption getOption() {
        return mOption;
    }

    /**
     * 设置覆盖物的位置
     *
     * @param  position  覆盖物的位置
     * @return  无返回
     */
    public void setPosition(GeoPoint position) {
        if (position != null) {
            mPosition = position;
        }
    }

    /**
     * 获得覆盖物的位置
     * <br/>
     * 示例：
     * <pre>
     * <code>
     * GeoPoint center = new GeoPoint(39.90960456049752,116.3887707859924);
     * </pre>
     *
     * @return  覆盖物的位置
     */
    public GeoPoint getPosition() {
        return mPosition;
    }

    /**
     * 设置覆盖物的图片
     *
     * @param  icon  设置覆盖物的图片
     * @return  无返回
     */
    public void setIcon(Drawable icon) {
        // A null icon is ignored, which keeps the icon and the cached width and height in step.
        if (icon != null) {
            mIcon = icon;
            // The hit box size comes from the icon's intrinsic size. A drawable without one can
            // report -1, and that value then feeds into the hit box.
            mWidth = mIcon.getIntrinsicWidth();
            mHeight = mIcon.getIntrinsicHeight();
        }
    }

    /**
     * 获得覆盖物的图片
     * <br/>
     * 示例：
     * <pre>
     * <code>
     * Drawable onFocusIcon = context.getResources().getDrawable(R.drawable.pin_focus_bg);
     * </pre>
     *
     * @return  覆盖物的图片
     */
    public Drawable getIcon() {
        return mIcon;
    }

    /**
     * 获得覆盖物图片的宽度，单位/像素
     *
     * @return  覆盖物图片的宽度，单位/像素
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * 获得覆盖物图片的高度，单位/像素
     *
     * @return  覆盖物图片的高度，单位/像素
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * 设置覆盖物的名称
     *
     * @param  title  覆盖物的名称
     * @return  无返回
     */
    public void setTitle(String title) {
        if (title != null) {
            mTitle = title;
        }
    }

    /**
     * 获得覆盖物的名称
     * <br/>
     * 示例：
     * <pre>
     * <code>
     * 　　title为"marker1"
     * </pre>
     *
     * @return  覆盖物的名称
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 设置覆盖物是否可拖拽的
     *
     * @param  isDraggable  覆盖物是否可拖拽，默认不可拖拽
     * @return  无返回
     */
    public void setDraggable(boolean isDraggable) {
        mIsDraggable = isDraggable;
    }

    /**
     * 获得覆盖物是否可拖拽的
     * <br/>
     * 示例：
     * <pre>
     * <code>
     * 　　boolean true/false;
     * </pre>
     *
     * @return  true/false
     */
    public boolean isDraggable() {
        return mIsDraggable;
    }

    /**
     * 设置Marker点击事件监听类
     * <br/>
     * 示例：
     * <pre>
     * <code>
     * 　　
     *     private class OnMarkerClickListenerImpl implements OnMarkerClickListener {
     *        
     *        public boolean onMarkerClick(MarkerOverlay marker) {
     *            
     *           return true;
     *        }
     *     }
     *     MarkerOverlay marker = new MarkerOverlay();//新建MarkerOverlay 对象
     *     marker.setClickListener(new OnMarkerClickListenerImpl());
     * </pre>
     *
     * @param  listener  Marker点击事件监听类
     * @return  无返回
     */
    public void setClickListener(OnMarkerClickListener listener) {
        mClickListener = listener;
    }

    /**
     * 设置Marker拖拽事件监听类
     * <br/>
     * 示例：
     * <pre>
     * <code>
     * 　　
     *      private class OnMarkerDragListenerImpl implements OnMarkerDragListener {
                
                public void onMarkerDragStart(MarkerOverlay marker) {
                
                }
                
                public void onMarkerDrag(MarkerOverlay marker) {
                
                }
                
                public void onMarkerDragEnd(MarkerOverlay marker) {
                
                }
            }
     *      MarkerOverlay draggableMarker = new MarkerOverlay();
     *      draggableMarker.setDraggable(true);//设置marker可拖动
     *      draggableMarker.setDragListener(new OnMarkerDragListenerImpl());
     * 　　  mapView.getOverlays().add(draggableMarker);           
     * </pre>
     *
     * @param  listener  Marker拖拽事件监听类
     * @return  无返回
     */
    public void setDragListener(OnMarkerDragListener listener) {
        mDragListener = listener;
    }

    @Override
    public void draw(GL10 gl, MapView mapView, boolean isShadow) {
        // mIcon may still be null here if setIcon was never called; it is passed to drawDrawable
        // as is.
        if (!isShadow && (mOption != null && mPosition != null)) {
            MapViewRender render = mapView.getMapViewRender();
            render.drawDrawable(gl, mOption, mIcon, mPosition);
        }
    }

    private Point getTopLeft(int x, int y) {
        Point pt = new Point(x, y);
        // The anchor is a fraction of the icon size. For a 40x60 icon with anchor (0.5, 1.0) at
        // pixel (100, 200), the top-left corner is (80, 140).
        pt.x = (int) (x - mWidth * mOption.getAnchorX());
        pt.y = (int) (y - mHeight * mOption.getAnchorY());
        return pt;
    }


    /**
     * 拖拽点事件监听类
     * <br/>示例：
     * <pre>
     * <code>
     * private class OnMarkerDragListenerImpl implements OnMarkerDragListener {
     *       //在marker拖拽开始时被调用
     *       public void onMarkerDragStart(MarkerOverlay marker) {
     *           Log.d("onMarkerDragStart...");
     *       }
     *       //在marker被拖拽过程中调用
     *       public void onMarkerDrag(MarkerOverlay marker) {
     *           Log.d("onMarkerDrag...");
     *       }
     *       //在marker拖拽结束后调用
     *       public void onMarkerDragEnd(MarkerOverlay marker) {
     *           Log.d("onMarkerDragEnd...");
     *       }
     * }
     * MarkerOverlay draggableMarker = new MarkerOverlay();
     * draggableMarker.setDraggable(true);
     * draggableMarker.setDragListener(new OnMarkerDragListenerImpl());
     * </pre>
     */
    public interface OnMarkerDragListener {
        /**
         * 在marker拖拽结束后调用
         *
         * @param marker 被拖拽的覆盖物
         * @return 无返回
         */
        void onMarkerDragEnd(MarkerOverlay marker);

        /**
         * 在marker被拖拽过程中调用
         *
         * @param marker 被拖拽的覆盖物
         * @return 无返回
         */
        void onMarkerDrag(MarkerOverlay marker);

        /**
         * 在marker拖拽开始时被调用
         *
         * @param marker 被拖拽的覆盖物
         * @return 无返回
         */
        void onMarkerDragStart(MarkerOverlay marker);
    }

    /**
     * 点击事件监听类，每点击一次都会调用onMarkerClick(MarkerOverlay marker)
     * <br/>
     * 示例：
     * <pre>
     * <code>
     * private class OnMarkerClickListenerImpl implements OnMarkerClickListener {
     *        //每点击一次都会调用onMarkerClick(MarkerOverlay marker)
     *        public boolean onMarkerClick(MarkerOverlay marker) {
     *            Log.d("onMarkerClick...");
     *             return true;
     *        }
     * }
     * MarkerOverlay marker1 = new MarkerOverlay();
     * marker1.setClickListener(new OnMarkerClickListenerImpl());
     * </pre>
     */
    public static interface OnMarkerClickListener {
        /**
         * 每点击一次都会调用onMarkerClick
         *
         * @param marker 被点击的覆盖物
         * @return boolean true/false
         */
        boolean onMarkerClick(MarkerOverlay marker);
    }

    public boolean onTouchEvent(MotionEvent e, MapView mapView) {
        // The position is converted on every event, but it is only used when dragging is enabled
        // and a listener is set. While the marker's own drag is under way it consumes the event, so
        // the map does not pan with it; otherwise the event is passed to the superclass.
        if (mIsDraggable && mDragListener != null) {
            float x = e.getX();
            float y = e.getY();
            GeoPoint geo = mapView.getProjection().fromPixels((int) x, (int) y);
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The slop-based padding is recomputed on each press because the icon, and
                    // with it mWidth and mHeight, may have changed. The hit test depends on it.
                    setDefaultDeflat(mapView.getContext());
                    Projection pro = mapView.getProjection();
                    // mPosition must be set before a drag can begin; this conversion runs on every
                    // press.
                    Point markerPoint = pro.toPixels(mPosition, null);
                    Point touch = pro.toPixels(geo, null);
                    // Only a press inside the padded icon box starts a drag. A press anywhere else
                    // clears mDragging, so later MOVE and UP events leave the marker alone.
                    if (isTap(markerPoint, touch)) {
                        mDragging = true;
                        mDragListener.onMarkerDragStart(this);
                    }
                    else {
                        mDragging = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDragging) {
                        // setPosition ignores null, so a geo value of null leaves the marker where
                        // it is, but onMarkerDrag still fires.
                        setPosition(geo);
                        mapView.postInvalidate();
                        mDragListener.onMarkerDrag(this);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // mDragging is not reset here; the next ACTION_DOWN overwrites it.
                    if (mDragging) {
                        mDragListener.onMarkerDragEnd(this);
                    }
                    break;
                default:
                    break;
            }
            if (mDragging) {
                return true;
            }
        }
        return super.onTouchEvent(e, mapView);
    }

    /**
     * The listener's return value is discarded, and the tap is still passed to the superclass
     * whether or not the marker was hit.
     */
    public boolean onTap(GeoPoint p, MapView mapView) {
        if (mClickListener != null) {
            setDefaultDeflat(mapView.getContext());
            Projection pro = mapView.getProjection();
            Point markerPoint = pro.toPixels(mPosition, null);
            Point touch = pro.toPixels(p, null);
            if (isTap(markerPoint, touch)) {
                mClickListener.onMarkerClick(this);
            }
        }
        return super.onTap(p, mapView);
    }

    private boolean isTap(Point markerPoint, Point touch) {
        Rect bound = getDeflatBound(markerPoint);
        return bound.contains(touch.x, touch.y);
    }

    /**
     * The hit box is widened so each side is at least twice the touch slop. With a slop of 16,
     * minSize is 32, so a 20-pixel-wide icon gets 6 pixels of padding on the left and right.
     */
    private void setDefaultDeflat(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();
        int minSize = 2 * touchSlop;
        int width = mWidth;
        int height = mHeight;
        int deflatH = 0;
        int deflatV = 0;
        if (width < minSize) {
            // Integer division drops the odd pixel, so the padded width can end up one pixel short
            // of minSize.
            deflatH = (minSize - width) / 2;
        }
        if (height < minSize) {
            deflatV = (minSize - height) / 2;
        }
        mDeflatLeft = deflatH;
        mDeflatTop = deflatV;
        mDeflatRight = deflatH;
        mDeflatBottom = deflatV;
    }

    /**
     * This starts from a fresh Rect from getBound, so adding the padding never changes any stored
     * state.
     */
    private Rect getDeflatBound(Point markerPoint) {
        Rect bound = getBound(markerPoint);
        bound.left -= mDeflatLeft;
        bound.top -= mDeflatTop;
        bound.right += mDeflatRight;
        bound.bottom += mDeflatBottom;
        return bound;
    }

    private Rect getBound(Point markerPoint) {
        Rect bound = new Rect();
        Point pt = getTopLeft(markerPoint.x, markerPoint.y);
        bound.left = pt.x;
        bound.top = pt.y;
        bound.right = pt.x + mWidth;
        bound.bottom = pt.y + mHeight;
        return bound;
    }

}
