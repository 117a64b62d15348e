package com.mx.garralia.weather;

import android.graphics.Bitmap;

/**
 * One moving bitmap of a weather backdrop. The views move it themselves: the cloudy view by
 * speed, the others by speedX and speedY; startX is where a rain sprite restarts.
 */
final class CloudSprite {
	Bitmap bitmap;
	float x, y, startX;
	float speed, speedX, speedY;
	float rotation;

	CloudSprite() {
	}

	/**
	 * size is the step per frame: speed and speedY; scale is the sideways step speedX.
	 */
	CloudSprite(Bitmap bitmap, float x, float y, float size, float scale) {
		this(bitmap, x, y, size, scale, size);
	}

	/**
	 * Like the five-argument form, with the downward or upward step given apart from size.
	 */
	CloudSprite(Bitmap bitmap, float x, float y, float size, float scale, float step) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		startX = x;
		speed = size;
		speedX = scale;
		speedY = step;
	}

	void init(Bitmap bitmap, float x, float y, float startX, float startY, float rotation,
			float speedX, float speedY) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.startX = startX;
		this.rotation = rotation;
		this.speedX = speedX;
		this.speedY = speedY;
	}
}
