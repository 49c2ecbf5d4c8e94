/*
 * Keeps decoded bitmaps in a static map of soft references keyed by file name, so the runtime may
 * drop them under memory pressure. When an entry is missing or cleared, get decodes the file at
 * G.CachePath plus the key instead. It also converts a photo's EXIF orientation to a rotation in
 * degrees.
 */
package com.zennotec.qd.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageCache {
	private static HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	public static void put(String key, Bitmap bitmap) {
		SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bitmap);
		cache.put(key, reference);
	}

	public static Bitmap get(String key) {
		Bitmap bitmap = null;
		if (cache.containsKey(key)) {
			bitmap = cache.get(key).get();
			if (bitmap == null) {
				// The disk copy is not put back into the map, so each later get for this key
				// decodes the file again until put is called.
				bitmap = loadFromSD(key);
			}
		} else {
			bitmap = loadFromSD(key);
		}
		return bitmap;
	}

	private static Bitmap loadFromSD(String fileName) {
		File file = new File(G.CachePath + fileName);
		Bitmap bm = null;
		if (file.exists()) {
			bm = BitmapFactory.decodeFile(G.CachePath + fileName);
		}
		return bm;
	}
	
	public static int readPictureDegree(String path) {  
        int degree  = 0;  
        try {  
                ExifInterface exifInterface = new ExifInterface(path);  
                // Orientations other than the three rotations, such as mirrored ones, and an
                // IOException both give 0.
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);  
                switch (orientation) {  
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
        } catch (IOException e) {  
                e.printStackTrace();  
        }  
        return degree;  
    } 
}
