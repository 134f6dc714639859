/*
 * Reads a bundled asset fully into a String, turning I/O failures into unchecked exceptions for
 * callers.
 */
package com.evtaren.app.commons;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AssetsHelper {

    private AssetsHelper() {
    }

    /**
     * Reads a whole asset as UTF-8 text. A missing or unreadable asset throws an unchecked
     * exception.
     */
    public static String assetToString(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read gives -1 and decodes only once at the end, so a
            // multi-byte UTF-8 character split across two chunks stays whole.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("cannot read asset " + name, e);
        }
    }
}
