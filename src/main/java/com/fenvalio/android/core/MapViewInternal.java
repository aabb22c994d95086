/*
 * Builds the inner workings of a MapView and links them to saved settings. The constructor hands
 * the Context to the network and settings helpers, clears the cache when the saved SDK version
 * differs from the running one, then records the version and the first-use time. onInit must come
 * next. It adds the tile view, a placeholder view and hidden zoom controls as children, then
 * creates the projection, controller, renderer, layer and location service. TileView events come
 * back through the inner listener, which hides the placeholder, refreshes the zoom buttons,
 * re-lays out custom children and forwards events to the public listener fields. Custom children
 * are placed by showChildView, optionally anchored to a geographic point.
 */
package com.fenvalio.android.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import com.fenvalio.android.Device.NetworkManager;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapController;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MapViewRender;
import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.GeoPointEx;
import com.fenvalio.maps.Map.MapLayer;
import com.fenvalio.maps.Utils.UtilsFile;
import com.fenvalio.maps.Utils.UtilsFolder;

public class MapViewInternal {
	/**
	 * The listener fields are public and start as null; each one is checked for null before it is
	 * called.
	 */
	public MapView.OnCaptureMapLisentner mCaptureMapListener;
	
	public MapView.OnMapParamChangeListener  mParamChangeListener;
	public MapLayer				mMapLayer;
	public MapController				mController;
	public MapView.OnScaleChangeListener	mScaleListener;
	public MapView.OnLookAngleChangeListener  mLookAngleListener;
	public MapViewRender				mMapViewRender;
	public GeoProjection				mProjection;
	public MapView				         mMapView;
	
	/**
	 * A plain view in the background color that covers the tiles until the first tile draw.
	 */
	public View						mInitView;
	public TileView					mTileView;
	public ZoomControls				mZoom;
	public LocationService             mLocationService;

	/**
	 * The order matters here: SetMainActivity must run before GetSDKVersion, or the read returns
	 * "1.0". The cache is compared before the new version is saved, so the next launch with the
	 * same version keeps it.
	 */
	public MapViewInternal(Context con, String strVersion) {
		Log.v("tiandituSDK", strVersion);

		// 设置网络状态管理器使用的Context
		NetworkManager.setContext(con);
		
		// 设置Context
		MapSettingsShareData.SetMainActivity(con);

		// 缓存版本不一致的时候，删掉旧缓存
		String strVer = MapSettingsShareData.GetSDKVersion();
		String strCache = UtilsFolder.getCachePath(con);		
		// For example, a saved version of "1.0" and a running version of "2.0" send the cache
		// folder to UtilsFile.deleteFiles; equal strings leave it alone.
		if (!strVer.equals(strVersion)) {
			UtilsFile.deleteFiles(strCache);
		}
		
		//初始化服务地址
		LoadServicesURL.initLoadServices(con, strCache);
		//设置sdk Vertion
		MapSettingsShareData.SetSDKVersion(strVersion);
		
		// 记录第一次使用SDK的时间
		long time = MapSettingsShareData.GetFirstTime();
		// A value of 0 means no first-use time is stored yet, so the time is written only on the
		// first run with settings.
		if (time == 0) {
			MapSettingsShareData.SetFirstTime();
		}
	}

	public void onInit(Context con, MapView mapView) {
		mMapView = mapView;
		
		// Init View
		onInitView(con, mapView);
		// onInitView must run first, because the tile view is read here and by the projection
		// built next.
		mTileView.mMapViewInternal = this;
		
		// Init Projection
		mProjection = new GeoProjection(mTileView.getProject());
		
		// Init MapController
		mController = new MapController(mapView);
		mMapViewRender = new MapViewRender(mapView);
		
		// Init Map Layer
		mMapLayer = new MapLayer();
		
		//初始化定位
		mLocationService = new LocationService(con);		
	}

