/*
 * Draws a compass icon that turns with the map and, when tapped, steps the view back toward
 * north-up and flat. Two textures are loaded. getTexture picks the flat one when the look-down
 * angle is zero and the 3D one otherwise, so the base class's draw and hit test follow the current
 * tilt. Rotation is refreshed from the map on every draw, so the icon tracks the map without
 * separate updates.
 */
package com.fenvalio.maps.Overlay;

import android.content.Context;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.maps.Map.Controller;
import com.fenvalio.maps.Texture.UtilTextureBase;
import com.fenvalio.maps.Texture.UtilTextureDrawable;

import javax.microedition.khronos.opengles.GL10;

public class CompassOverlay extends TextureOverlay
{
	private Controller mController = null;
	private UtilTextureDrawable mRotate;
	private UtilTextureDrawable mRotate3D;
	
	//----------------------------------------------------------------------------------
	public CompassOverlay(Context context,Controller c)
	{
		super();
		this.mController = c;
		
		mRotate   = new UtilTextureDrawable(context,"icon_compass.png",UtilTextureBase.BoundType.BOUND_TYPE_CENTER);
		mRotate3D = new UtilTextureDrawable(context,"icon_compass3D.png",UtilTextureBase.BoundType.BOUND_TYPE_CENTER);
		// Rotation is on from the start, so the base hit test uses the square enclosing any
		// rotation rather than the texture's own test.
		this.setRotateEnable(true);
	}
	
	//----------------------------------------------------------------------------------
	public void setRotatePoint(int x,int y)
	{
		int width,height,w2d,h2d;
		
		width  = mRotate.getWidth();
		height = mRotate.getHeight();
		int texsize2d = width > height ? width : height;
		
		w2d = mRotate3D.getWidth();
		h2d = mRotate3D.getHeight();
		int texsize3d = w2d > h2d ? w2d : h2d;

		// Both textures are laid out in one square of side max, so switching between them keeps
		// the same center; e.g. 40x30 and 48x48 give max 48, center (x+24, y+24), and flat-icon
		// deflat values 24+4=28 and 24+9=33.
		int max = texsize2d > texsize3d ? texsize2d : texsize3d;
		this.setCenterPoint(x+max/2, y+max/2);
		mRotate.setDeflat(
				max/2+(max-width)/2, 
				max/2+(max-height)/2,
				max/2+(max-width)/2, 
				max/2+(max-height)/2);
		
		mRotate3D.setDeflat(
				max/2+(max-w2d)/2, 
				max/2+(max-h2d)/2,
				max/2+(max-w2d)/2, 
				max/2+(max-h2d)/2);
	}
	
	//----------------------------------------------------------------------------------
	public UtilTextureDrawable getTexture()
	{
		if(mController.GetMapLookDownAngle() == 0) return mRotate;

		return mRotate3D;
	}
	
	//----------------------------------------------------------------------------------
	public void draw(GL10 gl, MapView mapView, boolean shadow) 
	{
		// The map's rotation is copied in before the base draw, so each frame shows the current
		// heading.
		setRotate(mapView.getMapRotation());
		super.draw(gl, mapView, shadow);
	}
	
	//----------------------------------------------------------------------------------
	public boolean onTap(GeoPoint p, MapView mapView)
	{
		boolean dosomething = super.onTap(p, mapView);
		
		if(dosomething)
		{
			float oldRotate = mController.GetMapRotate();
			float oldDegree = mController.GetMapLookDownAngle();
			float rotate = oldRotate;
			float degree = oldDegree;
			
			// One tap undoes one step: a rotated map is reset to north-up and flat together, a map
			// that is only tilted is flattened, and a map already north-up and flat is left as is.
			if(rotate != 0.0f)
			{
				rotate = 0.0f;
				degree = 0.0f;
			} 
			else if(degree != 0.0f) degree = 0.0f;
			
			// Nothing is written and no redraw is requested when neither value changed.
			if(rotate != oldRotate||
			   degree != oldDegree)
			{
				mController.SetMapRotate(rotate,false);
				mapView.setLookDownAngle(degree);
				mapView.invalidate();
			}
		}
		
		// The base class's hit result is returned whether or not the view changed.
		return dosomething;
	}
}
