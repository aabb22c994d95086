/*
 * Places and caches the text labels of the vector map each frame. Callers run beginDraw, then
 * drawLablePoi or drawLabelRoad for each candidate, then endDraw. beginDraw clears every label's
 * in-use flag, each successful draw sets it again, and endDraw releases and drops the labels that
 * stayed unused. Each label is first tested against the screen rectangles claimed since the last
 * clearLable, and a label that would overlap one is skipped. Cached labels are matched by type,
 * title, font values and format, so their bitmaps are built once and reused across frames.
 */
package com.fenvalio.maps.Label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.fenvalio.maps.DeviceInfo;
import com.fenvalio.maps.VecMapView;

import java.util.ArrayList;

public class MapLabelMan{
	/**
	 * Screen rectangles claimed by the labels drawn since the last clearLable; new labels are
	 * tested against these for overlap.
	 */
	private ArrayList<Rect> mScreenPosition;
	/**
	 * Road names already tried since the last clearLable, so each name is placed at most once.
	 */
	protected ArrayList<String> mRoadList;
	public ArrayList<LabelObject> mLabels;

	private LabelFont mFont;
    private float  mDensity;
	private MapText mMapText;
	private MapIcon mMapIcon;

    public MapLabelMan(Context context){
    	mDensity = DeviceInfo.getDensity(context);
    	
    	mFont = new LabelFont();
    	mMapText = new MapText(context);
    	mMapIcon = new MapIcon(context);

    	mLabels = new ArrayList<LabelObject>();
    	mRoadList = new ArrayList<String>();
    	mScreenPosition = new ArrayList<Rect>();
    }
    
    public void release(){
        int i;
        final int size = mLabels.size();
        for(i = size -1; i >= 0; i--){
        	LabelObject label = mLabels.get(i);
        	label.release();
        	mLabels.remove(i);
        }
        mMapIcon.release();
    }

    public void beginDraw(){
        final int size = mLabels.size();
        for(int i = 0; i < size; i++)
        	mLabels.get(i).mUse = false;
    }

    public void endDraw(){
        int i;
        final int size = mLabels.size();
        for(i = size -1; i >= 0; i--){
        	LabelObject label = mLabels.get(i);
            if(!label.mUse){//没使用到的标注
            	label.release();
            	mLabels.remove(i);
            }
        }
    }

    private Rect getScreenInRotate(int iFormat, Point sp, Rect bound){
        int[] ptAxis = new int[2];
        Rect rt =  new Rect();
        // Converts the GL-space anchor to screen coordinates before the rectangle is built.
        VecMapView.g_callbackNDK.GLScreen2Screen(sp.x, sp.y, ptAxis);
        if((LabelFont.HCENTER & iFormat) != 0){
			rt.left   = ptAxis[0] - bound.width() / 2;
			rt.right  = rt.left + bound.width();
            // With HCENTER, BOTTOM puts the rectangle above the point, VCENTER centres it, and
            // no vertical flag puts it below the point.
            if((LabelFont.BOTTOM & iFormat) != 0){
                rt.bottom = ptAxis[1];
                rt.top    = ptAxis[1] - bound.height();
            }else if((LabelFont.VCENTER & iFormat) != 0){
                rt.top    = ptAxis[1] - bound.height() / 2;
                rt.bottom = rt.top + bound.height();
            }else{
                rt.top    = ptAxis[1];
                rt.bottom = ptAxis[1] + bound.height();
            }
        }else{
			// Without HCENTER, the box is centred vertically on the point. RIGHT puts the box left
			// of the point, and otherwise it extends to the right. Example: point (100, 50), bound
			// 40x20 and RIGHT give left 60, top 40, right 100, bottom 60.
			rt.top = ptAxis[1] - bound.height() / 2;
			rt.bottom = rt.top + bound.height();

			if((LabelFont.RIGHT & iFormat) != 0){
				rt.left  = ptAxis[0] - bound.width();
				rt.right = ptAxis[0];
			}else{
                rt.left  = ptAxis[0];
                rt.right = ptAxis[0] + bound.width();
            }
        }

        return rt;
    }

	public void setFont(int fontSize, int frameSize, int[] fontColor, int[] frameColor) {
		// A new object replaces the old one rather than changing it, so cached labels keep the
		// font they were built with.
		mFont = new LabelFont();
		mFont.mFontSize = fontSize;
		mFont.mFontColor = Color.argb(255, fontColor[0], fontColor[1], fontColor[2]);
		mFont.mFrameSize = frameSize;
		mFont.mFrameColor = Color.argb(255, frameColor[0], frameColor[1], frameColor[2]);
	}
		
    private boolean IshavePostion(Rect rt){
        for(Rect sub : mScreenPosition){
            // Any intersection with an already claimed rectangle rejects the new rectangle.
            if(Rect.intersects(sub, rt))
            	return false;
        }
		
        return true;
    }
    
    public int getIconSize254(String text, int format, int divPos){
    	Rect bound = new Rect();
		mMapText.getTextBound(LabelPoi.getTitles(text, divPos), mFont, format, bound);
    	// The square side is the larger text dimension plus five density-scaled pixels; for
    	// example, text 40x20 at density 2 gives 50.
    	int iconSize = (int)(Math.max(bound.width(), bound.height()) + 5 * mDensity);
    	return iconSize;
    }
    
