/*
 * Converts between map type labels and the numeric codes used across the offline package: image is
 * 1 and vector is 2.
 */
package com.fenvalio.maps.offline;

public class MapType {
    public static String MAP_TYPE_STRING_VEC="矢量";
    public static String MAP_TYPE_STRING_IMG="影像";

    /**
     * An unknown label gives -1, and a null label throws NullPointerException.
     */
    public static int getMapType(String mapType){
        int iniMapType=-1;
        if(mapType.equals(MAP_TYPE_STRING_IMG)){
            iniMapType= 1;
        }else if(mapType.equals(MAP_TYPE_STRING_VEC)){
            iniMapType= 2;
        }
        return iniMapType;

    }

    public static String getMapType(int mapType){
        // Any code other than 1 or 2 gives an empty string.
        String iniMapType="";
        switch(mapType){
            case 1:
                iniMapType=MAP_TYPE_STRING_IMG;
                break;
            case 2:
                iniMapType=MAP_TYPE_STRING_VEC;
                break;
        }
        return iniMapType;
    }
}
