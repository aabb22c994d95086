/*
 * Renders a road name one character at a time, so each glyph can sit at its own point along the
 * road. loadBitmap builds a bitmap and a bound for every character. draw expects two screen
 * coordinates per character and centres each glyph on its point.
 */
package com.fenvalio.maps.Label;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;

class LabelRoad extends LabelObject{
	private ArrayList<Bitmap> mBitmaps;
	private ArrayList<Rect> mBounds;

	public LabelRoad(String title, LabelFont font, int format){
		mTitle = title;
		mFont = font;
		mFormat = format;
		mUse = true;
		mBitmaps = new ArrayList<Bitmap>();
		mBounds = new ArrayList<Rect>();
	}

	@Override
	void loadBitmap(MapText textMan){
		if(!hasBitmap()){
			final int size = mTitle.length();
			for (int i = 0; i < size; i++){
	            String title = mTitle.substring(i, i + 1);
				Rect bound = new Rect();
				Bitmap bmp = textMan.createTextBitmap(title, mFont, mFormat, bound);
				mBounds.add(bound);
				mBitmaps.add(bmp);
			}
		}
	}
	
	@Override
	boolean hasBitmap(){
		return mBitmaps.size() > 0;
	}
	
	void draw(int[] sp){
		final int size = mTitle.length();
		// draw needs loadBitmap to have run first, because it reads one bitmap and one bound for
		// every title character.
		for (int i = 0; i < size; i++){
			Bitmap bmp = mBitmaps.get(i);
			Rect bound = mBounds.get(i);
			drawTexture(bmp, sp[i * 2], sp[i * 2 + 1], -bound.width() / 2, -bound.height() / 2);
		}
	}
	
	
	@Override
	void release(){
		super.release();

		final int size = mBitmaps.size();
		for (int i = 0; i < size; i++)
			mBitmaps.get(i).recycle();
		mBitmaps.clear();
	}

}
