/*
 * Builds and creates the SDK's directories under Constants.ROOT_DIR. Some live on shared external
 * storage, and others in a private tree beside the app's files directory. Failures are reported
 * through the return value, not by throwing. The directory getters return an empty string when
 * storage is not mounted or a directory cannot be created, while debuggingFile returns null.
 * Several getters first delete a plain file occupying the wanted path.
 */
package com.sdk.game.sdk.manager;

import android.content.Context;
import android.os.Environment;

import com.sdk.game.sdk.constant.Constants;
import com.sdk.game.util.FileUtil;
import com.sdk.game.util.FileUtil.CreateDirectoryException;

import java.io.File;

public class DirectoryManager {

	/**
	 * Subdirectory and file names, each joined under the root with File.separator.
	 */
	private static final String USER_DATA_DIR = "user";
	private static final String PACKAGES_DIR = "packages";
	private static final String GAMES_DIR = "games";
	private static final String PRIVATE_FILES_DIR = "files";
	private static final String PRIVATE_LIBS_DIR = "libs";
	private static final String SCREENSHOTS_DIR = "screenshots";
	private static final String CONFIG_FILE_NAME = "config.cfg";
	private static final String DEBUGGING_FILE = "debugging";
	private static final String USER_DATA_FILE_EXT = ".db";
	
	public static String getExternalStorageState() {
		return Environment.getExternalStorageState();
	}
	
	public static boolean isExternalStorageAvailable() {
		// Only the mounted state counts as available; states such as mounted read-only return
		// false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public static boolean isExternalStorageCanRead() {
		return Environment.getExternalStorageDirectory().canRead();
	}
	
	public static boolean isExternalStorageCanWrite() {
		return Environment.getExternalStorageDirectory().canWrite();
	}
	
	public static String getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	/**
	 * Builds the path only; the file is neither created nor checked. Returns null when external
	 * storage is not mounted.
	 */
	public static String debuggingFile() {
		if (isExternalStorageAvailable()) {
			return getExternalStorageDirectory() + File.separator + Constants.ROOT_DIR + File.separator + DEBUGGING_FILE;
		}
		return null;
	}

	/**
	 * The parent of getFilesDir is the app's data directory, so for .../files the result is
	 * .../<ROOT_DIR>. No directory is created here.
	 */
	public static String getPrivateRootDir(Context context) {
		String packageDir = context.getFilesDir().getParent();
		return packageDir + File.separator + Constants.ROOT_DIR;
	}
	
	public static String getPrivateFilesDir(Context context) {
		String dirs = getPrivateRootDir(context) + File.separator + PRIVATE_FILES_DIR;
		String reval = dirs;
		
		File dir = new File(dirs);
		// A plain file with the directory's name is deleted first; otherwise a directory could not
		// be created at that path.
		if (dir.exists() && dir.isFile()) {
			FileUtil.deleteFile(dir.getAbsolutePath());
		}
		
		try {
			// When FileUtil.mkdirs throws CreateDirectoryException, the method returns an empty
			// string instead of the path.
			FileUtil.mkdirs(dir);
		} catch (CreateDirectoryException e) {
			e.printStackTrace();
			reval = "";
		}
		
		return reval;
	}
	
	/**
	 * Unlike getPrivateFilesDir, this does not remove a plain file at the path before creating the
	 * directory.
	 */
	public static String getPrivateLibsDir(Context context) {
		String dirs = getPrivateRootDir(context) + File.separator + PRIVATE_LIBS_DIR;
		String reval = dirs;
		
		File dir = new File(dirs);
		try {
			FileUtil.mkdirs(dir);
		} catch (CreateDirectoryException e) {
			e.printStackTrace();
			reval = "";
		}
		
		return reval;
	}
	
	/**
	 * Returns "" both when storage is not mounted and when creation fails, so callers must test
	 * for an empty string.
	 */
	public static String getPackagesDir() {
        String dirs = "";
        if (isExternalStorageAvailable()) {
    		dirs = getExternalStorageDirectory() + File.separator + Constants.ROOT_DIR + File.separator + PACKAGES_DIR;
    		
    		File file = new File(dirs);
    		if (file.exists() && file.isFile()) {
    			FileUtil.deleteFile(file.getAbsolutePath());
    		}
    		
    		try {
    			FileUtil.mkdirs(file);
    		} catch (CreateDirectoryException e) {
    			e.printStackTrace();
    			dirs = "";
    		}
        }

		return dirs;
	}
	
	public static String getAppPackagesDir(Context context) {
		String dirs = getPrivateRootDir(context) + File.separator + PACKAGES_DIR;
		
		File dir = new File(dirs);
		if (dir.exists() && dir.isFile()) {
			FileUtil.deleteFile(dir.getAbsolutePath());
		}
		
		// Creation is attempted only when nothing exists at the path after the plain-file check.
		if (!dir.exists()) {
			try {
				FileUtil.mkdirs(dir);
			} catch (CreateDirectoryException e) {
				e.printStackTrace();
				dirs = "";
			}
		}
		
		return dirs;
	}
	
	/**
	 * Uses File.mkdirs directly: "" is returned when it reports false, and any existing entry at
	 * the path is returned unchanged.
	 */
	public static String getGameDir() {
        String dirs = "";
        if (isExternalStorageAvailable()) {
        	dirs = getExternalStorageDirectory() + File.separator + Constants.ROOT_DIR + File.separator + GAMES_DIR;
    		
    		File file = new File(dirs);
    		if (!file.exists()) {
                if (!file.mkdirs()) {
                    return "";
                }
            }
        }

		return dirs;
	}
	
	public static String getAppGameDir(Context context) {
		String dirs = getPrivateRootDir(context) + File.separator + GAMES_DIR;
		String reval = dirs;
		
		File dir = new File(dirs);
		try {
			FileUtil.mkdirs(dir);
		} catch (CreateDirectoryException e) {
			e.printStackTrace();
			reval = "";
		}
		
		return reval;
	}
	
	/**
	 * Same pattern as getScreenshotsDir: external path, "" when unmounted or when creation throws.
	 */
	public static String getUserDir() {
		String dirs= "";

        // 如果SD不可用或目录无法创建,返回空字符串
		if (isExternalStorageAvailable()) {
			dirs = getExternalStorageDirectory() + File.separator + Constants.ROOT_DIR + File.separator + USER_DATA_DIR;
			File file = new File(dirs);
            try {
                FileUtil.mkdirs(file);
            } catch (CreateDirectoryException e) {
                e.printStackTrace();
                dirs = "";
            }
		}

        return dirs;
	}
	
	public static String getScreenshotsDir() {
	    String dirs = "";
	    
	    if (isExternalStorageAvailable()) {
	    	dirs = getExternalStorageDirectory() + File.separator + Constants.ROOT_DIR + File.separator + SCREENSHOTS_DIR;
	    	File file = new File(dirs);

            try {
                FileUtil.mkdirs(file);
            } catch (CreateDirectoryException e) {
                e.printStackTrace();
                dirs = "";
            }
	    }
	    
	    return dirs;
	}
	
	/**
	 * Private counterpart of getUserDir, using File.mkdirs and returning "" only when creation
	 * reports false.
	 */
	public static String getAppUserDir(Context context) {
		String dirs= getPrivateRootDir(context) + File.separator + USER_DATA_DIR;
		
		File file = new File(dirs);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return "";
            }
        }

		return dirs;
	}
	/**
	 * The extension for user data files, ".db".
	 */
	public static String getUserDataFileExt() {
		return USER_DATA_FILE_EXT;
	}
}
