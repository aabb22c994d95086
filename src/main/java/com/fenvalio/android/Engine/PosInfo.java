/*
 * Holds one mLon/mLat pair as doubles, converted to and from GeoPoint through GeoPointEx and
 * parsed from text of the form lon,lat.
 */
package com.fenvalio.android.Engine;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.maps.GeoPointEx;

public class PosInfo
{
	public double mLon;
	public double mLat;
	
	public PosInfo()
	{
		
	}
	
	public PosInfo(GeoPoint point)
	{
		mLon = GeoPointEx.getdX(point);
		mLat = GeoPointEx.getdY(point);
	}
	
	public PosInfo(double lon, double lat)
	{
		mLon = lon;
		mLat = lat;
	}
	
	public GeoPoint getPoint()
	{
		return GeoPointEx.Double2GeoPoint(mLon, mLat);
	}
	
	/**
	 * Uses exact double comparison; this overloads rather than overrides Object.equals.
	 */
	public boolean equals(PosInfo point)
	{
		return  mLat==point.mLat && mLon==point.mLon; 
	}
	
	public boolean parse(String s)
	{
		boolean bOk = false;
		String temp;
		// Splits at the first comma, so 1.5,2.5 gives 1.5 and 2.5; non-numeric parts throw
		// NumberFormatException.
		int i = s.indexOf(",");
		
		if( i != -1 )
		{
			temp = s.substring(0,i);
			mLon = Double.parseDouble(temp);
			
			temp = s.substring(i+1);
			mLat = Double.parseDouble(temp);
			bOk = true;
		}
		else
		{
			mLon = 0;
			mLat = 0;
		}
		
		return bOk;
	}
	
	public boolean isValid()
	{
		// (0,0) counts as unset, matching what parse leaves on failure.
		return ( mLon!=0 || mLat!=0 );
	}
}
