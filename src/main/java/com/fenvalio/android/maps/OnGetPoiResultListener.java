package com.fenvalio.android.maps;

import java.util.ArrayList;

/**
 * Hears the answer of a PoiSearch: the places, or the provinces and cities with matches, the
 * keyword searched for, and an error code (0 when the search succeeded).
 */
public interface OnGetPoiResultListener {
	/**
	 * error is 0 on success; read it before trusting pois or cities.
	 */
	void OnGetPoiResult(ArrayList<PoiInfo> pois, ArrayList<PoiSearch.ProvinceInfo> cities, String keyword, int error);
}
