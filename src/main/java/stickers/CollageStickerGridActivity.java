/*
 * Shows a grid of sticker images for the user to pick one, and returns the pick to the calling
 * screen. The grid lists the images in one subfolder of the "stickers" assets, followed by the
 * files in the app's private "Stickers/<folderName>" directory. That directory name comes from the
 * launching intent. The shared `list` feeds `ImageAdapter`, and `names` holds the asset paths for
 * the first `names.length` cells. Three category buttons rebuild `list` and the adapter from
 * `folders[0]`, `folders[1]` or `folders[2]`. A tap on a cell decodes the image into the static
 * `bmp` and `Help.mBitmap`, sets `RESULT_OK` and finishes. A banner ad is loaded once, in
 * `onCreate`.
 */
package stickers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.video.collagemaker.Help;
import com.video.collagemaker.R;
import com.video.collagemaker.SplashScreenActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Grid taps arrive at `onItemClick`, and taps on the three category buttons arrive at `onClick`;
 * the back button has its own listener.
 */
public class CollageStickerGridActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{

	DisplayImageOptions optsThumb;
	DisplayImageOptions optsFull;
	private ImageLoader imageLoader;
	int width;
	TextView title;
	/**
	 * Every cell of the grid comes from this list: asset items first, then downloaded files, so
	 * cell `i` matches `names[i]` while `i` is less than `names.length`.
	 */
	ArrayList<HsItem>list=new ArrayList<HsItem>();
	ArrayList<HsItem>list2=new ArrayList<HsItem>();

	/**
	 * `names` holds full asset paths for the shown category, and `folders` holds the subfolder
	 * names under "stickers", in the order returned by the asset listing.
	 */
	String names[],folders[];
	ImageAdapter adapter;
	/**
	 * Set to the last tapped position just before the adapter is refreshed.
	 */
	int pos=0;
	/**
	 * Static, so the decoded sticker is still reachable after this activity finishes.
	 */
	public static Bitmap bmp;
	ImageView back,animal,baby,birthday;
	DisplayMetrics metrics;
	int w;
	int h;
	GridView gv;
	Context mContext;
	/**
	 * Elapsed-realtime stamp of the last accepted back tap, used to ignore repeats.
	 */
	long mLastClickTime;

