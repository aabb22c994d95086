/*
 * Runs point-of-interest searches off the calling thread and delivers the parsed results to an
 * OnGetPoiResultListener. Each public search overload fills a SearchParam and hands it to
 * startSearchThread, whose worker thread sends the request through mRequest, parses the JSON reply
 * with unPackage and its helpers into a SearchResultTag, and posts that with an error code to
 * mHandler. The handler stores the tag and error and calls the listener. Paging is driven by
 * mStartNum and the static mMaxResultCnt, which the worker reads when it runs. Parsing writes
 * mAllCount and mRetKeyWord as side effects, and cancelSearch only suppresses delivery of the
 * thread flagged at that moment.
 */
package com.fenvalio.android.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenvalio.engine.PoiSearch.SearchParam;
import com.fenvalio.engine.PoiSearch.SearchRequest;
import com.fenvalio.engine.PoiSearch.SearchResultTag;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天地图兴趣点搜索
 */
public class PoiSearch {
	/**
	 * Value of Message.what that mHandler reacts to; other values are ignored.
	 */
	private static final int MESSAGE_GET_POI_RESULT = 1;
	/**
	 * Query type sent when both corner points are given, so the search is limited to the supplied
	 * bound and current zoom.
	 */
	private static final int SEARCHINVIEW = 2;
	private static final int SUGGEST = 4;
	/**
	 * Query type for plain keyword searches and for the rectangle search when a corner is missing.
	 */
	private static final int SEARCHONLYPOI = 7;
	/**
	 * poiType value in a reply that marks a bus station; such entries also get their line list
	 * parsed, and uuid lookups are tagged with it.
	 */
	private static final int RESULT_TYPE_BUS=102;
	private OnGetPoiResultListener mPoiSearchListener = null;
	private SearchThread mCurrentThread = null;
	private int mError = 0;
	private MapView mMapView;
	protected Context mCon = null;
	//分页查询变量
	private static int mMaxResultCnt = 300; //一屏数量
	/**
	 * Read by the worker when it runs, not when search is called, so setStartNum must come before
	 * the search call to affect that request.
	 */
	private int mStartNum = 0; //首次加载从第0条开始加载，单位是条数
	/**
	 * Written on the worker thread by unPackageJson and read through getAllCount.
	 */
	private int mAllCount = 0; //全部条数
	/**
	 * Cleared when each search starts and set only when a statistics reply carries a keyword, so
	 * the listener gets null for other reply types.
	 */
	private String mRetKeyWord = null;	//返回的标准化过的关键字
	private SearchResultTag mResultTag = null;
	private SearchRequest mRequest = null;
	
	public PoiSearch(Context context,
			OnGetPoiResultListener resultListener , MapView mapView) {
		mError = 0;
		mCon = context;
		mPoiSearchListener = resultListener;
		mRequest = new SearchRequest(mapView); 
		mMapView = mapView;
	}
	
	/**
	 * 矩形范围内搜索
	 */
	public void search(String searchcondition, GeoPoint lt, GeoPoint rb) {
		SearchParam param = new SearchParam();
		param.mStrSeachName = searchcondition;
		param.mAdminCode = "";
		// Both corners are needed; if either is null the request falls back to a plain POI query
		// using the bound and scale from mRequest.
		if(lt != null && rb != null) {
			// Built as lonOf(lt),latOf(rb),lonOf(rb),latOf(lt) with E6 values divided by 1E6; for
			// example lt=(lon 116300000, lat 40000000) and rb=(lon 116500000, lat 39800000) give
			// "116.3,39.8,116.5,40.0".
			param.mMapbound = String.valueOf(lt.getLongitudeE6()/1E6) + ",";
			param.mMapbound += String.valueOf(rb.getLatitudeE6()/1E6) + ",";
			param.mMapbound += String.valueOf(rb.getLongitudeE6()/1E6) + ",";
			param.mMapbound += String.valueOf(lt.getLatitudeE6()/1E6);
			param.mScale = String.valueOf(mMapView.getZoomLevel());
			param.mQuerytype = SEARCHINVIEW+"";
		}else{
			param.mQuerytype = SEARCHONLYPOI + "";
			mRequest.getBoundAndScale(param);
		}
		startSearchThread(param);
	}
	
