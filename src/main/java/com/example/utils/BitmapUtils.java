package com.example.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/** The two filter effects: a colour tint and a paper texture blend. Both return a new bitmap of src's size. */
public class BitmapUtils {

	/** src with color laid over it; color's alpha sets the strength, transparent pixels stay transparent. */
	public Bitmap mergeBitmapColorEffect(Bitmap src, int color) {
		// The mutable copy leaves src untouched and gives the Canvas a bitmap it can draw on.
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(out).drawColor(color, PorterDuff.Mode.SRC_ATOP);
		return out;
	}

	/** src multiplied with paper, which must already be scaled to src's size. */
	public Bitmap mergeBitmapEffect(Bitmap src, Bitmap paper) {
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		// Drawn at the origin without scaling. Any part of src the paper doesn't cover stays
		// unmultiplied.
		new Canvas(out).drawBitmap(paper, 0, 0, paint);
		return out;
	}
}
