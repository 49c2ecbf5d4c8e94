/*
 * Returns the text after the last slash: "a/b/c.apk" gives "c.apk", no slash gives the whole
 * string.
 */
package com.zennotec.qd.util;

public class FileNameUtils {
	
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		return path.substring(path.lastIndexOf("/") + 1);
	}
	
}
