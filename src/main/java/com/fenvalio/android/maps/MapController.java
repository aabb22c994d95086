package com.fenvalio.android.maps;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.fenvalio.android.core.LocationService;
import com.fenvalio.android.core.TileView;
import com.fenvalio.maps.GLView.GLProject;
import com.fenvalio.maps.GeoPointEx;
import com.fenvalio.maps.Map.Controller;

/**
 * <DL>
 * 	<DT><B>Description:</B></DT>
 * 	<DD>控制地图的各种视图显示，包括中心点位置设置、缩放级别调整、地图视图范围调整等功能.</DD>
 * </DL>
 */
public class MapController {
	/**
	 * Set once in the constructor; every call below goes through this view.
	 */
	private MapView mMapView = null;
	private Controller mController = null;
    private GLProject  mGlProject;
    
    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>构造函数.</DD>
     * </DL>
     * 
     * @param view 控制的MapView对象.
     */
	public MapController(MapView view){
		this.mMapView = view;
		this.mController = view.getTileView().getController();
		this.mGlProject = view.getTileView().getGLProject();
	}
	
	/**
	 * <DL>
	 *     <DT><B>Description:</B></DT>
	 *     <DD>检查是否要断开位置跟随.</DD>
	 * </DL>
	 * 
	 * @param newCenter 地图新的中心点坐标.
	 */
    private boolean checkMove(GeoPoint newCenter){
	    // Returns false and leaves following on when the new center equals the current location
	    // point. Any other target, including one given while no location point exists, turns
	    // following off.
	    final LocationService service = mMapView.getLocationService();
	    GeoPoint center = service.getLocationPoint();
	    if ((center != null) && (center.equals(newCenter))) {
	       return false;
	    } else {
	        checkMove();
	        return true;
	    } 		
    }

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>检查是否要断开位置跟随.</DD>
     * </DL>
     * 
     */
    private boolean checkMove(){
        // Always returns true. The flag is cleared only when it is set, so repeated calls have no
        // further effect.
        final LocationService service = mMapView.getLocationService();
        if (service.getFollowFlag()) {
            service.setFollowFlag(false);
        }
        return true;
    }   
    
	/**
	 * <DL>
	 *     <DT><B>Description:</B></DT>
	 *     <DD>以动画形式移动MapView到GeoPoint对象所定义的点.</DD>
	 * </DL>
	 * 
	 * @param p GeoPoint对象，新地图中心点.
	 */
	public void animateTo(GeoPoint p){
		if (p != null) {
			// The point is converted before following is checked, and checkMove(p) runs before the
			// animation starts.
			PointF pts = GeoPointEx.GeoPoint2PoinF(p);
			checkMove(p);
			mController.animateTo(pts, (Message)null, null);
		}
	}

	/**
	 * <DL>
	 *     <DT><B>Description:</B></DT>
	 *     <DD>以动画形式移动MapView到GeoPoint对象所定义的点.</DD>
	 * </DL>
	 * 
	 * @param p GeoPoint对象，新地图中心点.
	 * @param message 消息对象, 事件处理结束后将执行该消息.
	 */
	public void animateTo(GeoPoint p, Message message){
		PointF pts = GeoPointEx.GeoPoint2PoinF(p);
		checkMove(p);		
		mController.animateTo(pts, message, null);
	}

	/**
	 * <DL>
	 *     <DT><B>Description:</B></DT>
	 *     <DD>移动MapView到GeoPoint对象所定义的点.</DD>
	 * </DL>
	 * 
	 * @param p GeoPoint对象，新地图中心点. 
	 * @param r 对象, 事件处理结束后将执行该程序对象.
	 */
	public void animateTo(GeoPoint p, Runnable r){
		PointF pts = GeoPointEx.GeoPoint2PoinF(p);
		checkMove(p);		
		mController.animateTo(pts, (Message)null, r);
	}
	
	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>响应键盘按键, 控制地图移动变化.</DD>
     * </DL>
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down events aimed at this MapView are handled. Key-up events and other views
		// return false without touching following.
		if (mMapView != v)
			return false;
		if (event.getAction() != KeyEvent.ACTION_DOWN)
			return false;

		// Any key press breaks location following
		checkMove();

