/*
 * Answers connectivity questions from a static context that setContext must supply first; until
 * then both checks return false.
 */
package com.fenvalio.android.Device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager
{
	private static Context mContext = null;
	
	public static void setContext(Context con)
	{
		mContext = con;
	}
	
	public static boolean isWIFIOpen()
	{
		boolean bOpen = false;
		
		if( mContext != null )
		{
			ConnectivityManager manager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
	
			// True only for the CONNECTED state; connecting or disconnected states count as off.
			NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			
			if( wifi == NetworkInfo.State.CONNECTED )
			{
				bOpen = true;
			}
		}
		
		return bOpen;
	}
	
	public static boolean isNetConnect()
	{
		boolean bOpen = false;
		
		if( mContext != null )
		{
			try
			{
				ConnectivityManager manager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
		
				// No active network yields null, and any exception is swallowed, so either case
				// reports false.
				NetworkInfo networkInfo = manager.getActiveNetworkInfo();
				
				if( networkInfo!=null && networkInfo.isConnected() )
				{
					bOpen = true;
				}
			}
			catch(Exception e)
			{ 
				
			}
		}
		
		return bOpen;
	}
}
