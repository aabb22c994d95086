/*
 * Reads an InputStream to its end, 1024 bytes at a time, into one byte buffer. The whole result is
 * then decoded as UTF-8 at once, so a multi-byte character split across two reads stays whole.
 */
package com.fenvalio.maps.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UtilsString {
    /**
     * Reads the whole stream as UTF-8 text.
     */
    public static String inputStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }
}
