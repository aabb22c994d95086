/*
 * Thin wrapper over the MapLayer taken from a MapView when the wrapper is built. Every call
 * forwards to that layer. If the view had no layer, calls return an empty array, -1 or an empty
 * string instead.
 */
package com.fenvalio.android.maps;

import com.fenvalio.maps.Map.MapLayer;

public class TMapLayerManager {
    private MapView mMapView = null; 
    private MapLayer mMapLayer = null;

    public TMapLayerManager( MapView mapView ) {
    	mMapView = mapView;
    	mMapLayer = mapView.getMapLayer();
    }

    /**
     * The layer is fetched once in the constructor, so a layer the view gains later is not seen.
     */
    public String[] getLayers(final int mapType){
    	if( mMapLayer == null )
    		return new String[0];
    	
    	return mMapLayer.getLayers(mapType);
    }
    
    public void  setLayersShow(String[] layersShow){
    	if( mMapLayer == null )
    		return;
    	
    	mMapLayer.setLayersShow(layersShow);
    	// Invalidating the view makes it redraw with the new set of visible layers.
    	mMapView.invalidate();
    }
    
	public String[]  getLayersShow(){
    	if( mMapLayer == null )
    		return new String[0];

    	return mMapLayer.getLayersShow();
    }

	public String[] getMaps(){
    	if( mMapLayer == null )
    		return new String[0];

    	return mMapLayer.getMaps();
    }
    
	public int getMapType(String layerName){
    	if( mMapLayer == null )
    		return -1;

    	return mMapLayer.getMapType(layerName);
    }
    
	public String getMapName(int type){
    	if( mMapLayer == null )
    		return new String();
    	
        return mMapLayer.getMapName(type);
    }
}
