/*
 * Caches one GL texture per Drawable, draws it at a screen point and frees the textures that a
 * frame did not use. Calls follow a frame order: beginDraw clears every entry's used flag, each
 * drawDrawable creates the texture the first time it sees a Drawable and sets that entry's flag,
 * and endDraw releases and removes every entry whose flag is still clear.
 */
package com.fenvalio.android.Overlay;

import android.graphics.drawable.Drawable;

import com.fenvalio.android.maps.renderoption.DrawableOption;
import com.fenvalio.maps.Texture.UtilTextureBase;
import com.fenvalio.maps.Texture.UtilTextureDrawable;

import java.util.HashMap;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

public class DrawableManager
{
	// 纹理对象
	public class TextureItem
	{
		private UtilTextureDrawable		mTexture		= null;
		/**
		 * Set by drawDrawable only after a texture is actually drawn; endDraw keeps the entry only
		 * if this flag is true.
		 */
		private boolean					mRef			= false;
	}
	// 缓冲器对象
	private HashMap<Drawable, TextureItem>	mMap		= new HashMap<Drawable, TextureItem>();
	// 开始本帧的绘制，将所有纹理标记为未使用
	public void beginDraw()
	{
		Iterator<Drawable> it = mMap.keySet().iterator();
		while (it.hasNext()) 
		{
			TextureItem texture = mMap.get(it.next());
			texture.mRef = false;
		}
	}
	/**
	 * 结束本帧的绘制，会将绘制过程中未被使用的纹理对象释放掉
	 */
	public void endDraw()
	{
		Iterator<Drawable> it = mMap.keySet().iterator();
		while (it.hasNext()) 
		{
			Drawable d = it.next();
			TextureItem texture = mMap.get(d);
			// The GL texture is released and the entry dropped, so a later drawDrawable for the
			// same Drawable builds a new one.
			if( !texture.mRef )
			{
				releaseTexture(texture);
				it.remove();
			}
		}
	}
	// 查找关键字，存在时返回对应对象，不存在返回空
	private TextureItem isExistTexture(Drawable drawable)
	{
		return mMap.get(drawable);
	}
	// 创建纹理
	private TextureItem createTexture(Drawable drawable)
	{
		if( null == drawable )
			return null;
		TextureItem t = new TextureItem();
		// The entry is stored before it is drawn, so a texture created mid-frame is already in the
		// map when endDraw runs.
		t.mTexture = new UtilTextureDrawable(null, drawable, UtilTextureBase.BoundType.BOUND_TYPE_LEFTTOP);
		mMap.put(drawable, t);
		return t;
	}
	// 释放纹理
	private void releaseTexture(TextureItem t)
	{
		if( t != null )
		{
			if(t.mTexture != null)
			{
				t.mTexture.Release();
				t.mTexture = null;
			}
		}
	}
	// 绘制纹理
	public void drawDrawable(GL10 gl, Drawable drawable,DrawableOption option,int x,int y)
	{
		if(null == drawable || null == option)
			return;
		TextureItem t = isExistTexture(drawable);
		if( null == t)
		{
			// 新增一个纹理
			t = createTexture(drawable);
		}
		// createTexture returns null for a null Drawable, and then nothing is drawn.
		if( t == null || t.mTexture == null)
			return;
		
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// The anchor is a fraction of the intrinsic size, truncated to int: width 41 with anchor
		// 0.5 gives offsetX 20, which goes negated to setOffset.
		int offsetX = (int)(width * option.getAnchorX());
		int offsetY = (int)(height * option.getAnchorY());
		
		t.mRef = true;
		t.mTexture.setOffset(-offsetX, -offsetY);
		t.mTexture.setState(option.getState());
		t.mTexture.DrawTexture(gl, x, y, option.getRotate());
	}
}
