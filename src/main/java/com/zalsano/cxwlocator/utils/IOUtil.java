/*
 * Closes any Closeable without letting an IOException escape: a null is skipped and a failure is
 * only printed, so callers need no try block.
 */
package com.zalsano.cxwlocator.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

    /**
     * Closes quietly; a null stream is skipped.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
