package com.escrow.BitmapUtils;

import android.graphics.Bitmap;

import com.escrow.gesture.GesturePoint;
import com.example.fotoeditor.R;

import java.util.ArrayList;

/** State shared by the editor hub and its tools. */
public class Utils {
	/** The hub sets it to the photo before opening a tool; a tool leaves its result here with RESULT_OK. */
	public static Bitmap tempbitmap;
	/** Screen size in px, set by the hub. */
	public static int width, height;
	/** Tints of the colour filter, ARGB; the alpha is the strength. */
	public static int[] mColors = { 0x80FF0000, 0x8000C853, 0x802962FF, 0x80FFAB00, 0x80AA00FF };
	/** Paper textures; [0] is the plain white paper of the "none" slot. */
	public static int[] mPaperResId = { R.drawable.paper_plain, R.drawable.paper_sepia, R.drawable.paper_blue };
	/** Swatches of the brush colours, parallel to mpaintColor. */
	public static int[] mDrawColor = { R.drawable.draw_color_red, R.drawable.draw_color_green,
			R.drawable.draw_color_blue, R.drawable.draw_color_yellow, R.drawable.draw_color_black };
	/**
	 * Packed opaque ARGB brush colours. Index i matches mDrawColor[i], so both arrays must keep
	 * the same length and order, and a swatch index picks its colour here.
	 */
	public static int[] mpaintColor = { 0xFFFF0000, 0xFF00C853, 0xFF2962FF, 0xFFFFD600, 0xFF000000 };
	/** Stroke-size thumbs, thinnest first. */
	public static int[] mStrokeSizer = { R.drawable.stroke_size_1, R.drawable.stroke_size_2,
			R.drawable.stroke_size_3, R.drawable.stroke_size_4, R.drawable.stroke_size_5 };
	/** Points of the last free-hand crop gesture. */
	public static ArrayList<GesturePoint> PointBuffer = new ArrayList<GesturePoint>();
}
