/*
 * Image helpers: a static cache of soft-referenced bitmaps keyed by file name with a fallback that
 * decodes from the app data directory, a lookup of EXIF rotation, and resolution of a Uri to a
 * file path. The cache is filled only by putCache; loadBitmap reads it but does not store what it
 * decodes.
 */
package com.zennotec.qd.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore.Images.ImageColumns;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageUtils {
	
	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure, which is
	 * why a cache hit can still yield null.
	 */
	private static HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

	public static void putCache(String filename, Bitmap bm) {
		SoftReference<Bitmap> b = new SoftReference<Bitmap>(bm);
		bitmapCache.put(filename, b);
	}

	public static Bitmap loadBitmap(String filename) {
		Bitmap bm = null;
		if (bitmapCache.containsKey(filename)) {
			SoftReference<Bitmap> b = bitmapCache.get(filename);
			bm = b.get();
			if (bm == null) {
				// Cleared reference: decode again from disk.
				bm = loadBitmapFromFile(filename);
			}
		} else {
			bm = loadBitmapFromFile(filename);
		}
		return bm;
	}
	
	private static Bitmap loadBitmapFromFile(String filename) {
		Bitmap bm = null;
		// Names are relative to the data directory; a missing file yields null, and decodeFile
		// also returns null for data it cannot decode.
		File f = new File(AppConfig.APP_DATA_DIR + filename);
		if (f.exists()) {
			String filePath = AppConfig.APP_DATA_DIR + filename;
			bm = BitmapFactory.decodeFile(filePath);
		}
		return bm;
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees; normal, flipped or transposed
	 * values and an unreadable file all give 0.
	 */
	public static int getExifRotation(String imgPath) {  
        int degree = 0;  
        ExifInterface exif = null;  
         try {  
             exif = new ExifInterface(imgPath);  
         } catch (IOException e) {  
             e.printStackTrace();  
         }  
        if (exif != null) {  
             int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);  
                 switch (ori) {  
                     case ExifInterface.ORIENTATION_ROTATE_90:  
                         degree = 90;  
                         break;  
                     case ExifInterface.ORIENTATION_ROTATE_180:  
                         degree = 180;  
                         break;  
                     case ExifInterface.ORIENTATION_ROTATE_270:  
                         degree = 270;  
                         break;  
                 }  
            }  
        return degree;
    }
	
	public static String getFilePathFromUri(Context context, Uri uri) {
		String filePath = null;
		if (uri != null) {
			String scheme = uri.getScheme();
			// A scheme-less Uri is treated like a file Uri.
			if (scheme == null)
				filePath = uri.getPath();
			else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
				filePath = uri.getPath();
			} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
				ContentResolver cr = context.getContentResolver();
				// Content Uris are resolved through the media DATA column; other schemes, no row
				// or no such column all leave the result null.
				Cursor cursor = cr.query(uri, new String[]{ImageColumns.DATA}, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int index = cursor.getColumnIndex(ImageColumns.DATA);
						if (index > -1) {
							filePath = cursor.getString(index);
						}
					}
					// Closed whether or not a row was found.
					cursor.close();
				}
			}
		}
		return filePath;
	}

}
