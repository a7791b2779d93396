/*
 * Reads a whole asset into memory through a 4 KB buffer until the stream ends, then decodes it as
 * UTF-8; RulesTest uses it to load images.json.
 */
package com.telritro.cutegirlskinsformcpe.utils;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileReader {
    /**
     * Reads a whole asset as UTF-8 text.
     */
    public static String getStringFromFile(AssetManager am, String path) throws IOException {
        InputStream istr = am.open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = istr.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding once after every byte is gathered keeps a multi-byte character that spans
            // two reads whole.
            return out.toString("UTF-8");
        } finally {
            // Runs even when a read or the decoding throws; the IOException still reaches the
            // caller.
            istr.close();
        }
    }
}
