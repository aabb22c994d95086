package com.fenvalio.android.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fenvalio.android.core.LoadServicesURL;
import com.fenvalio.android.core.LocationService;
import com.fenvalio.android.core.MapViewInternal;
import com.fenvalio.android.core.TileView;
import com.fenvalio.maps.Map.MapLayer;

import java.util.List;

/**
 * <DL>
 * 	<DT><B>Description:</B></DT>
 * 	<DD>地图显示的主要类, 主要功能如下:</DD>
 *      <DD>(1) 负责地图的加载及显示;</DD>
 *      <DD>(2) 负责地图图层的添加和删除, 图层上覆盖物的添加和删除;</DD>
 *      <DD>(3) 负责地图组件的添加和删除;</DD>
 *      <DD>(4) 负责地图的平移和缩放.</DD>
 * </DL>
 */
public class MapView extends ViewGroup
{
	private MapViewInternal mInternal; ///< 负责具体的地图操作及定位
	/**
	 * Passed to MapViewInternal when it is created.
	 */
	private final String SDK_VERSION = "tianditu android sdk 3.0";

	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>地图查看模式.</DD>
     * </DL>
     */
	public static class TMapType{
		/**
		 * Values returned by getMapType(). isSatellite() treats only MAP_TYPE_IMG as satellite.
		 */
		public static final int MAP_TYPE_UNSUPPOTED = -1;
		public static final int MAP_TYPE_IMG = 1;
		public static final int MAP_TYPE_VEC = 2;	
		public static final int MAP_TYPE_TERRAIN = 3;
	}
	
	/**
	 * <DL>
     * 	   <DT><B>Description:</B></DT>
     *     <DD>Logo位置.</DD>
     * </DL>
     */
    public static final int LOGO_NONE = 0;
    public final static int LOGO_LEFT_TOP = 1;
    public final static int LOGO_LEFT_BOTTOM = 2;
    public final static int LOGO_RIGHT_TOP = 3;
    public final static int LOGO_RIGHT_BOTTOM = 4;	
	
	/**
     * <DL>
     * 	   <DT><B>Description:</B></DT>
     *     <DD>带有请求水平方向和垂直方向位置布局信息的视图.</DD>
     * </DL>
     */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		/**
		 * These alignment values match android.view.Gravity bits. TOP_LEFT is 0x33 and
		 * BOTTOM_CENTER is 0x51.
		 */
		public static final int TOP = 0x30;
		public static final int BOTTOM = 0x50;
		public static final int LEFT = 0x03;
		public static final int RIGHT = 0x05;
		public static final int CENTER_VERTICAL = 0x10;
		public static final int CENTER_HORIZONTAL = 0x01;
		public static final int CENTER = 0x11;
		public static final int TOP_LEFT = TOP | LEFT;
		public static final int BOTTOM_CENTER = BOTTOM | CENTER_HORIZONTAL;
		/**
		 * MODE_MAP anchors the child at point, offset by x and y. MODE_VIEW places it at the
		 * screen position x, y.
		 */
		public static final int MODE_MAP = 0;
		public static final int MODE_VIEW = 1;

		/**
		 * These field defaults apply to the XML and copy constructors: alignment TOP_LEFT, point
		 * null, x and y 0, mode MODE_MAP.
		 */
		public int alignment = TOP_LEFT;
		public GeoPoint point = null;
		public int x = 0, y = 0;
		public int mode = MODE_MAP;

		/**
		 * <DL>
	     *     <DT><B>Description:</B></DT>
	     *     <DD>构造函数.</DD>
	     * </DL>
	     * 	
	     * @param width 该子视图的基本宽度，可写 MATCH_PARENT,WRAP_CONTENT或绝对像素.
	     * @param height 该子视图的基本高度，可写 MATCH_PARENT,WRAP_CONTENT或绝对像素.
	     * @param p 子视图所处的地理位置点.
	     * @param alignment 设置方向,
	     *                  有效取值包括 BOTTOM,RIGHT,LEFT,TOP_LEFT,BOTTOM_CENTER等. 
	     */
		public LayoutParams(int width, int height, GeoPoint p, int alignment){
			this(width, height, p, 0, 0, alignment);
		}

