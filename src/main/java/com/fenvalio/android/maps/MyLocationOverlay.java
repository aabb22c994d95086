/*
 * Shows the device's location as a dot with an accuracy halo, and a compass pointer near the
 * top-right of the overlay area. Position, accuracy and heading are read from the map view's
 * LocationService. The constructor registers two inner listeners whose callbacks come back into
 * this overlay to decide when to invalidate the map. Location and compass refreshes share one
 * timestamp that throttles redraws. onRemoved must be called to release both textures and
 * unregister the listeners.
 */
package com.fenvalio.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.os.Bundle;

import com.fenvalio.android.Device.GpsLocation;
import com.fenvalio.android.core.LocationService;
import com.fenvalio.android.core.TileOverlays;
import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.Overlay.TextureOverlay;
import com.fenvalio.maps.Texture.UtilTextureBase;
import com.fenvalio.maps.Texture.UtilTextureDrawable;

import javax.microedition.khronos.opengles.GL10;

public class MyLocationOverlay extends Overlay {

	// 设置定位刷新时间
	private static final int REFRESH_LOCATION_TIME = 1000;
	// 设置方向刷新时间
	private static final int REFRESH_ORIENTATION_TIME = 100;

	// 位置更改事件
	private OnMyGpsLocationListener mGpsListener;
	// 传感器更改事件
	private OnMyDeviceSensorListener mDeviceListener;
	// 定位点的纹理实例
	private UtilTextureDrawable mTextureDot;
	// 方向指针
	private UtilTextureDrawable mOrientation;

	// 地图管理类
	private MapView mMapView;
	// 定位服务
	private LocationService mLocationService;
	// 上次的精度
	private float mAccuracyPre = 0;
	// 上次的坐标
	private GeoPoint mLocationPre;
	// 首次定位后执行的任务
	private Runnable mRunnable;
	// 上次刷新时间
	private long mPrevSensorTime = 0;

	/*
	 * 个人位置显示类 @param context: 上下文 @param mapview: 上下文对应的mapview
	 */
	public MyLocationOverlay(Context context, MapView mapview) {

		mMapView = mapview;

		// 创建纹理
		mTextureDot = new UtilTextureDrawable(context, "icon_my.png",
				UtilTextureBase.BoundType.BOUND_TYPE_CENTER);
		mOrientation = new UtilTextureDrawable(context,
				"icon_orientation_pointer.png", UtilTextureBase.BoundType.BOUND_TYPE_CENTER);

		// 注册定位服务的位置更改事件
		mLocationService = mMapView.getLocationService();
		mGpsListener = new OnMyGpsLocationListener();
		// Listeners are live from construction until onRemoved, so the overlay reacts to events
		// before it is ever drawn.
		mLocationService.addGpsLocationListener(mGpsListener);

		// 注册定位服务的方向更改事件
		mDeviceListener = new OnMyDeviceSensorListener();
		mLocationService.addOrientationLocationListener(mDeviceListener);
	}

	public void onRemoved() {
		mTextureDot.Release();
		mOrientation.Release();
		mLocationService.removeGpsLocationListener(mGpsListener);
		mLocationService.removeOrientationLocationListener(mDeviceListener);
		super.onRemoved();
	}

	/*
	 * 绘制的具体实现过程，draw函数是覆盖函数,更新overlay的绘制函数都在draw中完成
	 */
	public boolean draw(GL10 gl, MapView mapView, boolean shadow, long when) {

		// The shadow pass draws nothing and reports false; the normal pass draws the enabled parts
		// and returns true.
		if (shadow) {
			return false;
		}
		// 绘制定位点
		if (mLocationService.isMyLocationEnable()) {
			Location location = mLocationService.getLocation();
			GeoPoint geoPoint = mLocationService.getLocationPoint();
			drawMyLocation(gl, mapView, location, geoPoint, when);
		}

		// 绘制指南针
		if (mLocationService.isOrientationEnabled()) {
			drawCompass(gl, mLocationService.getOrientation());
		}

		return true;
	}

	/*
	 * 绘制具体的定位过程
	 */
	protected void drawMyLocation(GL10 gl, MapView mapView, Location lastFix,
			GeoPoint myLocation, long when) {

		// The point is read again from the service rather than taken from the arguments; with no
		// point, nothing is drawn.
		GeoPoint geoPoint = mLocationService.getLocationPoint();
		if (geoPoint != null) {
			Point screenPoint = mapView.getProjection().toPixels(geoPoint, null);

			if (mLocationService.hasAccuracy()) {
				float fAccuracy = getAccuracy();
				float fPixels = mapView.getProjection().metersToEquatorPixels(
						fAccuracy);
				// The accuracy halo is a full 0–360 filled circle in a fixed colour and alpha. It
				// is drawn before the dot texture so the dot appears on top of it.
				AndroidJni.OpenglFillRound(screenPoint.x, screenPoint.y,
						(int) fPixels, 0, 360, 137, 170, 213, 77);
			}

			mTextureDot.DrawTexture(gl, screenPoint,
					0);
		}
	}

