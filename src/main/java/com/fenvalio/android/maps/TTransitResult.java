package com.fenvalio.android.maps;

import java.util.ArrayList;

public class TTransitResult 
{
	private ArrayList<TTransitLine> 	mLines		= null;
	private int							mType		= 0;	
	private boolean						mHasSubway	= false;
	private String						mResult		= null;
	
	TTransitResult()
	{
		mLines		= new ArrayList<TTransitLine>();
	}
	
	/**
	 * @brief 配置公交路线列表
	 * @param[in]lines    公交路线列表
	 * @return 无
	 */
	void setTransitLines(ArrayList<TTransitLine> lines) 
	{
		mLines = lines;
	}
		
	/**
	 * @brief 获取公交路线列表
	 * @return <br>ArrayList<TTransitLine>：公交路线列表
	 */
	public ArrayList<TTransitLine> getTransitLines() 
	{
		return mLines;
	}

	/**
	 * @brief 配置公交路线检索类型
	 * @param[in]type   公交路线检索类型
	 * @return 无
	 */
	void setType(int type) 
	{
		mType = type;
	}

	/**
	 * @brief 获取公交路线检索类型
	 * @return <br>int：公汽路线检索类型
	 */
	public int getType() 
	{
		return mType;
	}
	
	/**
	 * @brief 配置是否有地铁路线
	 * @param[in]hasSubway   是否有地铁路线
	 * @return 无
	 */
	void setHasSubway(boolean hasSubway) 
	{
		mHasSubway = hasSubway;
	}

	/**
	 * @brief 获取是否有地铁路线
	 * @return <br>boolean：是否有地铁路线
	 */
	public boolean hasSubWay() 
	{
		return mHasSubway;
	}

	/**
	 * Stores the raw text that toString returns. It is null unless set.
	 */
	final void setResult(String result) 
	{
		mResult = result;
	}
	
	@Override
	public String toString() 
	{
		return mResult;
	}	
	
	/**
	 * Returns null for null or empty input. Parsing is delegated to TBusRoute.unPackageJson, and
	 * its exceptions propagate to the caller.
	 */
	public static final TTransitResult toObject( String result ) throws Exception
	{
		TTransitResult		busResult	= null;
		TBusRoute			packResult	= null;
		
		do
		{
			if ( result == null || result.length() == 0 )
				break;
			
			packResult	= new TBusRoute( null );
			
			busResult	= packResult.unPackageJson( result );
		}while( false );
		
		return busResult;		
	}
}
