/*
 * Shows the frame image under a semi-transparent mask overlay and lets the user pick the mask from
 * thumbnails of the assets in the "bokeh" folder. A background task builds the thumbnail strip by
 * posting one view per asset to the UI thread. Tapping a thumbnail uses its tag as an index into
 * names to decode the chosen asset at screen size into the mask view. The seek bar sets the mask's
 * opacity, and Apply snapshots the combined content container into Utils.tempbitmap before
 * finishing with RESULT_OK.
 */
package com.velnovo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SlidingDrawer;

import com.escrow.BitmapUtils.BitmapCompression;
import com.escrow.BitmapUtils.Utils;
import com.escrow.editorpack.ImageEditorActivity;
import com.example.fotoeditor.R;

import java.io.IOException;
import java.io.InputStream;

public class BokehActivity extends Activity implements OnSeekBarChangeListener {

	LinearLayout linearLayout;
	HorizontalScrollView horizontalScroll;
	SlidingDrawer slidingDrawer;
	String[] names;
	int screenWidth, screenHeight;
	/**
	 * Current overlay bitmap, replaced each time a thumbnail is tapped.
	 */
	Bitmap mask;
	int bmWidth, bmHeight;
	ImageView ivImage, ivMask;
	RelativeLayout rl_content;
	/**
	 * Edge length in pixels of every thumbnail cell, set by the background task before any cell is
	 * built.
	 */
	int thumbSize;
	/**
	 * Asset folder whose listing is in names; onMaskClick builds paths from both, so they must
	 * stay in step.
	 */
	String folderName;

