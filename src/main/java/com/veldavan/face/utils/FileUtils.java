/*
 * Reads a whole file into memory for the caller and turns any read failure into a null result
 * rather than an exception.
 */
package com.veldavan.face.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils {

    /** Null when the file can't be read. */
    public static byte[] readBytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
