/*
 * Creates falling-raindrop sprites: createFlake places each drop at a random column just above the
 * screen with a random speed, and reuses one scaled bitmap per drop width from a static cache
 * shared by all drops.
 */
package com.zennotec.qd.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

public class Rain {
	@SuppressLint("UseSparseArrays")
	static HashMap<Integer, Bitmap> bitmapMap = new HashMap<Integer, Bitmap>();

	public static Rain createFlake(float screenWidth, Bitmap bitmap,
			Context context) {
		Rain rain = new Rain();
		rain.width = bitmap.getWidth();
		rain.height = bitmap.getHeight();
		// With a 20x40 bitmap and screenWidth 1080, x lies in [0, 1060) and y in (-80, -40], so
		// the drop starts fully above the visible area.
		rain.x = (float) Math.random() * (screenWidth - rain.width);
		rain.y = 0 -(rain.height + (float) Math.random() * (rain.height));
		rain.speed = (float) Math.random() * 125;
		// 缩放雨滴图
		rain.bitmap = bitmapMap.get(rain.width);
		if (rain.bitmap == null) {
			rain.bitmap = Bitmap.createScaledBitmap(bitmap, rain.width,
					rain.height, true);
			bitmapMap.put(rain.width, rain.bitmap);
		}
		return rain;
	}

	// 雨点大小、位置、速度
	public int width, height;
	public float x, y;
	public float speed;
	public Bitmap bitmap;
}
