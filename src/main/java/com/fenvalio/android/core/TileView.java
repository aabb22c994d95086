/*
 * Hosts the GL map surface: each render call draws the base map and then the overlays under the
 * inherited lock, and can read the finished frame back into a bitmap. Key and touch input go first
 * to the TileOverlays, then to the TileTouchManager or the map's controller. Construction wires
 * both helpers to the inherited controller and projection, sizes the map to the display and
 * registers this view as the renderer's listener. Render events are posted to the inherited
 * handler, and scale, layout and first-draw callbacks are forwarded to the optional
 * OnTileViewListener.
 */
package com.fenvalio.android.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fenvalio.android.maps.MapView;
import com.fenvalio.maps.DeviceInfo;
import com.fenvalio.maps.GLView.MapRender;
import com.fenvalio.maps.Texture.UtilTextureBase;
import com.fenvalio.maps.Texture.UtilTextureString;
import com.fenvalio.maps.Utils.UtilsFolder;
import com.fenvalio.maps.VecMapView;
import com.fenvalio.maps.offline.OfflineMapMan;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class TileView extends VecMapView implements MapRender.MapRenderListener, View.OnTouchListener
{
    /**
     * Callbacks raised by this view; every shown call site checks for a null listener first, so a
     * listener is optional.
     */
    public interface OnTileViewListener
    {
        void onTileViewScaleChange();

        void onTileViewUpdate();

        void onSaveMapBmp(Bitmap bmp);

        void onTileViewFirstDraw();

        void OnMapParamChange( int type );
    }

    /**
     * Stays null when the single-argument constructor is used.
     */
    private OnTileViewListener mListener = null;

    private TileOverlays    mTileOverlays = null;
    public MapViewInternal mMapViewInternal;
    private TileTouchManager mTouchManager;
    /**
     * One-shot request set by SetSaveBmp and cleared by the next onDrawMap once the frame has been
     * read back.
     */
    private boolean mbSaveBmp = false;
    /**
     * Set by the first onDrawMap so the first-draw message is posted only once per instance.
     */
    private boolean mDrawMap = false;
    private int mTestCountDraw = 0;

    public TileView(Context context) {
        super(context);
        mListener = null;
        onInit(context, null);
    }

    public TileView(Context context, MapView mapview, OnTileViewListener listener) {
        super(context);
        mListener = listener;
        onInit(context, mapview);
    }

    /**
     * Order matters: the overlays must exist before the touch manager receives them, and the
     * render listener is registered last, after InitMapView.
     */
    private void onInit(Context context, MapView mapview) {
        setOnTouchListener(this); // 高亮需要
        setFocusable(true); // 接受按键消息需要
        setClickable(true); // 接受触摸消息需要
        setLongClickable(true); // 接受长按消息需要

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        mTileOverlays = new TileOverlays(context, mapview, mController);

        mTouchManager = new TileTouchManager(context, mapview, this, mController, mGLProject);
        mTouchManager.setTileOverlays(mTileOverlays);

        // Uses the full display size in pixels; the real view size arrives later through onResize.
        InitMapView(screenWidth, screenHeight);

        mMapRender.setListener(this);
    }

    public TileOverlays getTileOverlays() {
        return mTileOverlays;
    }

    public void setDoubleTapEnable( boolean isEnable ) {
        mTouchManager.setDoubleTapEnable( isEnable );
    }

    public boolean getDoubleEnable() {
        return mTouchManager.getDoubleEnable();
    }

    /**
     * 绘制地图的方法
     * */
    public void onDrawMap(GL10 gl) {
        // Map, overlays and readback share one lock hold so a saved bitmap shows the same state
        // that was drawn.
        synchronized (getLock())
        {
            DrawMap(gl);

            //------------------------------绘制覆盖物------------------------------
            onDrawOverLay(gl);

            // Readback runs after the overlays are drawn, so the saved image includes them; the
            // flag is cleared first so one request yields one bitmap.
            if(mbSaveBmp){
                mbSaveBmp = false;
                Bitmap bmp = mMapRender.SavePixels(0, 0, getWidth(), getHeight(), gl);
                if ( mListener != null ) {
                    mListener.onSaveMapBmp( bmp );
                }
            }

            // 首次绘制后延迟通知
            if ( !mDrawMap ) {
                mDrawMap = true;
                // The 100 ms delay lets the first frame reach the screen before the first-draw
                // message is handled.
                Message msg = m_Handler.obtainMessage();
                msg.what = MSG_FIRST_DRAW;
                m_Handler.sendMessageDelayed( msg, 100 );
            }
        }
    }

    private void onDrawOverLay(GL10 gl) {
        // Overlays are skipped while the touch manager is zooming unless TileOverlays asks to draw
        // while zooming; the overlays-drawn message is posted only when they were drawn.
        if (!mTouchManager.isZooming() || mTileOverlays.getDrawWhenZooming()) {
            mTileOverlays.draw(gl);
            Message msg = m_Handler.obtainMessage();
            msg.what = MSG_OVERLAYS_DRAWN;
            m_Handler.sendMessage(msg);
        }
    }

    /**
     * Stacks the lines at the left edge of rcView, centred vertically. Example: 3 lines at density
     * 2 give a 32 px font and a 96 px block, so in a 400 px tall rect the first line is drawn at
     * top + 152, then 184 and 216.
     */
    private void onDrawLog(GL10 gl, ArrayList<String> arrLog, Rect rcView) {
        if (arrLog == null || rcView == null)
            return;

        float fDensity = DeviceInfo.getResDensity(getContext());
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
        int iFontSize = (int) (16 * fDensity);
        int[] color = new int[] { Color.RED };
        int[] bkColor = new int[] { 0xDCFFFFFF };
        UtilTextureString log = new UtilTextureString(font, iFontSize, color, bkColor, getWidth(), 1, UtilTextureBase.BoundType.BOUND_TYPE_LEFTCENTER);

        int height = iFontSize * arrLog.size();
        Point pt = new Point(rcView.left, rcView.top + (rcView.height() - height) / 2);
        for (int i = 0; i < arrLog.size(); i++) {
            log.setTitle(arrLog.get(i));
            log.DrawTexture(gl, pt, 0);
            pt.y += iFontSize;
        }
        // The text texture is built per call and released here, so nothing is kept between calls.
        log.Release();

    }

    /**
     * The projection is updated before the controller resizes its GL scene.
     */
    public void onResize(int iWidth, int iHeight) {
        mGLProject.OnSizeChanged(iWidth, iHeight);
        mController.ResizeGLScene(iWidth, iHeight);
    }

    public void changeSDCardStatus( boolean bExist ) {
        // Offline downloads are paused before the SD card path is re-read; both branches re-read
        // the path and differ only in the state passed on.
        OfflineMapMan.sharesInstance().pauseAllDownLoadMap();
        Message msg = m_Handler.obtainMessage();
        if ( bExist ){
            String sdPath = UtilsFolder.getExernalSDCardPath();
            mMapData.setSDCardPath( sdPath );
            OfflineMapMan.sharesInstance().changeSdCardState( true );
        } else {
            String sdPath = UtilsFolder.getExernalSDCardPath();
            mMapData.setSDCardPath( sdPath );
            OfflineMapMan.sharesInstance().changeSdCardState( false );
        }
        m_Handler.sendMessage( msg );
    }

    public void changeWifiStatus( boolean bConnected ) {
        OfflineMapMan.sharesInstance().changeWifiState( bConnected );
    }

    public void updateZoomControl() {
        if (mListener != null) {
            mListener.onTileViewScaleChange();
        }
    }

    @Override
    public void UpdateLayout() {
        if (mListener != null) {
            mListener.onTileViewUpdate();
        }
    }

    /**
     * itype is ignored; this raises the same scale-change callback as updateZoomControl.
     */
    @Override
    public void UpDateMapStatus(int itype) {
        if (mListener != null) {
            mListener.onTileViewScaleChange();
        }
    }

    @Override
    public void firstDrawMap() {
        if (mListener != null) {
            mListener.onTileViewFirstDraw();
        }
    }

    /**
     * A key that no overlay takes goes to the map's controller, which pans the map for the D-pad.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        if (mTileOverlays.onKeyDown(keyCode, keyevent)) {
            return true;
        }
        // mMapViewInternal is a public field set from outside and must be assigned before a key no
        // overlay consumes arrives here.
        MapView mapView = mMapViewInternal.mMapView;
        return mapView.getController().onKey(mapView, keyCode, keyevent);
    }

    /**
     * Key-up events go only to the overlays, never to the controller.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyevent) {
        return mTileOverlays.onKeyUp(keyCode, keyevent);
    }

    /**
     * Overlays see the touch before the touch manager, and true is returned in every case, so the
     * view consumes all touches.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (mTileOverlays.onTouchEvent(event)) {
            return true;
        } else if (mTouchManager.onTouch(v, event)) {
            return true;
        }
        return true;
    }

    public void SetSaveBmp(){
        mbSaveBmp = true;
    }

    /**
     * Picks a base width by scale band, adds 1 and scales by density. Example: scale 12 gives 5 +
     * 1 = 6, and at density 1.5 that is 9 px; scales outside 1–18 keep the default 3, giving 4 ×
     * density.
     */
    private int getLineWidth( int scale ) {
        int iRoadWidth = 3;
        switch( scale ) {
        case 1:
        case 2:
        case 3:
            iRoadWidth = 3;
            break;
        case 4:
        case 5:
        case 6:
        case 7:
            iRoadWidth = 3;
            break;
        case 8:
        case 9:
        case 10:
            iRoadWidth = 4;
            break;
        case 11:
        case 12:
        case 13:
            iRoadWidth = 5;
            break;
        case 14:
        case 15:
        case 16:
            iRoadWidth = 6;
            break;
        case 17:
        case 18:
            iRoadWidth = 6;
            break;
        default:
            break;
        }
        iRoadWidth = iRoadWidth + 1;

        float fDensity = DeviceInfo.getResDensity(getContext());
        return (int) (iRoadWidth * fDensity);
    }
}
