/*
 * Collects the text drawing settings for a map label: typeface, size, fill, font and stroke
 * colors, stroke width, alignment, pixel offset and rotation. Setters store values without checks,
 * and equals and hashCode give value equality over all these settings. getTopLeft combines the
 * alignment and offset with a measured TextManager.TextTexture to turn an anchor pixel into the
 * top-left corner where the text texture is placed. Alignment is applied first, then the offset is
 * added.
 */
package com.fenvalio.android.maps.renderoption;

import android.graphics.Point;
import android.graphics.Typeface;

import com.fenvalio.android.Overlay.TextManager;

import java.util.Objects;

public class FontOption {
	/**
	 * Horizontal and vertical constants share the values 0, 1 and 2, so each axis is read from its
	 * own field; any other value leaves that axis at the anchor coordinate in getTopLeft.
	 */
	public static final int ALIGN_CENTER_HORIZONTAL	= 0;
	public static final int ALIGN_CENTER_VERTICAL	= 0;
	public static final int ALIGN_LEFT		= 1;
	public static final int ALIGN_RIGHT		= 2;
	public static final int ALIGN_TOP		= 1;
	public static final int ALIGN_BOTTOM	= 2;
	
	private int mOffsetX = 0;
	private int mOffsetY = 0;
	private float mRotate = 0.0f;
	/**
	 * The default typeface is italic sans-serif; setFontTypeface also stores null, which equals
	 * handles through objectEquals.
	 */
	private Typeface mTypeface  = Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
	private int mFontSize		= 16;
	private int mFillColor		= 0;
	/**
	 * Colors are Android ARGB ints: the default font color is opaque black, while fill and stroke
	 * color default to 0, which is fully transparent.
	 */
	private int mFontColor		= 0xff000000;
	private int mStrokeColor	= 0;
	private int mStrokeWidth	= 0;
	private int mAlignX			= 0;
	private int mAlignY			= 0;
	public FontOption(){
	}
	/*
	 * Typeface 是一个关键类，该类存放了字符形状的信息（font和台字）
	 * 的外观风格。它可以应用在Paint上面，如此一来，Paint在绘制文字
	 * 的时候，就会应用于存储于Typeface里的风格。我们可通过拿到一
	 * 个默认的typeface，然后对其调整，最后附加到Paint上就可以改变Paint的风格了
	 * */
	public void setFontTypeface( Typeface typeFace ){
		this.mTypeface = typeFace;
	}
	
	public Typeface getFontTypeface(){
		return this.mTypeface;
	}
	
	public void setFontSize( int size ) {
		this.mFontSize = size;
	}
	
	public int getFontSize(){
		return this.mFontSize;
	}
	
	public void setFillColor( int color ){
		this.mFillColor = color;
	}
	
	public int getFillColor(){
		return this.mFillColor;
	}
	
	public void setFontColor( int color ) {
		this.mFontColor = color;
	}
	
	public int getFontColor(){
		return this.mFontColor;
	}
	
	public void setStrokeColor( int color ){
		this.mStrokeColor = color;
	}
	
	public int getStrokeColor(){
		return this.mStrokeColor;
	}
	
	public void setStrokeWidth( int width ) {
		this.mStrokeWidth = width;
	}
	
	public int getStrokeWidth(){
		return this.mStrokeWidth;
	}
	
	public void setAlign( int alignX, int alignY ) {
		this.mAlignX = alignX;
		this.mAlignY = alignY;
	}
	
	public int getAlignX(){
		return this.mAlignX;
	}
	
	public int getAlignY(){
		return this.mAlignY;
	}
	
	public void setOffset( int x, int y ) {
		this.mOffsetX = x;
		this.mOffsetY = y;
	}
	
	public int getOffsetX(){
		return this.mOffsetX;
	}
	
	public int getOffsetY(){
		return this.mOffsetY;
	}
	
	public void setTextRotate( float rotate ){
		this.mRotate = rotate;
	}
	
	public float getTextRotate(){
		return this.mRotate;
	}
	
	boolean objectEquals( Object o1, Object o2 ) {
		// Null-safe comparison: true for the same reference, including both null; otherwise true
		// only if both are non-null and o1.equals(o2) holds.
		return ( o1 == o2 ) || ( o1 != null && o2 != null && o1.equals( o2 ) );
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FontOption))
			return false;
		FontOption ft = (FontOption)o;
		// Compares the same eleven fields that hashCode hashes; rotation is compared with float
		// ==.
		return (ft.mAlignX == this.mAlignX)
				&& (ft.mAlignY == this.mAlignY)
				&& (ft.mOffsetX == this.mOffsetX)				
				&& (ft.mOffsetY == this.mOffsetY)
				&& (ft.mRotate == this.mRotate)
				&& objectEquals(ft.mTypeface, this.mTypeface)
				&& (ft.mFontSize == this.mFontSize)
				&& (ft.mFillColor == this.mFillColor)
				&& (ft.mFontColor == this.mFontColor)
				&& (ft.mStrokeColor == this.mStrokeColor)				
				&& (ft.mStrokeWidth == this.mStrokeWidth);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mAlignX, mAlignY, mOffsetX, mOffsetY, mRotate, mTypeface, mFontSize, mFillColor,
				mFontColor, mStrokeColor, mStrokeWidth);
	}

	/**
	 * Example with a 40x20 texture, anchor (100, 50) and no offset: centered on both axes gives
	 * (80, 40); ALIGN_LEFT with ALIGN_BOTTOM gives (60, 50).
	 */
	public Point getTopLeft( TextManager.TextTexture textTexture, int x, int y ){
		Point pt = new Point( x , y );
		switch(mAlignX) {
		case FontOption.ALIGN_CENTER_HORIZONTAL:
			// Integer division, so an odd width such as 41 shifts the text by 20 pixels.
			pt.x = x - textTexture.mWidth / 2;
			break;
		case FontOption.ALIGN_LEFT:
			// ALIGN_LEFT puts the whole texture to the left of x, with its right edge on the
			// anchor.
			pt.x = x - textTexture.mWidth;
			break;
		case FontOption.ALIGN_RIGHT:
			// ALIGN_RIGHT keeps the left edge on the anchor, so the text extends to the right.
			pt.x = x;
			break;
		}
		switch(mAlignY) {
		case FontOption.ALIGN_CENTER_VERTICAL:
			pt.y = y - textTexture.mHeight / 2;
			break;
		case FontOption.ALIGN_TOP:
			// ALIGN_TOP puts the texture above y, with its bottom edge on the anchor; ALIGN_BOTTOM
			// hangs it below.
			pt.y = y - textTexture.mHeight;
			break;
		case FontOption.ALIGN_BOTTOM:
			pt.y = y;
			break;
		}
		// The offset is added after alignment, so it moves the text relative to the aligned
		// position.
		pt.x += mOffsetX;
		pt.y += mOffsetY;
		return pt;
	}

}
