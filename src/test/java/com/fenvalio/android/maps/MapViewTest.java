package com.fenvalio.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.gov.dordefen.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

	@Test
	public void showsAMapWhoseTilesComeFromTheServer() {
		MapTestSupport map = new MapTestSupport();
		assertEquals(12, map.mapView.getZoomLevel());
		assertEquals(39900000, map.mapView.getMapCenter().getLatitudeE6(), 10);
		assertEquals(MapView.TMapType.MAP_TYPE_VEC, map.mapView.getMapType());
		View cover = map.mapView.getChildAt(1);
		assertEquals(View.VISIBLE, cover.getVisibility());

		List<String> first = map.frame();
		assertEquals(0, MapTestSupport.count(first, "Tile "));
		TestSupport.waitFor(() -> cover.getVisibility() == View.INVISIBLE);
		TestSupport.waitFor(() -> MapTestSupport.count(map.frame(), "Tile ") == 16);
		assertTrue(map.frame().contains("Tile 2/12/3372/570"));
	}
}
