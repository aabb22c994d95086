/*
 * Fans out GPS and orientation-sensor events to any number of registered listeners. It registers
 * itself as the single listener of one GpsLocation and one orientation DeviceSensor. It passes
 * enable and query calls through to them and relays every callback it receives to its own listener
 * lists. The follow flag is only stored here for callers to read.
 */
package com.fenvalio.android.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.os.Bundle;

import com.fenvalio.android.Device.DeviceSensor;
import com.fenvalio.android.Device.GpsLocation;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.maps.GeoPointEx;

import java.util.ArrayList;

public class LocationService implements GpsLocation.OnGpsLocationListener, SensorEventListener
{
    private boolean                                mFollowFlag          = false;
    /**
     * Each listener is held at most once, because add and remove check contains first, so repeated
     * adds are ignored.
     */
    private ArrayList<GpsLocation.OnGpsLocationListener> mGpsListeners        = new ArrayList<GpsLocation.OnGpsLocationListener>();
    private GpsLocation                            mGpsLocation         = null;
    
    private DeviceSensor                           mDeviceSensor        = null;
    private ArrayList<SensorEventListener>         mOrientationListeners = new ArrayList<SensorEventListener>();
    
    public LocationService(Context context) {
        mGpsLocation = new GpsLocation(context, this);
        // Events from this TYPE_ORIENTATION sensor arrive in onSensorChanged and onAccuracyChanged
        // and are relayed to mOrientationListeners.
        mDeviceSensor = new DeviceSensor(context, Sensor.TYPE_ORIENTATION, this);
    }
    
    public void addGpsLocationListener(GpsLocation.OnGpsLocationListener listener) {
        if(!mGpsListeners.contains(listener)) {
            mGpsListeners.add(listener);
        }
    }

    public void removeGpsLocationListener(GpsLocation.OnGpsLocationListener listener) {
        if(mGpsListeners.contains(listener)) {
            mGpsListeners.remove(listener);
        }
    }
    
    public boolean enableMyLocation() {
        return mGpsLocation.enableMyLocation();
    }
    
    public void disableMyLocation() {
        mGpsLocation.disableMyLocation();
    }
    
    public boolean isMyLocationEnable() {
        return mGpsLocation.isMyLocationEnable();
    }
    
    public void setFollowFlag(boolean on) {
        mFollowFlag = on;
    }
    
    public boolean getFollowFlag() {
        return mFollowFlag;
    }
    
    public void setLocationChange(Location location){
        mGpsLocation.setLocationChange(location);
    }
    
    public Location getLocation(){
        return mGpsLocation.getLocation();
    }
    
    /**
     * Returns null when there is no fix; longitude is passed first to Double2GeoPoint.
     */
    public GeoPoint getLocationPoint() {
        Location loc = mGpsLocation.getLocation();
        if(loc == null)
            return null;
        
        return GeoPointEx.Double2GeoPoint(loc.getLongitude(), loc.getLatitude());
    }
    
    public boolean hasAccuracy()
    {
        Location loc = mGpsLocation.getLocation();

        return (loc != null)?loc.hasAccuracy():false;
    }
    
    /**
     * Returns 0 both when there is no fix and when the fix has no accuracy, so callers need
     * hasAccuracy to tell these apart from a real value.
     */
    public float getAccuracy()
    {
        Location loc = mGpsLocation.getLocation();

        if(loc == null || !loc.hasAccuracy())
            return 0.0f;
        
        return loc.getAccuracy();
    }
    
    @Override
    public void onLocationEnableChange() {
        // Iterating from last to first calls the most recently added listener first. It also lets
        // a listener remove itself during its callback without another listener being skipped.
        // Listeners added during the loop are not called until the next event, and null entries,
        // which add accepts once, are skipped.
        for(int i=mGpsListeners.size()-1; i>=0; i--){
            GpsLocation.OnGpsLocationListener lst = mGpsListeners.get(i);
            if(lst != null) {
                lst.onLocationEnableChange();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Uses the same reverse-order dispatch, and every listener receives the same Location
        // object.
        for(int i=mGpsListeners.size()-1; i>=0; i--){
            GpsLocation.OnGpsLocationListener lst = mGpsListeners.get(i);
            if(lst != null) {
                lst.onLocationChanged(location);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        for(int i=mGpsListeners.size()-1; i>=0; i--){
            GpsLocation.OnGpsLocationListener lst = mGpsListeners.get(i);
            if(lst != null) {
                lst.onStatusChanged(provider, status, extras);
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        for(int i=mGpsListeners.size()-1; i>=0; i--){
            GpsLocation.OnGpsLocationListener lst = mGpsListeners.get(i);
            if(lst != null) {
                lst.onProviderDisabled(provider);
            }
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        for(int i=mGpsListeners.size()-1; i>=0; i--){
            GpsLocation.OnGpsLocationListener lst = mGpsListeners.get(i);
            if(lst != null) {
                lst.onProviderEnabled(provider);
            }
        }
    }
    
    public void addOrientationLocationListener(SensorEventListener listener) {
        if(!mOrientationListeners.contains(listener)) {
            mOrientationListeners.add(listener);
        }
    }

    public void removeOrientationLocationListener(SensorEventListener listener) {
        if(mOrientationListeners.contains(listener)) {
            mOrientationListeners.remove(listener);
        }
    }
    
    public boolean enableOrientationSensor() {
        return mDeviceSensor.enableSensor();
    }
    
    public void disableOrientationSensor() {
        mDeviceSensor.disableSensor();
    }
    
    public boolean isOrientationEnabled() {
        return mDeviceSensor.isEnabled();
    }
    
    public float getOrientation() {
        return mDeviceSensor.getValue();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Uses the same reverse-order dispatch as the GPS callbacks, passing the same SensorEvent
        // object to each orientation listener.
        for(int i=mOrientationListeners.size()-1; i>=0; i--){
            SensorEventListener lst = mOrientationListeners.get(i);
            if(lst != null) {
                lst.onSensorChanged(event);
            }
        }
    }



    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        for(int i=mOrientationListeners.size()-1; i>=0; i--){
            SensorEventListener lst = mOrientationListeners.get(i);
            if(lst != null) {
                lst.onAccuracyChanged(sensor, accuracy);
            }
        }
    }
    
    
}
