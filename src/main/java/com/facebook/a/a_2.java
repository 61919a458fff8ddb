/*
 * Byte source that reports its size, opens a stream, or reads all bytes.
 */
package com.facebook.a;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public interface a_2 {

    long size();

    InputStream brn() throws FileNotFoundException;

    byte[] bro() throws IOException;
}