		/**
		 * <DL>
	     *     <DT><B>Description:</B></DT>
	     *     <DD>构造函数.</DD>
	     * </DL>
	     * 	
	     * @param width 该子视图的基本宽度，可写 MATCH_PARENT,WRAP_CONTENT或绝对像素.
	     * @param height 该子视图的基本高度，可写 MATCH_PARENT,WRAP_CONTENT或绝对像素.
	     * @param p 子视图所处的地理位置点.
	     * @param x 子视图相对于由alignment参数设置的布局方向的像素偏移位置.
	     * @param y 子视图相对于由alignment参数设置的布局方向的像素偏移位置.
	     * @param alignment 设置方向,
	     *                  有效取值包括 BOTTOM,RIGHT,LEFT,TOP_LEFT,BOTTOM_CENTER等. 
	     */
		public LayoutParams(int width, int height, GeoPoint p, int x, int y, int alignment) {
			super(width, height);
			this.point = p;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
			this.mode = MODE_MAP;
		}

		/**
		 * <DL>
	     *     <DT><B>Description:</B></DT>
	     *     <DD>构造函数.</DD>
	     * </DL>
	     * 	
	     * @param width 该子视图的基本宽度，可写 MATCH_PARENT,WRAP_CONTENT或绝对像素.
	     * @param height 该子视图的基本高度，可写 MATCH_PARENT,WRAP_CONTENT或绝对像素.
	     * @param screenX 相对于MapView的水平方向位置.
	     * @param screenY 相对于MapView的垂直方向位置.
	     * @param alignment 设置方向,
	     *                  有效取值包括 BOTTOM,RIGHT,LEFT,TOP_LEFT,BOTTOM_CENTER等. 
	     */
		public LayoutParams(int width, int height, int screenX, int screenY, int alignment) {
			super(width, height);
			this.x = screenX;
			this.y = screenY;
			this.alignment = alignment;
			// No GeoPoint is set here, so point stays null in MODE_VIEW.
			this.mode = MODE_VIEW;
		}

