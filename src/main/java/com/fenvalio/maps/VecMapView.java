package com.fenvalio.maps;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvalio.maps.GLView.GLProject;
import com.fenvalio.maps.GLView.MapRender;
import com.fenvalio.maps.Map.Controller;
import com.fenvalio.maps.Map.MapData;
import com.fenvalio.maps.Map.Project;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL view that hosts the map engine: it starts the engine with the SDK's folders, draws the
 * map on the GL thread when asked, and handles the engine's messages on the main thread (redraw,
 * downloaded data, animation end, first frame).
 */
public abstract class VecMapView extends GLSurfaceView implements mapCallbackNDK.OnmapCallbackNDKListener {
	/**
	 * Codes handled by onEngineMessage; 0 reloads the offline maps and redraws.
	 */
	private static final int MSG_SDCARD = 0;
	static final int MSG_REDRAW = 101;
	protected static final int MSG_OVERLAYS_DRAWN = 104;
	static final int MSG_ANIMATE_END = 107;
	protected static final int MSG_FIRST_DRAW = 108;

	/**
	 * Set by InitMapView and shared by every view. onZoomAnimateEnd and the download case check it
	 * for null; DrawMap and onDestroy do not, so they need InitMapView to have run.
	 */
	public static mapCallbackNDK g_callbackNDK = null;

	protected Controller mController;
	protected GLProject mGLProject;
	protected MapRender mMapRender;
	protected MapData mMapData;
	protected Handler m_Handler;
	private Project mProject;
	private final Object mLock = new Object();

	public VecMapView(Context context) {
		super(context);
		mController = new Controller();
		mGLProject = new GLProject();
		mMapRender = new MapRender();
		mProject = new Project(mController);
		// Bound to the main looper, so messages sent from any thread are handled on the UI thread.
		m_Handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				onEngineMessage(msg);
			}
		};
	}

	private void onEngineMessage(Message msg) {
		switch (msg.what) {
		case MSG_REDRAW:
			requestRender();
			break;
		case MapDownLoadMange.MAP_PIC_DOWN_OVER:
			MapDownLoadMange.MapDownLoad data = (MapDownLoadMange.MapDownLoad) msg.obj;
			// Engine data is handed over under mLock, the lock getLock returns, so it does not
			// interleave with other engine calls made under that lock.
			synchronized (mLock) {
				AndroidJni.SetDownloadData(data.downloadtype, data.m_strUrl, data.m_iNumberx, data.m_iNumbery,
						data.m_iScale, data.m_iMaptype, data.m_arrResult);
			}
			if (g_callbackNDK != null) {
				g_callbackNDK.mDownLoad.RemoveDownLoaded(data);
			}
			requestRender();
			break;
		case MSG_OVERLAYS_DRAWN:
			UpdateLayout();
			break;
		case MSG_ANIMATE_END:
			// arg1 carries the animation type; labels are shown again once the animation is over.
			mController.animateCallBack(msg.arg1);
			mController.SetShowLable(true);
			UpDateMapStatus(msg.arg1);
			requestRender();
			break;
		case MSG_FIRST_DRAW:
			firstDrawMap();
			break;
		case MSG_SDCARD:
			AndroidJni.RefreshOfflineMap();
			requestRender();
			break;
		}
	}

	public Object getLock() {
		return mLock;
	}

	/**
	 * Starts the engine: the SDK's folders and assets, the callback the engine draws and downloads
	 * through, the view size, and this view's renderer.
	 */
	public void InitMapView(int screenWidth, int screenHeight) {
		// MapData comes first because the engine is started with its paths.
		mMapData = new MapData(getContext());
		g_callbackNDK = new mapCallbackNDK(getContext(), m_Handler, mGLProject, this);
		AndroidJni.InitMapEngine(mMapData.mAppPath, mMapData.getMapCachePath(), screenWidth, screenHeight, g_callbackNDK);
		mController.initSize(screenWidth, screenHeight);
		mGLProject.OnSizeChanged(screenWidth, screenHeight);
		// GLSurfaceView accepts setRenderer only once, so this method runs once per view, and
		// setRenderMode must follow it.
		setRenderer(mMapRender);
		// Frames are drawn only on requestRender, which is why every engine change above ends with
		// one.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public void DrawMap(GL10 gl) {
		// g_callbackNDK must already be set by InitMapView.
		g_callbackNDK.DrawMap(gl, mController.GetShowLable());
	}

	public Controller getController() {
		return mController;
	}

	public GLProject getGLProject() {
		return mGLProject;
	}

	public Project getProject() {
		return mProject;
	}

	public String getMapCachePath() {
		return mMapData.getMapCachePath();
	}

	public boolean setMapCachePath(String path) {
		if (!mMapData.setMapCachePath(path)) {
			return false;
		}
		// The engine is told the path MapData now reports, not the argument as passed.
		AndroidJni.SetMapCachePath(mMapData.getMapCachePath());
		return true;
	}

	public int GetCacheSize() {
		return AndroidJni.GetCacheSize();
	}

	public void RemoveCache() {
		AndroidJni.RemoveCache();
		requestRender();
	}

	public void onDestroy() {
		// The callback is shut down and released before the engine exits.
		g_callbackNDK.onDestroy();
		g_callbackNDK.release();
		AndroidJni.ExitMapEngine();
	}

	/**
	 * The engine ended an animation (icommand is its type): its timer stops at once, and its end
	 * comes back as 0. The rest is handled with message 107.
	 */
	@Override
	public void onZoomAnimateEnd(int icommand) {
		// Type 0 is skipped: the timer stops only for a nonzero type.
		if (icommand != 0 && g_callbackNDK != null && g_callbackNDK.mAnimateTimer != null) {
			g_callbackNDK.mAnimateTimer.stopTimer();
		}
	}

	/**
	 * Called on the main thread for message 104.
	 */
	public abstract void UpdateLayout();

	/**
	 * Called with the animation type, after the controller has shown labels again.
	 */
	public abstract void UpDateMapStatus(int itype);

	/**
	 * Called on the main thread for message 108.
	 */
	public abstract void firstDrawMap();
}
