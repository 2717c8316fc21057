package com.dorrizo.siliaoshop.utils;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

/**
 * Closes streams quietly.
 */
public class StreamUtils {

    public static void closeAll(List<? extends Closeable> closeables) {
        for (Closeable c : closeables) {
            if (c == null)
                continue;
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
