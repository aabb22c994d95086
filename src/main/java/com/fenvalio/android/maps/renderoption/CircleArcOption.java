package com.fenvalio.android.maps.renderoption;

/**
 * An arc of a circle around a point, as ArcOption describes it.
 */
public class CircleArcOption extends ArcOption {
	/**
	 * Only the type differs from ArcOption; every setting is inherited.
	 */
	public CircleArcOption(){
	}
}
