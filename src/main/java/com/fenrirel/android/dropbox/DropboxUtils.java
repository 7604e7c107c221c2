package com.fenrirel.android.dropbox;

import java.io.File;
import java.util.Locale;

/**
 * Helpers for walking the Dropbox app's folder.
 */
public class DropboxUtils {

	private static final String[] IMAGE_EXTENSIONS = { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };

	/**
	 * The folder's own name: "/a/b/Holiday" gives "Holiday".
	 */
	public static String getGroupName(String fullFolderPath) {
		return new File(fullFolderPath).getName();
	}

	/**
	 * Whether the file's extension, in any case, is a picture format.
	 */
	public static boolean isSupportedImageFormat(File file) {
		String name = file.getName().toLowerCase(Locale.US);
		for (String extension : IMAGE_EXTENSIONS) {
			if (name.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}
}
