/*
 * Reads a UTF-8 text file given a directory and name, joining lines with their terminators
 * dropped, so "a\nb" yields "ab". A missing file returns null; an IOException returns whatever was
 * read before it.
 */
package com.alipay.sdk.m.ar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 文件操作工具类
 */
public final class b_2 {

    /**
     * 按行读取文件
     */
    public static String a(String path, String fileName) {
        StringBuilder fileSb = new StringBuilder();
        BufferedReader reader = null;
        File file = null;
        try {
            file = new File(path, fileName);
            if (file.exists()) {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    fileSb.append(line);
                }
            } else {
                return null;
            }
        } catch (IOException e) {
        } finally {
            try {
                // Close errors are swallowed, including the null reader left when opening the file
                // fails.
                reader.close();
            } catch (Throwable e) {
            }
        }
        return fileSb.toString();
    }
}
