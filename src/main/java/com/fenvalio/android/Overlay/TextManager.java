/*
 * Renders strings to bitmaps, uploads them as native textures and caches them by font option and
 * text. It uses the same frame cycle as the drawable cache: beginDraw clears every used flag,
 * drawText sets the flag of each texture it draws, and endDraw releases and removes the unmarked
 * ones. isExistTexture finds a cached texture, and createTexture builds one, reconfiguring two
 * shared Paints for each string.
 */
package com.fenvalio.android.Overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.fenvalio.android.maps.renderoption.FontOption;
import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.Label.MapLabelMan;

import java.util.HashMap;
import java.util.Iterator;

public class TextManager {
	// 纹理对象
	public class TextTexture {
		public int mHeight; // 高度
		public int mWidth; // 宽度
		/**
		 * Native texture id. 0 means no texture or one already released, and drawText draws only
		 * ids above 0.
		 */
		Long mTexture; // 纹理id
		boolean mRef; // 该纹理是否已经被使用
		public TextTexture(long texture, int w, int h) {
			mTexture = texture;
			mWidth = w;
			mHeight = h;
		}
	}

	// 文本对象
	public class TextObject {
		/**
		 * TextObject does not override equals or hashCode, so map keys match by identity and
		 * lookups rely on isExistTexture's linear scan.
		 */
		FontOption mOption; // 文字选项
		String mTitle; // 标题内容
	}

	private HashMap<TextObject, TextTexture> mTextures = new HashMap<TextObject, TextTexture>(); // 字符串纹理缓存
	private Paint mPaint = null;
	private Paint mStrokePaint = null;
	
	public TextManager() {
		mPaint = new Paint();
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setAntiAlias(true);//使用抗锯齿功能
		mPaint.setFakeBoldText(true);
		
		mStrokePaint = new Paint();
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setFakeBoldText(true);
	}
	

	// 开始本帧的绘制，将所有纹理标记为未使用
	public void beginDraw()
	{
		Iterator<TextObject> it = mTextures.keySet().iterator();
		while (it.hasNext()) 
		{
			TextObject object = it.next();
			TextTexture texture = mTextures.get(object);
			texture.mRef = false;
		}
	}
	/**
	 * 结束本帧的绘制，会将绘制过程中未被使用的纹理对象释放掉
	 */
	public void endDraw()
	{
		Iterator<TextObject> it = mTextures.keySet().iterator();
		while (it.hasNext()) 
		{
			TextObject object = it.next();
			TextTexture texture = mTextures.get(object);
			// Entries not drawn this frame are released and dropped from the map.
			if( !texture.mRef )
			{
				releaseTexture(object);
				it.remove();
			}
		}
	}
	// 查找关键字，存在时返回对应对象，不存在返回空
	public TextTexture isExistTexture(FontOption option, String title)
	{
		Iterator<TextObject> it = mTextures.keySet().iterator();
		while (it.hasNext()) 
		{
			TextObject object = it.next();
			if(object.mOption.equals(option) && object.mTitle.equals(title))
			{
				return mTextures.get(object);
			}
		}
		return null;
	}
	// 创建纹理
	public TextTexture createTexture(FontOption option, String title) {
		Rect textBounds = new Rect();
		// Both paints take the option's font first, so the bitmap is measured for it.
		mStrokePaint.setTypeface(option.getFontTypeface());
		mStrokePaint.setTextSize(option.getFontSize());
		mPaint.setTypeface(option.getFontTypeface());
		mPaint.setTextSize(option.getFontSize());
		// The bitmap size comes from the stroke paint's text bounds. An empty title measures to
		// zero width, which Bitmap.createBitmap rejects with an exception.
		mStrokePaint.getTextBounds(title, 0, title.length(), textBounds);
		
		long nTexture;
		int width = textBounds.width();
		int height = textBounds.height();
		// Centres the font's top-to-bottom span in the bitmap, top being negative. Example: height
		// 20, top -18, bottom 5 gives (20 - 5 - 18) / 2 + 18 = -1 + 18 = 17 in int arithmetic.
		float baseline = (height - mPaint.getFontMetricsInt().bottom + mPaint
				.getFontMetricsInt().top)
				/ 2 - mPaint.getFontMetricsInt().top;
		Bitmap bmp = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		mPaint.setColor(option.getFillColor());
		// The fill colour covers the whole bitmap first as background, then the outline is drawn,
		// then the text, so each layer lies over the one before.
		canvas.drawRect(0, 0, width, height, mPaint);
		
		if (option.getStrokeWidth() > 0)
		{
			mStrokePaint.setColor(option.getStrokeColor());
			mStrokePaint.setStrokeWidth(option.getStrokeWidth());
			canvas.drawText(title, 0f, baseline, mStrokePaint);
		}
		
		mPaint.setColor(option.getFontColor());
		
		canvas.drawText(title, 0f, baseline, mPaint);
		
		// This method does not check for an existing entry, so two calls for the same option and
		// title add two keys. A failed upload still stores an entry with id 0.
		nTexture = createTexture(option, bmp);
		TextTexture texture = new TextTexture(nTexture, width, height);
		TextObject textObject = new TextObject();
		textObject.mOption = option;
		textObject.mTitle = title;
		mTextures.put(textObject, texture);
		return texture;
	}

	public void drawText(TextTexture texture, Point pAnchor, Point pcen, float rot) {
			if (pAnchor != null && pcen != null && texture != null && texture.mTexture > 0) {
				// Only drawn textures are marked, so one with id 0 or null points stays unmarked
				// and is released at endDraw.
				texture.mRef = true;
				AndroidJni.DrawTexture(texture.mTexture, pAnchor.x, pAnchor.y, pcen.x, pcen.y, rot);
			}
	}
	
	public void releaseTexture(TextObject object) 
	{
		TextTexture texture = mTextures.get(object);
		// object must be a key in the map. Zeroing the id after release stops a second call from
		// releasing it twice.
		if (texture.mTexture != 0) {
			AndroidJni.ReleaseTexture(texture.mTexture);
			texture.mTexture = 0L;
		}
	}

	private long createTexture(FontOption option, Bitmap bitmap) {
		long nTexture = 0;
		if (bitmap != null) {
			Bitmap map = MapLabelMan.create2NBitmap(bitmap);
			if (map != null) {
				nTexture = AndroidJni.CreateTexture(map);
				// Only the converted bitmap is recycled here; the bitmap passed in is not.
				map.recycle();
			}
		}
		return nTexture;
	}

}
