package com.ralrorix.core.android.utils;

import java.text.DecimalFormat;

public class FileSizeFormat {

    /**
     * 0 is "0KB"; below 1 MB in KB, below 1 GB in MB, else in GB, with up to two decimals.
     */
    public static String getByteString(long size) {
        DecimalFormat format = new DecimalFormat("0.##");
        if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
