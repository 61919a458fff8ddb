/*
 * Appends lines to one log file whose directory, name and header are static fields set through
 * configure. log wraps a single string and logThrowable wraps a stack trace. Both pass through
 * writeLines, which builds the header followed by ", " plus each entry and a newline. All entry
 * points are static synchronized, so writes from different threads do not interleave within the
 * file.
 */
package com.alipay.sdk.m.log;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import com.alipay.sdk.m.ar.a_2;

public final class Logger2 {
    public static String fileName = "";
    public static String header = "";
    public static String logDir = "";

    public static synchronized void writeLines(List<String> lines) {
        List<String> lines2 = (List) ZeusTransformUtils.wrapperContextForParams(lines, List.class, "com.bytedance.minigame.transfer.plugin");
        // Nothing is written unless a_2.a returns false for both fileName and header.
        if (!a_2.a(fileName)) {
            if (!a_2.a(header)) {
                StringBuffer sb = new StringBuffer();
                sb.append(header);
                for (Object line : lines2) {
                    sb.append(", " + (String) ZeusTransformUtils.preCheckCast(line, String.class, "com.bytedance.minigame.transfer.plugin"));
                }
                sb.append("\n");
                // Any I/O failure is swallowed, so callers never learn whether the line was
                // written.
                try {
                    File file = new File(logDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File file2 = new File(logDir, fileName);
                    if (!file2.exists()) {
                        file2.createNewFile();
                    }
                    FileWriter writer = null;
                    // The check adds a character count to a byte length; for example, a 51000-byte
                    // file and a 300-character line give 51300, which is over 51200, so the file
                    // is rewritten holding only that line.
                    long fileSize = file2.length();
                    int length = sb.length();
                    // Append while the file stays within 50 KB, otherwise overwrite it
                    if (((long) (length + 0)) + fileSize <= 51200) {
                        writer = new FileWriter(file2, true);
                    } else {
                        writer = new FileWriter(file2);
                    }
                    writer.write(sb.toString());
                    writer.flush();
                    writer.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static synchronized void configure(String dir, String name, String header2) {
        synchronized (Logger2.class) {
            logDir = dir;
            fileName = name;
            header = header2;
        }
    }

    public static synchronized void log(String content) {
        List<String> lines = new ArrayList<>();
        lines.add(content);
        writeLines(lines);
    }

    public static synchronized void logThrowable(Throwable tr) {
        List<String> lines = new ArrayList<>();
        String logStr = "";
        // A null throwable still writes a line, containing only the header and ", ".
        if (tr != null) {
            StringWriter sw = new StringWriter();
            tr.printStackTrace(new PrintWriter(sw));
            logStr = sw.toString();
        }
        lines.add(logStr);
        writeLines(lines);
    }
}
