package com.tortelix.statistic.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams and cursors without throwing; null is ignored.
 */
public class CloseUtil {

    private CloseUtil() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
