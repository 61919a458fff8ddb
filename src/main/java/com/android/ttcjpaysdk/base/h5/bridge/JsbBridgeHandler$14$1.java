/*
 * Background task that finishes a download. It reads the whole input stream into memory, makes
 * sure the target directory exists, and writes the bytes to a file inside it. It then reports true
 * through the result callback and opens the file as a PDF. Any error along the way reports false.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class JsbBridgeHandler$14$1 implements Runnable {
    final JsbBridgeHandler$14 this$1;
    final InputStream val$inputStream;

    JsbBridgeHandler$14$1(JsbBridgeHandler$14 jsbBridgeHandler$14, InputStream inputStream) {
        this.this$1 = jsbBridgeHandler$14;
        this.val$inputStream = inputStream;
    }

    @Override
    public void run() {
        try {
            byte[] bArr = this.this$1.this$0.readStreamBytes(this.val$inputStream);
            if (!this.this$1.val$directory.exists()) {
                this.this$1.val$directory.mkdir();
            }
            // An empty name is replaced by the current time in milliseconds followed by a fixed
            // suffix ending in .pdf; for example, 1234 ms gives 1234 followed by that suffix.
            String string = this.this$1.val$fileName.isEmpty()
                    ? System.currentTimeMillis() + "-\u534f\u8bae.pdf" : this.this$1.val$fileName;
            File file = new File(String.valueOf(this.this$1.val$directory) + File.separator + string);
            String directoryPath = this.this$1.val$directory.getCanonicalPath();
            // Both paths are canonicalised before comparing, so a name such as ../x.pdf that
            // resolves above the directory throws and ends as false. The trailing separator stops
            // a sibling directory whose name starts with the same text from passing.
            if (!file.getCanonicalPath().startsWith(directoryPath + File.separator)) {
                throw new IOException("file name resolves outside the download directory");
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bArr);
            fileOutputStream.close();
            InputStream inputStream = this.val$inputStream;
            if (inputStream != null) {
                inputStream.close();
            }
            // The result is reported before openPdfFile runs.
            this.this$1.val$resultCallback.onResult(true);
            this.this$1.this$0.openPdfFile(file);
        } catch (Throwable th) {
            this.this$1.val$resultCallback.onResult(false);
        }
    }
}