	AdView adView;
	String folderName;
	private FrameLayout adContainerView;
	ArrayList<HsItem>list3=new ArrayList<HsItem>();

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.lay_sticker_grid);

		this.mContext = this;


		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		adContainerView = findViewById(R.id.ad_view_container);
		// Step 1 - Create an AdView and set the ad unit ID on it.
		adView = new AdView(this);
		adView.setAdUnitId(SplashScreenActivity.admob_banner_sticker_id);
		adContainerView.addView(adView);
		// `adView` must already be in the container and have its ad unit set before `loadBanner`
		// sizes it and requests an ad.
		loadBanner();

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		w = metrics.widthPixels;
		h =metrics.heightPixels;

		Intent intent=getIntent();
		// If the asset listing throws, `folders` stays null.
		try {
			folders=getAssets().list("stickers");
		} catch (IOException e) { }
		folderName = intent.getStringExtra("folderName");
		back=(ImageView)findViewById(R.id.btnBack);
		animal=(ImageView)findViewById(R.id.btn_animal);
		baby=(ImageView)findViewById(R.id.btn_baby);
		birthday=(ImageView)findViewById(R.id.btn_birth);
		animal.setOnClickListener(this);
		baby.setOnClickListener(this);
		birthday.setOnClickListener(this);



		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap within 2000 ms of the last accepted one is dropped, so a quick double tap
				// triggers one back action.
				if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){ return; } mLastClickTime = SystemClock.elapsedRealtime();
				onBackPressed();
			}
		});

		list.clear();
		// The first category is shown on start; asset entries are added before downloaded files so
		// that asset positions line up with `names`.
		String paths="stickers"+"/"+folders[0];
		names=getNames(paths);
		for(String name:names)
			list.add(new HsItem("assets://"+name, true));
		File ff = new File(getFilesDir()+"/Stickers/"+folderName);
		// The directory is created if missing, so `listFiles` lists a real directory, giving an
		// empty array on a first run.
		if(!ff.exists())
			ff.mkdirs();
		File[] files = ff.listFiles();
		for(File file:files)
			list.add(new HsItem("file://"+file.getAbsolutePath(),true));
		// The image loader must be set up before the adapter is attached, because `getView` calls
		// `imageLoader.displayImage`.
		initImageLoader();
		imageLoader = ImageLoader.getInstance();
		gv=(GridView)findViewById(R.id.gridView1);
		adapter=new ImageAdapter(this);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);

		title=(TextView)findViewById(R.id.title);
		title.setTypeface(Help.getTypeface(mContext, "arial.ttf"));
		Help.setSize(back,70,70,false);
		Help.setSize(animal,150,150,false);
		Help.setSize(baby,150,150,false);
		Help.setMargin(baby,120,0,120,0,false);
		Help.setSize(birthday,150,150,false);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Lists the entries of an asset folder and prefixes each one with the folder path, e.g.
	 * "stickers/X" holding "a.png" gives "stickers/X/a.png"; these paths can be passed straight to
	 * `getAssets().open`.
	 */
	private String[] getNames(String path) {
		String paths[] = null;
		try {
			paths = getAssets().list(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < paths.length; i++)
			paths[i] = path + "/" + paths[i];
		return paths;
	}
	/**
	 * `optsFull` loads images unscaled, and `optsThumb` scales them exactly to the view and is the
	 * loader's default. Both decode as ARGB_4444, which uses two bytes per pixel. The weak memory
	 * cache lets cached bitmaps be collected under memory pressure.
	 */
	private void initImageLoader() {
		optsFull = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE)
				.showImageOnLoading(0)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.build();
		optsThumb = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(optsThumb)
				.memoryCache(new WeakMemoryCache()).build();
		ImageLoader.getInstance().init(config);



	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
		HsItem item=list.get(position);
		String url = item.path;
		String name=new File(url).getName();
		pos=position;
		adapter.notifyDataSetChanged();
		if(item.isAvailable){
			try (InputStream in = getAssets().open(names[position])) {
				Help.mBitmap = bmp = BitmapFactory.decodeStream(in);
			} catch (Exception e) {Help.mBitmap = bmp = BitmapFactory.decodeFile(url.replace("file://", ""));
			}
			// The result is set before `finish`, so the caller receives `RESULT_OK`, and the
			// chosen image is read from `bmp` or `Help.mBitmap`.
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(0, R.anim.dialog_close);
		}
	}

	/**
	 * Reads the outer `list` directly, so any change to `list` needs `notifyDataSetChanged` or a
	 * new adapter.
	 */
	private class ImageAdapter extends BaseAdapter {
		public Activity activity;
		private LayoutInflater inflater = null;



		public ImageAdapter(Activity activity) {
			this.activity = activity;
			inflater = LayoutInflater.from(activity);
			inflater = activity.getLayoutInflater();
			activity.getResources().getDisplayMetrics();

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder{
			ImageView iv;
			LinearLayout ll_border;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A new cell is inflated and styled only when no recycled view is offered; a recycled
			// cell reuses the `ViewHolder` stored in its tag.
			if (convertView == null)
			{
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.sub_sticker_img_raw,null);
				holder.ll_border = (LinearLayout)convertView.findViewById(R.id.mainLay);
				holder.iv = (ImageView)convertView.findViewById(R.id.ivpip_tiny);
				holder.iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				Help.setSize(holder.ll_border,321,317,false);
				holder.ll_border.setBackgroundResource(R.drawable.art_bg_click);
				int w = Help.w(40);
				holder.ll_border.setPadding(w, w, w, w);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			// The last cell also gets a bottom margin of 40, so it is not flush with the grid's
			// end. Every other cell resets to top-only, because a recycled view may have held the
			// last position.
			if(position==list.size()-1)Help.setMargin(holder.ll_border,0,40,0,40,false);
			else Help.setMargin(holder.ll_border,0,40,0,0,false);
			HsItem item=list.get(position);
			// Items created in this class all pass `true`, so they load with `optsFull`
			// (unscaled).
			if (item.isAvailable)
			{
				imageLoader.displayImage(item.path, holder.iv,optsFull);
			}
			else
				imageLoader.displayImage(item.path, holder.iv,optsThumb);


			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		if(v==animal)
		{
			animal.setImageResource(R.drawable.animal_press);
			baby.setImageResource(R.drawable.baby_unpress);
			birthday.setImageResource(R.drawable.birthday_unpress);

			list.clear();
			String paths="stickers"+"/"+folders[0];

			names=getNames(paths);
			for(String name:names)
				list.add(new HsItem("assets://"+name, true));
			File ff = new File(getFilesDir()+"/Stickers/"+folderName);
			if(!ff.exists())
				ff.mkdirs();
			File[] files = ff.listFiles();
			for(File file:files)
				list.add(new HsItem("file://"+file.getAbsolutePath(),true));
			initImageLoader();
			imageLoader = ImageLoader.getInstance();
			gv=(GridView)findViewById(R.id.gridView1);
			// A new adapter replaces the old one, so the grid redraws from the rebuilt `list`.
			adapter=new ImageAdapter(this);
			gv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

		else if(v==baby)
		{
			animal.setImageResource(R.drawable.animal_unpress);
			baby.setImageResource(R.drawable.baby_press);
			birthday.setImageResource(R.drawable.birthday_unpress);

			list.clear();
			String paths="stickers"+"/"+folders[1];

			names=getNames(paths);
			for(String name:names)
				list.add(new HsItem("assets://"+name, true));
			File ff = new File(getFilesDir()+"/Stickers/"+folderName);
			if(!ff.exists())
				ff.mkdirs();
			File[] files = ff.listFiles();
			for(File file:files)
				list.add(new HsItem("file://"+file.getAbsolutePath(),true));
			initImageLoader();
			imageLoader = ImageLoader.getInstance();
			gv=(GridView)findViewById(R.id.gridView1);
			adapter=new ImageAdapter(this);
			gv.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		}
		else if(v==birthday)
		{
			animal.setImageResource(R.drawable.animal_unpress);
			baby.setImageResource(R.drawable.baby_unpress);
			birthday.setImageResource(R.drawable.birthday_press);

			list.clear();
			String paths="stickers"+"/"+folders[2];

			names=getNames(paths);
			for(String name:names)
				list.add(new HsItem("assets://"+name, true));
			File ff = new File(getFilesDir()+"/Stickers/"+folderName);
			if(!ff.exists())
				ff.mkdirs();
			File[] files = ff.listFiles();
			for(File file:files)
				list.add(new HsItem("file://"+file.getAbsolutePath(),true));
			initImageLoader();
			imageLoader = ImageLoader.getInstance();
			gv=(GridView)findViewById(R.id.gridView1);
			adapter=new ImageAdapter(this);
			gv.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		}
	}

	/**
	 * The ad size has to be set on `adView` before `loadAd`; the request itself comes from
	 * `ConsentSDK`.
	 */
	private void loadBanner() {

		AdSize adSize = getAdSize();
		adView.setAdSize(adSize);
		AdRequest adRequest = ConsentSDK.getAdRequest(this);
		adView.loadAd(adRequest);

	}

	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Converts the pixel width to dp for the adaptive banner, e.g. 1080 px at density 3.0
		// gives an ad width of 360.
		int adWidth = (int) (widthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

}
