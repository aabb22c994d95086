/*
 * Holds a list of PosInfo points, loaded from a list or from text such as 1,2;3,4. From that list
 * it lazily derives a flat float array and a GeoBound. Both derived values are cached and cleared
 * by each setValue, so they are rebuilt on the next getPoints or getBound. A null list behaves as
 * empty for size and get.
 */
package com.fenvalio.android.Engine;

import com.fenvalio.android.maps.GeoBound;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.maps.GeoPointEx;

import java.util.ArrayList;
import java.util.Iterator;

public class PosInfos
{
	private float[] mLatlons = null;
	private GeoBound mBound = null;
	private ArrayList<PosInfo> mList = new ArrayList<PosInfo>();
	
	/**
	 * Before any setValue, getBound returns this default bound rather than one computed from the
	 * empty list.
	 */
	public PosInfos()
	{
		mBound = new GeoBound();
		mLatlons = null;
	}
	
	public void setValue(String ws)
	{
		mList = string2Lonlats(ws);
		mBound = null;
		mLatlons = null;
	}
	
	public void setValue(ArrayList<PosInfo> list)
	{
		mList = list;
		mBound = null;
		mLatlons = null;
	}
	
	private ArrayList<PosInfo> string2Lonlats(String ws)
	{
		ArrayList<PosInfo> lonlats = null;
		
		if( ws == null )
		{
			return null;
		}
		else
		{
			lonlats = new ArrayList<PosInfo>();
			
			String temp;	 
			int pos = 0;
			int pos2 = 0;
			
			// Example: 1,2;;3,4; yields two points, because the empty segment fails to parse and
			// the trailing separator moves pos to the end.
			while( pos>=0 && pos<ws.length() )
			{
				pos2 = ws.indexOf(';', pos);
				
				if( pos2 == -1 )
				{
					temp = ws.substring(pos);
				}
				else
				{
					temp = ws.substring(pos, pos2);				
				}
				
				PosInfo point = new PosInfo();
				
				if( point.parse(temp) )
				{
					lonlats.add(point);
				}
				
				// no separator left: the last point has been read
				if( pos2 == -1 )
				{
					break;
				}
				
				pos = pos2 + 1;
			}
		}
		
		return lonlats;
	}
	
	private float[] lonlats2Floats(ArrayList<PosInfo> lonlats)
	{
		if( lonlats==null || lonlats.size()==0 )
		{
			float[] fap = new float[0];
			return fap;
		}
		
		// Interleaves coordinates: point k fills slot 2k with mLon and slot 2k+1 with mLat,
		// narrowed to float.
		float[] fap = new float[lonlats.size() * 2]; 
		Iterator<PosInfo> iter = lonlats.iterator(); 
		PosInfo point;
							
		int i = 0;
		while( iter.hasNext() ) 
		{
			point = iter.next();
			fap[i*2] = (float)point.mLon;
			fap[i*2+1] = (float)point.mLat;
			i++;
		}
		
		return fap;
	}
	
	public int size()
	{
		return ( mList!=null ) ? mList.size() : 0;
	}
	
	public PosInfo get(int pos)
	{
		int size = size();
		
		if( pos>=0 && pos<size )
		{
			return mList.get(pos);
		}
		else
		{
			return null;
		}
	}
	
	public float[] getPoints()
	{
		if( mLatlons == null )
		{
			mLatlons = lonlats2Floats(mList);
		}
		
		// The same cached array is returned on every call until setValue, so writes to it are seen
		// by later callers.
		return mLatlons;
	}
	
	private GeoBound unionBound(ArrayList<PosInfo> lonlats)
	{
		if( lonlats == null || lonlats.size()==0 )
		{
			return null;
		}
		
		double min_x, min_y, max_x, max_y;
		
		min_x = lonlats.get(0).mLon;
		max_x = min_x;
		
		min_y = lonlats.get(0).mLat;
		max_y = min_y;
		
		Iterator<PosInfo> iter = lonlats.iterator(); 
		PosInfo point;
						
		while( iter.hasNext() ) 
		{
			point = iter.next();
			
			// Else-if is enough because the first point seeds both min and max, so one value
			// cannot both lower the min and raise the max.
			if( min_x > point.mLon ) 
			{
				min_x = point.mLon;
			}
			else if( max_x < point.mLon ) 
			{
				max_x = point.mLon;
			}
			
			if( max_y < point.mLat ) 
			{
				max_y = point.mLat;
			}
			else if( min_y > point.mLat ) 
			{
				min_y = point.mLat;
			}
		}
		
		// Example: points (10,20) and (12,25) give centre (11, 22.5) and spanLon 2000000, as spans
		// are coordinate differences times 1E6 cut to int.
		double x = (min_x + max_x) / 2;
		double y = (min_y + max_y) / 2;
		GeoPoint center = GeoPointEx.Double2GeoPoint(x, y);
		
		int spanLon = (int)((max_x - min_x) * 1E6);
		int spanLat = (int)((min_y - max_y) * 1E6);
		
		return new GeoBound(center, spanLat, spanLon);
	}
	
	public GeoBound getBound()
	{
		if( mBound == null )
		{
			mBound = unionBound(mList);
		}
			
		return mBound;
	}
	
	public int getPointIndex(PosInfo point, int start)
	{
		if( mList == null || mList.size()==0 )
		{
			return -1;
		}
		
		int i;
		int size = mList.size();
		
		// Searches from start with PosInfo.equals; a negative start makes get throw.
		for(i=start; i<size; ++i)
		{
			if( mList.get(i).equals(point) )
			{
				return i;
			}
		}
		
		return -1;
	}
	
	public double getPointDirection(int i) 
	{
		if( mList == null || i<0 || i>=mList.size() )
		{
			return 0;
		}
		
		PosInfo p1 = mList.get(i);
		PosInfo p2 = mList.get(i);
		
		// Finds the first point after i that differs from it; if none does, p2 stays equal to p1
		// and the result is -180.
		for( int j=i; j<mList.size(); ++j )
		{
			p2 = mList.get(j);
			if( !p2.equals(p1) )
			{
				break;
			}
		}

		double dCurDir;
		if( p2.mLon - p1.mLon == 0 ) 
		{
			dCurDir = (p2.mLat - p1.mLat > 0) ? 90 : -90;
		}
		else 
		{
			dCurDir = Math.atan((p2.mLat - p1.mLat) / (p2.mLon - p1.mLon)) * 180 / Math.PI;

			if (p2.mLon - p1.mLon < 0)
			{
				dCurDir += 180;
			}
		}

		// Subtracting 90 shifts the angle measured from the positive longitude axis: (0,0) to
		// (1,1) gives 45, then -45, and a step west gives 180, then 90.
		return dCurDir - 90;
	}

}