		int dx = 0, dy = 0;
		// Each D-pad press pans by 50 units through scrollBy. For example, DPAD_LEFT gives
		// scrollBy(-50, 0).
		int step = 50;
		boolean bRet = false;
		switch (keyCode) {
		// DPAD_CENTER returns false but still breaks following, because checkMove() has already
		// run.
		case KeyEvent.KEYCODE_DPAD_CENTER:
			break;
		case KeyEvent.KEYCODE_DPAD_UP: {
			dy = -step;
			bRet = true;
			break;
		}
		case KeyEvent.KEYCODE_DPAD_DOWN: {
			dy = step;
			bRet = true;
			break;
		}
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			dx = -step;
			bRet = true;
			break;
		}
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			dx = step;
			bRet = true;
			break;
		}
		default: {
			break;
		}
		}

		if (bRet) {
			scrollBy(dx, dy);
		}
		return bRet;
	}
	
	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>设置MapView的地图中心处于当前中心点的一个偏移位置.</DD>
     * </DL>
     * 
	 * @param x 相对于屏幕水平方向坐标轴的偏移点，右边为正，左边为负.
	 * @param y 相对于屏幕垂直方向坐标轴的偏移点，向下为正，向上为负.
	 */
	public void scrollBy(int x, int y){
		// A zero offset does nothing and keeps following on.
		if(x != 0 || y != 0){
			checkMove();
			mController.scrollBy(mGlProject, x, y, mController.getWidth(), mController.getHeight());
		}
	}

	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>设置MapView的地图中心.</DD>
     * </DL>
     *
     * @param p GeoPoint对象，新地图中心点. 
	 */
	public void setCenter(GeoPoint p){
		if(p != null){
			checkMove(p);
			mController.setMapCenter(p, true);
		}
	}
	
	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>设置MapView地图缩放级别.</DD>
     * </DL>
     * 
	 * @param zoomLevel 新地图缩放级别.
	 * @return 设置后的地图缩放级别.
	 */
	public int setZoom(int zoomLevel) {
		// The zoom control is refreshed only when the requested level differs. The returned value
		// is read back from the view rather than echoing zoomLevel.
		int oldLevel = mMapView.getZoomLevel();
		if (zoomLevel != oldLevel)
		{
			mController.setMapScale(zoomLevel,true);
			mMapView.getTileView().updateZoomControl();
		}		
		return mMapView.getZoomLevel();
	}

	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>停止MapView正在移动的动画.</DD>
     * </DL>
     * 
     * @param bJumpToFinish 动画是否直接跳到其最终位置，true 跳到最终位置，false 停止当前位置.
	 */
	public void stopAnimation(boolean bJumpToFinish){		
		mController.stopAnimation(bJumpToFinish);		
	}
	
    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>停止平移拖动, 将当前地图中心点重新设置为地图中心.</DD>
     * </DL>
     * 
     */
	public void stopPanning(){
		// The center is read before following is broken. setCenter then runs checkMove(center) a
		// second time.
		GeoPoint center = mMapView.getMapCenter();
		checkMove();
		setCenter(center);	
	}
	
	/**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>地图放大一级显示，以屏幕中心点为缩放依据.</DD>
     * </DL>
     * 	
     * @return 如果成功地放大一级显示，将返回true.否则返回false.
     */
	public boolean zoomIn(){
		// Converts the map center from map coordinates to a GeoPoint, then to screen pixels, so
		// the zoom pivots on the center. Following is not broken here.
		PointF ptF = mController.getMapCenter();
		GeoPoint center = GeoPointEx.PointF2GeoPoint(ptF);
		Projection projection = mMapView.getProjection();
		Point pt = projection.toPixels(center, null);
		return mController.ZoomInAnimate(pt.x, pt.y, 1);
	}
	
	/**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>地图放大一级显示，以屏幕给定点为缩放依据.</DD>
     * </DL>
     * 
     * @param x 以该屏幕坐标点为缩放依据.
     * @param y 以该屏幕坐标点为缩放依据.
     *     
	 * @return 如果成功地放大一级显示，将返回true.否则返回 false.
	 */
	public boolean zoomInFixing(int x, int y){
		PointF ptF = mController.getMapCenter();
		GeoPoint center = GeoPointEx.PointF2GeoPoint(ptF);
		Projection projection = mMapView.getProjection();
		Point pt = projection.toPixels(center, null);
		
		// Following is turned off when the pivot differs from the center pixel in x or y.
		if (x != pt.x || y != pt.y){
			checkMove();
		}
		return mController.ZoomInAnimate(x, y, 1);
	}
	
	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>地图缩小一级显示，以屏幕中心点为缩放依据.</DD>
     * </DL>
     * @return 如果成功地缩小一级显示，将返回true.否则返回false.
	 */
	public boolean zoomOut(){
		PointF ptF = mController.getMapCenter();
		GeoPoint center = GeoPointEx.PointF2GeoPoint(ptF);
		Projection projection = mMapView.getProjection();
		Point pt = projection.toPixels(center, null);
		
		return mController.ZoomOutAnimate(pt.x, pt.y, 1);
	}

	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>地图缩小一级显示，以屏幕给定点为缩放依据.</DD>
     * </DL>
     * 
     * @param x 以该屏幕坐标点为缩放依据.
     * @param y 以该屏幕坐标点为缩放依据.
     * @return 如果成功地缩小一级显示，将返回true.否则返回false.
	 */
	public boolean zoomOutFixing(int x, int y){
		PointF ptF = mController.getMapCenter();
		GeoPoint center = GeoPointEx.PointF2GeoPoint(ptF);
		Projection projection = mMapView.getProjection();
		Point pt = projection.toPixels(center, null);
		if (x != pt.x || y != pt.y){
			checkMove();
		}
		return mController.ZoomOutAnimate(x, y, 1);
	}
	
	/**
	 * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>以当前地图中心点缩放到指定经纬度间距显示.</DD>
     * </DL>
     * 
     * @param latSpanE6 指定纬度间距大小,该值可通过 {@link MapView#getLatitudeSpan()} 得到.
     * @param lonSpanE6 指定经度间距大小,该值可通过 {@link MapView#getLongitudeSpan()} 得到.
     */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		// Keeps the current center and replaces only the spans.
		GeoBound bound = new GeoBound(mMapView.getMapCenter(), latSpanE6, lonSpanE6);
		setMapBound(bound);
	}

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>缩放到指定地理范围显示.</DD>
     * </DL>
     * 
     * @param bound 地理范围, 包括中心点及经纬度间距.
     */
    public void setMapBound(GeoBound bound) {
        if(bound != null) {
            TileView tileView = mMapView.getTileView();
            Rect rect = tileView.getTileOverlays().getVisibilityBound();
            // The level is captured before the bound is applied, so the zoom control is refreshed
            // only when the level really changed.
            int preLevel = mMapView.getZoomLevel();
            checkMove(bound.mGeoCenter);          
            PointF ptCenter = GeoPointEx.GeoPoint2PoinF(bound.mGeoCenter);
            // Spans are in E6 units and are halved around the center, with x paired with longitude
            // and y with latitude. For example, latSpanE6 = 2000000 gives 2.0 degrees, so the
            // bottom is center.y - 1.0 and the top is center.y + 1.0.
            float longitudeSpan = bound.mLongSpanE6 / 1e6f;
            float latitudeSpan = bound.mLatSpanE6 / 1e6f;
            mController.setMapViewBound(ptCenter.x - longitudeSpan / 2, ptCenter.y - latitudeSpan / 2,
                                       ptCenter.x + longitudeSpan/2, ptCenter.y + latitudeSpan/2, rect);
            int level = mMapView.getZoomLevel();
            if (level != preLevel) {
                mMapView.getTileView().updateZoomControl();
            }
        }
    }

    /**
     * <DL>
     *     <DT><B>Description:</B></DT>
     *     <DD>设置地图中心点和缩放级别.</DD>
     * </DL>
     * 
     * @param point 设置地图中心点
     * @param level 设置缩放级别.
     */
    public void setMapBound(GeoPoint point, int level) {
        int preLevel = mMapView.getZoomLevel();
        if (point != null){
            checkMove(point);         
            mController.setMapCenter(point, false);
        }
        // A null point skips recentering, but the level is still applied.
        if(level != preLevel) {           
            mController.setMapScale(level, false);
            if (level != preLevel){
                mMapView.getTileView().updateZoomControl();
            }
        }
        // MapView.invalidate() only requests a render of the tile view.
        mMapView.invalidate();
    }
    
}