	/*
	 * 绘制具体的指南针
	 *
	 * @param orientation: 当前的方向
	 */
	protected void drawCompass(GL10 gl, float orientation) {

		TileOverlays tileOverlay = mMapView.getTileView().getTileOverlays();

		Rect rect = tileOverlay.getOverlayRect();
		int iMargin = tileOverlay.getOverlayMargin();
		TextureOverlay overLogo = tileOverlay.getDefaultOverlay(TileOverlays.DefaultOverlayID.Logo);

		int x = rect.right;
		int y = rect.top;

		// Logo位置为3时，指南针下移到Logo下方
		if (tileOverlay.getLogoPos() == MapView.LOGO_RIGHT_TOP) {
			y += overLogo.getHeight() + iMargin;
		}

		// Using the larger texture side keeps the rotated pointer inside the corner. For example,
		// rad 40 with right 480 and top 10 centres it at (460, 30).
		int rad = mOrientation.getWidth() > mOrientation.getHeight() ? mOrientation
				.getWidth() : mOrientation.getHeight();
		Point center = new Point(x - (rad / 2), y + (rad / 2));

		float rotation = orientation;
		// Adding the map's rotation keeps the pointer's direction consistent when the map itself
		// is rotated.
		rotation += mMapView.getMapRotation();
		mOrientation.DrawTexture(
				gl, center, rotation);
	}

	private void onRefreshLocation() {
		// 刷新判断，不刷新不在屏幕的定位点
		if (!hitTest()) {
			return;
		}

		long nCurSensorTime = System.currentTimeMillis();
		// The map is invalidated at most once per window. For example, with prev 5000, a call at
		// 5800 is ignored and one at 6001 redraws and stores 6001.
		if (nCurSensorTime - mPrevSensorTime > REFRESH_LOCATION_TIME) {
			mPrevSensorTime = nCurSensorTime;
			mMapView.invalidate();
		}
	}

	private void onRefreshCompass() {
		long nCurSensorTime = System.currentTimeMillis();
		if (nCurSensorTime - mPrevSensorTime > REFRESH_ORIENTATION_TIME) {

			mPrevSensorTime = nCurSensorTime;
			mMapView.invalidate();
		}
	}

	/*
	 * 显示指南针
	 */
	public boolean enableCompass() {

		if (mLocationService.enableOrientationSensor()) {
			// Resetting the timestamp makes the following refresh pass the 100 ms check, so the
			// map redraws at once.
			mPrevSensorTime = 0;
			onRefreshCompass();
			return true;
		}
		return false;
	}

	/*
	 * 取消指南针显示
	 */
	public void disableCompass() {

		mLocationService.disableOrientationSensor();

		mPrevSensorTime = 0;
		onRefreshCompass();
	}

	/*
	 * 指南针是否显示状态
	 */
	public boolean isCompassEnabled() {

		return mLocationService.isOrientationEnabled();
	}

	/*
	 * 取得当前的方向
	 */
	public float getOrientation() {

		return mLocationService.getOrientation();
	}

	/*
	 * 方向更改事件处理函数
	 */
	public void onSensorChanged(SensorEvent event) {

		onRefreshCompass();
	}

	/*
	 * 方向更改事件处理函数
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

		onRefreshCompass();
	}

	/*
	 * 使能定位
	 */
	public boolean enableMyLocation() {

		return mLocationService.enableMyLocation();
	}

	/*
	 * 取消定位
	 */
	public void disableMyLocation() {

		mLocationService.disableMyLocation();
	}

	/*
	 * 定位是否使能
	 */
	public boolean isMyLocationEnabled() {

		return mLocationService.isMyLocationEnable();
	}

	/*
	 * 取得最后一次定位位置
	 */
	public Location getLastFix() {

		return mLocationService.getLocation();
	}

	/*
	 * 取得最后一次定位位置的坐标
	 */
	public GeoPoint getMyLocation() {

		return mLocationService.getLocationPoint();
	}

	/*
	 * 取得定位精度
	 */
	public float getAccuracy() {

		return mLocationService.getAccuracy();
	}

	public void setGpsFollow(boolean isFollow) {
		mLocationService.setFollowFlag(isFollow);
		if (isFollow) {
			GeoPoint geoLocation = mLocationService.getLocationPoint();
			mMapView.getController().animateTo(geoLocation);
		}
	}

