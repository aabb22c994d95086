/*
 * Renders a point-of-interest label: MapText turns the title, split into at most two lines, into
 * one text bitmap, and the format flags place an icon beside or over that text. GetLablePosition
 * lays out the icon and the text in a shared box. draw turns those positions into offsets from the
 * icon centre at the screen point. Only an icon set through setBitmapIcon is recycled here.
 */
package com.fenvalio.maps.Label;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;

class LabelPoi extends LabelObject{
	private Bitmap mBitmap;
	private Bitmap mBitmapIcon;
	private Rect mBound;
	/**
	 * Character index at which the title breaks into a second line; zero or less keeps it on one
	 * line.
	 */
	private int mDivPos;

	LabelPoi(String title, LabelFont font, int format, int divPos){
		mTitle = title;
		mFont= font;
		mFormat = format;
		mUse = true;
		mDivPos = divPos;
		mBound = new Rect();
	}

	@Override
	void loadBitmap(MapText textMan){
		if(!hasBitmap()){
            ArrayList<String> titles = getTitles(mTitle, mDivPos);
			mBitmap = textMan.createTextBitmap(titles, mFont, mFormat, mBound);
		}
	}
	
	void setBitmapIcon(Bitmap icon){
		mBitmapIcon = icon;
	}
	
	Bitmap getBitmapIcon(){
		return mBitmapIcon;
	}
	
	@Override
	boolean hasBitmap(){
		return mBitmap != null;
	}
	
	void draw(int[] sp, Bitmap iconBmp, int iconSize){
		int[] szTxt = {mBound.width(), mBound.height()};
    	int[] ptIcon = new int[2];
    	int[] ptTxt = new int[2];
    	GetLablePosition(mFormat, iconSize, ptIcon, szTxt, ptTxt);

    	if(iconBmp != null){
    		int off_x = -iconSize / 2;
    		int off_y = -iconSize / 2;
    		drawTexture(iconBmp, sp[0], sp[1], off_x, off_y);
    	}
		if(mBitmap != null){
			// The text offset is taken relative to the icon's top-left corner in the box, then
			// shifted so that the anchor sits at the icon centre.
			int off_x = ptTxt[0] - ptIcon[0] - iconSize / 2;
			int off_y = ptTxt[1] - ptIcon[1] - iconSize / 2;
			drawTexture(mBitmap, sp[0], sp[1], off_x, off_y);
		}
	}
	
	@Override
	void release(){
		super.release();

		if(mBitmap != null){
			mBitmap.recycle();
			mBitmap = null;
		}
		if(mBitmapIcon != null){
			mBitmapIcon.recycle();
			mBitmapIcon = null;
		}	
	}
	
	//按divPos将标注标题拆分为若干行
    static ArrayList<String> getTitles(String strTitle, int divPos){
    	// A divPos past the title length makes substring throw.
    	ArrayList<String> titles = new ArrayList<String>();
    	if(divPos > 0){
    		titles.add(strTitle.substring(0, divPos));
    		titles.add(strTitle.substring(divPos, strTitle.length()));
    	}else
    		titles.add(strTitle);
    	
    	return titles;
    }
    
	//图标和文字合并显示，计算合并后的bound
    static Rect getLableBound(int format, Rect txtBound, int iconSize ){
    	// A centred axis takes the larger of the text and icon sizes, and any other axis adds
    	// them. Example: text 40x16 with icon 20 and only HCENTER gives a box 40 wide and 36 tall.
    	Rect bound = new Rect();
    	
    	//TODO 文字是竖排的情况
    	if((LabelFont.HCENTER & format) != 0)
    		bound.right = Math.max(txtBound.width(), iconSize);
    	else
    		bound.right = txtBound.width() + iconSize;
    	if((LabelFont.VCENTER & format) != 0)
    		bound.bottom = Math.max(txtBound.height(), iconSize);
    	else
    		bound.bottom = txtBound.height() + iconSize;
    	
    	return bound;
    }
    
    /*
     * 计算icon、txt相对于sp的像素偏移
     */
    static void GetLablePosition(int format, int iconSize, int ptIconOffset[],  int szTxt[], int ptTxtOffset[]){
    	int[] sizeIcon = {iconSize, iconSize};
    	//TODO 文字是竖排的情况
    	if((LabelFont.HCENTER & format) != 0){
    		int w = Math.max(szTxt[0], iconSize);
    		ptTxtOffset[0] = w / 2 - szTxt[0] / 2;
    		ptIconOffset[0] = w / 2 - sizeIcon[0] / 2;
    	}else if((LabelFont.RIGHT & format) != 0){
    		ptTxtOffset[0] = 0;
    		ptIconOffset[0] = szTxt[0];
    	}else{
			ptTxtOffset[0] = sizeIcon[0];
    		ptIconOffset[0] = 0;
    	}

    	if((LabelFont.VCENTER & format) != 0){
    		int h = Math.max(szTxt[1], iconSize);
    		ptTxtOffset[1] = h / 2 - szTxt[1] / 2;
    		ptIconOffset[1] = h / 2 - sizeIcon[1] / 2;
    	}else if((LabelFont.BOTTOM & format) != 0){
    		ptTxtOffset[1] = 0;
    		ptIconOffset[1] = szTxt[1];
    	}else{
			ptTxtOffset[1] = sizeIcon[1];
    		ptIconOffset[1] = 0;
    	}
    }
}
