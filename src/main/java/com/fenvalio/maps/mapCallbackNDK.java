/*
 * Serves as the callback target for native map code reached through AndroidJni. It forwards label
 * drawing to MapLabelMan and queues vector, tile and layer downloads on a MapDownLoadMange whose
 * results go to the Handler. It also provides encoding, inflate, bitmap, audio and coordinate
 * helpers. The Handler is kept in a static field, so the latest constructed instance decides where
 * redraw and animation-end messages go. invalideSreen needs a constructed instance first. An
 * animation timer drives native animation steps and posts MSG_ANIMATE_END when it ends.
 */
package com.fenvalio.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;

import com.fenvalio.android.core.LoadServicesURL;
import com.fenvalio.maps.GLView.GLProject;
import com.fenvalio.maps.Label.MapLabelMan;
import com.fenvalio.maps.Utils.UtilTimer;

import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.microedition.khronos.opengles.GL10;

public class mapCallbackNDK
{
	/**
	 * Assigned by each constructor and read by the static invalideSreen, so it is shared by all
	 * instances.
	 */
	private static Handler       mHandler = null;
	public static TextToSpeech m_tts = null;
	public static AudioTrack   m_AudioTrack = null;
	/**
	 * PlayWaveData writes its first nLength bytes, so it must hold at least that many before the
	 * call; nothing in this class assigns it.
	 */
	public static byte[]      m_pBufWaveData = null;
	public static int m_nScreenWidth = 0;
	public static int m_nScreenHeight= 0;
	protected GLProject          mGLProject        = null;
	public UtilTimer mAnimateTimer = null;
	private OnmapCallbackNDKListener      mListener;
	protected MapDownLoadMange  mDownLoad;
	private MapLabelMan mMapLabel;
	public mapCallbackNDK(Context context,Handler handle, GLProject glProject,
			OnmapCallbackNDKListener listener) 
	{ 
		mHandler   = handle;
		this.mGLProject = glProject;
		this.mListener = listener;
		this.mDownLoad = new MapDownLoadMange(context,handle);
		this.mMapLabel = new MapLabelMan(context);
	}
	public void release()
	{
		this.mMapLabel.release();
	}
	//通知请求重绘屏幕
	public static void invalideSreen()
	{
		// Skipping when a redraw is already queued collapses bursts of requests into one redraw.
		if( !mHandler.hasMessages(VecMapView.MSG_REDRAW))
		{
			Message msg = mHandler.obtainMessage();
			msg.what = VecMapView.MSG_REDRAW;
			mHandler.sendMessage(msg);
		}
	}
	
	public void DrawMap(GL10 gl,boolean showLabel)
	{
		// Label drawing is bracketed around the native draw call only when labels are shown.
		if(showLabel)   	mMapLabel.beginDraw();
		AndroidJni.DrawMap();
		if(showLabel)   	mMapLabel.endDraw();
	}
	
	public void SetFont(String fontName,int fontSize,int frameSize,int color,int[] colorText,int[]colorFrame)
	{
		// fontName and color are not passed on; only the sizes and the colour arrays reach the
		// label manager.
		mMapLabel.setFont(fontSize,frameSize,colorText,colorFrame);
	}
	
	public void DrawPoiText(String strText,int textLen,int[]ptScreen,int imageID,int displayType)
	{
		mMapLabel.drawLablePoi(strText,textLen,ptScreen,imageID,displayType);
	}
	
