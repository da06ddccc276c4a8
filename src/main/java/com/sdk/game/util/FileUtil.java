/*
 * File-system helpers for making and removing directories. mkdirs reports failure through a
 * checked exception, while deleteFile reports it only through its return value and removes a tree
 * depth first.
 */
package com.sdk.game.util;

import java.io.File;

public class FileUtil {

    /**
     * Thrown when a directory is missing and cannot be created.
     */
    public static class CreateDirectoryException extends Exception {
        public CreateDirectoryException(String message) {
            super(message);
        }
    }

    /**
     * Creates the directory and its missing parents. An existing directory is fine; a path that
     * still is no directory afterwards (for example a regular file) throws.
     */
    public static void mkdirs(File dir) throws CreateDirectoryException {
        if (dir.isDirectory()) {
            return;
        }
        // mkdirs also returns false when the directory appeared in between, e.g. made by another
        // thread. The second check tells that apart from a real failure.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new CreateDirectoryException("can not create directory: " + dir.getAbsolutePath());
        }
    }

    /**
     * Deletes a file, or a directory with everything in it. Returns true when nothing is left at
     * the path.
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            // listFiles gives null when the directory cannot be listed. Then only the delete below
            // is tried, which fails on a non-empty directory.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children go first because File.delete removes only empty directories. Their
                    // results are ignored and the final check covers them.
                    deleteFile(child.getAbsolutePath());
                }
            }
        }
        // Also true when the path never existed.
        return file.delete() || !file.exists();
    }
}
