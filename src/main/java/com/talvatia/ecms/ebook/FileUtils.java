/*
 * Static helpers for the e-book storage layout: path and directory handling, listing .epub3
 * archives and building a book's browser.html path from its two-level folder name.
 */
package com.talvatia.ecms.ebook;

import android.util.Log;

import com.talvatia.ecms.app.AppConfig;
import com.talvatia.ecms.app.MyApplication;

import java.io.File;
import java.io.FileFilter;

public class FileUtils {
    public static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Keeps everything up to and including the last slash, e.g. "a/b/c.html" gives "a/b/"; null,
     * empty or slash-free paths are returned unchanged.
     */
    public static String parentDir(final String path) {
        // Finds the parent path
        String parentPath = path;
        if (parentPath != null && parentPath.length() > 0) {
            int index = parentPath.lastIndexOf("/");
            if (index != -1) {
                parentPath = parentPath.substring(0, index + 1);
            }
        }

        return parentPath;
    }

    public static void ensureCacheDir() {
        AppConfig.dropFolder.mkdirs();
    }

    public static File[] listEpubFiles(final File baseDir) {
        // Creates a filter for retrieving the EPUB files on a folder
        FileFilter epubfileFilter = new FileFilter() {

            public boolean accept(File file) {
                return file.getAbsolutePath().endsWith(".epub3");
            }

        };

        // Matches only paths ending in ".epub3"; listFiles returns null when baseDir is not a
        // readable directory.
        return baseDir.listFiles(epubfileFilter);
    }

    public static void ensureDirectory(String path) {
        File theDir = new File(path);

        // if the directory does not exist, create it
        if (!theDir.isDirectory()) {
            // Creates missing parent directories too; an existing directory is left as is.
            theDir.mkdirs();
            Log.d(TAG + "/mk", "directory not exist");
        } else {
            Log.d(TAG + "/mk", "exist");
        }
    }

    public static void deleteFile(String path) {
        File f = new File(path);
        if(f.exists()) {
            if (f.delete()) {
                Log.d(TAG, "DELETED: " + path);
            } else {
                Log.d(TAG, "Failed to delete file: " + path);
            }
        }
    }

    public static String prefix(String salt) {
        // Throws for a string shorter than two characters.
        return salt.substring(0, 2);
    }

    public static String browserPath(String salt) {
        String base = MyApplication.getInstance().getFilesDir() + "/";
        // e.g. salt "ab12cd" gives the files directory, then the site name, then
        // ebatitle/ab/ab12cd/browser.html.
        return base + AppConfig.getSiteName() + "/ebatitle/" + prefix(salt) + "/" + salt + "/browser.html";
    }
}