    /*
     * 构造标注的矩形范围
     */
    public boolean screenTestPoi(String text, int format, int pos[], int divPos, int icon){
    	Rect bound = null;
    	//构造bound
    	if(icon == MapIcon.ICON_254){
    		int iconSize = getIconSize254(text, format, divPos);
    		bound = new Rect(0, 0, iconSize, iconSize);
    	}else{
    		Rect txtBound = new Rect();
    		int iconSize = mMapIcon.getIconSize(icon);
    		mMapText.getTextBound(LabelPoi.getTitles(text, divPos), mFont, format, txtBound);
			bound =  LabelPoi.getLableBound(format, txtBound, iconSize);
    	}
    	
		Point sp = new Point(pos[0], pos[1]);
		Rect rt = getScreenInRotate(format, sp, bound);
		// Only accepted rectangles are recorded, so a rejected POI blocks nothing.
		if(IshavePostion(rt)){
			mScreenPosition.add(rt);
			return true;
		}

    	return false;
    }

    public boolean screenTestRoad(String text, int format, int pos[]){
    	boolean bOK = true;
    	// The name is recorded before placement, so a road that fails here is also refused for the
    	// rest of the pass.
    	if(mRoadList.indexOf(text) == -1){
    		mRoadList.add(text);
    	}else{
    		return false;
    	}

    	int i;	
        final int size = text.length();
        Rect [] rt = new Rect[size];
        
    	for(i = 0; i < size; i++){
    		Rect bound = new Rect();
    		String sub = text.substring(i, i + 1);
    		mMapText.getTextBound(sub, mFont, format, bound);

    		//pos 是gl坐标系里的逻辑点
    		Point sp = new Point(pos[i * 2], pos[i * 2 + 1]);
    		rt[i] = getScreenInRotate(format, sp, bound);
    		// One overlapping character rejects the whole name, and then no character's rectangle
    		// is claimed.
    		if(!IshavePostion(rt[i])){
    			bOK = false;
    			break;
    		}
    	}
    	
		if(bOK)	{
			for(i = 0; i < size; i++)    			
				mScreenPosition.add(rt[i]);
		}
    	
    	return bOK;
    }
    
    public void drawLablePoi(String text, int format, int pos[], int divPos, int icon){
        String strTitle = text;
        if(!screenTestPoi(strTitle, format, pos, divPos, icon))
        	return;
        
    	// Reuses a cached label with an equal title, font values and format. divPos and icon are
    	// not compared, so the cached bitmaps are used as they were first built.
    	LabelPoi label = (LabelPoi)getExistLabel(true, strTitle, mFont, format);
        if(label == null){
        	label = new LabelPoi(strTitle, mFont, format, divPos);
        	label.loadBitmap(mMapText);
        	// The label takes the circle bitmap and recycles it on release; sheet icons stay owned
        	// by MapIcon.
        	if(icon == MapIcon.ICON_254){
        		int iconSize = getIconSize254(text, format, divPos);
        		Bitmap iconBmp = mMapIcon.createIconBitmap254(iconSize);
        		label.setBitmapIcon(iconBmp);
        	}
    		mLabels.add(label);
        }
        
        int size; Bitmap bmpIcon;
        if(icon == MapIcon.ICON_254){
        	size = getIconSize254(text, format, divPos);
        	bmpIcon = label.getBitmapIcon();
        }else{
        	size = mMapIcon.getIconSize(icon);
        	bmpIcon = mMapIcon.getIconBitmap(icon);
        }

        // Setting the flag keeps endDraw from releasing this label in the current frame.
        label.mUse = true;
        label.draw(pos, bmpIcon, size);
    }
    
	public void drawLabelRoad(String text, int pos[]){
        // The format is fixed to VCENTER for both the screen test and cache matching, and draw
        // centres each glyph on its point.
        int format = LabelFont.VCENTER;

        if(!screenTestRoad(text, format, pos))//本次绘制不了该标注
        	return;
        
        LabelRoad label = (LabelRoad)getExistLabel(false, text, mFont, format);
        if(label == null){//如果不存在，创建并加入标注队列
        	label = new LabelRoad(text, mFont, format);
        	label.loadBitmap(mMapText);
    		mLabels.add(label);
        }

        label.mUse = true;
        label.draw(pos);
    }

    public void clearLable(){
    	if(mRoadList != null)
    		mRoadList.clear();
    	if(mScreenPosition != null)
    		mScreenPosition.clear();
	}

    public static int getMinExp(int len){
    	// Rounds up to a power of two; for example, 30 gives log2 of about 4.91, a ceiling of 5
    	// and a result of 32.
    	double fMin = Math.log((double)len) / Math.log(2.0);
    	int iMin = (int)Math.ceil(fMin);
    	return (int)Math.pow(2.0, iMin );
    }

    public static Bitmap create2NBitmap(Bitmap bmpSrc){
    	//创建宽高为2的N次方的位图
    	int iWidth = getMinExp(bmpSrc.getWidth());
    	int iHeight = getMinExp(bmpSrc.getHeight());
    	Bitmap temp = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(temp);
    	Paint paint = new Paint();
    	paint.setAntiAlias(true);
    	// The source is drawn at the origin, and the padding to the right and below stays
    	// transparent.
    	canvas.drawBitmap(bmpSrc, 0, 0, paint);
    	
    	return temp;
    }

	private LabelObject getExistLabel(boolean poi, String title, LabelFont font, int format) {
		final int size = mLabels.size();
		for(int i = 0; i < size; i++){
			if(poi){
				// The exact class match keeps a POI label and a road label with the same title
				// apart.
				if(mLabels.get(i).getClass() != LabelPoi.class)
					continue;
			}else{
				if(mLabels.get(i).getClass() != LabelRoad.class)
					continue;
			}

			if(mLabels.get(i).equals(title, font, format))
				return mLabels.get(i);
		}
		
		return null;
	}
}
