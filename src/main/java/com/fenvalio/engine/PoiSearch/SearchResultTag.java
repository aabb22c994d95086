package com.fenvalio.engine.PoiSearch;

import com.fenvalio.android.maps.PoiInfo;
import com.fenvalio.android.maps.PoiSearch;

import java.util.ArrayList;

/**
 * One parsed search answer: the places found, or the provinces and cities that hold matches.
 */
public class SearchResultTag {
	/**
	 * Both lists start empty; an answer may fill either one and leave the other empty.
	 */
	public ArrayList<PoiInfo> mResult = new ArrayList<PoiInfo>();
	public ArrayList<PoiSearch.ProvinceInfo> mAllCityList = new ArrayList<PoiSearch.ProvinceInfo>();

	public SearchResultTag() {
	}
}
