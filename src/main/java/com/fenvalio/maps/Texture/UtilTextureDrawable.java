/*
 * Supplies bitmaps to the state-slot texture base from an Android Drawable, which comes from a
 * given Drawable, from a density-specific asset file or from a resource ID. Each constructor that
 * gets a drawable records its size and widens the tap area of small images toward a minimum touch
 * size. On a texture load, the drawable is switched to the Android state matching the requested
 * slot and its current bitmap is uploaded. A failed construction leaves no drawable, so every load
 * returns false and nothing draws.
 */
package com.fenvalio.maps.Texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewConfiguration;

import com.fenvalio.maps.DeviceInfo;
import com.fenvalio.maps.Utils.UtilsBitmap;

public class UtilTextureDrawable extends UtilTextureBase {
	private Drawable mDrawable;

	public UtilTextureDrawable(BoundType bt) {
		super(bt);
	}
	
	public UtilTextureDrawable(Context context,Drawable drawable,
			BoundType bt) {
		super(bt);
		if(drawable==null){
			return ;
		}
		mDrawable = drawable;
		if(mDrawable!=null){
			mWidth = mDrawable.getIntrinsicWidth();
			mHeight = mDrawable.getIntrinsicHeight();
			
			setDefaultDeflat(context);
		}
	}
	
	public UtilTextureDrawable(Context context,String name, BoundType bt) {
		super(bt);
		// The asset path is the density-specific folder from DeviceInfo followed by name.
		float dit = DeviceInfo.getResDensity(context);
		String strName = DeviceInfo.getAssetPath(dit);
		strName += name;
		
		Bitmap source = UtilsBitmap.decodeAssetFile(context,strName);
		if(source==null){
			return ;
		}
		
		mDrawable = new BitmapDrawable(context.getResources(),source);
		if(mDrawable!=null){
			// Size comes from the decoded bitmap's pixel dimensions here, while the other
			// constructors use the drawable's intrinsic size.
			mWidth = source.getWidth();
			mHeight = source.getHeight();
			
			setDefaultDeflat(context);
		}
	}
	
	public UtilTextureDrawable(Context context,int iResID, BoundType bt) {
		super(bt);
		if(iResID==0){
			return ;
		}
		
		mDrawable = context.getResources().getDrawable(iResID);
		if(mDrawable!=null){
			mWidth = mDrawable.getIntrinsicWidth();
			mHeight = mDrawable.getIntrinsicHeight();
			
			setDefaultDeflat(context);
		}
	}
	
	/**
	 * Pads each axis whose size is under twice the touch slop so that the tap area reaches about
	 * that size. Example: a slop of 8 gives minSize 16, so a 10x20 image gets horizontal margins
	 * of 3 each and vertical margins of 0.
	 */
	private void setDefaultDeflat(Context context){
		if(context==null){
			setDeflat(0,0,0,0);
			return ;
		}
		
		ViewConfiguration configuration = ViewConfiguration.get(context);
		int minSize = configuration.getScaledTouchSlop();
		minSize*=2;
		int iDeflatH = 0;
		int iDeflatV = 0;
		int w = getWidth();
		int h = getHeight();
		if(w<minSize){
			iDeflatH = (minSize-w)/2;
		}
		if(h<minSize){
			iDeflatV = (minSize-h)/2;
		}
		setDeflat(iDeflatH,iDeflatV,iDeflatH,iDeflatV);
	}

	@Override
	public boolean loadTexture(int state) {
		if(mDrawable==null){
			return false;
		}
		// Rows are indexed by the TEXTURE_STATE constants; the empty row selects the drawable's
		// default look for the normal state.
		int [][] rState = {
			{},
			{android.R.attr.state_pressed},
			{android.R.attr.state_selected},
			{android.R.attr.state_focused}
		};
		int ll = rState.length;
		if(state>=0&&state<ll){
			mDrawable.setState(rState[state] );
			
			Drawable current = mDrawable.getCurrent();
			// Only a bitmap can be loaded; another drawable type is skipped.
			if(current instanceof BitmapDrawable){
				BitmapDrawable bd = (BitmapDrawable)current;
				Bitmap bitmap = bd.getBitmap();
				return loadTexture(bitmap,state);
			}
		}
		
		return false;
	}


}
