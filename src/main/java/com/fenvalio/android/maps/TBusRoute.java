/*
 * Requests a transit route between two points on a background thread, turns the JSON reply into a
 * TTransitResult and hands it with an error code to the listener on the thread that owns mHandler.
 * startRoute packs the points and line type into a SearchParam, and startBusThread fetches the
 * body through mRequest and then, still holding the lock on this object, parses it with
 * unPackageJson. unPackageJson builds lines from segments using parseStation and parseLonlats and
 * writes mResultCode. The result and code are copied into a message, so the listener gets the
 * values of the search that sent it, and a code of 0 always comes with a parsed result.
 */
package com.fenvalio.android.maps;

import android.os.Handler;
import android.os.Message;

import com.fenvalio.engine.PoiSearch.SearchParam;
import com.fenvalio.engine.PoiSearch.SearchRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TBusRoute {
	public static final int BUS_SEGMENT_TYPE_WALK = 1;
	public static final int BUS_SEGMENT_TYPE_BUS = 2;
	public static final int BUS_SEGMENT_TYPE_SUBWAY = 3;
	public static final int BUS_SEGMENT_TYPE_SUBWAY_WALK = 4;

	/**
	 * Powers of two, passed by startRoute unchanged as the request's line type.
	 */
	public static final int BUS_TYPE_FASTEST = 1;
	public static final int BUS_TYPE_LESSCHANGE = 2;
	public static final int BUS_TYPE_LESSWALK = 4;
	public static final int BUS_TYPE_NOTSUBWAY = 8;
	
	/**
	 * A nonzero server resultCode n is reported as -20 - n, so resultCode 2 gives -22, and an
	 * empty body gives -20 - 3 = -23.
	 */
	private static final int BUS_RESULT_BASE = -20;
	/**
	 * The only message kind mHandler acts on; any other is ignored.
	 */
	private static final int MESSAGE_GET_BUS_RESULT = 1;
	
	public interface OnTransitResultListener {
		void onTransitResult(TTransitResult result, int iError);
	}

	private OnTransitResultListener mSearchResultListener = null;
	/**
	 * Scratch list for the lines of one results entry before they are copied into the result; it
	 * is emptied at the start of each parse and after each entry.
	 */
	private ArrayList<TTransitLine> mLines = null;
	private SearchRequest mRequest = null;
	/**
	 * Written by the worker thread under the lock on this object and copied into its message
	 * before the lock is released.
	 */
	private TTransitResult mResult = null;
	private Thread mBusThread = null;
	private int mResultCode = 0;

	public TBusRoute(OnTransitResultListener listener) {
		mLines = new ArrayList<TTransitLine>();
		mSearchResultListener = listener;
		mRequest = new SearchRequest();
	}

	/**
	 * Returns at once. The listener gets the result later through mHandler. Overlapping searches
	 * run their parse one at a time, and each hands its own result and code to the listener.
	 */
	public void startRoute(GeoPoint start, GeoPoint end, int iBusType){
		// Each call builds its own SearchParam, which its worker thread captures, so a later call
		// cannot change the points or type of an earlier search.
		SearchParam param = new SearchParam();
		param.mStartPosition = start;
		param.mEndPosition = end;
		param.mLineType = iBusType;
		startBusThread(param);
	}
	
	/**
	 * Returns null with mResultCode set on an empty body, on a "null" body, on a body that does
	 * not parse, on a nonzero, missing or non-numeric resultCode, or without results. Otherwise it
	 * returns the result with mResultCode set to 0.
	 */
	final TTransitResult unPackageJson(String strSearch) {
		TTransitResult lineresult = null;
		// A null body (a reply other than 200) counts as empty.
		if (strSearch == null || strSearch.equals("") || strSearch.equals("null")) {
			mResultCode = BUS_RESULT_BASE - 3;
			return null;
		} else {
			// The raw body is stored on the result before any parsing, so a result returned later
			// still carries it.
			lineresult = new TTransitResult();
			lineresult.setResult(strSearch);
			// Emptied so lines left over from an earlier parse cannot end up in this result.
			if(mLines != null){
				mLines.clear();
			}
			JSONObject jResult = null;
			try {
				jResult = new JSONObject(strSearch);
			} catch (JSONException e1) {
				e1.printStackTrace();
				mResultCode = -11;
				return null;
			}

			// A missing resultCode gives -11 and a non-numeric one -51; 0 leaves the code at 0 and
			// parsing goes on, while for example 5 gives -25 and null.
			int iResultCode = 0;
			int errorValue = 0;
			boolean bSubWay;
			try {
				errorValue = Integer.parseInt(jResult.getString("resultCode"));
				if(errorValue != 0){
					iResultCode = BUS_RESULT_BASE - errorValue;
				} 
			} catch (NumberFormatException e) {
				mResultCode = -51;
				iResultCode = mResultCode;
				e.printStackTrace();
			} catch (JSONException e) {
				iResultCode = -11;
				e.printStackTrace();
			}
			mResultCode = iResultCode;
			if(mResultCode != 0){
				return null;
			}
			// hasSubway is optional and defaults to false.
			try {
				bSubWay = jResult.getBoolean("hasSubway");
				lineresult.setHasSubway(bSubWay);
			} catch (JSONException e) {
				lineresult.setHasSubway(false);
				e.printStackTrace();
			}

			// A body without a results array fails with -11, while an empty array gives a result
			// with no lines.
			JSONArray results = null;
			try {
				results = jResult.getJSONArray("results");
			} catch (JSONException e1) {
				e1.printStackTrace();
				mResultCode = -11;
				return null;
			}
			for (int index = 0; index < results.length(); index++) {
				JSONObject result = null;
				try {
					result = results.getJSONObject(index);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Each entry writes the result's type, so after the loop it holds the lineType of
				// the last entry, or -1 if that entry has none.
				int iType = 0;
				try {
					iType = result.getInt("lineType");
					lineresult.setType(iType);
				} catch (JSONException e) {
					lineresult.setType(-1);
					e.printStackTrace();
				}
				

				// When lines is missing this empty array stays, so the entry adds no lines.
				JSONArray lines = new JSONArray();
				try {
					lines = result.getJSONArray("lines");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				int linesLength = lines.length();
				for (int ii = 0; ii < linesLength; ii++) {
					// The totals restart at zero for each line and sum over that line's segments
					// only.
					int totalTime = 0;
					float totalDistance = 0;
					int count = 0;
					TTransitLine linestruct = new TTransitLine();
					JSONObject line = null;
					try {
						line = lines.getJSONObject(ii);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					String lineName = null;
					try {
						lineName = line.getString("lineName");
						linestruct.setName(lineName);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Missing segments leave the line with no segments and all three totals at
					// zero.
					JSONArray segments = new JSONArray();
					try {
						segments = line.getJSONArray("segments");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					int segmentsLength = segments.length();
					for (int jj = 0; jj < segmentsLength; jj++) {

						TTransitSegmentInfo segmentStruct = new TTransitSegmentInfo();

						JSONObject segment = null;
						try {
							segment = segments.getJSONObject(jj);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						// Segment type, start and end are each optional; a station lacking lonlat
						// text, name or uuid makes parseStation throw, and that end is left unset.
						try {
							segmentStruct.setType(segment.getInt("segmentType"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						JSONObject stationStart = null;
						try {
							stationStart = segment.getJSONObject("stationStart");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							segmentStruct.setStart(parseStation(stationStart));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						JSONObject stationEnd = null;
						try {
							stationEnd = segment.getJSONObject("stationEnd");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							segmentStruct.setEnd(parseStation(stationEnd));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						JSONArray segmentLines = new JSONArray();
						try {
							segmentLines = segment.getJSONArray("segmentLine");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						TTransitSegmentLine segmentlineStruct;
						int lineLength = segmentLines.length();
						// One list per segment, attached again on each pass, so after the loop the
						// segment holds every parsed segment line in order.
						ArrayList<TTransitSegmentLine> segmentLineStructs = new ArrayList<TTransitSegmentLine>();
						for (int kk = 0; kk < lineLength; kk++) {
							segmentlineStruct = new TTransitSegmentLine();

							JSONObject segmentLine = null;
							try {
								segmentLine = segmentLines.getJSONObject(kk);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							// Missing station count, time, transfer time and distance default to
							// 0, while a missing direction, name or id stays unset.
							try {
								segmentlineStruct.setStationCount(segmentLine.getInt("segmentStationCount"));
							} catch (JSONException e) {
								segmentlineStruct.setStationCount(0);
								e.printStackTrace();
							}
							try {
								segmentlineStruct.setCostTime(segmentLine.getInt("segmentTime"));
							} catch (JSONException e) {
								segmentlineStruct.setCostTime(0);
								e.printStackTrace();
							}
							try {
								segmentlineStruct.setTransferTime(segmentLine.getInt("segmentTransferTime"));
							} catch (JSONException e) {
								segmentlineStruct.setTransferTime(0);
								e.printStackTrace();
							}
							try {
								segmentlineStruct.setLength(segmentLine.getInt("segmentDistance"));
							} catch (JSONException e) {
								segmentlineStruct.setLength(0);
								e.printStackTrace();
							}
							try {
								segmentlineStruct.setDirection(segmentLine.getString("direction"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A missing linePoint leaves this null, and parseLonlats then gives
							// null shape points.
							String linePoint = null;
							try {
								linePoint = segmentLine.getString("linePoint");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							segmentlineStruct.setShapePoints(parseLonlats(linePoint));
							try {
								segmentlineStruct.setName(segmentLine.getString("lineName"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								segmentlineStruct.setId(segmentLine.getString("byuuid"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							segmentLineStructs.add(segmentlineStruct);
							segmentStruct.setSegmentLines(segmentLineStructs);
						}
						// Only the first segment line counts toward the totals; a segment without
						// one adds nothing.
						if (!segmentStruct.getSegmentLine().isEmpty()) {
							totalTime = totalTime
									+ segmentStruct.getSegmentLine().get(0).getCostTime();
							if (segmentStruct.getSegmentLine().get(0).getTransferTime() != 0) {
								totalTime = totalTime
										+ segmentStruct.getSegmentLine().get(0).getTransferTime();
							}
							totalDistance = totalDistance + segmentStruct.getSegmentLine().get(0).getLength();
							count = count + segmentStruct.getSegmentLine().get(0).getStationCount();
						}

						linestruct.getSegmentInfo().add(segmentStruct);
					}

					// The length is the float sum of the int segment distances.
					linestruct.setLength(totalDistance);
					linestruct.setCostTime(totalTime);
					linestruct.setStationCount(count);
					
					mLines.add(linestruct);
				}
				// mLines holds the lines of the current result entry, and is emptied for the next.
				lineresult.getTransitLines().addAll(mLines);
				mLines.clear();
			}
		}
		return lineresult;
	}
		
	/**
	 * Reads lonlat as "longitude,latitude" and stores integer microdegrees with latitude first, so
	 * "116.25,39.5" gives GeoPoint(39500000, 116250000). Without a comma the point is null; a
	 * missing lonlat, name or uuid throws JSONException to the caller.
	 */
	private TBusStationInfo parseStation(JSONObject station) throws JSONException{
		String lonlat = station.getString("lonlat");
		int comma = lonlat.indexOf(",");
		GeoPoint pos = null;
		if(comma != -1){
			double longitude = Double.parseDouble(lonlat.substring(0, comma));
			double latitude = Double.parseDouble(lonlat.substring(comma + 1));
			pos = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
		}
		TBusStationInfo stationInfo = new TBusStationInfo();
		stationInfo.setName(station.getString("name"));
		stationInfo.setId(station.getString("uuid"));
		stationInfo.setPoint(pos);
		return stationInfo;
	}
	
	// Points are "lon,lat" pairs separated by ';'
	private ArrayList<GeoPoint> parseLonlats(String lonlats){
		// Null input gives null and an empty string an empty list. Each pass converts the text
		// before the next ';' and then drops it, so "116.25,39.5;116.5,39.75" yields two points,
		// and a trailing ';' leaves an empty remainder that ends the loop.
		if(lonlats != null){
			ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
			int separator = 0;
			String strTmp = lonlats;
			while(strTmp.length() != 0){
				String strPoint = null;
				separator = strTmp.indexOf(';');
				if(separator == -1){
					strPoint = strTmp.substring(0);
				} else {
					strPoint = strTmp.substring(0, separator);
				}
				String lonText = strPoint.substring(0, strPoint.indexOf(','));
				strPoint = strPoint.substring(strPoint.indexOf(',') + 1);
				double longitude = Double.parseDouble(lonText);
				double latitude = Double.parseDouble(strPoint);
				// Same microdegree conversion as parseStation, latitude first; the int cast
				// truncates toward zero.
				GeoPoint pos = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
				points.add(pos);
				separator = strTmp.indexOf(';');
				if(separator != -1){
					strTmp = strTmp.substring(separator + 1);	
				} else {
					break;
				}
			}
			return points;
		}
		return null;
	}
	
	/**
	 * The Handler is bound to the Looper of the thread that constructs this object, which must
	 * have one; the listener is therefore called on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_GET_BUS_RESULT:
				// The result (null on failure) and its code are the ones this message's search put
				// in it.
				mSearchResultListener.onTransitResult((TTransitResult) msg.obj, msg.arg2);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each call starts a new thread. The request runs under the lock along with the parse, so an
	 * overlapping search waits until the earlier one has fetched, parsed and sent its message.
	 */
	private void startBusThread(final SearchParam param) {
		mBusThread = new Thread() {
			public void run() {
				synchronized (TBusRoute.this) {
					String strBuf = null;
					try {
						// Request kind 3 selects the transit search. mResult and mResultCode are
						// written here and handed to the handler thread in the message.
						strBuf = mRequest.searchRequest(param, SearchRequest.REQUEST_BUS_ROUTE);
						mResult = unPackageJson(strBuf);
					} catch (ClientProtocolException e) {
						mResult = null;
						mResultCode = -12;
						e.printStackTrace();
					} catch (IOException e) {
						mResult = null;
						mResultCode = -51;
						e.printStackTrace();
					} catch (JSONException e) {
						mResult = null;
						mResultCode = -11;
						e.printStackTrace();
					}

					// Every search sends its own message; mBusThread is cleared once it is sent.
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = MESSAGE_GET_BUS_RESULT;
						msg.obj = mResult;
						msg.arg2 = mResultCode;
						mHandler.sendMessage(msg);
						mBusThread = null;
					}
				}

			}

		};
		mBusThread.start();
	}
}