	/**
	 * 普通搜索
	 * 
	 * @param gbcode
	 *            行政区划编码
	 * @param searchcondition
	 *            搜索条件
	 */
	public void search(String gbcode, String searchcondition) {
		SearchParam param = new SearchParam();
		param.mQuerytype = SEARCHONLYPOI + "";
		param.mStrSeachName = searchcondition;
		param.mAdminCode = gbcode;
		mRequest.getBoundAndScale(param);
		startSearchThread(param);
	}
	
	/**
	 * 周边搜索
	 * @param keyword
	 *            搜索条件
	 * @param point
	 *            点
	 * @param distance
	 * 			            范围半径(米)
	 */
	public void search(String keyword, GeoPoint point, int distance) {
		SearchParam param = new SearchParam();
		param.mStrSeachName = keyword;
		param.mAdminCode = "";
		mRequest.getBoundAndScale(param);
		// The query type is set after getBoundAndScale, so whatever that call leaves in the param,
		// the nearby type wins.
		param.mQuerytype = SearchRequest.SEARCHNEARBY + "";
		param.mDistance = String.valueOf(distance);
		// Sent as "lon,lat" in degrees; a longitude of 116400000 E6 becomes "116.4".
		param.mPointLonlat = String.valueOf(((double) point.getLongitudeE6()) / 1000000) + ",";
		param.mPointLonlat += ((double) point.getLatitudeE6()) / 1000000;
		startSearchThread(param);
	}
	
	/**
	 * uuid搜索
	 * 
	 * @param uuid
	 *            uid
	 */
	public void search (String uuid) {
		// Only mUuid is set; a non-empty uuid makes unPackage use the bus-station parser instead
		// of the general JSON parser.
		SearchParam param = new SearchParam();
		param.mUuid = uuid;
		startSearchThread(param);
	}
	
	
	/**
	 * 获取城市名与城市编码
	 */
	public ArrayList<ProvinceInfo> getCityList () {
		// Returns null until the first result has been delivered, and null again after a reply
		// that could not be parsed.
		return mResultTag == null ? null : mResultTag.mAllCityList;
	}
	
