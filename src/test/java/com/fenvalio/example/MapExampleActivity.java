/*
 * Builds a map screen in code: a MapView made the content view, centred at 31.23, 121.47 at level
 * 14 with zoom controls, and one two-point polyline drawn over it.
 */
package com.fenvalio.example;

import android.app.Activity;
import android.os.Bundle;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.overlay.PolylineOverlay;

import java.util.ArrayList;
import java.util.Arrays;

/** The SDK's example (README): a MapView centred on Shanghai at level 14, with a line over it. */
public class MapExampleActivity extends Activity {
	/**
	 * Package-private so that code in the same package can read the view.
	 */
	MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast picks the constructor overload that takes a String.
		mapView = new MapView(this, (String) null);
		setContentView(mapView);
		// GeoPoint takes integer millionths of a degree: 31230000 is 31.23.
		mapView.getController().setCenter(new GeoPoint(31230000, 121470000));
		mapView.getController().setZoom(14);
		mapView.setBuiltInZoomControls(true);

		PolylineOverlay line = new PolylineOverlay();
		line.setPoints(new ArrayList<GeoPoint>(Arrays.asList(new GeoPoint(31230000, 121470000),
				new GeoPoint(31240000, 121490000))));
		mapView.addOverlay(line);
	}
}