	/**
	 * Time of the last accepted Apply tap; it starts at 0, so the first tap always passes the
	 * one-second check.
	 */
	long mLastClickTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_bokeh);

		// The mask view is looked up before the seek bar listener is registered, because setting
		// the initial progress can call onProgressChanged, which writes to ivMask.
		ivMask = (ImageView) findViewById(R.id.iv_mask);
		SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar1);
		seekBar.incrementProgressBy(5);
		seekBar.setOnSeekBarChangeListener(this);
		// Starts the overlay partly transparent: a progress of 200 becomes a mask alpha of 200 on
		// the 0 to 255 scale.
		seekBar.setProgress(200);

		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		ivImage = (ImageView) findViewById(R.id.ivImage);
		ivImage.setImageBitmap(ImageEditorActivity.getFrameBitmap());

		// Size of the shared working bitmap.
		bmWidth = Utils.tempbitmap.getWidth();
		bmHeight = Utils.tempbitmap.getHeight();

		horizontalScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		linearLayout = (LinearLayout) findViewById(R.id.llh);
		linearLayout.setPadding(10, 10, 10, 10);

		folderName = "bokeh";
		names = getNames(folderName);

		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		new addThumbsToHs().execute();

		Button btn_apply = (Button) findViewById(R.id.btn_apply);

		btn_apply.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// ignore repeated taps within one second
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
			         return;
			    }
			          
			    mLastClickTime = SystemClock.elapsedRealtime();
			    

				rl_content.setDrawingCacheEnabled(true);
				// Captures what rl_content currently draws, the image with the mask at its chosen
				// alpha, as the new working bitmap; the cache is turned off again right after.
				Utils.tempbitmap = Bitmap.createBitmap(rl_content
						.getDrawingCache());
				rl_content.setDrawingCacheEnabled(false);
				setResult(RESULT_OK);
				BokehActivity.this.finish();

			}
		});
	}

	/**
	 * Lists the file names under the given asset path, or returns null if the listing throws.
	 */
	private String[] getNames(String folderName) {
		String[] names = null;
		try {
			names = getAssets().list(folderName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return names;
	}

	class addThumbsToHs extends AsyncTask<Void, Void, Void> {

		/**
		 * tag counts thumbnails as they are attached and becomes each thumbnail's index into
		 * names.
		 */
		int margin, tag;
		/**
		 * Shared by every posted runnable; each one decodes into it and uses it straight away on
		 * the UI thread, so one asset's bitmap never reaches another cell.
		 */
		Bitmap bmp = null;

		@Override
		protected Void doInBackground(Void... arg0) {

			// Gives the worker thread a Looper if it has none.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}

			final BitmapFactory.Options bitOptionsBase = new BitmapFactory.Options();
			bitOptionsBase.inJustDecodeBounds = true;

			// thumbnail size follows the border drawable's width
			BitmapFactory.decodeResource(getResources(),
					R.drawable.hs_image_border, bitOptionsBase);
			// Only the bounds are decoded, so outWidth is read without loading the drawable's
			// pixels.
			thumbSize = bitOptionsBase.outWidth;

			// On shorter screens the cells shrink by 15 pixels; for example a 100 pixel border at
			// a height of 900 gives 85 pixel thumbnails.
			if (Utils.height < 1000)
				thumbSize = thumbSize - 15;

			for (final String name : names) {

				// Runnables run on the UI thread in the order posted, so tags 0, 1, 2 follow the
				// order of names and later map back to the right asset.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Assets are opened at folderName plus name, which at start is
						// "bokeh/<name>".
						try (InputStream in = getAssets().open(folderName + "/" + name)) {
							bmp = BitmapFactory.decodeStream(in);
						} catch (IOException e) {
							e.printStackTrace();
						}

						LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(
								thumbSize, thumbSize);
						imageParam.setMargins(5, 5, 5, 5);

						LinearLayout linLayout = new LinearLayout(
								getApplicationContext());
						linLayout.setPadding(1, 1, 1, 1);
						linLayout.setGravity(Gravity.CENTER);
						linLayout.setLayoutParams(imageParam);
						linLayout
								.setBackgroundResource(R.drawable.hs_image_border);

						ImageView imageView = new ImageView(
								getApplicationContext());
						imageView.setLayoutParams(new LinearLayout.LayoutParams(
								thumbSize, thumbSize));
						// CENTER_INSIDE keeps the asset's aspect ratio inside the square cell.
						imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						imageView.setImageBitmap(bmp);
						imageView.setTag(tag);
						tag++;
						imageView.setOnClickListener(onMaskClick);
						linLayout.addView(imageView);

						linearLayout.addView(linLayout);
					}
				});
			}

			return null;
		}
	}

	private class addMasksToHs extends AsyncTask<Void, Void, Void> {

		int sampleSize, tag;
		Bitmap bmp;

		@Override
		protected Void doInBackground(Void... arg0) {

			if (Looper.myLooper() == null) {
				Looper.prepare();
			}

			final BitmapFactory.Options bitOptionsBase = new BitmapFactory.Options();
			bitOptionsBase.inJustDecodeBounds = true;
			
			try {
				// The sample size is worked out once from the first asset and reused for all of
				// them.
				BitmapFactory.decodeStream(getAssets().open("bokeh/" + folderName +"/"+ names[0]));
				bitOptionsBase.inSampleSize = BitmapCompression.calculateInSampleSize(
						bitOptionsBase, thumbSize, thumbSize);
				sampleSize = bitOptionsBase.inSampleSize;
			} catch (IOException e) {
				
				e.printStackTrace();
			}

			final BitmapFactory.Options options = new BitmapFactory.Options();
			// Decoding with the shared sample size keeps each full asset small before it is
			// scaled.
			options.inSampleSize = sampleSize;

			for (String asset : names) {

				try {
					// Each asset is decoded with the shared sample size, then scaled to exactly
					// thumbSize by thumbSize.
					bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(
							getAssets().open(
									"bokeh/" + folderName + "/" + asset),
							new Rect(), options), thumbSize, thumbSize, false);
				} catch (IOException e) {
					e.printStackTrace();
				}

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						final LinearLayout linLayout = new LinearLayout(
								getApplicationContext());
						LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(
								thumbSize, thumbSize);
						imageParam.setMargins(5, 5, 5, 5);
						linLayout.setLayoutParams(imageParam);
						linLayout
								.setBackgroundResource(R.drawable.hs_image_border);
						linLayout.setPadding(1, 1, 1, 1);
						linLayout.setGravity(Gravity.CENTER);

						ImageView imageView = new ImageView(
								getApplicationContext());
						imageView.setLayoutParams(new LinearLayout.LayoutParams(
								thumbSize, thumbSize));
						imageView.setImageBitmap(bmp);
						imageView.setTag(tag);
						tag++;
						imageView.setOnClickListener(onMaskClick);

						linLayout.addView(imageView);
						linearLayout.addView(linLayout);
					}
				});

			}

			return null;
		}
	}

	View.OnClickListener onThumbClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			linearLayout.removeAllViews();
			// The tag set on the thumbnail is read back as its index.
			int id = Integer.parseInt("" + v.getTag());

			try {
				// The tapped index picks a subfolder of "bokeh", whose listing replaces names
				// before the mask strip is rebuilt.
				folderName = getAssets().list("bokeh")[id];
				names = getNames("bokeh/" + folderName);
			} catch (IOException e) {
				
				e.printStackTrace();
			}

			new addMasksToHs().execute();
		}
	};

	View.OnClickListener onMaskClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = Integer.parseInt("" + v.getTag());
			slidingDrawer.setVisibility(View.VISIBLE);
			// Two streams are opened because the first pass only reads the image bounds and the
			// second decodes the pixels.
			try (InputStream in = getAssets().open(folderName + "/" + names[id]);
					InputStream in2 = getAssets().open(folderName + "/" + names[id])) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				mask = BitmapFactory.decodeStream(in, new Rect(), options);
				// The sample size is computed from those bounds against the screen size, minus 100
				// pixels of height, so the mask is decoded no larger than needed.
				options.inSampleSize = BitmapCompression.calculateInSampleSize(
						options, screenWidth, screenHeight - 100);
				// Must be cleared before the second decode, or it would again return no pixels.
				options.inJustDecodeBounds = false;

				mask = BitmapFactory.decodeStream(in2, new Rect(), options);
				
				ivMask.setImageBitmap(mask);
			} catch (IOException e) {

				e.printStackTrace();
			}

		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Seek bar progress is passed straight to the mask as its alpha, so only the overlay fades
		// and the image below stays fully opaque.
		ivMask.setAlpha(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
