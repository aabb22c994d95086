/*
 * Wraps one Android sensor type. enableSensor registers this object with SensorManager and
 * disableSensor removes it. Each reading's first value is offset by the display rotation and
 * cached. The client listener hears about an event only while enabled, and only when the
 * whole-number part of the cached value changes.
 */
package com.fenvalio.android.Device;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class DeviceSensor implements SensorEventListener 
{
	private int mSensorType = 0;
	private Sensor mSensor = null;
	private Context mContext;
	private boolean mEnable = false;
	private float mValue = 0;
	private SensorEventListener mListener = null;
	
	public DeviceSensor(Context context, int sensorType, SensorEventListener listener)
	{
		mContext = context;
		mSensorType = sensorType;
		mListener = listener;
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		if(event.sensor.getType() == mSensorType)
		{
			float fBearing = event.values[0];
			// The context must be an Activity, or this cast throws ClassCastException.
			Activity act = (Activity) mContext;
			int rotation = act.getWindowManager().getDefaultDisplay().getOrientation();
				
			// getOrientation gives a rotation step from 0 to 3, so this adds 0, 90, 180 or 270;
			// the sum is not wrapped to a range.
			fBearing += rotation*90;
				
			// Integer parts are compared: with mValue 10.9, a new 10.4 is dropped and mValue stays
			// 10.9, while 11.2 is stored and forwarded.
			if((int)fBearing != (int)mValue)
			{
				mValue = fBearing;
				
				if( mEnable && mListener!=null )
				{
					mListener.onSensorChanged(event);
				}
			}
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		if( mEnable && mListener!=null )
		{
			mListener.onAccuracyChanged(sensor, accuracy);
		}
	}
	
	public boolean enableSensor()
	{
		// The first call looks up the default sensor and registers; once mSensor is set, a repeat
		// call only sets the flag. Returns false when the device has no sensor of this type.
		if( mSensor == null )
		{
			SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
			mSensor = sensorManager.getDefaultSensor(mSensorType);
		
			if( mSensor != null )
			{
				sensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
				mEnable = true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			mEnable = true;
		}
		
		return true;
	}
	
	public void disableSensor()
	{
		// The system listener is unregistered; enableSensor registers it again.
		if( mSensor != null )
		{
			((SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
			mSensor = null;
		}
		mEnable = false;
	}
	
	public boolean isEnabled()
	{
		return mEnable && mSensor!=null;
	}
	
	public float getValue()
	{
		return mValue;
	}
}