	/**
	 * 取消近期搜索线程
	 */
	public void cancelSearch() {
		// Only the thread referenced now is flagged; its network request still completes, but it
		// will not post a result.
		if (mCurrentThread != null)
			mCurrentThread.mbCancel = true;
		mCurrentThread = null;
	}
	
	
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs PoiSearch and the listener runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_GET_POI_RESULT:
				// Each search thread hands on its own result and error, so an older thread cannot
				// overwrite a newer one's.
				mResultTag = (SearchResultTag) msg.obj;
				mError = msg.arg1;
				if (mResultTag != null) {
					// mRetKeyWord is read from the field rather than the message, so it holds
					// whatever the latest parse stored.
					mPoiSearchListener.OnGetPoiResult(mResultTag.mResult, mResultTag.mAllCityList, mRetKeyWord, mError);
				} else {
					mPoiSearchListener.OnGetPoiResult(null, null, mRetKeyWord, mError);
				}
				break;
			default:
				break;
			}

		}
	};
	
	private boolean startSearchThread(final SearchParam params) {
		// Reset here so a keyword from the previous statistics reply is not reported for this
		// search.
		mRetKeyWord = null;
		//启动了一个线程
		mCurrentThread = new SearchThread() {
			@Override
			public void run() {
				mParams = params;
				SearchResultTag tag = null;
				int error = 0;
				try {
					
					// Paging values are copied into the param at run time, from shared fields
					// another search may have changed.
					mParams.mStartNum = mStartNum;
					mParams.mCount = mMaxResultCnt;
					//访问服务器得到的数据
					String strBuf = mRequest.searchRequest(mParams, SearchRequest.REQUEST_POI);
					//解析组装数据，返回SearchResultTag
					tag = unPackage(params, strBuf);
				} catch (ClientProtocolException e) {
					// ClientProtocolException is an IOException subclass, so it must be caught
					// first to get its own code; the codes are -12 for protocol, -51 for I/O and
					// -11 for JSON failures.
					error = -12;
					e.printStackTrace();
				} catch (IOException e) {
					error = -51;
					e.printStackTrace();
				} catch (JSONException e) {
					error = -11;
					e.printStackTrace();
				}
				// A cancelled thread delivers nothing and leaves the shared fields to newer searches.
				if (!mbCancel) {
					Message msg = mHandler.obtainMessage();
					msg.what = MESSAGE_GET_POI_RESULT;
					msg.obj = tag;
					msg.arg1 = error;
					mHandler.sendMessage(msg);
				}
			}
			
		};
		mCurrentThread.start();
		return true;
	}
	
	
	private SearchResultTag unPackage(SearchParam condition, String strBuf) {
		SearchResultTag retTag;
		//如果有uid，就证明此次请求走的是uid的老路，返回不分页的结果
		if (condition.mUuid != null && !condition.mUuid.equals("")) {
			retTag = unPackageStationByUUid(strBuf);
		} else {
			retTag = unPackageJson(strBuf);
		}
		return retTag;
	}

	/**
	 * 解析第一次查询可能用到的json数据
	 * @param strSearch
	 * @return SearchResultTag
	 */
	private SearchResultTag unPackageJson(String strSearch) {
		SearchResultTag retTag = null;
		JSONObject jAllInfo = null;
		//异常数据
		if (null == strSearch ||strSearch.equals("null") || strSearch.equals("")) return retTag;
		
		
		try {
			jAllInfo = new JSONObject(strSearch);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return retTag;
		}
		//解析原始数量
		try {
			// If "count" is missing or not numeric, mAllCount keeps its value from the previous
			// search and does not reset to 0.
			mAllCount = Integer.parseInt(jAllInfo.getString("count"));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// A count of 0 also yields a null tag; when "count" is missing the previous search's count
		// decides this test.
		if (mAllCount == 0) return retTag;
		
		//解析结果类型
		int nResultType;
		// Only a JSON failure is caught here; an unknown result type falls through to default and
		// returns an empty tag.
		try {
			String resultType = jAllInfo.getString("resultType");
			nResultType = Integer.parseInt(resultType);
		} catch (JSONException e1) {
			nResultType = -51;
			e1.printStackTrace();
		}
		retTag = new SearchResultTag();
		switch (nResultType) {
		case 1: //解析prompt,pois
		
			// Prompts are parsed only on the first page, and they go into the result list ahead of
			// the POIs.
			if (mStartNum == 0) {
				//解析提示
				unPackagePrompt(jAllInfo, retTag.mResult);
			}
			//解析pois节点
			unPackagePoi(jAllInfo, retTag.mResult);
			break;
		case 2:
			// Statistics replies fill mAllCityList instead of mResult.
			ArrayList<ProvinceInfo> proList = unPackageStas(jAllInfo);
			if (proList != null) {
				//遇到中国层级时，将其下属城市列表直接放入返回值中
				for (int i = 0; i < proList.size(); i++) {
					ProvinceInfo p = proList.get(i);
					// Entries before the one with code 156000000 are added as they are; that entry
					// is replaced by copies of its children, and the break stops the outer loop so
					// later entries are skipped.
					if (p.mStrCode.equals("156000000")) { //此时为中国层级
						for (int j = 0; j < p.mCityList.size(); j++) {
							ProvinceInfo proInfo = new ProvinceInfo();
							// The cast holds because unPackageCity only adds ProvinceInfo objects
							// to mCityList.
							ProvinceInfo oldInfo = (ProvinceInfo) p.mCityList.get(j);
							proInfo.mStrCode = oldInfo.mStrCode;
							proInfo.mStrName = oldInfo.mStrName;
							proInfo.mStrNum = oldInfo.mStrNum;
							// Copies the child references into the new node's list, so the
							// grandchildren themselves are shared with the parsed tree.
							proInfo.mCityList.addAll(oldInfo.mCityList);
							retTag.mAllCityList.add(proInfo);
						}
						break;
					} else {
						retTag.mAllCityList.add(proList.get(i));
					}
				} 
			}
			break;
		case 3: //解析area
			unPackageArea(jAllInfo, retTag.mResult);
			break;
		default:
			break;
		}
		return retTag;
	}
	
	/**
	 * 解析Json中prompt的结果，大致格式如下：
	 * [
	 *     {"type":"1",
	 *      "admins":
	 *               [
	 *                  {"name":"", "adminCode":""} 
	 *               ]
	 *      },
	 *      {} 
	 * ]
	 * 遇到type不为1的项即停止解析
	 * @param jAllInfo
	 * @param list
	 */
	private void unPackagePrompt(JSONObject jAllInfo, ArrayList<PoiInfo> list) {
		JSONArray prompts;
		try {
			prompts = jAllInfo.getJSONArray("prompt");
		} catch (JSONException e) {
			return;
		}

		// Entries are read in order and parsing stops at the first whose type is not "1", so
		// type-1 prompts after it are never added.
		for (int i = 0; i < prompts.length(); i++) {
			JSONObject objPrompt = null;
			try {
				objPrompt = prompts.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String type = null;
			try {
				type = objPrompt.getString("type");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (!type.equals("1")) {
				break;
			}
			JSONArray citys = null;
			try {
				citys = objPrompt.getJSONArray("admins");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Each admin region becomes a PoiInfo carrying only name and code, with no position.
			for (int j = 0; j < citys.length(); j++) {
				PoiInfo prompt = new PoiInfo();
				JSONObject objcity = null;
				try {
					objcity = citys.getJSONObject(j);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					prompt.mStrName = objcity.getString("name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					prompt.mStrCode = objcity.getString("adminCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				list.add(prompt);
			}
			
		}
	}
	
	/**
	 * 解析area节点的称为PoiInfo类型的table放入ArraList中
	 * 
	 * @param jAllInfo
	 * @param list
	 */
	private void unPackageArea(JSONObject jAllInfo, ArrayList<PoiInfo> list) {
		JSONObject arrObj = null;
		try {
			arrObj = jAllInfo.getJSONObject("area");
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}
		
		PoiInfo poi = new PoiInfo();
		
		//解析级别
		try {
			String level = arrObj.getString("level");
			poi.mLevel = Integer.parseInt(level);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		//解析lonlat
		try {
			String strLonLat = arrObj.getString("lonlat");
			// Area coordinates are comma-separated "lon,lat"; without a comma mPoint stays unset.
			int index = strLonLat.indexOf(",");
			if (index != -1) {
				double x = Double.parseDouble(strLonLat.substring(0, index));
				double y = Double.parseDouble(strLonLat.substring(index + 1));
				// GeoPoint takes latitude first in E6 units and the cast truncates; "116.4,39.9"
				// gives GeoPoint(39900000, 116400000), mDx 116.4 and mDy 39.9.
				poi.mPoint = new GeoPoint((int) (y * 1E6), (int) (x * 1E6));
				poi.mDx = x;
				poi.mDy = y;
			}
		} catch (Exception e) {
			poi.mDx = 0;
			poi.mDy = 0;
			e.printStackTrace();
		}
		//解析名字
		try {
			poi.mStrName = arrObj.getString("name");
		} catch (JSONException e) {
			poi.mStrName = "";
			e.printStackTrace();
		}
		poi.mStrAdd = "";
		poi.mStrTel = "";
		list.add(poi);
		return;
	}
	
	/**
	 * 解析pois节点的称为PoiInfo类型的table放入ArraList中
	 * 
	 * @param jAllInfo
	 *            整个Json数据对象
	 * @param list
	 *            解析出来的Poiinfo放入list中
	 */
	private void unPackagePoi (JSONObject jAllInfo,ArrayList<PoiInfo> list) {
		JSONObject arrObj = null;
		//解析pois数组
		JSONArray poisArray = null;
		try {
			poisArray = jAllInfo.getJSONArray("pois");
		} catch (JSONException e) {
			return;
		}
		//循环查找该条记录的各属性
		int idxPoi = 0;
		final int poiLen = poisArray.length();
		for (idxPoi = 0; idxPoi < poiLen; idxPoi++) {
			try {
				arrObj = poisArray.getJSONObject(idxPoi);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			PoiInfo poi = new PoiInfo();
			//解析lonlat
			try {
				String strLonLat = arrObj.getString("lonlat");
				// Unlike area and uuid replies, POI coordinates are separated by a space, "lon
				// lat".
				int index = strLonLat.indexOf(" ");
				if (index != -1) {
					double x = Double.parseDouble(strLonLat.substring(0, index));
					double y = Double.parseDouble(strLonLat.substring(index+1));
					poi.mPoint = new GeoPoint((int) (y * 1E6), (int) (x * 1E6));
					poi.mDx = x;
					poi.mDy = y;
				}
			} catch (JSONException e) {
				poi.mDx = 0;
				poi.mDy = 0;
				e.printStackTrace();
			}
			//解析地址
			try {
				poi.mStrAdd = arrObj.getString("address");
			} catch (JSONException e) {
				poi.mStrAdd = "";
				e.printStackTrace();
			}
			
			//解析名字
			try {
				poi.mStrName = arrObj.getString("name");
			} catch (JSONException e) {
				poi.mStrName = "";
				e.printStackTrace();
			}
			//解析电话
			try {
				poi.mStrTel = arrObj.getString("phone");
			} catch (JSONException e) {
				//如果没有值就会走到这里
				poi.mStrTel = "";
				e.printStackTrace();
			}
			// 解析distance(距离)
			String strid = null;
			try {
				strid = arrObj.getString("distance");
			} catch (JSONException e1) {
				strid = null;
				e1.printStackTrace();
			}
			
			// Distance is set only when present and non-empty; otherwise mDistance keeps PoiInfo's
			// default.
			if (null != strid && !strid.equals("")) {
				poi.mDistance = Integer.parseInt(strid);
			}
			
			try {
				poi.mPoiType =Integer.parseInt(arrObj.getString("poiType"));
			} catch (NumberFormatException e) {
				// -1 marks a missing or non-numeric poiType, so the entry is never treated as a
				// bus station.
				poi.mPoiType =-1;
				e.printStackTrace();
			} catch (JSONException e) {
				poi.mPoiType =-1;
				e.printStackTrace();
			}
			
			if (poi.mPoiType == RESULT_TYPE_BUS) {
				unPackageStations(poi, arrObj);
			}
			list.add(poi);
		}
		return;
	}
	
	/**
	 * 解析公交车数据
	 * @param poi
	 * @param arrobj
	 */
	private void unPackageStations (PoiInfo poi, JSONObject arrobj) {
		try {
			poi.mStationUuid = arrobj.getString("stationUuid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//解析stationData数组
		JSONArray sdtArray = null;
		try {
			sdtArray = arrobj.getJSONArray("stationData");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Each stationData entry becomes one TBusLineInfo with its lineName and uuid, added in
		// reply order.
		final int sdtLen = sdtArray.length(); 
		for (int idxSdt = 0; idxSdt < sdtLen; idxSdt++) {
			JSONObject sdt = null;
			try {
				sdt = sdtArray.getJSONObject(idxSdt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			TBusLineInfo bl = new TBusLineInfo();
			try {
				bl.setName(sdt.getString("lineName"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				bl.setId(sdt.getString("uuid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			poi.mBusLine.add(bl);
		}
	}
	
	private ArrayList<ProvinceInfo> unPackageStas(JSONObject jAllInfo) {
		JSONObject stasJson = null;
		JSONArray priArr = null;
		JSONArray allArr = null;
		try {
			stasJson = jAllInfo.getJSONObject("statistics");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//优先城市
		try {
			priArr = stasJson.getJSONArray("priorityCitys");
		} catch (JSONException e) {
			e.printStackTrace();
			priArr = null;
		}
		//解析优先城市
		ArrayList<ProvinceInfo> proList = new ArrayList<ProvinceInfo>();
		ArrayList<ProvinceInfo> tempList = null;
		tempList = unPackageProvince(1, priArr);
		if (tempList != null) {
			proList.addAll(tempList);
		}
		//解析全部城市
		try {
			allArr = stasJson.getJSONArray("allAdmins");
		} catch (JSONException e) {
			e.printStackTrace();
			allArr = null;
		}
		tempList = unPackageProvince(0, allArr);
		if (tempList != null) {
			proList.addAll(tempList);
		}
		//返回keyword
		try {
			// Stored in the shared field on the worker thread; the handler reads it when it
			// delivers the result.
			mRetKeyWord = stasJson.getString("keyword");
		} catch (JSONException e1) {
			e1.printStackTrace();
			mRetKeyWord = null;
		}
		return proList;
	}
	
	/**
	 * 解析得到的JsonArray里面的城市上层板块列表
	 * @param flag
	 * @param provinces
	 * @return
	 */
	private ArrayList<ProvinceInfo> unPackageProvince(int flag, JSONArray provinces) {
		//解析所有城市
		if (provinces == null) {
			return null;
		}
		ArrayList<ProvinceInfo> proList = new ArrayList<ProvinceInfo>();
		// Flag 1 wraps the whole array under one synthetic entry with code "-1" whose count is the
		// array length; flag 0 makes one entry per array element with that element's children.
		if (flag == 1) {
			ProvinceInfo proInfo = new ProvinceInfo();
			proInfo.mStrName = "城市列表";
			proInfo.mStrCode = "-1";
			proInfo.mStrNum = String.valueOf(provinces.length());
			unPackageCity(provinces, proInfo);
			proList.add(proInfo);
		} else {
			for (int idxProNum = 0; idxProNum < provinces.length(); idxProNum++) {
				JSONObject country = null;
				try {
					country = provinces.getJSONObject(idxProNum);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				ProvinceInfo proInfo = new ProvinceInfo();
				try {
					proInfo.mStrName = country.getString("name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					proInfo.mStrCode = country.getString("adminCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					proInfo.mStrNum = country.getString("count");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONArray citys = null;
				try {
					citys = country.getJSONArray("childAdmins");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A missing childAdmins array leaves this entry's city list empty, because
				// unPackageCity returns at once on null.
				unPackageCity(citys, proInfo);
				proList.add(proInfo);
			}
		}
		
		
		return proList;
	}
	
	/**
	 * 解析得到的JsonArray里面的城市下层城市/县级以下列表
	 * @param country
	 * @param proviceInfo
	 * @return
	 */
	private ProvinceInfo unPackageCity(JSONArray country, ProvinceInfo proviceInfo) {
		//解析所有城市
		if (country == null) return null;
		// Recurses through childAdmins to any depth, attaching each parsed node to its parent's
		// mCityList in reply order.
		for (int idxCity = 0; idxCity < country.length(); idxCity++) {
			JSONObject province = null;
			try {
				province = country.getJSONObject(idxCity);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			ProvinceInfo cityInfo = new ProvinceInfo();
			try {
				cityInfo.mStrName = province.getString("name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				cityInfo.mStrCode = province.getString("adminCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				cityInfo.mStrNum = province.getString("count");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			JSONArray childAdmins = null;
			try {
				childAdmins = province.getJSONArray("childAdmins");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (childAdmins != null) {
				unPackageCity(childAdmins, cityInfo);
			}
			proviceInfo.mCityList.add(cityInfo);
			
		}
		// The return value is the parent passed in, or null for a null array; callers rely on the
		// in-place additions and ignore it.
		return proviceInfo;
	}
	
	/**
	 * 解析uuid得到的公交车搜索结果
	 */
	private SearchResultTag unPackageStationByUUid(String strSearch) {
		if (strSearch == null) {
			return null;
		}
		SearchResultTag retTag = new SearchResultTag();
		JSONObject jAllInfo;
		try {
			jAllInfo = new JSONObject(strSearch);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}
		PoiInfo poi = new PoiInfo();
		//解析经纬度lonlat
		String strLonLat = null;
		try {
			strLonLat = jAllInfo.getString("lonlat");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Station coordinates use the comma form "lon,lat", converted as in the area parser.
		int index = strLonLat.indexOf(",");
		if (index != -1) {
			double x = Double.parseDouble(strLonLat.substring(0, index));
			double y = Double.parseDouble(strLonLat.substring(index + 1));
			poi.mPoint = new GeoPoint((int) (y * 1E6), (int) (x * 1E6));
			poi.mDx = x;
			poi.mDy = y;
		}
		
		//解析公交车名字
		try {
			poi.mStrName = jAllInfo.getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// linedata
		JSONArray linedata = null; 
		try {
			linedata = jAllInfo.getJSONArray("linedata");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < linedata.length(); i++) {
			TBusLineInfo busLine = new TBusLineInfo();
			JSONObject line = null;
			try {
				line = linedata.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				busLine.setName(line.getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				busLine.setId(line.getString("uuid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The bus type is set inside the loop, so a station reply with no lines keeps the
			// default mPoiType.
			poi.mPoiType = RESULT_TYPE_BUS;
			poi.mBusLine.add(busLine);
		}
		// A uuid reply always produces exactly one result entry.
		retTag.mResult.add(poi);
		return retTag;
	}
	
	
	/**
	 * 设置最大返回结果数，默认最大300
	 *
	 * @param count
	 */
	public void setCount(int count) {
		// Applies to every instance because the field is static, and only to searches whose worker
		// starts afterwards.
		mMaxResultCnt = count;
	}

	/**
	 * 设置分页查询的起始条数
	 * @param startNum 起始条数
	 */
	public void setStartNum(int startNum) {
		// Counted in records, not pages; with a page size of 300, page 2 starts at 300, and any
		// non-zero start skips prompt parsing.
		mStartNum = startNum;
	}
	
	public int getAllCount () {
		// Total reported by the most recent reply that carried a count, whichever search it came
		// from.
		return mAllCount;
	}
	
	public static class CityInfo {
		/** 行政区划名 */
		public String mStrName;
		/** 行政区划编码 */
		public String mStrCode;
		/** 此类型结果数量 */
		public String mStrNum;
	}
	
	public static class ProvinceInfo extends CityInfo {
		/** 城市列表 */
		private ArrayList<CityInfo> mCityList = null;
		/**
		 * Package-private, so only code in this package builds these; each node starts with an
		 * empty, non-null child list.
		 */
		ProvinceInfo () {
			mCityList = new ArrayList<CityInfo>();
		}
		public ArrayList<CityInfo> getCitys () {
			return mCityList;
		}
	}
	
	class SearchThread extends Thread {
		/**
		 * Set from the calling thread by cancelSearch and checked by the worker only after its
		 * request and parse finish.
		 */
		public boolean mbCancel = false;
		/**
		 * Assigned by the worker at the start of run, so it is null until the thread has started.
		 */
		public SearchParam mParams = null;
	}
}
