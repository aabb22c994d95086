/*
 * Receives Wi-Fi broadcasts and fans them out to registered listeners, keyed by class so that each
 * class holds at most one listener. The constructor registers the receiver at once for the
 * adapter-state and network-state actions. stopMonitor unregisters it and drops all listeners.
 * Adapter state changes reach onStateChanged and connection state changes reach onConnectChanged.
 * The boolean each listener returns is ignored.
 */
package com.fenvalio.android.Device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

public class WIFIMonitor extends BroadcastReceiver
{
	public interface StateChangedListener
	{
		boolean onStateChanged(int state);
		boolean onConnectChanged(NetworkInfo.State state);
	}
	
	/**
	 * Pairs a listener with the class used as its key.
	 */
	private class WIFIListenerStruct
	{
		protected Class<?> mClass;
		protected StateChangedListener mListener;
	}
	
	private Context mContext;
	private ArrayList<WIFIListenerStruct> mListenerList = null;
	
	public WIFIMonitor(Context con)
	{
		mContext = con;
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		mContext.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{	
		if( mListenerList != null )
		{
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction()) ) 
			{
				// Defaults to 0 when the extra is absent.
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				
				Iterator<WIFIListenerStruct> iter = mListenerList.iterator(); 
				WIFIListenerStruct item;
				
				while( iter.hasNext() ) 
				{
					item = iter.next();
					item.mListener.onStateChanged(wifiState);
				}
			}
			
			if( WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()) ) 
			{
				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				
				// Broadcasts without network info are ignored.
				if( null != parcelableExtra ) 
				{
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					
					Iterator<WIFIListenerStruct> iter = mListenerList.iterator(); 
					WIFIListenerStruct item;
					
					while( iter.hasNext() ) 
					{
						item = iter.next();
						item.mListener.onConnectChanged(state);
					}
				}
			}
		}
	}
	
	/**
	 * The list is created on first use. Classes are compared by reference, and a class already
	 * present has its listener replaced in place, keeping its position in call order.
	 */
	public void addWIFIStateListener(Class<?> cls, StateChangedListener listener )
	{
		if( mListenerList != null )
		{
			Iterator<WIFIListenerStruct> iter = mListenerList.iterator(); 
			WIFIListenerStruct item;
			
			while( iter.hasNext() ) 
			{
				item = iter.next();
				if( item.mClass == cls )
				{
					item.mListener = listener;
					return;
				}
			}
		}
		else
		{
			mListenerList = new ArrayList<WIFIListenerStruct>();
		}
		
		WIFIListenerStruct item = new WIFIListenerStruct();
		item.mClass = cls;
		item.mListener = listener;

		mListenerList.add(item);
	}
	
	public void removeListener(Class<?> cls)
	{
		if( mListenerList!=null )
		{
			Iterator<WIFIListenerStruct> iter = mListenerList.iterator(); 
			WIFIListenerStruct item;
			
			while( iter.hasNext() ) 
			{
				item = iter.next();
				if( item.mClass == cls )
				{
					// Returning right after the removal means the iterator is never advanced over
					// the changed list.
					mListenerList.remove(item);
					return;
				}
			}
		}
	}
	
	public void stopMonitor()
	{
	    mContext.unregisterReceiver(this);
		// Listeners added after this start a new list but receive nothing, as the receiver is no
		// longer registered.
		mListenerList = null;
	}

}