		/**
		 * <DL>
	     *     <DT><B>Description:</B></DT>
	     *     <DD>构造函数.</DD>
	     * </DL>
	     * 	
		 */
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}
		
		/**
		 * <DL>
	     *     <DT><B>Description:</B></DT>
	     *     <DD>构造函数.</DD>
	     * </DL>
		 */
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
	
	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>构造函数.</DD>
     * </DL>
	 */
	public MapView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		onInit(context);
	}
	
	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>构造函数.</DD>
     * </DL>
	 */
	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		onInit(context);
	}

	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>构造函数.</DD>
     * </DL>
     *     
	 * @param apiKey 天地图开发者的开发密钥.
	 */
	public MapView(Context context, String apiKey)
	{
		super(context);
		onInit(context);
	}
	
	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>内部初始化.</DD>
     * </DL>
     *     
     * @param con 上下文.
     * 
	 */
	private void onInit(Context con) {
		// In the layout editor no MapViewInternal is created, so mInternal stays null. Members
		// that dereference it without a check need a real runtime.
		if (isInEditMode()) {
			// Edit mode: only the preview is drawn
			this.setWillNotDraw(false);
		} else {
			mInternal = new MapViewInternal(con, SDK_VERSION);
			mInternal.onInit(con, this);	
			mInternal.initSharedPreferences();
		}
	}
	
	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>销毁所有的资源.</DD>
     * </DL>
	 */
	public void onDestroy() {
		mInternal.onDestroy();
	}	

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>获取地图控制类.</DD>
     * </DL>
     * 
     * @return 地图控制类.
     */
    public MapController getController() {
        return mInternal.mController;
    }

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>获取投影转换类.</DD>
     * </DL>
     * 
     * @return 投影转换类.
     */
    public Projection getProjection() {
        return mInternal.mProjection;
    }
    
    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>获取地图视图渲染类.</DD>
     * </DL>
     */
    public MapViewRender getMapViewRender() {
        return mInternal.mMapViewRender;
    }
    
    /* 获取Map图层类 */
    public MapLayer getMapLayer() {
    	return mInternal.mMapLayer;
    }
    
    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>获取TileView类.</DD>
     * </DL>
     */
    TileView getTileView() {
        return mInternal.mTileView;
    }

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>获取位置服务类.</DD>
     * </DL>
     */
    LocationService getLocationService() {
        return mInternal.mLocationService;
    }

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>注册地图Scale变化监听者.</DD>
     * </DL>
     *
     * @param listener 监听者.
     */
    public void setScaleChangeListener(OnScaleChangeListener listener) {
        mInternal.mScaleListener = listener;
    }
    
    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>注册参数变化监听者.</DD>
     * </DL>
     *
     * @param listener 监听者.
     */
    public void setParamChangeListener(OnMapParamChangeListener listener) {
        mInternal.mParamChangeListener = listener;
    }
    
    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>注册Overlay被点击监听者.</DD>
     * </DL>
     */
    public void setOverlayListener(OnOverlayListener listener){
    	mInternal.mTileView.getTileOverlays().setListener(listener);
    }
    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>注册地图倾斜变化监听者.</DD>
     * </DL>
     *
     * @param listener 监听者.
     */
    public void setLookDownAngelListener(OnLookAngleChangeListener listener) {
        mInternal.mLookAngleListener = listener;
    }
    
    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>从给定的bundle中读取MapView的中心点和缩放级别.</DD>
     * </DL>
     */
	public void onRestoreInstanceState(Bundle bundle) {
		// Bundle.getInt returns 0 for a missing key, so a bundle without these keys leaves the
		// center unchanged.
		int latE6 = bundle.getInt("lat");
		int lonE6 = bundle.getInt("lon");
		// A center is restored only when both coordinates are nonzero. A point on the equator or
		// prime meridian is therefore not restored.
		if (latE6 != 0 && lonE6 != 0) {
			this.getController().setCenter(new GeoPoint(latE6, lonE6));
		}
		int level = bundle.getInt("zoom");
		// The saved level is clamped into [min, max] before use. A missing "zoom" key reads as 0
		// and becomes the minimum level.
		if (level < getMinZoomLevel()){
		    level = getMinZoomLevel();
		}
		if (level > getMaxZoomLevel()){
            level = getMaxZoomLevel();
        }
		this.getController().setZoom(level);
	}

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>把地图中心点和缩放级别写到bundle.</DD>
     * </DL>
     */
	public void onSaveInstanceState(Bundle bundle) {
		// The keys "lat", "lon" and "zoom" must match those read in onRestoreInstanceState.
		GeoPoint mapCenter = getMapCenter();
		bundle.putInt("lat", mapCenter.getLatitudeE6());
		bundle.putInt("lon", mapCenter.getLongitudeE6());
		bundle.putInt("zoom", getZoomLevel());
	}
	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD> (内部调用) 预加载.</DD>
     * </DL>
     */
	public void preLoad() {
	}

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD> (内部调用) 当该View从窗口断开时会触发该事件.</DD>
     * </DL>
     */
	@Override
	protected void onDetachedFromWindow() {
		// mInternal is null in edit mode. Preferences are saved before the view is detached.
		if (mInternal != null) {
			mInternal.saveSharedPreferences();
		}
		super.onDetachedFromWindow();
	}

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD> (内部调用) 绘图处理.</DD>
     * </DL>
     */
	@Override
	protected void onDraw(Canvas canvas) {
		if (isInEditMode()) {
			MapViewInternal.onDrawPre(this, canvas);
		} else {
			super.onDraw(canvas);
		}
	}

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD> (内部调用) 获取焦点后该事件触发.</DD>
     * </DL>
     */
	@Override
	public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD> (内部调用) 布局处理.</DD>
     * </DL>
     */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!isInEditMode()) {
			mInternal.onLayoutMapView(this, changed, l, t, r, b);
		}
	}

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD> (内部调用) 尺寸改变处理.</DD>
     * </DL>
     */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD> (内部调用) 滚动处理.</DD>
     * </DL>
     */
	@Override
	public void computeScroll() {
		super.computeScroll();
	}
	
    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>获取当前地图中心点.</DD>
     * </DL>
     * 
     * @return 地图中心点.
     */
	public GeoPoint getMapCenter(){
		// Returns null when mInternal is absent, as it is in edit mode.
		GeoPoint geoCenter = null;
		if(mInternal != null) {
			geoCenter = mInternal.getMapCenter();
		}
		return geoCenter;
	}
    
    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>获取当前地图纬度间距.</DD>
     * </DL>
     * @return 地图纬度间距.
     */
	public int getLatitudeSpan() {
		// Returns 0 when mInternal is absent.
		int spanLatE6 = 0;
		if(mInternal != null) {
			spanLatE6 = mInternal.getLatitudeSpan();
		}	
		return spanLatE6;
	}

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>获取当前地图经度间距.</DD>
     * </DL>
     * @return 地图经度间距.
     */
    public int getLongitudeSpan() {
		int spanLngE6 = 0;
        if(mInternal != null) {
            spanLngE6 = mInternal.getLongitudeSpan();
        }
	
	return spanLngE6;
    }

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>获取地图旋转角度.</DD>
     * </DL>
     */
    public float getMapRotation(){
        float rotation = 0;
        if (mInternal.mTileView != null) {
            rotation = mInternal.mTileView.getController().GetMapRotate();
        }
        return rotation;
    }

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>设置地图旋转角度.</DD>
     * </DL>
     * 
     * @param rotation 旋转角度.
     */
    public void setMapRotation(float rotation){
        if(mInternal.mTileView != null){
            mInternal.mTileView.getController().SetMapRotate(rotation, true);
        }
    }
    
    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>获取地图倾斜角度.</DD>
     * </DL>
     */
    public float getLookDownAngle() {
        return mInternal.mTileView.getController().GetMapLookDownAngle();
    }
    
    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>设置地图倾斜角度.</DD>
     * </DL>
     * @param angle 倾斜角度.
     */
    public void setLookDownAngle(float angle) {
        // The old angle is read before setting. The listener fires only on an actual change and
        // always receives isUser = true.
        float preAngle = getLookDownAngle();
        if(mInternal.mTileView != null && preAngle != angle) {
            mInternal.mTileView.getController().SetMapLookDownAngle(angle, true);
            if (mInternal.mLookAngleListener != null) {
                mInternal.mLookAngleListener.onLookAngleChange(preAngle, angle, true);
            }
        }
    }
    
	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>获取最大地图缩放级别.</DD>
     * </DL>
     *     
	 * @return 最大缩放级别.
	 */
	public int getMaxZoomLevel(){
		return mInternal.mTileView.getController().GetMapMaxScale();
	}

	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>设置最大地图缩放级别.</DD>
     * </DL>
     *     
	 * @param max 最大缩放级别.
	 */
	public void setMaxZoomLevel(int max) {
		mInternal.setMaxZoomLevel(max);
	}
	
	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>获取最小地图缩放级别.</DD>
     * </DL>
     *     
	 * @return 最小缩放级别.
	 */
	public int getMinZoomLevel(){
		return mInternal.mTileView.getController().GetMapMinScale();
	}

	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>设置最小地图缩放级别.</DD>
     * </DL>
     *     
	 * @param min 最小缩放级别.
	 */
	public void setMinZoomLevel(int min){
		mInternal.setMinZoomLevel(min);
	}

	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>获取当前地图缩放级别.</DD>
     * </DL>
     *     
	 * @return level 当前地图缩放级别.
	 */	
	public int getZoomLevel() {
		return mInternal.mTileView.getController().getMapScale();
	}

	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>显示默认的缩放控件.</DD>
     * </DL>
	 * @param canFocus 值为 true时，缩放控件将会获得焦点.
	 */
	public void displayZoomControls(boolean canFocus) {
		// The controls are shown before focus is requested, so the focused child is visible.
		setBuiltInZoomControls(true);
		if (canFocus) {
			requestChildFocus(mInternal.mZoom, mInternal.mZoom);
		}
	}

	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>设置是否显示缩放控件.</DD>
     * </DL>
	 * @param authored 是否显示缩放控件.
	 */
	public void setBuiltInZoomControls(boolean enabled) {
		int visibility;
		if (enabled) {
			visibility = VISIBLE;
		} else {
			// INVISIBLE keeps the control's layout space. A render is requested only when the
			// visibility actually changes.
			visibility = INVISIBLE;
		}
		if (visibility != mInternal.mZoom.getVisibility()) {
			mInternal.mZoom.setVisibility(visibility);
			mInternal.mTileView.requestRender();
		}
	}

    /**
    * <DL>
	*     <DT><B>Description:</B></DT>
	*     <DD>获取地图缩放控件.</DD>
	* </DL>
	* 
	* @return 当前地图所用地图缩放控件.
	*/
	@Deprecated
	public View getZoomControls() {
		return mInternal.mZoom;
	}

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>地图缩放过程中是否显示画图层信息.</DD>
     * </DL>
     * @param bDraw true 表示在地图缩放过程中绘制Overlay,false 不绘制Overlay.
     */
	public void setDrawOverlayWhenZooming(boolean bDraw) {
		mInternal.mTileView.getTileOverlays().setDrawWhenZooming(bDraw);
	}
	
    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>获取当前地图图层列表.</DD>
     * </DL>
     *
     * @return 地图图层列表.
     */
	@Deprecated
	public final List<Overlay> getOverlays(){
		return mInternal.mTileView.getTileOverlays().getList();
	}
	
    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>添加图层.</DD>
     * </DL>
     *
     * @param over 被添加图层.
     * @param index 被添加图层所处的图层索引.
     */
	public final void addOverlay(Overlay over, int index){
		// The overlay list is changed under the tile view's lock. A render is requested only when
		// the add reports a change.
		if(mInternal.mTileView.getTileOverlays().add(mInternal.mTileView.getLock(), over, index)){
			mInternal.mTileView.requestRender();
		}
	}
	
    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>添加图层.</DD>
     * </DL>     
     * @param over 被添加图层.
     */
	public final void addOverlay(Overlay over){
	    if(mInternal.mTileView.getTileOverlays().add(mInternal.mTileView.getLock(), over)){
            mInternal.mTileView.requestRender();
        }
	}

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>删除某个图层.</DD>
     * </DL>
     
     * @param over 被删除图层.
     */
	public final void removeOverlay(Overlay over){
		// A render is requested only when the overlay was actually removed.
		if (mInternal.mTileView.getTileOverlays().remove(mInternal.mTileView.getLock(), over)) {
			mInternal.mTileView.requestRender();
		}
	}
    
    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>删除所有图层.</DD>
     * </DL>
     */
    public final void removeAllOverlay() {
        if (mInternal.mTileView.getTileOverlays().removeAll(mInternal.mTileView.getLock())) {
            mInternal.mTileView.requestRender();
        }
    }	

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>获取某图层的索引.</DD>
     * </DL>
     * 
     * @param over 图层.
     * @return 该图层的索引.
     */
	public final int getOverlayIndex(Overlay over){
		return mInternal.mTileView.getTileOverlays().getIndex(over);
	}

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>设置是否响应双击和手势操作.</DD>
     * </DL>
     *
     * @param authored 是否响应双击和手势操作.
     */
	public void setDoubleTapEnable(boolean enabled) {
		mInternal.mTileView.setDoubleTapEnable(enabled);
	}

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>获取是否支持双击缩放和使用手势操作.</DD>
     * </DL>
     */
    public boolean getDoubleEnable() {
        return mInternal.mTileView.getDoubleEnable();
    }

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>返回地图当前图模式，可返回值参考{@link MapView.TMapType}.</DD>
     * </DL>
     *
     * @return 当前图模式, 参考 {@link MapView.TMapType}.
     */
	public int getMapType() {
		return mInternal.getMapType();
	}
	
	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>地图切换为指定的图模式,可设置值参考{@link MapView.TMapType}. </DD>
     * </DL>
	 * @param realViewType 图模式.
	 */
	public void setMapType(int realViewType) {
		mInternal.setMapType(realViewType);
	}

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>判断当前视图模式是否为卫星视图.</DD>
     * </DL>
     *
     * @return 是/否.
     */
	public boolean isSatellite() {
		return getMapType() == TMapType.MAP_TYPE_IMG;
	}

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>设置是否显示卫星视图, 否则显示矢量视图.</DD>
     * </DL>
     *
     * @param satellite 是/否.
     */
	public void setSatellite(boolean satellite) {
		// false always selects the vector map, even when terrain was active.
		if (satellite)
			setMapType(TMapType.MAP_TYPE_IMG);
		else
			setMapType(TMapType.MAP_TYPE_VEC);
	}

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>返回地名显示模式，true表示显示地名，false表示不显示地名.</DD>
     * </DL>
     *
     * @return 显示/不显示.
     */
    public boolean isPlaceNameShow() {
        return mInternal.mMapLayer.getNameTypeShow();
    }
    
    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>设置地名显示模式，true表示显示地名，false表示不显示地名.</DD>
     * </DL>
     *
     * @param placeName 显示或不显示地名.
     */
    public void setPlaceName(boolean placeName) {
        // Nothing is redrawn when the requested mode is already active.
        if (mInternal.mMapLayer.getNameTypeShow() != placeName) {          
            mInternal.mMapLayer.setNameType(placeName);
            invalidate();
        }
    }    
	
	/**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>判断当前是否为开启路况（暂不支持此功能）.</DD>
     * </DL>
     *    
	 * @return 是/否.
	 */
	public boolean isTraffic() {
		return false;
	}
	
	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>设置是否开启路况.（暂不支持此功能）.</DD>
     * </DL>
	 * @param traffic 是/否.
	 */
	public void setTraffic(boolean traffic) {
	}
	
	/**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>判断当前是否为开启街景.（暂不支持此功能）.</DD>
     * </DL>
	 * @return 是/否.
	 */
	public boolean isStreetView() {
		return false;
	}

	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>设置是否显示街景视图.（暂不支持此功能）.</DD>
     * </DL>
	 * @param streetview 是/否.
	 */
	public void setStreetView(boolean streetview) {
	}
	
	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>获取地图缓存路径.</DD>
     * </DL>
     * 
     * @return 缓存路径.
	 */
	public String getCachePath() {
		return mInternal.mTileView.getMapCachePath();
	}

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>设置地图缓存路径.</DD>
     * </DL>
     * 
     * @param path 设置的路径.
     * @return true：设置成功 ; false：设置失败.
     */
	public boolean setCachePath(String path) {
		return mInternal.mTileView.setMapCachePath(path);
	}
	
	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>获取地图缓存大小.</DD>
     * </DL>
     * @return 地图缓存大小.
	 */
	public int getCacheSize(){
		return mInternal.mTileView.GetCacheSize();
	}
	
	/**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>删除地图缓存.</DD>
     * </DL>
	 */
	public void removeCache(){
		mInternal.mTileView.RemoveCache();
	}
	
	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>设置Logo位置.</DD>
     * </DL>
     *    
	 * @param pos Logo的位置有效位置包括 {@link #LOGO_NONE} {@link #LOGO_LEFT_TOP} 
	 *            {@link #LOGO_LEFT_BOTTOM} {@link #LOGO_RIGHT_TOP} {@link #LOGO_RIGHT_BOTTOM}.
	 */
	public void setLogoPos(int pos){
		mInternal.mTileView.getTileOverlays().setLogoPos(pos);
		mInternal.mTileView.requestRender();
	}
	
    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>设置指南针是否可见.</DD>
     * </DL>
     * 
     * @param visible true：显示指南针; false：不显示指南针。
     */
	public void setCompassVisible(boolean visible){
        mInternal.mTileView.getTileOverlays().setCompassVisible(visible);
        mInternal.mTileView.requestRender();
    }
	
    /** 是否允许地图手势旋转地图 */
    public void enableRotate(boolean res) {
        mInternal.mTileView.getController().enableRotate(res);
    }
	
    /** 捕获截图 */
    public void captureMap(OnCaptureMapLisentner listener) {
        // Only one capture listener is held, so a later call replaces an earlier one. The listener
        // is stored before the save flag is set and a render is requested.
        mInternal.mCaptureMapListener = listener;
        mInternal.mTileView.SetSaveBmp();
        mInternal.mTileView.requestRender();
    }

	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>关于地图中心显示模式的状态.</DD>
     * </DL>
     */
    public static enum ReticleDrawMode {
        /**
         * The enum has no constants, so null is the only value that can be passed.
         */
        ;
    }

	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>设置地图中心显示模式 (暂不支持此功能).</DD>
     * </DL>
     *
	 * @param mode 地图中心显示模式.
	 */
	public void setReticleDrawMode(ReticleDrawMode mode) {
	}

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>SD卡发生变化时内部调用该方法.</DD>
     * </DL>
     *    
     * @param exists
     *            true：SD卡变得存在了；false：SD卡消失. 
     */
	public void changeSDCardStatus(boolean exists) {
		mInternal.mTileView.changeSDCardStatus(exists);
	}

	/**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>WIFI状态发生改变时内部调用该方法.</DD>
     * </DL>
	 * @param bConnect true：WIFI网络联系正常；false：WIFI网络没连接或处于不正常状态. 
	 */
	public void changeWifiStatus(boolean bConnect) {
		mInternal.mTileView.changeWifiStatus(bConnect);
	}

	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>提示地图需要重新绘图.</DD>
     * </DL>
	 */
	@Override
	public void invalidate() {
	    // super.invalidate() is not called; this only requests a render of the tile view. Before
	    // initialization, or in edit mode, it does nothing.
	    if (mInternal != null && mInternal.mTileView != null) {
            mInternal.mTileView.requestRender();
	    }	    
	}

	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>返回一个标志，标识地图显示时是否可以覆盖地图中心点.</DD>
     * </DL>
     * @return true：地图中心处可以显示图标，false：地图中心点不可以显示图标.
	 */
	public boolean canCoverCenter() {
		return true;
	}
	
    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD> (内部调用) 检查当前是否支持某种布局类型.</DD>
     * </DL>
     */
	@Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return MapViewInternal.checkLayoutParams(p);
	}

	@Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return super.generateDefaultLayoutParams();
	}

	
	@Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Children inflated from XML get MapView.LayoutParams with the map defaults, not plain
		// ViewGroup parameters.
		return new LayoutParams(getContext(),attrs);
	}

	@Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}
	
    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>地图坐标系统是否为Web墨卡托坐标系.</DD>
     * </DL>
     * @return 是/否.
     * @hide
     */
	public boolean isWebMercatorCRS(){
	    return mInternal.isWebMercatorCRS();
	}
    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>切换地图显示坐标系统, 经纬度坐标与墨卡托投影坐标系之间切换.</DD>
     * </DL>
     * @hide 
     */
	public void toggleCoordinateSys() {
		mInternal.toggleCoordinateSys();
	}

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>设置地图瓦片绘制方式.</DD>
     * </DL>
     * @param vectorDrawTile 瓦片绘制方式.
     * @hide 
     */
	public void setVectorDrawTile(boolean vectorDrawTile) {
		mInternal.setVectorDrawTile(vectorDrawTile);
	}
	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>获取地图瓦片绘制方式.</DD>
     * </DL>
     * @return 地图瓦片绘制方式状态.
     * @hide
	 */ 
	public boolean getVectorDrawTile(){
       return mInternal.getVectorDrawTile();
    }
	
	public interface OnCaptureMapLisentner {
	    
	    public void onCaptureMap(Bitmap bitmap);
	}
    /**
     * <DL>
     * 	   <DT><B>Description:</B></DT>
     *     <DD>监听地图Overlay被点击事件的监听者.</DD>
     * </DL>
     */
    public interface OnOverlayListener {

        public void onTouchOverlayUp(Point pt, Overlay overlay);
        public void onTouchOverlayLongPress(Point pt, Overlay overlay);
        public void onRemoveOverlay(Overlay overlay);
        public void onAddOverlay(Overlay overlay);
        public Rect onOverlayVisibilityBound();
     }

    /**
     * <DL>
     * 	   <DT><B>Description:</B></DT>
     *     <DD>监听地图Scale变化的监听者.</DD>
     * </DL>
     */
	public interface OnScaleChangeListener {
        public void onScaleChange();
	}

    /**
     * <DL>
     * 	   <DT><B>Description:</B></DT>
     *     <DD>监听地图倾斜变化事件监听者.</DD>
     * </DL>
     */
    public interface OnLookAngleChangeListener {
        public void onLookAngleChange(float oldAngle, float newAngle, boolean isUser);
    }
    
    /**
     * <DL>
     * 	   <DT><B>Description:</B></DT>
     *     <DD>参数变化监听者.</DD>
     * </DL>
     */
	public interface OnMapParamChangeListener {
		public void onMapParamChange(int key);
	}

	/**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>自定义瓦片服务URL地址.</DD>
     * </DL>
     */
	public void setCustomTileService(String str) {		
		LoadServicesURL.setTileService(str);
		// Vector tile drawing is switched on only when the new URL differs from the original
		// service.
		if (isCustomTileService()){
		    setVectorDrawTile(true);
		}
	}
	
    /**
    * <DL>
    *     <DT><B>Description:</B></DT>
    *     <DD>是否自定义瓦片服务.</DD>
    * </DL>
    * @return true 是/ false：否.
    */
	public boolean isCustomTileService() {

		// Compares the strings with equals, so setting the original URL again counts as not
		// custom.
		return !(LoadServicesURL.getTileService().equals(LoadServicesURL.getTileServiceOrigin()));
	}
}
