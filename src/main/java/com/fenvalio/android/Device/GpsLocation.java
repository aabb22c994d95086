/*
 * Tracks the device position through LocationManager and relays it to one OnGpsLocationListener.
 * enableMyLocation subscribes to GPS and network updates and seeds the cached location from the
 * last known fix, preferring GPS. disableMyLocation unsubscribes and publishes a null location.
 * System fixes, GPS satellite-status events and the seeding step all pass through
 * setLocationChange, which stores the value and forwards it. Incoming fixes and status changes are
 * dropped while either AndroidJni check reports running.
 */
package com.fenvalio.android.Device;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.fenvalio.maps.AndroidJni;

public class GpsLocation implements LocationListener,  GpsStatus.Listener
{	
	/**
	 * Adds a notice for enable and disable on top of the standard location callbacks.
	 */
	public interface OnGpsLocationListener extends LocationListener
	{	
		void onLocationEnableChange();
	}
	
	private Location mLocation;
	private OnGpsLocationListener mListener = null;
	private LocationManager mManager = null;
	private boolean mEnable = false;
	
	public GpsLocation(Context context, OnGpsLocationListener listener )
	{
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mListener = listener;
	}
	
	/**
	 * Stores and forwards even a null location, which removeGpsListener uses to clear the client's
	 * position.
	 */
	public void setLocationChange(Location location)
	{
		mLocation = location;
		
		if( mListener != null )
		{
			mListener.onLocationChanged(location);
		}
	}
	
	public Location getLocation()
	{
		return mLocation;
	}
	
	/**
	 * Repeated calls do nothing while already enabled, and the result is always true.
	 */
	public boolean enableMyLocation()
	{
		if( !mEnable )
		{
			mEnable = true;
			addGpsListener();
			
			if( mListener != null )
			{
				mListener.onLocationEnableChange();
			}
		}
		
		return true;
	}
	
	public void disableMyLocation()
	{
		mEnable = false;
		removeGpsListener();
		
		if( mListener != null )
		{
			mListener.onLocationEnableChange();
		}
	}
	
	public boolean isMyLocationEnable()
	{
		return mEnable;
	}
	
	private void addGpsListener()
	{
		final String ProviderGps = LocationManager.GPS_PROVIDER;
		final String ProviderNet = LocationManager.NETWORK_PROVIDER;
		
		Location lastLocation = null;
		
		// updates are requested whether or not the provider is enabled
		if(mManager.isProviderEnabled(ProviderGps))
		{
		}
		
		try{	
			// Requests fixes every 1000 ms with no minimum distance; the catch keeps a failing GPS
			// request from stopping the network request below.
			mManager.requestLocationUpdates(ProviderGps, 1000, 0, this);
			
			if( isSystemGpsOpen() )
			{
				// The satellite-status listener is attached only if GPS is on at this moment.
				mManager.addGpsStatusListener(this);
			}
			
			lastLocation = mManager.getLastKnownLocation(ProviderGps);	
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		
		if(mManager.isProviderEnabled(ProviderNet) ) 
		{
		}
		
		try
		{		
			mManager.requestLocationUpdates(ProviderNet, 1000, 0, this); 
			
			// A network fix is used only when GPS gave no last known location.
			if( lastLocation == null )
			{
				lastLocation = mManager.getLastKnownLocation(ProviderNet);
			}
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		
		if( lastLocation != null )
		{
			setLocationChange(lastLocation);
		}
	}
	
	private void removeGpsListener()
	{
		if( mManager != null )
		{
			mManager.removeUpdates(this);
			mManager.removeGpsStatusListener(this);
		}
		
		setLocationChange(null);
	}
	
	public boolean isSystemGpsOpen()
	{
		return mManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	public void onGpsStatusChanged(int event)
	{
		switch(event)
		{
			// Each satellite-status update re-reads the last known fix, GPS before network, and
			// pushes it out, so the cached location also refreshes from status events.
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				final String ProviderGps = LocationManager.GPS_PROVIDER;
				final String ProviderNet = LocationManager.NETWORK_PROVIDER;
				Location lastLocation = null;
				
				if(mManager.isProviderEnabled(ProviderGps))
				{
					lastLocation = mManager.getLastKnownLocation(ProviderGps);
				}
				
				if( lastLocation == null )
				{
					if(mManager.isProviderEnabled(ProviderNet) ) 
					{			
						lastLocation = mManager.getLastKnownLocation(ProviderNet);
					}
				}
				
				if( lastLocation != null )
				{
					setLocationChange(lastLocation);
				}
				
				break;
		}
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// Null fixes from the system are never stored here, unlike the null that removeGpsListener
		// sends.
		if( !AndroidJni.NaviOnlineIsRun() && !AndroidJni.GPSFollowIsRun() )
		{
			if( location!=null )
			{
				setLocationChange(location);
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		if( mListener!=null ) mListener.onProviderDisabled(provider);
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		// GPS turned on while enabled runs the registration again, which attaches the status
		// listener that was skipped while GPS was off.
		if( mEnable && provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER) )
		{
			addGpsListener();
		}
		else if( mEnable && provider.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER) )
		{
			enableMyLocation();
		}
		
		if( mListener!=null ) mListener.onProviderEnabled(provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		if( !AndroidJni.NaviOnlineIsRun() && !AndroidJni.GPSFollowIsRun()  )
		{
			if( mListener!=null ) mListener.onStatusChanged(provider, status, extras);
		}
	}

}
