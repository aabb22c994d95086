/*
 * Runs a background worker over a shared 30-slot table of MapDownLoad requests, with every table
 * access synchronized on the slot array. Callers add requests, and the worker takes the first one
 * with status 0 and fetches its URL through httpResaver. It then posts the filled request to the
 * Handler as MAP_PIC_DOWN_OVER. A successful request stays in its slot with status 2, while one
 * failing five attempts is removed. onDestroy clears each worker's Handler, which ends its loop.
 */
package com.fenvalio.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class MapDownLoadMange
{
	
	public static final int     MAP_PIC_DOWN_OVER         = 4;
	static final int MAP_PIC_MAXDOWND_COUNTER   = 30;
	protected MapDownLoad[]	m_arrDownquen           = new MapDownLoad[MAP_PIC_MAXDOWND_COUNTER];
	Context m_Context;
	MapDownThread[]m_arrThread;
	
	
	
	/**
	 * The worker uses these status values: 0 waiting, 1 being fetched, 2 delivered.
	 * m_iDownLoadTimes counts failed attempts and is reset to 0 on success.
	 */
	public static class MapDownLoad
	{
		public int			downloadtype;
		public String		m_strUrl;
		public byte[]		m_arrResult;
		public int			m_iDownLoadTimes;
		public int			m_istatus;
		public int			m_iNumberx;
		public int			m_iNumbery;
		public int			m_iScale;
		public int			m_iMaptype;
	};
	
	
	
	protected class MapDownThread extends Thread 
	{
		/**
		 * Volatile so that a SetStop call from another thread is seen by the run loop. Each
		 * attempt copies the field into a local, so a stop arriving mid-attempt cannot null it
		 * under the send.
		 */
		protected volatile Handler		m_hMessage;
		
		public MapDownThread(Handler handler) 
		{
			this.m_hMessage			= handler;
		}
		public void SetStop()
		{
			this.m_hMessage				= null;
		}
		protected MapDownLoad m_bmpdwst;
		@Override
		public void run() 
		{
			httpResaver client = new httpResaver();
			while(this.m_hMessage != null )
			{
				this.m_bmpdwst = GetADownLoad();
				// With no waiting request, the worker polls again after 100 ms.
				if( this.m_bmpdwst == null )
				{
					
					try 
					{
						sleep(100);
					} catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
					continue;
				}
				
				// Status 1 keeps GetADownLoad from handing out this request again while it is in
				// flight.
				this.m_bmpdwst.m_istatus = 1;
				String strurl;
				
				
				// A null result (empty URL or non-2xx status) and a thrown exception both count as
				// a failure. A request starting at 0 that always fails is tried at counts 0
				// through 4, then removed.
				while(this.m_bmpdwst.m_iDownLoadTimes < 5)
				{					
					try 
					{
						strurl = this.m_bmpdwst.m_strUrl;
						byte []arrresult = client.RequestData(m_Context, strurl);
						Handler hMessage = m_hMessage;
						if( arrresult != null)
						{
							if( hMessage != null )
							{
								Message msg = hMessage.obtainMessage();
								msg.what    = MapDownLoadMange.MAP_PIC_DOWN_OVER;
								msg.obj     = this.m_bmpdwst;
								this.m_bmpdwst.m_istatus         = 2;
								this.m_bmpdwst.m_iDownLoadTimes  = 0;
								this.m_bmpdwst.m_arrResult			= arrresult;
								// Clearing the field before sending makes the removal check below
								// skip this request, leaving it to the message receiver.
								this.m_bmpdwst		=  null;
								hMessage.sendMessage(msg);
							}
							else
							{
								// A stop that arrives after a successful fetch ends the thread
								// without delivering the data.
								return;
							}
							break;
						}
					} 
					catch (ClientProtocolException e) 
					{
						e.printStackTrace();
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}	
					this.m_bmpdwst.m_iDownLoadTimes++;
				}
				if( this.m_bmpdwst != null )
				{
					RemoveDownLoaded(this.m_bmpdwst);
					this.m_bmpdwst		=  null;
				}
			}
		}
	}
	
	public void onDestroy()
	{
		for( MapDownThread objThread : m_arrThread )
		{
			objThread.SetStop();
		}
	}
	public MapDownLoadMange(Context con,Handler handler)
	{
		m_Context = con;
		m_arrThread             = new MapDownThread[1];
		m_arrThread[0]			= new MapDownThread(handler);
		m_arrThread[0].start();
	}
	
	/**
	 * Matches on URL string equality, so obj.m_strUrl must be non-null.
	 */
	MapDownLoad Find( MapDownLoad obj )
	{
		synchronized (this.m_arrDownquen) 
		{
			for( int i=0; i<MapDownLoadMange.MAP_PIC_MAXDOWND_COUNTER; i++ )
			{
				if( this.m_arrDownquen[i] == null )
				{
					continue;
				}
				if( obj.m_strUrl.compareTo(this.m_arrDownquen[i].m_strUrl) == 0 )
				{
					return this.m_arrDownquen[i];
				}
			}
		}
		return null;
	}
	
	public MapDownLoad GetADownLoad()
	{
		synchronized (this.m_arrDownquen) 
		{
			for( int i=0; i<MapDownLoadMange.MAP_PIC_MAXDOWND_COUNTER; i++ )
			{
				if( this.m_arrDownquen[i] == null )
				{
					continue;
				}
				if( this.m_arrDownquen[i].m_istatus == 0 )
				{
					return this.m_arrDownquen[i];
				}
			}
		}
		return null;
	}
	public void RemoveDownLoaded( MapDownLoad obj )
	{
		synchronized (this.m_arrDownquen) 
		{
			for( int i=0; i<MapDownLoadMange.MAP_PIC_MAXDOWND_COUNTER; i++ )
			{
				if( this.m_arrDownquen[i] == obj )
				{
					this.m_arrDownquen[i] = null;
					return;
				}
			}
		}
	}
	/**
	 * Returns false when all 30 slots are occupied, and the request is then not queued.
	 */
	public boolean AddDownload(MapDownLoad obj)
	{
		synchronized (this.m_arrDownquen) 
		{
			for( int i=0; i<MapDownLoadMange.MAP_PIC_MAXDOWND_COUNTER; i++ )
			{
				if( this.m_arrDownquen[i] == null )
				{
					this.m_arrDownquen[i] = obj;
					return true;
				}
			}
		}
		return false;
	}
}
