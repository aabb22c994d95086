package com.fenvalio.android.maps.renderoption;

/**
 * Fill and stroke of a circle.
 */
public class CircleOption extends PlaneOption {
	/**
	 * Only the type differs from PlaneOption; fill and stroke are inherited.
	 */
	public CircleOption(){
	}
}
