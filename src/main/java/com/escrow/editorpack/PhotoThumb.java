package com.escrow.editorpack;

import android.content.Context;
import android.graphics.Bitmap;

import com.escrow.BitmapUtils.BitmapCompression;
import com.escrow.BitmapUtils.Utils;
import com.example.utils.BitmapUtils;

/** Effect previews of the photo's thumbnail, made off the UI thread. */
public class PhotoThumb {
	Context ctx;
	Bitmap thumb;
	BitmapUtils bUtils = new BitmapUtils();

	public PhotoThumb(Context ctx, Bitmap thumb) {
		this.ctx = ctx;
		this.thumb = thumb;
	}

	/** The thumb tinted with Utils.mColors[i]. */
	public Bitmap getPaperColorThumb(int i) {
		// i must be a valid index of Utils.mColors.
		return bUtils.mergeBitmapColorEffect(thumb, Utils.mColors[i]);
	}

	/** The thumb blended with paper Utils.mPaperResId[i]. */
	public Bitmap getPaperSketchThumb(int i) {
		// Decoded near the thumb's size to save memory, then scaled exactly to it, since
		// mergeBitmapEffect needs paper matching src's size.
		Bitmap paper = BitmapCompression.decodeSampledBitmapFromResource(ctx.getResources(),
				Utils.mPaperResId[i], thumb.getWidth(), thumb.getHeight());
		return bUtils.mergeBitmapEffect(thumb,
				Bitmap.createScaledBitmap(paper, thumb.getWidth(), thumb.getHeight(), false));
	}
}
