package com.escrow.editorpack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.Evralix.MahCropListAdapter;
import com.escrow.BitmapUtils.BitmapCompression;
import com.escrow.BitmapUtils.Utils;
import com.example.fotoeditor.ColorFilterActivity;
import com.example.fotoeditor.PaperFilterActivity;
import com.example.fotoeditor.R;
import com.quanorel.DrawActivity;
import com.velnovo.BokehActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import crop.customViews.ImageCropActivity;
import crop.customViews.PaintAndCropActivity;

/**
 * The editor another app hands a photo to (ACTION_EDIT of image/*). It holds the photo being edited
 * and opens each tool; a tool that ends with RESULT_OK leaves the new photo in Utils.tempbitmap.
 * Each hub keeps its own photo and hands it to the tools whenever it comes to the front; Save writes
 * it back to the Intent's Uri in the format it was decoded from (PNG, WebP, else JPEG).
 */
public class ImageEditorActivity extends Activity implements OnClickListener {
	/**
	 * Only results with this request code are taken as a new photo in onActivityResult.
	 */
	static final int REQUEST_TOOL = 1;
	/**
	 * Static so tools can read the photo through getFrameBitmap(). onResume points it back at this
	 * hub's own frame.
	 */
	private static Bitmap frameBitmap;
	/**
	 * This hub's own photo. frameBitmap may point at another hub's photo while this one is behind.
	 */
	private Bitmap frame;
	/**
	 * Stays JPEG unless decode() finds a PNG or WebP source. Save writes in this format.
	 */
	private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
	ImageView ivFrame;

	/** The photo of the hub in front: mutable ARGB_8888, no bigger than the screen. */
	public static Bitmap getFrameBitmap() {
		return frameBitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_editor);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Utils.width = dm.widthPixels;
		Utils.height = dm.heightPixels;
		ivFrame = (ImageView) findViewById(R.id.iv_frame);
		for (int id : new int[] { R.id.btn_color, R.id.btn_paper, R.id.btn_draw, R.id.btn_bokeh, R.id.btn_crop, R.id.btn_save })
			findViewById(id).setOnClickListener(this);

		// decode() gives null when the stream fails or the image can't be decoded. The hub then
		// closes without setting a result.
		Bitmap photo = decode();
		if (photo == null) {
			finish();
			return;
		}
		setFrame(photo);
	}

	/** Decodes the Intent's image, subsampled to about the screen size. */
	private Bitmap decode() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			options.inJustDecodeBounds = true;
			// Bounds-only pass: fills outWidth, outHeight and outMimeType without allocating
			// pixels. The stream is opened again below because this one has been read.
			try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
				BitmapFactory.decodeStream(in, null, options);
			}
			if ("image/png".equals(options.outMimeType))
				format = Bitmap.CompressFormat.PNG;
			else if ("image/webp".equals(options.outMimeType))
				format = Bitmap.CompressFormat.WEBP;
			// Subsampling goes by powers of two only, so the result can still be bigger than the
			// screen. setFrame scales it down the rest of the way.
			options.inSampleSize = BitmapCompression.calculateInSampleSize(options, Utils.width, Utils.height);
			options.inJustDecodeBounds = false;
			try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
				return BitmapFactory.decodeStream(in, null, options);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void setFrame(Bitmap b) {
		// Fit the screen, never scale up. Example: 2000x1500 on a 1080x1920 screen gives s =
		// min(1, 0.54, 1.28) = 0.54, so 1080x810.
		float s = Math.min(1f, Math.min((float) Utils.width / b.getWidth(), (float) Utils.height / b.getHeight()));
		b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * s), Math.round(b.getHeight() * s), true);
		// The copy is mutable ARGB_8888 whatever config came in, and it is a new bitmap separate
		// from the one a tool returned.
		frame = frameBitmap = b.copy(Bitmap.Config.ARGB_8888, true);
		// Shown pixel for pixel, so the tools' overlays sized to the bitmap line up with it.
		frame.setDensity(Bitmap.DENSITY_NONE);
		ivFrame.setImageBitmap(frame);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Another hub may have replaced the static photo while this one was behind. Take it back
		// before any tool reads it.
		frameBitmap = frame;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_color)
			openTool(ColorFilterActivity.class);
		else if (id == R.id.btn_paper)
			openTool(PaperFilterActivity.class);
		else if (id == R.id.btn_draw)
			openTool(DrawActivity.class);
		else if (id == R.id.btn_bokeh)
			openTool(BokehActivity.class);
		else if (id == R.id.btn_crop)
			showCropList();
		else if (id == R.id.btn_save)
			save();
	}

	private void save() {
		// "wt" truncates, so a smaller new image leaves no tail of the old file.
		try (OutputStream out = getContentResolver().openOutputStream(getIntent().getData(), "wt")) {
			// PNG ignores the quality. A null stream or a failed compress is reported like any
			// write error.
			if (out == null || !frame.compress(format, 100, out))
				throw new IOException("not written");
		} catch (IOException | SecurityException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.editor_save_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// Returns the same Uri, which now holds the edited image.
		setResult(RESULT_OK, new Intent().setData(getIntent().getData()));
		finish();
	}

	private void showCropList() {
		// Same order as R.array.editor_crop_types and the icons below. which indexes all three.
		final Class<?>[] tools = { ImageCropActivity.class, PaintAndCropActivity.class };
		MahCropListAdapter adapter = new MahCropListAdapter(this, getResources().getStringArray(R.array.editor_crop_types),
				new int[] { R.drawable.crop_shape_icon, R.drawable.crop_free_icon });
		new AlertDialog.Builder(this).setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openTool(tools[which]);
			}
		}).show();
	}

	private void openTool(Class<?> tool) {
		// The tool gets the frame itself, not a copy. setFrame copies whatever comes back.
		Utils.tempbitmap = frame;
		startActivityForResult(new Intent(this, tool), REQUEST_TOOL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled tool leaves the frame unchanged.
		if (requestCode == REQUEST_TOOL && resultCode == RESULT_OK)
			setFrame(Utils.tempbitmap);
	}
}
