/*
 * Renders a text title into one texture per state, using a fill paint and an optional outline
 * paint. setTitle must come first: it measures the text, sets the texture size, creates the paints
 * and frees any textures made for an earlier title. Later, loadTexture paints the background, the
 * outline and the text for a state into a bitmap of that size and hands it to the base class for
 * upload. Per-state colors come from arrays indexed by the state constants.
 */
package com.fenvalio.maps.Texture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class UtilTextureString extends UtilTextureBase {
	private String mTitle;   //文字
	private Typeface mFont; //字体
	private int mFontSize;   //字体大小
	private Paint   mPaint = null;   //画笔
	private int[] mColor = null;    //画刷颜色
	private int[] mBKColor = null;  //背景颜色
	private int mMaxWidth = Integer.MAX_VALUE;   //最大宽度
	private int mMaxLines = 1;      //最大行数
	private int mStrokeWidth;       //文字轮廓宽度
	private int[] mStrokeColor = null;//文字轮廓颜色
	private Paint mStrokePaint;
	
	public UtilTextureString(Typeface textFont,int fontSize,
			int[]textColor,int[]textBKColor,
			int maxWidth, int maxLines,BoundType bt) {
		super(bt);
		mFont    = textFont;
		mFontSize = fontSize;
		mColor = textColor;
		mBKColor=	textBKColor;
		mMaxWidth = maxWidth;
		mMaxLines = maxLines;
	}
	
	public UtilTextureString(Typeface textFont,int fontSize,
			int[]textColor,int[]textBKColor,
			int maxWidth, int maxLines,
			BoundType bt,int strokeWidth,int[] strokeColor) {
		super(bt);
		mFont    = textFont;
		mFontSize = fontSize;
		mColor = textColor;
		mBKColor=	textBKColor;
		mMaxWidth = maxWidth;
		mMaxLines = maxLines;
		mStrokeWidth = strokeWidth;
		mStrokeColor = strokeColor;
	}	
	
	/**
	 * Setting the same title again, or null over null, keeps the existing textures. Any change
	 * releases them, so each state is redrawn with the new text on its next draw.
	 */
	public void setTitle(String title ){
		if(mTitle==null&&title==null){
			return ;
		}
		if(mTitle != null&&title!= null&&mTitle.equals(title)){
			return ;
		}
		//先释放
		Release();
		
		//获取画笔
		if(mPaint==null){
			mPaint = new Paint();
			mPaint.setTypeface(mFont);
			mPaint.setAntiAlias(true);
			mPaint.setFakeBoldText(true);
			mPaint.setTextSize(mFontSize);
			mPaint.setTextAlign(Paint.Align.LEFT);
		}
		// The outline paint is rebuilt on every title change, while the fill paint is built once
		// and reused.
		if(mStrokeWidth!=0){
			mStrokePaint = new Paint();
			mStrokePaint.setTypeface(mFont);
			mStrokePaint.setStyle(Paint.Style.STROKE);
			mStrokePaint.setFakeBoldText(true);
			mStrokePaint.setTextSize(mFontSize);
			mStrokePaint.setStrokeWidth(mStrokeWidth);
		}
		mTitle = title;
		// A null title leaves the textures released and the size at zero, so loadTexture then
		// returns false.
		if(title == null){
			return;
		}
		
		//计算文字的长度
		Rect rcText = new Rect();
		mPaint.getTextBounds(title,0,title.length(),rcText);
		if(rcText.width()>mMaxWidth){
				//需要计算多行样式
				
		}
		// Size is the tight pixel bounds of the measured text at the fill paint's settings.
		mWidth = rcText.width();
		mHeight = rcText.height();
	}
	
	//释放纹理
	public void Release(){
		super.Release();
		
		// The size goes with the title, so the next setTitle measures again.
		mTitle = null;
		mWidth = 0;
		mHeight = 0;
	}

	@Override
	public boolean loadTexture(int state) {
		// mPaint is non-null whenever mTitle is, because setTitle creates the paint before storing
		// a title.
		if(mTitle==null||
			mTitle.length()==0||
			mColor==null){
			return false;
		}
		int ll = mColor.length;
		// The number of text colors limits the usable states, separately from the four texture
		// slots.
		if(state<0||state>=ll){
			return false;
		}
		
		Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
		float y = 0;
		float dy = 0;
		int htext = mHeight;
		// Centers the text box vertically. The arithmetic is done in integers, so an odd
		// difference truncates toward zero. Example: height 20, top -18 and bottom 5 give dy =
		// -3/2 = -1 and baseline y = -1+18 = 17.
		dy = (htext - fontMetrics.bottom + fontMetrics.top)/2;
		y = y+dy-fontMetrics.top;
		
		Bitmap bitmap = Bitmap.createBitmap(mWidth,mHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap); 
		mPaint.setColor(getBKColor(state));
		canvas.drawRect(0,0,mWidth,mHeight,mPaint);
		// The outline is drawn before the fill so the filled text sits on top of it.
		if(mStrokeWidth!=0){
			mStrokePaint.setColor(getStrokeColor(state));
			canvas.drawText(mTitle,0,y,mStrokePaint);
		}
		mPaint.setColor(getColor(state));
		canvas.drawText(mTitle,0,y,mPaint);
		return loadTexture(bitmap,state);
	}
	
	/**
	 * Falls back to the first color for an out-of-range state, and to 0 when the array is null or
	 * empty; the two getters below follow the same rule.
	 */
	private int getColor(int state){
		if(mColor!=null){
			int ll = mColor.length;
			if(state>=0&&state<ll){
				return mColor[state];
			}else
			if(ll>0){
				return mColor[0];
			}
		}
		return 0;
	}
	
	private int getBKColor(int state){
		if(mBKColor!=null){
			int ll = mBKColor.length;
			if(state>=0&&state<ll){
				return mBKColor[state];
			}else
			if(ll>0){
				return mBKColor[0];
			}
		}
		return 0;
	}
	
	private int getStrokeColor(int state){
		if(mStrokeColor!=null){
			int ll = mStrokeColor.length;
			if(state>=0&&state<ll){
				return mStrokeColor[state];
			}else
			if(ll>0){
				return mStrokeColor[0];
			}
		}
		return 0;
	}
}
