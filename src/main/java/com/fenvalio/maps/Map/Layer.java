/*
 * Translates between map-type codes and their index positions in the native engine's map list.
 * Every per-type layer call first turns its type into an index through MapType2Index, then calls
 * AndroidJni with that index.
 */
package com.fenvalio.maps.Map;

import com.fenvalio.maps.AndroidJni;

public class Layer{
	
	/**
	 * Callers pass null to get only the count, then an array of that size to receive the names.
	 */
	public int GetMapTypeCnt(String[] arrName){
		return AndroidJni.GetMapTypeCnt(arrName);
	}
	
	public int MapIndex2Type(int iMapType){
		return AndroidJni.MapIndex2Type(iMapType);
	}	

	/**
	 * Linear search over all indices; an unknown type falls back to index 0, so later calls act on
	 * the first map type.
	 */
	public int MapType2Index(int iType){
		int iSize = GetMapTypeCnt(null);
		for(int i = 0;i < iSize;i++){
			if (AndroidJni.MapIndex2Type(i) == iType){
				return i;
			}
		}
		return 0;
	}
	
	public boolean setMapType(int iMapType,boolean bRefresh){
		int iMapIndex = MapType2Index(iMapType);
		// A native result of 1 counts as success.
		return AndroidJni.SetMapType(iMapIndex,bRefresh) == 1;
	}
	
	public int getMapType(){
		int iMapIndex = AndroidJni.GetMapType();
		return MapIndex2Type(iMapIndex);
	}
	
	public int GetLayersCnt(int iMapType,String[] arrName){
		int iMapIndex = MapType2Index(iMapType);
		return AndroidJni.GetLayersCnt(iMapIndex,arrName);
	}

	public boolean SetLayersShow(int iMapType,int iLayerIndex,boolean bShow){
		int iMapIndex = MapType2Index(iMapType);
		int iShow = bShow?1:0;
		return AndroidJni.SetLayersShow(iMapIndex, iLayerIndex,iShow) == 1;
	}
	
	public boolean GetLayersShow(int iMapType,int iLayerIndex){
		int iMapIndex = MapType2Index(iMapType);
		return AndroidJni.GetLayersShow(iMapIndex,iLayerIndex) == 1;
	}
	
}
