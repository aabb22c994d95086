/*
 * Base for cached map labels: it holds the title, font, format and an in-use flag, and subclasses
 * build bitmaps and hand them to native code as textures.
 */
package com.fenvalio.maps.Label;

import android.graphics.Bitmap;

import com.fenvalio.maps.AndroidJni;

abstract class LabelObject {
	String mTitle;
	LabelFont mFont;
	int mFormat;
	boolean mUse;

	void release(){
		mUse = false;
	}
	
	boolean equals(String title, LabelFont font, int format){
		if(title == null || font == null)
			return false;
		
		if(mTitle.equals(title) && mFont.equals(font) && mFormat == format)
			return true;
		
		return false;
	}
	
	void drawTexture(Bitmap bmp, int ix, int iy, int offx, int offy){
        final int  h = bmp.getHeight();
        // The y offset passed to native code is negated and lowered by the bitmap height.
        AndroidJni.FlushLableTexture(bmp, ix, iy, offx, -h -offy);
	}
	
	abstract boolean hasBitmap();

	abstract void loadBitmap(MapText textMan);
}
