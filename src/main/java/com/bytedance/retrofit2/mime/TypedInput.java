package com.bytedance.retrofit2.mime;

import java.io.InputStream;

/**
 * Binary data with an associated mime type.
 */
public interface TypedInput {

  /**
   * @return Returns the mime type.
   */
  String getMimeType();

  long length();

  InputStream openStream();

}