    public void DrawRoadName(String strText,int[]ptScreen)
	{
		mMapLabel.drawLabelRoad(strText,ptScreen);
	}
	public void ClearLable()
	{
		mMapLabel.clearLable();
	}
	/**
	 * strurl is appended to the vector service base, and nothing is queued when the base is null
	 * or empty. URLs already in the table are skipped, and a full table silently drops the
	 * request, so 0 is returned in every case.
	 */
	public int  DownLoadMap(String strurl,int itype )
	{
		String strUrl = LoadServicesURL.getVectorService();
		if (strUrl != null && strUrl.length() != 0) 
		{
			MapDownLoadMange.MapDownLoad data = new MapDownLoadMange.MapDownLoad();
			data.downloadtype = itype;
			data.m_strUrl = strUrl+strurl;
			if( this.mDownLoad.Find(data) == null )
			{
				this.mDownLoad.AddDownload(data);
			}
		}
		return 0;
	}   
	/**
	 * Tile requests use type 3 and carry x, y, zoom and map type on the request object delivered
	 * to the Handler.
	 */
	public int DownLoadTile(String strurl,int x,int y,int z,int iMaptype)
	{
		String strUrl = LoadServicesURL.getTileService();
		if (strUrl != null && strUrl.length() != 0) 
		{
			MapDownLoadMange.MapDownLoad data = new MapDownLoadMange.MapDownLoad();
			data.downloadtype = 3;
			data.m_strUrl = strUrl+strurl;
			data.m_iNumberx = x;
			data.m_iNumbery = y;
			data.m_iScale   = z;
			data.m_iMaptype = iMaptype;
			if( this.mDownLoad.Find(data) == null )
			{
				this.mDownLoad.AddDownload(data);
			}
		}
		return  0;
	}
	
	/**
	 * Layer requests use type 4, with the service URL used as is.
	 */
	public int DownLoadMapLayer()
	{
		String strUrl = LoadServicesURL.getLayerService();
		if (strUrl != null && strUrl.length() != 0) 
		{
			MapDownLoadMange.MapDownLoad data = new MapDownLoadMange.MapDownLoad();
			data.downloadtype = 4;
			data.m_strUrl = strUrl;
			if( this.mDownLoad.Find(data) == null )
			{
				this.mDownLoad.AddDownload(data);
			}
		}
		return 0;
	}