	private void onInitView(Context con, MapView mapView) {
		// Add TileView
		TileViewInternalListener lis = new TileViewInternalListener();
		mTileView = new TileView(con, mapView, lis);
		ViewGroup.LayoutParams lpt = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// ViewGroup draws children in the order they are added, so the placeholder added after the
		// tile view covers it, and the zoom controls sit on top of both.
		mapView.addView(mTileView, lpt);

		// Add View while Init
		mInitView = new View(con);
		ViewGroup.LayoutParams lpi = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mInitView.setBackgroundColor(0xfff4f4ee);		
		mapView.addView(mInitView, lpi);

		// Add ZoomControls
		mZoom = new ZoomControls(con);
		mapView.addView(mZoom);
		// The controls stay invisible until made visible elsewhere, although updateZoomControl
		// still toggles their enabled state.
		mZoom.setVisibility(View.INVISIBLE);
		mZoom.setOnZoomInClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mController.zoomIn();
			}
		});
		mZoom.setOnZoomOutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mController.zoomOut();
			}
		});

	}

	public void onDestroy() {
		mTileView.onDestroy();		
	}

	/**
	 * This needs onInit first, for mTileView and mMapLayer. If no Context is set, dcenter stays
	 * {0, 0}: the center step is skipped and the returned 2 is applied as the scale.
	 */
	public void initSharedPreferences() {
		double[] dcenter = new double[2];
		int iScale = MapSettingsShareData.GetMapCenter(dcenter);
		int type = MapSettingsShareData.GetMapType();

		// 设置缩放级别
		mTileView.getController().setMapScale(iScale, false);

		// 设置地图中心
		if (dcenter[0] != 0 && dcenter[1] != 0)
			mTileView.getController().setMapCenter((float)dcenter[0], (float)dcenter[1], false);

		// 设置地图类型
		mMapLayer.setMapType(type, false);
	}

	public void saveSharedPreferences() {
		// 设置地图中心点和地图缩放等级
		PointF ptCenter = mTileView.getController().getMapCenter();
		int iScale = mTileView.getController().getMapScale();
		MapSettingsShareData.SetMapCenter(ptCenter.x, ptCenter.y, iScale);

		// 设置当前选中地图
		int iType = mMapLayer.getMapType();
		MapSettingsShareData.SetMapType(iType);
	}

	/**
	 * Drawn only in the layout editor: a white fill with the view's class name centered. For
	 * example, with h = 100, fm.top = -17 and fm.bottom = 4, t = (100 - 4 - 17) / 2 + 17 = 39 + 17
	 * = 56, which centers the text box vertically.
	 */
	public static void onDrawPre(MapView mapView, Canvas canvas) {
		if (mapView.isInEditMode()) {
			int w = mapView.getWidth();
			int h = mapView.getHeight();
			Paint p = new Paint();
			p.setColor(Color.WHITE);
			p.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, w, h, p);

			p.setTextSize(18);
			String s = mapView.getClass().getName();

			p.setColor(Color.GRAY);
			p.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetricsInt fm = p.getFontMetricsInt();
			float t = (h - fm.bottom + fm.top) / 2 - fm.top;
			canvas.drawText(s, w / 2f, t, p);
		}
	}

	public void onLayoutMapView(MapView mapView, boolean changed, int l, int t,
			int r, int b) {
		// Init View
		mInitView.layout(0, 0, r - l, b - t);

		// TileView
		mTileView.layout(0, 0, r - l, b - t);

		// showCustomChildViews
		showCustomChildViews(mapView);

		// ZoomControls
		mZoom.measure(mZoom.getWidth(), mZoom.getHeight());
		// The controls are pinned to the bottom-right corner. For a 480×800 view with 200×50
		// controls, the layout is (280, 750, 480, 800).
		mZoom.layout(r - mZoom.getMeasuredWidth() - l, b
				- mZoom.getMeasuredHeight() - t, r - l, b - t);
	}

	private class TileViewInternalListener implements
			TileView.OnTileViewListener {
		@Override
		public void onTileViewFirstDraw() {
			// Delete View while MapView Draw
			mInitView.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onTileViewScaleChange() {
			updateZoomControl();
		}

		@Override
		public void onTileViewUpdate() {
			updateChildLayout();
		}

		@Override
		public void OnMapParamChange(int type) {
			if(mParamChangeListener != null)
			{
				mParamChangeListener.onMapParamChange(type);
			}
			
		}

		@Override
		public void onSaveMapBmp(Bitmap bmp) {
			if (mCaptureMapListener != null)
				mCaptureMapListener.onCaptureMap(bmp);
		}
	}

	/**
	 * External listeners are notified first, then the buttons are set by the limits. At scale 18
	 * with a maximum of 18, zoom-in is disabled; at the minimum scale, zoom-out is disabled.
	 */
	public void updateZoomControl() {
		if (mScaleListener != null)
			mScaleListener.onScaleChange();

		int iScale = mTileView.getController().getMapScale();
		int iMinScale = mTileView.getController().GetMapMinScale();
		int iMaxScale = mTileView.getController().GetMapMaxScale();

		mZoom.setIsZoomOutEnabled(iScale > iMinScale);
		mZoom.setIsZoomInEnabled(iScale < iMaxScale);
	}

	/**
	 * Only visible custom children with MapView.LayoutParams ask for a new layout. Those are the
	 * only ones showChildView can anchor to a map point, and their pixel position changes when the
	 * map moves.
	 */
	public void updateChildLayout() {
		int size = mMapView.getChildCount();
		for (int i = 0; i < size; ++i) {
			View child = mMapView.getChildAt(i);

			if (child == mTileView || child == mZoom || !child.isShown())
				continue;

			if (checkLayoutParams(child.getLayoutParams()))
				child.requestLayout();
		}
	}

	/** 获取地图图层 */
	public MapLayer getMapLayer() {
		return mMapLayer;
	}

	/** 获取地图类型 */
	public int getMapType() {
		return mMapLayer.getMapType();
	}

	/** 设置地图类型 */
	public void setMapType(int type) {
		// The type is saved immediately here, unlike initSharedPreferences, which only applies the
		// saved type.
		mMapLayer.setMapType(type, true);
		
		// 记录到配置文件
		MapSettingsShareData.SetMapType(type);
	}

	/**
	 * 获取地图中心点
	 * 
	 * @return 地图当前中心点
	 */
	public GeoPoint getMapCenter() {
		if (mTileView != null) {
			PointF ptCenter = mTileView.getController().getMapCenter();
			return GeoPointEx.PointF2GeoPoint(ptCenter);
		}
		return null;
	}

	/**
	 * 获取当前视野跨越的纬度范围。
	 * 
	 * @return 以1E-6度为单位的最大-最小纬度。
	 */
	public int getLatitudeSpan() {
		// The top-left and bottom-right pixels are projected and their E6 latitudes subtracted.
		// For example, 39.95° and 39.85° give 100000.
		GeoProjection pj = (GeoProjection) mMapView.getProjection();
		GeoPoint geoView0 = pj.fromPixels(0, 0);
		GeoPoint geoView1 = pj.fromPixels(mMapView.getWidth(),
				mMapView.getHeight());
		return Math.abs(geoView1.getLatitudeE6() - geoView0.getLatitudeE6());
	}

	/**
	 * 获取当前视野跨越的经度范围。
	 * 
	 * @return 以1E-6度为单位的最大-最小经度。
	 */
	public int getLongitudeSpan() {
		GeoProjection pj = (GeoProjection) mMapView.getProjection();
		GeoPoint geoView0 = pj.fromPixels(0, 0);
		GeoPoint geoView1 = pj.fromPixels(mMapView.getWidth(),
				mMapView.getHeight());

		return Math.abs(geoView1.getLongitudeE6() - geoView0.getLongitudeE6());
	}

	/** 获取定位服务对象 */
	public LocationService getLocationService() {
		return mLocationService;
	}

	/** 设置最大放大级别 */
	public void setMaxZoomLevel(int iLevel) {
		// The zoom buttons are refreshed so they reflect the new limit right away.
		mTileView.getController().SetMapMaxScale(iLevel);
		updateZoomControl();
	}

	/** 设置最小放大级别 */
	public void setMinZoomLevel(int iLevel) {
		mTileView.getController().SetMapMinScale(iLevel);
		updateZoomControl();
	}

	/** 自定义子视图处理 */
	public void showCustomChildViews(MapView mapView) {
		// The tile view, the zoom controls and hidden children are skipped; everything else is
		// placed through showChildView.
		int size = mapView.getChildCount();
		for (int i = 0; i < size; ++i) {
			View child = mapView.getChildAt(i);
			
			if (child == mTileView || child == mZoom || !child.isShown())
				continue;

			// Only Apply View Layout while showing
			showChildView(mapView,child, child.getLayoutParams());
		}
	}

	public static boolean checkLayoutParams(ViewGroup.LayoutParams lp) {
		return lp instanceof MapView.LayoutParams;
	}

	public void showChildView(MapView mapView, View child,
			ViewGroup.LayoutParams layout) { 

		// By default a child fills the parent, and WRAP_CONTENT in either direction switches that
		// side to the child's measured size.
		int iParentW = mapView.getMeasuredWidth();
		int iParentH = mapView.getMeasuredHeight();
		
		// measure with the parent size
		child.measure(iParentW, iParentH);
		int w = iParentW;
		int h = iParentH;
		int x = 0;
		int y = 0;

		if (layout.height == ViewGroup.LayoutParams.WRAP_CONTENT)
			h = child.getMeasuredHeight();

		if (layout.width == ViewGroup.LayoutParams.WRAP_CONTENT)
			w = child.getMeasuredWidth();

		if (checkLayoutParams(layout)) {
			MapView.LayoutParams lp = (MapView.LayoutParams) layout;
			// lp.x and lp.y are pixel offsets. In map mode, the projected pixel of lp.point is
			// added to them.
			x = lp.x;
			y = lp.y;
			// mode 0: position relative to lp.point on the map
			if (lp.mode == MapView.LayoutParams.MODE_MAP && lp.point != null) {
				Point pos = mProjection.toPixels(lp.point, null);
				x += pos.x;
				y += pos.y;
			}

			// Alignment shifts the box so the anchor lands on the named edge or center. With
			// BOTTOM_CENTER, anchor (200, 300) and a 40×60 child, the box starts at (180, 240);
			// any other value uses the anchor as the top-left corner.
			switch (lp.alignment) {
			case MapView.LayoutParams.RIGHT:
				x -= w;
				break;
			case MapView.LayoutParams.CENTER_HORIZONTAL:
				x -= w / 2;
				break;
			case MapView.LayoutParams.BOTTOM:
				y -= h;
				break;
			case MapView.LayoutParams.CENTER_VERTICAL:
				y -= h / 2;
				break;
			case MapView.LayoutParams.CENTER:
				x -= w / 2;
				y -= h / 2;
				break;
			case MapView.LayoutParams.BOTTOM_CENTER:
				x -= w / 2;
				y -= h;
				break;
			}
		}

		// Layout is skipped when the position and size are unchanged, which avoids needless layout
		// passes on every map update.
		if (child.getLeft() != x || child.getTop() != y
				|| child.getWidth() != w || child.getHeight() != h)
			child.layout(x, y, x + w, y + h);
	}

	public boolean isWebMercatorCRS()
	{
		return AndroidJni.IsWebMercatorCRS();
	}
	
	public void toggleCoordinateSys()
	{
		// After the native side switches coordinate systems, vector tile drawing is turned off for
		// Web Mercator and on otherwise.
		AndroidJni.ToggleCoordinateSys();
		boolean ismercator = isWebMercatorCRS();
		if(ismercator)
		{
			setVectorDrawTile(false);
		}
		else
		{
			setVectorDrawTile(true);
		}
	}
	
	public void setVectorDrawTile(boolean isDraw)
	{
		AndroidJni.SetDrawTile(isDraw);
	}
	
	public boolean getVectorDrawTile()
	{
		return AndroidJni.GetDrawTile();
	}
}