	public void onLocationChanged(Location location) {
		// The flag is true only while the inner listener is dispatching. A call made from
		// elsewhere hands the location to the service instead of updating the overlay.
		if (!mGpsListener.mDefaultChange)
			mLocationService.setLocationChange(location);
		else {
			GeoPoint geoLocation = mLocationService.getLocationPoint();
			float accuracy = mLocationService.getAccuracy();

			boolean bModify = false;
			if (accuracy != mAccuracyPre) {
				bModify = true;
			}
			// A null point never counts as a move; only an accuracy change can mark it modified.
			if (geoLocation != null && !geoLocation.equals(mLocationPre)) {
				bModify = true;
			}
			mLocationPre = geoLocation;
			mAccuracyPre = accuracy;

			// In follow mode the map animates to the fix on every update, changed or not.
			// Otherwise a redraw is requested only when something changed.
			if (mLocationService.getFollowFlag()) {
				mMapView.getController().animateTo(geoLocation);
			} else {
				if (bModify)
					onRefreshLocation();
			}

			// The first-fix task runs once, then is cleared so later fixes do not repeat it.
			if (mRunnable != null) {
				mRunnable.run();
				mRunnable = null;
			}
		}
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

		onRefreshLocation();
	}

	/*
	 * 设备禁用位置更改事件
	 *
	 * @param provider: Provider的名称
	 */
	public void onProviderDisabled(String provider) {

		// Zeroing the timestamp lets the redraw bypass the throttle, though it is still skipped if
		// the dot is off screen.
		mPrevSensorTime = 0;
		onRefreshLocation();
	}

	/*
	 * 设备使能位置更改事件
	 *
	 * @param provider: Provider的名称
	 */
	public void onProviderEnabled(String provider) {

		mPrevSensorTime = 0;
		onRefreshLocation();
	}

	/**
	 ** 函数名称： hitTest 函数功能：判断定位点是否在屏幕上
	 */
	private boolean hitTest() {

		boolean bRet = false;

		GeoPoint myLocation = getMyLocation();
        if(myLocation != null){
        	Point screenPoint = mMapView.getProjection().toPixels(myLocation, null);

    		Rect boundRect = mTextureDot.getBound(screenPoint);
    		// The dot's texture bound is tested against the view rectangle; intersect alters only
    		// this local rect. No known location yields false.
    		Rect screenRect = new Rect(0, 0, mMapView.getWidth(), mMapView.getHeight());

    		if (screenRect.intersect(boundRect)) {
    			bRet = true;
    		}
        }
		return bRet;
	}

	private boolean isTap(GeoPoint geoTouch, MapView mapView) {
		boolean bHit = false;
		GeoPoint geoMy = getMyLocation();
		if (geoMy != null) {
			// Both points are projected to pixels, and the dot texture decides whether the touch
			// falls on it.
			Point ptTouch = mapView.getProjection().toPixels(geoTouch, null);
			Point ptMy = mapView.getProjection().toPixels(geoMy, null);
			if (mTextureDot != null) {
				if (mTextureDot.isTap(ptMy, ptTouch)) {
					bHit = true;
				}
			}
		}
		return bHit;
	}

	@Override
	public boolean onTap(GeoPoint geoTap, MapView mapView) {
		boolean bHit = false;
		if (isTap(geoTap, mapView)) {
			// Tapping the dot centres the map on it and switches on follow mode; other taps go to
			// the base overlay.
			mapView.getController().animateTo(getMyLocation());
			setGpsFollow(true);
			bHit = true;
		} else {
			bHit = super.onTap(geoTap, mapView);
		}

		return bHit;
	}

	protected boolean dispatchTap() {

		return false;
	}

	public boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView) {

		return false;
	}

	public boolean runOnFirstFix(Runnable runnable) {

		// With a fix already present the task runs immediately and true is returned. Otherwise it
		// replaces any pending task, and a null argument clears it.
		if (getLastFix() != null && runnable != null) {
			runnable.run();
			return true;
		} else {
			mRunnable = runnable;
			return false;
		}

	}

	/*
	 * 方向更改事件代理
	 */
	private class OnMyDeviceSensorListener implements SensorEventListener {

		public void onSensorChanged(SensorEvent event) {

			MyLocationOverlay.this.onSensorChanged(event);
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

			MyLocationOverlay.this.onAccuracyChanged(sensor, accuracy);
		}
	}

	/*
	 * 位置更改事件监听
	 */
	private class OnMyGpsLocationListener implements GpsLocation.OnGpsLocationListener {

		/**
		 * Marks that onLocationChanged is being called by this listener rather than directly; it
		 * is reset right after each dispatch.
		 */
		boolean mDefaultChange = false;

		public void onLocationEnableChange() {

			onRefreshLocation();
		}

		public void onLocationChanged(Location location) {
			mDefaultChange = true;
			MyLocationOverlay.this.onLocationChanged(location);
			mDefaultChange = false;
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

			MyLocationOverlay.this.onStatusChanged(provider, status, extras);
		}

		public void onProviderDisabled(String provider) {
			mDefaultChange = true;
			MyLocationOverlay.this.onProviderDisabled(provider);
			mDefaultChange = false;
		}

		public void onProviderEnabled(String provider) {
			mDefaultChange = true;
			MyLocationOverlay.this.onProviderEnabled(provider);
			mDefaultChange = false;
		}
	}

}
