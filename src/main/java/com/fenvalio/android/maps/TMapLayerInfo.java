/*
 * Plain holder for one map layer's index, type, name and URL. The type defaults to -1 until it is
 * set.
 */
package com.fenvalio.android.maps;

public class TMapLayerInfo {
	private String mName = "";
	private int mType = -1;
	private String mSubURL = "";
	private int mIndex = 0;
	
	public void setIndex(int index){
		mIndex = index;
	}
	
	public void setName(String name){
		mName = name;
	}
	
	public void setType(int type){
		mType = type;
	}
	
	public void setUrl(String url){
		mSubURL = url;
	}
	
	public int getIndex(){
		return mIndex;
	}
	
	public String getUrl(){
		return mSubURL;
	}
	
	public int getType(){
		return mType;
	}
	
	public String getName(){
		return mName;
	}

	/**
	 * Two layers are equal when index, type and name all match; the URL is not compared.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null || !(o instanceof TMapLayerInfo)){
			return false;
		}
		TMapLayerInfo layer = (TMapLayerInfo)o;
		if(layer.mIndex == mIndex && layer.mType == mType && layer.mName.equals(mName)){
			return true;
		}
		return false;
	}
}
