package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Binary data with an associated mime type.
 */
public interface TypedOutput {

  /**
   * @return Returns the mime type.
   */
  String getMimeType();

  /**
   * @return Returns the length of the data.
   */
  long length();

  /**
   * Write these bytes directly to the {@code out} stream.
   */
  void writeTo(OutputStream out) throws IOException;

  /**
   * FormBody returns the upper-case hex MD5 of the bytes writeTo sends, or null if hashing fails.
   */
  String computeMd5();

  /**
   * FormBody returns null here.
   */
  String fileName();
}
