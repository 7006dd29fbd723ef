/*
 * Measures the space a path uses on disk and turns a byte count into a short readable string with
 * a binary unit.
 */
package me.zhouzhuo810.cardphoto.util;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * Adds the lengths of a directory's direct entries without descending into subdirectories; a
     * missing path gives 0.
     */
    public static long getDirSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        long blockSize = 0;
        // listFiles gives null when the path is a plain file or cannot be read: its own length.
        File[] fl = file.listFiles();
        if (fl == null) {
            return file.length();
        }
        for (File f : fl) {
            blockSize += f.length();
        }
        return blockSize;
    }
    /**
     * 转换文件大小
     */
    public static String formatFileSize(long fileS) {
        // Always shows one decimal digit, e.g. 1536 bytes is 1536 / 1024 = 1.5, giving "1.5KB",
        // and exactly 1048576 gives "1.0MB". Units step by 1024; counts under 1024 print as whole
        // bytes, and zero or negative counts print "0B".
        DecimalFormat df = new DecimalFormat("###.0");
        StringBuffer buffer = new StringBuffer();
        if (fileS >= 1024 * 1024 * 1024) {
            double gSize = (double) fileS / (1024 * 1024 * 1024);
            buffer.append(df.format(gSize));
            buffer.append("GB");
        } else if (fileS >= 1024 * 1024) {
            double mSize = (double) fileS / (1024 * 1024);
            buffer.append(df.format(mSize));
            buffer.append("MB");
        } else if (fileS >= 1024) {
            double kSize = (double) fileS / 1024;
            buffer.append(df.format(kSize));
            buffer.append("KB");
        } else if (fileS < 1024) {
            if (fileS <= 0) {
                buffer.append("0B");
            } else {
                buffer.append(fileS);
                buffer.append("B");
            }
        }
        return buffer.toString();
    }
}
