/*
 * An Application subclass holding app-wide values: a static list size, six int fields reachable
 * through getters and setters, and the latest Baidu location as text. onCreate builds a
 * LocationClient and registers the inner listener but does not start it; once fixes are delivered,
 * the listener overwrites the static mLocationResult string. The six fields hold only what callers
 * set; nothing here derives them.
 */
package cn.gov.dordefen.model;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

public class YFCatNumber extends Application {
	
	
	/**
	 * Static, so it is shared process-wide rather than tied to the Application object.
	 */
	private static int list_size = 0;
	
	/**
	 * Static so other classes can read it without the Application instance; it keeps its initial
	 * value until the first fix is delivered.
	 */
	public static String mLocationResult = "";
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	
	private int zong_number_1=0;
	private int zong_number_2=0;
	private int zong_number_3=0;
	private int zong_number_4=0;
	private int zong_xianjia=0;
	private int zong_yuanjia=0;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Built on the application context so the client does not hold an Activity.
		mLocationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener( mMyLocationListener );
	}
	
	/**
	 * A non-static inner class, so creating one needs this Application instance; it writes only
	 * the static result field.
	 */
	public class MyLocationListener implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {
		
		// 格式：时间|纬度|经度|城市
		mLocationResult = new StringBuilder(String.valueOf(location.getTime())).append("|").append(location.getLatitude())
				.append("|").append(location.getLongitude()).append("|").append(location.getCity()).toString();
	}
	}

	public static int getList_size() {
		return list_size;
	}

	public static void setList_size(int list_size) {
		YFCatNumber.list_size = list_size;
	}

	public int getZong_number_1() {
		return zong_number_1;
	}

	public void setZong_number_1(int zong_number_1) {
		this.zong_number_1 = zong_number_1;
	}

	public int getZong_number_2() {
		return zong_number_2;
	}

	public void setZong_number_2(int zong_number_2) {
		this.zong_number_2 = zong_number_2;
	}

	public int getZong_number_3() {
		return zong_number_3;
	}

	public void setZong_number_3(int zong_number_3) {
		this.zong_number_3 = zong_number_3;
	}

	public int getZong_number_4() {
		return zong_number_4;
	}

	public void setZong_number_4(int zong_number_4) {
		this.zong_number_4 = zong_number_4;
	}

	public int getZong_xianjia() {
		return zong_xianjia;
	}

	public void setZong_xianjia(int zong_xianjia) {
		this.zong_xianjia = zong_xianjia;
	}

	public int getZong_yuanjia() {
		return zong_yuanjia;
	}

	public void setZong_yuanjia(int zong_yuanjia) {
		this.zong_yuanjia = zong_yuanjia;
	}
	
	
	
}
