/*
 * Converts between x,y float or double pairs and GeoPoint's integer microdegree coordinates, with
 * x taken as longitude and y as latitude, and formats coordinates as decimal or
 * degree-minute-second text. getDecimalPoint supplies the fractional parts that the sexagesimal
 * formatting needs.
 */
package com.fenvalio.maps;

import android.graphics.PointF;

import com.fenvalio.android.maps.GeoPoint;

import java.math.BigDecimal;
import java.util.Locale;

public class GeoPointEx {
    public static GeoPoint PointF2GeoPoint(PointF pt) {
        // The int cast truncates toward zero rather than rounding, so 116.3974569 becomes
        // 116397456, and GeoPoint receives latitude (y) first.
        return new GeoPoint((int) (pt.y * 1e6), (int) (pt.x * 1e6));
    }

    public static GeoPoint Float2GeoPoint(float x, float y) {
        return new GeoPoint((int) (y * 1e6), (int) (x * 1e6));
    }

    public static GeoPoint Double2GeoPoint(double x, double y) {
        return new GeoPoint((int) (y * 1e6), (int) (x * 1e6));
    }

    public static PointF GeoPoint2PoinF(GeoPoint geo) {

        PointF pt = new PointF(geo.getLongitudeE6() / 1e6f,
                geo.getLatitudeE6() / 1e6f);
        return pt;
    }

    public static float getfX(GeoPoint geo) {
        return (float) geo.getLongitudeE6() / 1e6f;
    }

    public static double getdX(GeoPoint geo) {
        return (double) geo.getLongitudeE6() / 1e6;
    }

    public static float getfY(GeoPoint geo) {
        return (float) geo.getLatitudeE6() / 1e6f;
    }

    public static double getdY(GeoPoint geo) {
        return geo.getLatitudeE6() / 1e6;
    }

    public static String toDoubleString(GeoPoint geo) {
        double lon = getdX(geo);
        double lat = getdY(geo);
        return (Double.toString(lon) + "," + Double.toString(lat));
    }

    /**
     * The absolute value is split and a minus sign is re-added, so -116.5 gives degrees 116, temp
     * 30.0, minute 30 and second 0.0, formatted as -116°30′0.0″. Seconds are rounded to one
     * decimal using the default locale's separator.
     */
    public static String toSexagesimalString(double num) {
        int degrees = (int) Math.floor(Math.abs(num));
        double temp = getDecimalPoint(Math.abs(num)) * 60;
        int minute = (int) Math.floor(temp);
        double second = getDecimalPoint(temp) * 60;
        String value = null;

        if (num < 0)
            value = String
                    .format(Locale.getDefault(), "-%d°%d′%.1f″", degrees,
                            minute, second);
        else
            value = String.format(Locale.getDefault(), "%d°%d′%.1f″", degrees,
                    minute, second);
        return value;
    }

    /**
     * The integer part is subtracted through BigDecimals built from string forms, so 116.25 yields
     * exactly 0.25 without binary subtraction noise. Callers here pass non-negative values.
     */
    private static double getDecimalPoint(double num) {
        int fInt = (int) num;
        String s = Double.toString(num);
        BigDecimal b1 = new BigDecimal(s);
        String s1 = Integer.toString(fInt);
        BigDecimal b2 = new BigDecimal(s1);
        double dPoint = b1.subtract(b2).doubleValue();
        return dPoint;

    }


}
