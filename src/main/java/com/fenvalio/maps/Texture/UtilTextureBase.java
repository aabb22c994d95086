/*
 * Holds up to four texture handles, one per visual state, and draws the one matching the current
 * state at an anchor point. A handle of 0 marks an empty slot. Subclasses supply the pixels
 * through loadTexture(int); both subclasses here render a Bitmap and pass it to
 * loadTexture(Bitmap,int) to fill the slot. DrawTexture loads the current state's slot on first
 * use, then passes the handle, the computed top-left corner and the anchor to
 * AndroidJni.DrawTexture. The same top-left computation, driven by the bound type and the offset,
 * also gives the rectangle that isTap tests after widening it by the deflat margins.
 */
package com.fenvalio.maps.Texture;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.Label.MapLabelMan;

import javax.microedition.khronos.opengles.GL10;

public abstract class UtilTextureBase extends UtilTexture {
	/**
	 * State values double as indexes into mTexture and into the per-state arrays of subclasses, so
	 * they must stay 0..3 to match the four slots allocated in loadTexture(Bitmap,int).
	 */
	public static final int TEXTURE_STATE_NORMAL = 0;
	public static final int TEXTURE_STATE_PRESSED = 1;
	public static final int TEXTURE_STATE_SELECTED = 2;
	public static final int TEXTURE_STATE_FOCUSED = 3;

	//Bound位置
	public enum BoundType {
		/**
		 * With INIT, neither switch in getTopLeft matches, so the anchor itself becomes the
		 * top-left corner before the offset is added.
		 */
		BOUND_TYPE_INIT			,
		BOUND_TYPE_LEFTTOP			,
		BOUND_TYPE_LEFTCENTER		,
		BOUND_TYPE_LEFTBOTTOM		,
		BOUND_TYPE_RIGHTTOP			,
		BOUND_TYPE_RIGHTCENTER		,
		BOUND_TYPE_RIGHTBOTTOM		,
		BOUND_TYPE_CENTER			,
		BOUND_TYPE_TOP_CENTER       ,
		BOUND_TYPE_BOTTOM_CENTER    ,
	};

	//资源ID
	protected long[] mTexture;

	//纹理的大小
	protected int mWidth;
	protected int mHeight;

	//Bound的分配方式
	protected BoundType mBoundType;

	//texture 位置Offset
	protected int mOffsetX;
	protected int mOffsetY;

	//纹理的状态
	protected int mState;

	//容差 ,点中区域是实际大小+deflat大小
	protected int mDeflatLeft;
	protected int mDeflatRight;
	protected int mDeflatTop;
	protected int mDeflatBottom;

	//加载纹理
	public abstract boolean loadTexture(int state);
	/**
	 * Returns false for a null array, an out-of-range state or a zero handle, so a true result
	 * means mTexture[state] can be indexed and holds a handle.
	 */
	protected boolean isLoadTexture(int state){
		if(mTexture!=null){
			int ll = mTexture.length;
			if(state>=0&&state<ll&&mTexture[state]!=0){
				return true;
			}
		}
		return false;
	}

	/**
	 * Allocates the four slots lazily, converts source through MapLabelMan.create2NBitmap, stores
	 * the handle from AndroidJni.CreateTexture and recycles the converted bitmap. It returns
	 * false, leaving the slot unchanged, for an out-of-range state or a null conversion.
	 */
	protected boolean loadTexture(Bitmap source,int state){
		if(mTexture==null){
			mTexture = new long[4];
			int ll = mTexture.length;
			for(int i=0;i<ll;i++){
				mTexture[i] = 0;
			}
		}
		int ll = mTexture.length;
		if(state>=0&&state<ll){
			Bitmap bitmap = MapLabelMan.create2NBitmap(source);
			if(bitmap != null){
				//加载纹理
				mTexture[state] = AndroidJni.CreateTexture(bitmap);
				//释放位图
				bitmap.recycle();
				return true;
			}
		}
		return false;
	}

	//释放纹理
	@Override
	public void Release(){
		// Slots are zeroed after release so isLoadTexture reports them empty and the next
		// DrawTexture reloads them; the array itself is kept.
		if(mTexture!=null){
			int ll = mTexture.length;
			for(int i=0;i<ll;i++){
				if(mTexture[i]!=0){
					AndroidJni.ReleaseTexture(mTexture[i]);
					mTexture[i] = 0;
				}
			}
		}
	}

	public UtilTextureBase(){
		this(BoundType.BOUND_TYPE_CENTER);
	}

	/**
	 * The deflat margins are not set here, so they stay 0 until setDeflat is called.
	 */
	public UtilTextureBase(BoundType bt) {
		super();
		mBoundType = bt;

		mWidth = 0;
		mHeight = 0;
		mTexture = null;
		mState = TEXTURE_STATE_NORMAL;
		mOffsetX = 0;
		mOffsetY = 0;
	}

	public int getWidth(){
		return mWidth;
	}

	public int getHeight(){
		return mHeight;
	}

