package com.fenvalio.maps.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class UtilsBitmap {
    /**
     * Decodes an image from the assets, or returns null when it is missing or not an image.
     */
    public static Bitmap decodeAssetFile(Context context, String strFile) {
        InputStream in = UtilsAssetsFile.OpenAsset(context, strFile);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
