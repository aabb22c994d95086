/*
 * Controls layer visibility by layer name across every map type and saves the chosen names through
 * MapSettingsShareData. The constructor applies the saved selection. Names act across map types,
 * so showing a name turns on every layer with that name in every map type, and getLayersShow
 * merges names shown in any of them.
 */
package com.fenvalio.maps.Map;

import com.fenvalio.android.core.MapSettingsShareData;

import java.util.ArrayList;

public class MapLayer extends Layer{
	
	public MapLayer(){
		initLayersShow();
	}
	
	public boolean getNameTypeShow(){
		// Visibility of the layer named by this literal is found by checking the merged list of
		// shown names.
		return getLayersVisibility("\u5730\u540d");
	}
	
	public void setNameType(boolean bShow){
		setLayersVisibility("\u5730\u540d", bShow);
	}
	
	/**
	 * Calls twice: once with null for the count, then with an array of that size to be filled.
	 */
	public String[] getLayers(int type){
		int iLayersCnt = GetLayersCnt(type,null);
		String[] arrName = new String[iLayersCnt];
		GetLayersCnt(type,arrName);
		return arrName;
	}
	
	/**
	 * Every layer of every map type is set shown only if its name is in layers; others, or all
	 * layers when layers is null, are hidden, and the list is then saved.
	 */
	public void setLayersShow(String[] layers){
		int iPos;
		int i;
		String[] arrName;
		int iMapTypeCnt = GetMapTypeCnt(null);
		
		for(i = 0;i < iMapTypeCnt;i++){
			int iType =MapIndex2Type(i);
			arrName = getLayers(iType);
			iPos = 0;
			for(String item:arrName){
				if (isExistInLayers(layers,item) != -1){
					SetLayersShow(iType,iPos,true);
				}else{
					SetLayersShow(iType,iPos,false);
				}
				iPos++;
			}
		}
		saveLayersShow(layers);
	}
	
	public String[] getLayersShow(){
		int iPos;
		int i;
		String[] arrName;
		int iMapTypeCnt = GetMapTypeCnt(null);
		ArrayList<String> arrList = new ArrayList<String>();
		for(i = 0;i < iMapTypeCnt;i++){
			int iType =MapIndex2Type(i);
			arrName = getLayers(iType);
			iPos = 0;
			for(String item:arrName){
				// Names are kept once, in order of first appearance, even when shown in several
				// map types.
				if (GetLayersShow(iType,iPos) && !arrList.contains(item)){
					arrList.add(item);
				}
				iPos++;
			}
		}
		String[] layers = new String[arrList.size()];
		iPos = 0;
		for(String item:arrList){
			layers[iPos] = item;
			iPos++;
		}
		return layers;
	}

	public String[] getMaps(){
		int iMapTypeCnt = GetMapTypeCnt(null);
		String[] arrName = new String[iMapTypeCnt];
		GetMapTypeCnt(arrName);
		return arrName;
	}
	
	/**
	 * Returns -1 when no map name matches.
	 */
	public int getMapType(String name){
		int iPos = 0;
		for (String item:getMaps()){
			if (item.equals(name)){
				return MapIndex2Type(iPos);
			}
			iPos++;
		}
		return -1;
	}
	
	public String getMapName(int type){
		// An unknown type maps to index 0, so it yields the first map's name; null is returned
		// only when there are no maps.
		int iPos = MapType2Index(type);
		String[] arrName = getMaps();
		if (iPos >= 0 && iPos < arrName.length){
			return arrName[iPos];
		}
		return null;
	}

	private boolean getLayersVisibility(String strLayer){
		String[] layers = getLayersShow();
		return isExistInLayers(layers,strLayer) != -1;
	}

	/**
	 * Hiding nulls the entry, which isExistInLayers skips, and reapplies; showing appends a copy
	 * with the name; if the state already matches, nothing is changed.
	 */
	private void setLayersVisibility(String strLayer,boolean bVisibility){
		String[] layers = getLayersShow();
		int iPos = isExistInLayers(layers,strLayer);
    	if (iPos != -1){
    		if (!bVisibility){
    			layers[iPos] = null;
    			setLayersShow(layers);
    		}
    	}else if(bVisibility){
    		String[] newLayers = new String[layers.length+1];
    		for(iPos=0;iPos < layers.length;iPos++){
    			newLayers[iPos] = layers[iPos];
    		}
    		newLayers[layers.length] = strLayer;
    		setLayersShow(newLayers);
    	}
	}
	
	/**
	 * Returns the first index of a non-null match, or -1 for no match or a null array.
	 */
	private int isExistInLayers(String[] arrLayers,String strLayer){
		int iPos = 0;
		if (arrLayers != null){
			for (String item:arrLayers){
				if (item != null && item.equals(strLayer)){
					return iPos;
				}
				iPos++;
			}
		}
		return -1;
	}
    
    private void initLayersShow(){
    	String[] layers = MapSettingsShareData.GetLayersSelected();
    	setLayersShow(layers);
    }
    
    private void saveLayersShow(String[] layers){
    	MapSettingsShareData.SetLayersSelected(layers);
    }
}