	/**
	 * Encodes one char as GB2312 into the first two bytes of arrgb, which must hold at least two.
	 * A single-byte result leaves the second byte 0, e.g. 'A' gives 0x41, 0.
	 */
	public void unicodeToGb(char charWord,byte[]arrgb)  
    {  
        char[] str ={charWord};  
         
        String s =new String(str);  
        try 
		{
			byte[] arrresult= s.getBytes("gb2312");
			arrgb[0] = arrresult[0];
			arrgb[1] = arrresult.length > 1 ? arrresult[1] : 0;
		} 
        catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
			arrgb[0] ='?';
			arrgb[1] ='?';
		} 
    }  
    /**
     * Decodes the bytes as GB2312 and returns the first char's code. An empty array makes charAt
     * throw.
     */
    public int GbtoUnicode(byte[]arrGb)  
    {  
        char charGb = '?';  
         
        try 
		{
			String s = new String(arrGb,"gb2312");  
			charGb =s.charAt(0); 
		} 
        catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		} 
        return (int)charGb; 
    }  
	/**
	 * The default Inflater expects zlib-wrapped data and inflates once into the caller's buffer,
	 * returning the bytes written. Output longer than outputdata is cut at its length, and
	 * malformed input returns 0.
	 */
	public int UnZipData(byte[]arrzipData,byte[]outputdata)
	{
		try 
		{
			Inflater gzip = new Inflater();
			gzip.setInput(arrzipData);
			int length = gzip.inflate(outputdata);
			gzip.end();
			return length;
		} 
		catch (DataFormatException e) 
		{
			e.printStackTrace();
		}
		return 0;
	}
	public Bitmap LoadPicture(byte[]arrdata)
	{
		Bitmap bitmap = null;
		if(arrdata == null)
		{
			return null;
		}
		BitmapFactory.Options options=new BitmapFactory.Options();
		// ARGB_8888 keeps full alpha and colour depth, and a null result means the bytes could not
		// be decoded.
		options.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
		bitmap = BitmapFactory.decodeByteArray(arrdata, 0, arrdata.length, options);
		return bitmap;
	}
	public void onDestroy() 
	{
		this.mDownLoad.onDestroy();
	}

	/**
	 * The timer is created once and reused, and each call restarts it with arguments 0 and 20.
	 * Every tick advances the native animation, and the end callback reports command 0 through
	 * StopTimer.
	 */
	public void StartTimer()
	{
		if( this.mAnimateTimer == null)
		{
			 mAnimateTimer = new UtilTimer(new UtilTimer.OnTimerListener()
			 {
					@Override
					public void onTimer(int timerID) 
					{
						AndroidJni.MapProcessAnimate();
					}

					@Override
					public void onTimerEnd(int timerID) 
					{
						StopTimer(0);
					}
				});
		}
		this.mAnimateTimer.startTimer(0, 20);
	}
	/**
	 * The listener is notified before MSG_ANIMATE_END is posted with the command in arg1.
	 */
	public void StopTimer(int iCommend)
	{
		if( mListener != null )
		{
			this.mListener.onZoomAnimateEnd(iCommend);
		}
		Message msg = mHandler.obtainMessage();
		msg.what  = VecMapView.MSG_ANIMATE_END;
		msg.arg1  = iCommend;
		mHandler.sendMessage(msg);
	}
    /**
     * QUEUE_ADD appends to any speech already queued instead of interrupting it. 1 is returned
     * whether or not an engine is set.
     */
    public int PlayTTSText(int iMode,String strTTSText)
	{
		if( mapCallbackNDK.m_tts != null )
		{
			mapCallbackNDK.m_tts.speak(strTTSText, TextToSpeech.QUEUE_ADD, null);
		}
		return 1;
	} 
	/**
	 * Each call releases the previous track and builds a new streaming one with an nLength-byte
	 * buffer. A sample size of 16 selects 16-bit PCM and any other value 8-bit; 2 channels selects
	 * stereo and any other count mono.
	 */
	public int PlayWaveData(int nLength,int wBitsPerSample,int dwSamplesPerSec,int wChannels)
	{
		if(mapCallbackNDK.m_AudioTrack != null)
		{
			mapCallbackNDK.m_AudioTrack.release();
			mapCallbackNDK.m_AudioTrack = null;
		}
		if(mapCallbackNDK.m_AudioTrack == null)
		{
			int nBit = wBitsPerSample == 16?AudioFormat.ENCODING_PCM_16BIT:AudioFormat.ENCODING_PCM_8BIT;
			int nChannels = wChannels== 2?AudioFormat.CHANNEL_OUT_STEREO:AudioFormat.CHANNEL_OUT_MONO;
			AudioTrack.getMinBufferSize(dwSamplesPerSec, 
					nChannels,nBit);
			mapCallbackNDK.m_AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,dwSamplesPerSec, 
			nChannels, nBit, 
			nLength,AudioTrack.MODE_STREAM);
		}
		// Data is written before play so the stream starts filled. In stream mode, stop lets
		// already written data finish playing.
		mapCallbackNDK.m_AudioTrack.write(mapCallbackNDK.m_pBufWaveData, 0, nLength);
		mapCallbackNDK.m_AudioTrack.play();//开始播放

		
		mapCallbackNDK.m_AudioTrack .stop();
		mapCallbackNDK.m_AudioTrack.setPlaybackPositionUpdateListener( 
	               new AudioTrack.OnPlaybackPositionUpdateListener() {
	            	   public void onPeriodicNotification(AudioTrack track) 
						{
							
							mapCallbackNDK.m_AudioTrack.stop();
						}
						public void onMarkerReached(AudioTrack track) 
						{
							
						}
	               });
		return 1;
	} 
	
	public int DynamicRoutePlanning(float startPt[],float endPt[], float arrMidPt[], int nCountMidPt,int nRouteType,int gpsDirect,int gpsSpeed)
	{
		return 1;
	}
	
	public void NaviOnlineAutoEnd()  
	{
		
	}
	public void DrawNaviPoint() 
	{
		
	}
    public void DrawGuideInfo(AndroidJni.NvGuideInfo nvGuideInfo)
	{

	}
	
	/**
	 * Both conversions pass the output array through to GLProject.
	 */
	public void GLScreen2Screen(int iX,int iY,int []screen)
	{
		mGLProject.GLScreen2Screen(iX, iY, screen);
	}
	public void Screen2GLScreen(int iX,int iY,int []glScreen)
	{
		mGLProject.Screen2GLScreen(iX, iY, glScreen);
	}
	public static interface OnmapCallbackNDKListener
	{		
		public void onZoomAnimateEnd(int icommand);	
		
	}
}
