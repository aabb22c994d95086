/*
 * Keeps an ordering of an adapter's item positions, sorted north to south and then west to east,
 * plus the position of the focused item. notifyDataSetChanged rebuilds the ordering from the
 * adapter's current count and must run before getSortIndex, the spans or hit tests see any items.
 * Taps are resolved by onSnapToItem, which walks the ordering backwards, projects each item to
 * pixels and tests its marker. onTap then moves the focus, and setFocusID reports each change to
 * the adapter.
 */
package com.fenvalio.maps.Overlay;

import android.graphics.Point;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.OverlayItem;
import com.fenvalio.android.maps.Projection;
import com.fenvalio.maps.Texture.UtilTextureBase;
import com.fenvalio.maps.Texture.UtilTextureDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class ItemsOverlayList 
{
	/**
	 * Maps sort position to adapter position; null until the first rebuild with a nonzero count.
	 */
	private ArrayList<Integer> mSort = null;
	private ItemsOverlayAdapter mAdapter  = null;
	
	private boolean mFocusable  = true;
	/**
	 * Adapter position of the focused item; -1 means none.
	 */
	private int mFocusID        = -1;
	/**
	 * When true, a tap that hits nothing keeps the current focus instead of clearing it.
	 */
	private boolean mFocusAlways= true;
	
	// ----------------------------------------------------------------------------------------
	public ItemsOverlayList(ItemsOverlayAdapter adapter)
	{
		mAdapter = adapter;
	}
	
	// ----------------------------------------------------------------------------------------
	public void notifyDataSetChanged()
	{
		int size = getSize();
		clear();
		// With no items the list is left empty, or still null if never built, and getSortIndex
		// then returns -1 for every position.
		if(size==0) return;
		
		if(mSort == null) mSort = new ArrayList<Integer>(size);
		for (int i=0;i<size;i++)
		{
			mSort.add(i);
		}
		
		if(mAdapter==null) return;
		// north to south, then west to east
		Comparator<Integer> cmp = new Comparator<Integer>() 
		{
			@Override
			public int compare(Integer left, Integer right) 
			{
				// Starts at 1 so the one case not tested, equal latitude with a larger left
				// longitude, sorts the left item later; e.g. equal latitudes with longitudes 10 vs
				// 20 give -1, and 20 vs 10 give 1.
				int bRet = 1;
				GeoPoint pl = getItem(left).getPoint();
				GeoPoint pr = getItem(right).getPoint();
				if(pl.getLatitudeE6() > pr.getLatitudeE6()) bRet = -1;
				else if(pl.getLatitudeE6() < pr.getLatitudeE6())  bRet = 1;
				else if(pl.getLongitudeE6() < pr.getLongitudeE6()) bRet = -1;
				else if(pl.getLongitudeE6() == pr.getLongitudeE6()) bRet = 0;
				
				return  bRet;
			}
		};
		
		Collections.sort(mSort, cmp); 
	}
	
	// ----------------------------------------------------------------------------------------
	public void clear()
	{
		if(mSort != null) mSort.clear();
	}
	
	// ----------------------------------------------------------------------------------------
	private int getSize()
	{
		return mAdapter != null ? mAdapter.getItemCount() : 0;
	}
	
	// ----------------------------------------------------------------------------------------
	private OverlayItem getItem(int id)
	{
		return mAdapter != null ? mAdapter.getItemObject(id) : null;
	}
	
	// ----------------------------------------------------------------------------------------
	public int getSortIndex(int sort)
	{
		// Turns a drawing-order position into an adapter position; e.g. after a rebuild of three
		// items, positions 0 to 2 map through the list while 3 or -1 give -1.
		return (mSort != null && sort >= 0 && sort < mSort.size()) ?
				mSort.get(sort) : -1;
	}
	
	// ----------------------------------------------------------------------------------------
	public int getItemID(Object item)
	{
		int i, size = getSize();
		for (i=0; i<size; i++)
		{
			// Linear search by equals; the first matching position wins, and -1 means no match.
			if(item.equals(getItem(i))) return i;
		}
		return -1;
	}
	
	// ----------------------------------------------------------------------------------------
	protected int getSpanE6(boolean isLat) 
	{
		int max, min, span;
		
		// Iterates mSort, so the span reflects only the last rebuild even if the adapter size has
		// since changed; before the first rebuild it is 0.
		if (getSize()==0 || mSort == null) return 0;
		
		min = Integer.MAX_VALUE;
		max = Integer.MIN_VALUE;
		
		for (Iterator<Integer> iter = mSort.iterator(); iter.hasNext(); ) 
	    {
			GeoPoint point = getItem(iter.next()).getPoint();
			int id = point.getLatitudeE6(); 
			
			if (!isLat) 
				id = point.getLongitudeE6();
			
			if (id < min)	min = id;
			if (id > max)	max = id;
		}
			
		span = max - min;

		return (span);	
	}
	
	// ----------------------------------------------------------------------------------------
	public void setFocusable(boolean b)
	{
		mFocusable = b;
	}
	
	// ----------------------------------------------------------------------------------------
	public boolean getFocusable()
	{
		return mFocusable;
	}
	
	// ----------------------------------------------------------------------------------------
	public void showFocusAlways(boolean b)
	{
		mFocusAlways = b;
	}
	
	// ----------------------------------------------------------------------------------------
	public boolean getFocusAlways()
	{
		return mFocusAlways;
	}
	
	// ----------------------------------------------------------------------------------------
	public Object getFocusItem()
	{
		return getItem(mFocusID);
	}
	
	// ----------------------------------------------------------------------------------------
	public int getFocusID()
	{
		return mFocusID;
	}
	
	// ----------------------------------------------------------------------------------------
	public void setFocusID(int id)
	{
		// Setting the same id again does not notify the adapter.
		if(mFocusID == id) return;
		
		// The adapter is told the old and new ids before the field changes, so getFocusID still
		// returns the old id during the callback.
		if(mAdapter != null)
			mAdapter.onFocusChanged(mFocusID, id);
		
		mFocusID = id;
	}
	
	// ----------------------------------------------------------------------------------------
	public GeoPoint getCenter() 
	{
		GeoPoint p = null;
		
		// When the focused item has no point, the first adapter item's point is used instead.
		p = getItem(mFocusID).getPoint();
		if (p == null) 
			p = getItem(0).getPoint();
			
		return (p);
	}
	
	// ----------------------------------------------------------------------------------------
	public int getLonSpanE6() 
	{
		return getSpanE6(false); 
	}
	
	// ----------------------------------------------------------------------------------------
	public int getLatSpanE6() 
	{
		return getSpanE6(true);
	}
	
	// ----------------------------------------------------------------------------------------
	public boolean onTap(Point screen, MapView mapView) 
	{
		int index = onSnapToItem(screen, null, mapView);
		
		boolean dosomething = false;
		// A miss clears the focus to -1 only when focus-always is off, and still returns false; a
		// hit focuses the item and returns true.
		if(index == -1 && !getFocusAlways()) 
		{
			setFocusID(index);
		} 
		else if(index != -1)
		{
			setFocusID(index);
			dosomething = true;	
		}
		return dosomething;
	}

	// ----------------------------------------------------------------------------------------
	public int onSnapToItem(Point pPos, Point pSnapPoint, MapView mapView) 
	{
		Projection pro = mapView.getProjection();
		int size = getSize();
		
		// topmost drawn items are tested first
		for (int i=size-1; 	i>=0; i--)
		{
			int index = getSortIndex(i);
			// Positions beyond the last rebuild come back as -1 and are skipped.
			if(index <0) continue;
			
			GeoPoint p = getItem(index).getPoint();
			if (p == null) continue;
			
			Point point = pro.toPixels(p, null);
			
			// The hit area comes from the item's marker in its normal state, centered on the
			// item's pixel position.
			UtilTextureBase t = new UtilTextureDrawable(null,getItem(index).getMarker(OverlayItem.ITEM_STATE_NORMAL_MASK),UtilTextureBase.BoundType.BOUND_TYPE_CENTER );
			
			if (t!=null && t.isTap(point,pPos)) 
			{
				// A caller may pass a point to receive the hit item's screen position; null skips
				// that.
				if (pSnapPoint != null)
				{
					pSnapPoint.x = point.x;
					pSnapPoint.y = point.y;
				}	
				// Returns the adapter position, not the sort position.
				return index;
			}
		}
		
		return -1;
	}
}