	/**
	 * Any value outside the four state constants falls back to TEXTURE_STATE_NORMAL rather than
	 * keeping the old state.
	 */
	public void setState(int state){
		mState = TEXTURE_STATE_NORMAL;
		if(state==TEXTURE_STATE_NORMAL||
			state==TEXTURE_STATE_PRESSED||
			state==TEXTURE_STATE_SELECTED||
			state==TEXTURE_STATE_FOCUSED){
			mState = state;
		}
	}

	public int getState(){
		return mState;
	}

	public void DrawTexture(GL10 gl,Point ptLocal, float rotate){
		if(ptLocal!=null){
			// The subclass load runs only when the slot is empty. If it fails, nothing is drawn
			// and the load is tried again on the next draw.
			if(isLoadTexture(mState)||loadTexture(mState)){
				Point ptLeftTop = getTopLeft(ptLocal);
				AndroidJni.DrawTexture(mTexture[mState],
										ptLeftTop.x,ptLeftTop.y,
										ptLocal.x,ptLocal.y, rotate);
			}
		}
	}

	public void DrawTexture(GL10 gl,int x,int y, float rotate){
		if(isLoadTexture(mState)||loadTexture(mState)){
			Point ptLeftTop = getTopLeft(x,y);
			AndroidJni.DrawTexture(mTexture[mState],
									ptLeftTop.x,ptLeftTop.y,
									x,y, rotate);
		}
	}

	//用点来测试
	public boolean isTap(Point ptLocal,Point ptTest){
		// Hits are tested against the bound widened by the deflat margins, so a small image can be
		// tapped slightly outside its pixels.
		Rect bound = getDeflatBound(ptLocal);
		return bound.contains(ptTest.x,ptTest.y);
	}

	public Rect getBound(Point ptLocal){
		Rect bound = new Rect();
		Point ptTopLeft = getTopLeft(ptLocal);
		bound.left = ptTopLeft.x;
		bound.top = ptTopLeft.y;
		bound.right = ptTopLeft.x+getWidth();
		bound.bottom= ptTopLeft.y+getHeight();
		return bound;
	}
	
	/**
	 * Each margin pushes its edge outward: left and top decrease, right and bottom increase. For
	 * example, bound (80,40,120,60) with all margins at 3 becomes (77,37,123,63).
	 */
	public Rect getDeflatBound(Point ptLocal){
		Rect bound = getBound(ptLocal);
		bound.left -= mDeflatLeft;
		bound.top -= mDeflatTop;
		bound.right += mDeflatRight;
		bound.bottom += mDeflatBottom;
		return bound;
	}

	private Point getTopLeft(Point ptLocal) {
		return getTopLeft(ptLocal.x,ptLocal.y);
	}

	/**
	 * The first switch places x by the horizontal part of the bound type, and the second places y
	 * by the vertical part. Example: CENTER, size 40x20, anchor (100,50), zero offset gives x =
	 * 100-20 = 80 and y = 50-10 = 40. RIGHTBOTTOM with the same inputs gives (60,30).
	 */
	private Point getTopLeft(int x,int y) {
		Point ptTopLeft = new Point(x,y);
		switch(mBoundType){
			case BOUND_TYPE_LEFTTOP:
			case BOUND_TYPE_LEFTCENTER:
			case BOUND_TYPE_LEFTBOTTOM:{
				ptTopLeft.x = x;
			}
			break;
			case BOUND_TYPE_RIGHTTOP:
			case BOUND_TYPE_RIGHTCENTER:
			case BOUND_TYPE_RIGHTBOTTOM:{
				ptTopLeft.x = x-getWidth();
			}
			break;
			case BOUND_TYPE_CENTER:
            case BOUND_TYPE_TOP_CENTER:
            case BOUND_TYPE_BOTTOM_CENTER:
			{
				ptTopLeft.x = x-getWidth()/2;
			}
			break;
		}

		switch(mBoundType){
			case BOUND_TYPE_LEFTTOP:
			case BOUND_TYPE_RIGHTTOP:
            case BOUND_TYPE_TOP_CENTER:
			{
				ptTopLeft.y = y;
			}
			break;
			case BOUND_TYPE_LEFTCENTER:
			case BOUND_TYPE_RIGHTCENTER:
			case BOUND_TYPE_CENTER:
			{
				ptTopLeft.y = y-getHeight()/2;
			}
			break;
			case BOUND_TYPE_LEFTBOTTOM:
			case BOUND_TYPE_RIGHTBOTTOM:
            case BOUND_TYPE_BOTTOM_CENTER:
			{
				ptTopLeft.y = y-getHeight();
			}
			break;
		}

		// The offset is added after alignment, so it shifts the texture relative to its aligned
		// position for every bound type.
		ptTopLeft.x += mOffsetX;
		ptTopLeft.y += mOffsetY;
		return ptTopLeft;
	}

	public BoundType getBoundType(){
		return mBoundType;
	}
	public void setOffset(int x,int y){
		mOffsetX = x;
		mOffsetY = y;
	}

	public void setDeflat(int iLeft,int iTop,int iRight,int iBottom){
		mDeflatLeft = iLeft;
		mDeflatTop = iTop;
		mDeflatRight = iRight;
		mDeflatBottom = iBottom;
	}
}
