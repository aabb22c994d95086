/*
 * Loads two POI icon sheets from the density-specific asset path and cuts each sheet into square
 * cells laid out 14 per row. Each cell is copied into its own bitmap with a power-of-two size. The
 * cell size comes from the first sheet and is reported to native code. The second sheet is used
 * while the native map scale is below 12. The class also draws the filled blue circle used behind
 * ICON_254 labels, sized to their text.
 */
package com.fenvalio.maps.Label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.DeviceInfo;
import com.fenvalio.maps.Utils.UtilsBitmap;

import java.util.ArrayList;

class MapIcon{
    private Paint mPaint;
    private ArrayList<Bitmap> mPoiBmp1;
    private ArrayList<Bitmap> mPoiBmp2;
	/**
	 * Edge length of one cell in the first sheet; it stays zero if that sheet fails to load.
	 */
	private int mIconSize = 0;
	
    private static final int ICON_LINE_COUNT = 14;
    /**
     * Icon id for which MapLabelMan draws a circle sized to the label text instead of a sheet
     * icon.
     */
    static final int ICON_254 = 254;

    MapIcon(Context context){
    	mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setARGB(255, 40, 104, 244);
        
    	//加载poi图标
    	float density = DeviceInfo.getResDensity(context);
    	String path = DeviceInfo.getAssetPath(density);
        final String strName1 = "poiicon.png";
        final String strName2 = "poiicon2.png";
        	
    	mPoiBmp1 = new ArrayList<Bitmap>();
    	Bitmap bmpIn = UtilsBitmap.decodeAssetFile(context, path + strName1);
    	if(bmpIn != null){
        	mIconSize = splitBitmaps(bmpIn, mPoiBmp1);
        	bmpIn.recycle();
    	}

    	mPoiBmp2 = new ArrayList<Bitmap>();
    	bmpIn = UtilsBitmap.decodeAssetFile(context, path + strName2);
    	if(bmpIn != null){
        	splitBitmaps(bmpIn, mPoiBmp2);
        	bmpIn.recycle();
    	}    
    	
    	//poi图标的大小
    	AndroidJni.SetPoiIconSize(mIconSize);
    }
    
    public void release(){
        int i;
        final int size1 = mPoiBmp1.size();
        for(i = size1 -1; i >= 0; i--){
        	mPoiBmp1.get(i).recycle();
        	mPoiBmp1.remove(i);
        }
        
        final int size2 = mPoiBmp2.size();
        for(i = size2 -1; i >= 0; i--){
        	mPoiBmp2.get(i).recycle();
        	mPoiBmp2.remove(i);
        }
    }
    
    private static int splitBitmaps(Bitmap bmpIn, ArrayList<Bitmap> listBmp){
    	int iconSize = 0;
    	listBmp.clear();
    	
		if(bmpIn != null){
			int i;
			// Example: a 420x90 sheet gives 30-pixel cells, 32-pixel bitmaps and 3 rows of 14, so
			// 42 icons.
			iconSize = bmpIn.getWidth() / ICON_LINE_COUNT;
			int maxIconSize = MapLabelMan.getMinExp(iconSize);
			int count = bmpIn.getHeight() / iconSize * ICON_LINE_COUNT;

			for(i = 0; i < count; i++){
				Bitmap bmp = createIcon(bmpIn, i, iconSize, maxIconSize);
				listBmp.add(bmp);
			}
		}
		
		return iconSize;
    }
    
    //从图集中截取第i个icon
    private static Bitmap createIcon(Bitmap bmpSrc, int i, int iconSize, int maxIconSize){
    	if(iconSize == 0)
    		return null;
    	// The cell is drawn at the top-left of a larger power-of-two bitmap, and the rest of that
    	// bitmap stays transparent.
    	Bitmap bmpIcon = Bitmap.createBitmap(maxIconSize, maxIconSize, Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(bmpIcon);
    	
    	int row = i / ICON_LINE_COUNT;
    	int col  = i % ICON_LINE_COUNT;
    	
    	row *= iconSize;
    	col  *= iconSize;
    	Rect rcSrc = new Rect(col, row, col + iconSize, row + iconSize);
    	Rect rcDest = new Rect(0, 0, iconSize, iconSize);
    	canvas.drawBitmap(bmpSrc, rcSrc, rcDest, null);
    	
    	return bmpIcon;
    }

    private ArrayList<Bitmap> getSrcBitmap(){
    	return AndroidJni.GetMapScale() < 12 ? mPoiBmp2 : mPoiBmp1;
    }
    
	int getIconSize(int icon){
    	ArrayList<Bitmap> bitmaps = getSrcBitmap();
    	// Every in-range icon reports the first sheet's cell size, whichever sheet is active.
    	if(icon < 0 || icon >= bitmaps.size())
    		return 0;
    	
    	return mIconSize;
	}
    
    Bitmap getIconBitmap(int icon){
    	ArrayList<Bitmap> bitmaps = getSrcBitmap();
    	if(icon < 0 || icon >= bitmaps.size())
    		return null;
    	
    	return bitmaps.get(icon);
    }
   
    Bitmap createIconBitmap254(int iconSize){
    	int min_w = MapLabelMan.getMinExp(iconSize);
    	int min_h = MapLabelMan.getMinExp(iconSize);
    	
    	Bitmap bmpIcon = Bitmap.createBitmap(min_w, min_h, Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(bmpIcon);
    	// The circle is centred in the iconSize square at the top-left of the power-of-two bitmap.
    	canvas.drawCircle(iconSize / 2, iconSize / 2, iconSize / 2, mPaint);
    	
    	return bmpIcon;
    }
}
