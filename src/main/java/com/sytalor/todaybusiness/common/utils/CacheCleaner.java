/*
 * Walks a file tree to delete it or to sum and format its size; both walks treat anything whose
 * listing is null as a leaf.
 */
package com.sytalor.todaybusiness.common.utils;

import java.io.File;

public class CacheCleaner {

    /** Deletes everything under path, and path itself when deleteRoot is set. */
    public static void deleteRecursively(String path, boolean deleteRoot) {
        delete(new File(path), deleteRoot);
    }

    private static void delete(File file, boolean deleteSelf) {
        // null for a plain file, a missing path or an unreadable directory, so those are not
        // descended into.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are always deleted, so only the root can survive, and only when
                // deleteSelf is false.
                delete(child, true);
            }
        }
        // Files are removed before their directory, so the directory is empty when its own delete
        // comes.
        if (deleteSelf) {
            file.delete();
        }
    }

    /** The total size of the files under file, e.g. "0.0Byte", "512.0Byte", "1.5KB", "2.3MB". */
    public static String getFormattedSize(File file) {
        double size = sizeOf(file);
        String[] units = {"Byte", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until under 1024 or already at GB: 1536 bytes gives 1.5 and "KB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Rounds to one decimal: 2.34 becomes 23.4, then 23, then 2.3.
        return Math.round(size * 10) / 10.0 + units[unit];
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        // A missing path is neither a directory nor a file, so it counts as 0.
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
