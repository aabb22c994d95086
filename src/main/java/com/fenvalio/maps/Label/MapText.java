/*
 * Renders label strings into bitmaps with an outlined look: a stroke paint draws a frame and a
 * fill paint draws the text over it at the same spot. setFont copies size and colours from a
 * LabelFont into both paints. The bound methods only measure, while the bitmap methods measure,
 * size a bitmap through MapLabelMan.getMinExp and then call drawLabelText once per line. The two
 * paints are shared state that each call rewrites, so a measurement reflects the font of the call
 * that made it.
 */
package com.fenvalio.maps.Label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;

class MapText {
	
	/**
	 * Outline paint; besides drawing the frame it does all text measuring and supplies the font
	 * metrics for baseline placement.
	 */
	private Paint mStrokePaint;
	/**
	 * Fill paint; only this one is anti-aliased.
	 */
	private Paint mTextPaint;
	
	MapText(Context context){
		Typeface strokefont = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		mStrokePaint = new Paint();
		mStrokePaint.setTypeface(strokefont);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setFakeBoldText(true);
	
		Typeface font = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		mTextPaint = new Paint();
		mTextPaint.setTypeface(font);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setFakeBoldText(true);
	}
	
	/**
	 * Both paints get the same text size so the frame lines up with the glyphs; a frame size of 0
	 * gives a stroke width of 0, which makes drawLabelText skip the frame.
	 */
	void setFont(LabelFont font){
        mTextPaint.setTextSize(font.mFontSize);
        mTextPaint.setColor(font.mFontColor);

        mStrokePaint.setTextSize(font.mFontSize);
        mStrokePaint.setStrokeWidth(font.mFrameSize);
        mStrokePaint.setColor(font.mFrameColor);
	}
	
	/**
	 * Measures one line with the given font; outBound must be non-null here and receives the raw
	 * text bounds.
	 */
	void getTextBound(String title,LabelFont font,int format,Rect outBound){
		setFont(font);
		//计算文字边界
		mStrokePaint.getTextBounds(title, 0, title.length(), outBound);
	}
	
	Bitmap createTextBitmap(String title,LabelFont font,int format,Rect outBound){
		Rect bound  = new Rect();
		setFont(font);
		//计算文字边界
		mStrokePaint.getTextBounds(title, 0, title.length(), bound);
		// The bitmap takes the getMinExp values of the measured width and height, while drawing
		// and outBound use the unrounded measurement.
		int iWidth = MapLabelMan.getMinExp(bound.width());
		int iHeight = MapLabelMan.getMinExp(bound.height());
		Bitmap bmp = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
	    Canvas canvas=new Canvas(bmp);
	    // Text is drawn into a box of the measured size at the top-left; any extra bitmap area is
	    // left transparent.
	    drawLabelText(canvas,title,format,0,0,bound.width(),bound.height());
	    if (outBound != null){
	    	outBound.set(bound);
	    }
	    return bmp;
	}
	
	/**
	 * Width is the widest line and height is the sum of line heights, e.g. lines of 40x12 and
	 * 60x14 give (0, 0, 60, 26).
	 */
	void getTextBound(ArrayList<String> titles,LabelFont font,int format,Rect outBound){
		setFont(font);
		int width = 0;
		int height = 0;
		int size = titles.size();
        for (int i = 0; i < size; i++) {
            Rect bound  = new Rect();
    	// 计算文字边界
    	    mStrokePaint.getTextBounds(titles.get(i), 0, titles.get(i).length(), bound);
    	    if (width < bound.width()) {
        		width = bound.width();
        	}
        	height += bound.height();
        }
        outBound.set(0, 0, width, height);
	}
	
	Bitmap createTextBitmap(ArrayList<String> titles,LabelFont font,int format,Rect outBound){
		int size = titles.size();
		ArrayList<Rect> bounds = new ArrayList<Rect> ();
		int width = 0;
		int height = 0;
		setFont(font);
        for (int i = 0; i < size; i++) {
            Rect bound  = new Rect();
    	// 计算文字边界
    	    mStrokePaint.getTextBounds(titles.get(i), 0, titles.get(i).length(), bound);
    	    if (width < bound.width()) {
        		width = bound.width();
        	}
        	height += bound.height();
        	bounds.add(bound);
        }
        // An empty list or all-empty lines yields null, so callers must handle a missing bitmap.
        if (width == 0 || height == 0) {
        	return null;
        }
		int iWidth = MapLabelMan.getMinExp(width);
		int iHeight = MapLabelMan.getMinExp(height);
		Bitmap bmp = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
	    Canvas canvas=new Canvas(bmp);
	    int offsetY = 0;
        for (int i = 0; i < size; i++) {
        	// Every line gets the common widest width but its own height, so horizontal alignment
        	// is relative to the widest line and lines stack with no gap.
        	drawLabelText(canvas, titles.get(i), format,0, offsetY, width, bounds.get(i).height());
	        offsetY += bounds.get(i).height();	    	
        }
	    if (outBound != null){
	    	outBound.set(0,0,width,height);
	    }
	    return bmp;
	}

	private void drawLabelText(Canvas canvas,String title,int iFormat,int iX,int iY,int iWidth,int iHeight){
		float fTextX = iX;
		Paint.Align align = Paint.Align.LEFT;
		// HCENTER is checked first, so it wins when both HCENTER and RIGHT are set; with neither,
		// text is left-aligned at iX.
		if ((LabelFont.HCENTER & iFormat) != 0){
			align = Paint.Align.CENTER;
			fTextX += iWidth/2;
		}else if ((LabelFont.RIGHT & iFormat) != 0){
			align = Paint.Align.RIGHT;
			fTextX += iWidth;
		}
		float baseline;
		Paint.FontMetricsInt fontMetrics = mStrokePaint.getFontMetricsInt();
	    // Centred baseline, e.g. top=-20, bottom=6, iHeight=30, iY=0 gives (30-6-20)/2=2, then
	    // 2+20=22, so glyphs span 2..28 inside the 30-pixel box.
	    baseline =  ((iHeight-fontMetrics.bottom+fontMetrics.top)/2) + iY - fontMetrics.top;
		if ((LabelFont.VCENTER & iFormat) != 0){
			// 垂直居中，使用上面计算的基线
		}else if ((LabelFont.BOTTOM & iFormat) != 0){
			// BOTTOM puts the descent on the box's lower edge; the fallback branch puts the ascent
			// on its upper edge.
			baseline = iY + iHeight - fontMetrics.descent;
		}else{
			baseline = iY - fontMetrics.ascent;
		}
		// 绘制文字边框（背景）
		if (mStrokePaint.getStrokeWidth() > 0){
			mStrokePaint.setTextAlign(align);
			canvas.drawText(title, fTextX, baseline, mStrokePaint);
		}
		// 绘制文字
		mTextPaint.setTextAlign(align);
		canvas.drawText(title, fTextX, baseline, mTextPaint);
	}
}
