/*
 * Adapts a Project to the Projection interface, converting between screen pixels and GeoPoint
 * values and measuring distance and area. Point conversions pass longitude and latitude through
 * GeoPointEx. Rectangle conversions map two opposite corners with the point methods. Distance and
 * pixel scale are handed to Project, while area is computed here from the vertices.
 */
package com.fenvalio.android.core;

import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;

import com.fenvalio.android.Engine.PosInfo;
import com.fenvalio.android.maps.GeoBound;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.Projection;
import com.fenvalio.maps.GeoPointEx;
import com.fenvalio.maps.Map.Project;

import java.util.List;

public class GeoProjection implements Projection
{
    private Project mProject;

    public GeoProjection(Project project) {
        this.mProject = project;
    }

    @Override
    public GeoPoint fromPixels(int x, int y) {
        double[] point = new double[] {
                0, 0
        };

        // Double2GeoPoint takes longitude first, as LocationService also uses it, so point[0] is
        // read as longitude and point[1] as latitude.
        mProject.screenToMap(new Point(x, y), point);

        return GeoPointEx.Double2GeoPoint(point[0], point[1]);
    }

    @Override
    public GeoBound fromPixels(Rect bound) {
        GeoPoint point = fromPixels(bound.left, bound.top);

        // The bound starts as the top-left corner with zero size and is widened to include the
        // bottom-right corner, so it holds both corners whatever their order.
        GeoBound geoBound = new GeoBound(point, 0, 0);

        point = fromPixels(bound.right, bound.bottom);

        geoBound.union(point);

        return geoBound;
    }

    @Override
    public Point toPixels(GeoPoint in, Point out) {

        double dLon = GeoPointEx.getdX(in);
        double dLat = GeoPointEx.getdY(in);

        // When out is given it receives a copy of the coordinates, but the returned object is the
        // Point from mapToScreen, not out.
        Point point = mProject.mapToScreen(dLon, dLat);
        if (out != null) {
            out.x = point.x;
            out.y = point.y;
        }

        return point;
    }

    @Override
    public Rect toPixels(GeoBound geoBound, Rect out) {
        // An invalid bound returns null and leaves out unchanged.
        if (!geoBound.isValid())
            return null;

        Rect bound = new Rect();

        Point valueOut = new Point();
        GeoPoint p = null;

        // The bound's bottom and left values give the rect's left and top, and its top and right
        // values give the rect's right and bottom; valueOut is reused for both conversions.
        p = new GeoPoint(geoBound.getBottom(), geoBound.getLeft());
        toPixels(p, valueOut);
        bound.left = valueOut.x;
        bound.top = valueOut.y;

        p = new GeoPoint(geoBound.getTop(), geoBound.getRight());
        toPixels(p, valueOut);
        bound.right = valueOut.x;
        bound.bottom = valueOut.y;

        if (out != null) {
            out.set(bound);
        }

        return bound;
    }

    @Override
    public float metersToEquatorPixels(float meters) {
        return mProject.metersToEquatorPixels(meters);
    }

    @Override
    public float toMeters(GeoPoint point1, GeoPoint point2) {
        float meters = mProject.getDistanceMeters(GeoPointEx.getfX(point1),
                GeoPointEx.getfY(point1), GeoPointEx.getfX(point2),
                GeoPointEx.getfY(point2));
        return meters;
    }

    @Override
    public double toArea(List<GeoPoint> geoPoints) {
        double dArea = 0;
        if (geoPoints == null)
            return 0;

        int nSize = geoPoints.size();
        if (nSize < 3){
            return 0;
        }
        
        //step 1.以start[0][0]为中心，求距离
        Location gpsP0 = new Location(LocationManager.GPS_PROVIDER);
        gpsP0.setLongitude(GeoPointEx.getdX(geoPoints.get(0)));
        gpsP0.setLatitude(GeoPointEx.getdY(geoPoints.get(0)));
        
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        PosInfo[] xy = new PosInfo[nSize];
        xy[0] = new PosInfo();
        // The east offset is the distance from vertex 0 to a point with this vertex's longitude at
        // vertex 0's latitude. The north offset uses vertex 0's longitude with this vertex's
        // latitude. Each offset is negated when the point lies west or south of vertex 0, and mLon
        // and mLat hold meters here.
        for(int i = 1; i < nSize; i++){
            gps.setLongitude(GeoPointEx.getdX(geoPoints.get(i)));
            gps.setLatitude(GeoPointEx.getdY(geoPoints.get(0)));
            xy[i] = new PosInfo();
            xy[i].mLon = gps.distanceTo(gpsP0);
            if(gps.getLongitude() < gpsP0.getLongitude())
                xy[i].mLon *= -1;
                
            gps.setLongitude(GeoPointEx.getdX(geoPoints.get(0)));
            gps.setLatitude(GeoPointEx.getdY(geoPoints.get(i)));
            xy[i].mLat = gps.distanceTo(gpsP0);
            if(gps.getLatitude() < gpsP0.getLatitude())
                xy[i].mLat *= -1;
        }
        // The shoelace sum wraps the last vertex to the first: offsets (0,0), (100,0), (100,100),
        // (0,100) sum to 20000, which gives 10000 after halving. Taking the absolute value makes
        // the result the same for either winding direction.
        for(int i = 0; i < nSize; ++i) {
            int j = (i + 1) == nSize ? 0 : (i + 1);
            dArea += (xy[i].mLon * xy[j].mLat) - (xy[i].mLat * xy[j].mLon);
        }
        dArea /= 2.0;
        if(dArea < 0)
            dArea *= -1.0;
        
        return dArea;
    }
}
