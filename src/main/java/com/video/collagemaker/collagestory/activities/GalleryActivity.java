/*
 * Lets the user fill a fixed number of photo slots, Constant.imageCount2Select, from the device's
 * images before cropping. A background RxJava job queries MediaStore newest first, and for each
 * image it builds folder entries on the main thread. Each new parent folder gets a row in the
 * horizontal folder strip and a PhotoListFragment page in the pager at the same position, so
 * picking a folder and swiping pages stay in step. Constant.selectedImagesList starts with a
 * placeholder resource URI in every slot. Image taps fill the slot at the static currentIndex, and
 * remove taps put the placeholder back.
 */
package com.video.collagemaker.collagestory.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.video.collagemaker.R;
import com.video.collagemaker.collagestory.Classes.Constant;
import com.video.collagemaker.collagestory.Classes.FolderListContent;
import com.video.collagemaker.collagestory.Classes.Helper;
import com.video.collagemaker.collagestory.Classes.ImageListContent;
import com.video.collagemaker.collagestory.Utils.StringUtils;
import com.video.collagemaker.collagestory.adapters.ImageFileAdapter;
import com.video.collagemaker.collagestory.adapters.ImageFolderAdapter;
import com.video.collagemaker.collagestory.adapters.SelectedImageAdapter;
import com.video.collagemaker.collagestory.adapters.ViewPagerAdapter;
import com.video.collagemaker.collagestory.fragment.PhotoListFragment;
import com.video.collagemaker.collagestory.interfaces.OnImageRemoveClickListener;
import com.video.collagemaker.collagestory.model.FolderItem;
import com.video.collagemaker.collagestory.model.ImageItem;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, ImageFolderAdapter.OnImageFolderClickListener, ImageFileAdapter.OnImageFileClickListener, OnImageRemoveClickListener {

    Context context;
    ImageView header_back_btn;
    TextView header_text;
    RelativeLayout fol_rec_rel;

    String TAG = "GalleryActivity";

    RecyclerView folderRecyclerView, rv_selectedImages;
    ViewPager viewPager_Images;
    ImageFolderAdapter imageFolderAdapter;
    ViewPagerAdapter viewPagerAdapter;
    PhotoListFragment photoListFragment;
    SelectedImageAdapter selectedImageAdapter;

    ImageView select_done;
    /**
     * Index of the slot the next picked image goes into, kept between 0 and imageCount2Select - 1
     * by the tap handlers; it is static, so onBackPressed resets it.
     */
    public static int currentIndex = 0;
    boolean toast_1Time = true;
    public static ImageItem isSelectedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        context = this;

        header_back_btn = findViewById(R.id.header_back_btn);
        header_text = findViewById(R.id.header_text);
        header_text.setText(context.getResources().getString(R.string.select_photo));

        header_back_btn.setOnClickListener(view -> onBackPressed());
        fol_rec_rel = findViewById(R.id.fol_rec_rel);

        Helper.setSize(fol_rec_rel, 1080, 132);
        Helper.setSize(header_back_btn, 70, 70, true);

        folderRecyclerView = findViewById(R.id.folderRecyclerView);
        Helper.setSize(findViewById(R.id.rv_and_done_Layout), 1080, 232);
        Helper.setSize(findViewById(R.id.sel_img_rec_layout), 880, 232);
        Helper.setSize(findViewById(R.id.img_crop_done_layout), 200, 232);

        rv_selectedImages = findViewById(R.id.rv_selectedImages);
        viewPager_Images = findViewById(R.id.viewPager_Images);
        select_done = findViewById(R.id.select_done);
        Helper.setSize(select_done, 100, 100);

        select_done.setOnClickListener(v -> {
            // Placeholder slots are skipped and the slot order is kept, so with 4 slots of which 2
            // are filled, only those 2 paths go to CropImage.
            if (Constant.selectedImagesList.size()>0) {
                for (String paths : Constant.selectedImagesList) {
                    if (!paths.contains("android.resource://"))
                    Constant.temp_selectedImagesList.add(paths);
                }
                if (Constant.temp_selectedImagesList.size()>0) {
                    startActivity(new Intent(context, CropImage.class));
                    finish();
                } else {
                    Helper.show(context, "Please Select at least 1 photo !");
                }
            }
        });

        // The folder and image stores are static and emptied before loading, so entries from an
        // earlier visit are not shown twice.
        FolderListContent.clear();
        ImageListContent.clear();

        // initAndSet must run first, because the load posts work that uses viewPagerAdapter; that
        // posted work runs only after onCreate returns, by which time initFolderAdapter has set
        // imageFolderAdapter.
        initAndSet();
        LoadFolderAndImages();
        initFolderAdapter();
    }

    private void initAndSet() {
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager_Images.setAdapter(viewPagerAdapter);

        folderRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        rv_selectedImages.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        viewPager_Images.addOnPageChangeListener(this);

    }

    private void initFolderAdapter() {
        imageFolderAdapter = new ImageFolderAdapter( context, FolderListContent.FOLDERS, this);
        folderRecyclerView.setAdapter(imageFolderAdapter);

        // Fill every slot with the empty placeholder image
        Constant.selectedImagesList.clear();
        Log.d(TAG, "imageCount2Selectb: " + Constant.imageCount2Select);

        // Adds exactly imageCount2Select placeholders, e.g. 3 gives slots 0 to 2; the loop counts
        // from 1 only for the log.
        for (int i = 1; i <=  Constant.imageCount2Select ; i++){
            Log.d(TAG, "imageCount2Select: " + i);
            Constant.selectedImagesList.add("android.resource://" + R.class.getPackage().getName() + "/" + R.drawable.round_nothing_png);
        }

        selectedImageAdapter = new SelectedImageAdapter(context, Constant.selectedImagesList, this);
        rv_selectedImages.setAdapter(selectedImageAdapter);
        selectedImageAdapter.notifyDataSetChanged();
    }

    public void LoadFolderAndImages() {
        Log.d(TAG, "Load Folder And Images...");
        // just("") only starts the chain: flatMap runs the whole query on an io thread, then the
        // collected images are emitted one by one on the main thread.
        Observable.just("")
                .flatMap(s -> {
                    List<ImageItem> imagePaths = new ArrayList<>();
                    Uri mediaStoreUri;

                    mediaStoreUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // Sorted by DATE_ADDED, newest first, so folders are added in the order of
                    // their newest image.
                    Cursor cursor = getContentResolver().query(mediaStoreUri, projections, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                    try {
                        if (cursor == null) {
                            Log.d(TAG, "call: Empty images");
                        } else if (cursor.moveToFirst()) {
                            int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            int nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                            int dateColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                            do {
                                String path = cursor.getString(pathColumn);
                                String name = cursor.getString(nameColumn);
                                long timestamp = cursor.getLong(dateColumn);
                                ImageItem imageItem = new ImageItem(name, path, timestamp);
                                imagePaths.add(imageItem);

                                // The folder's absolute path is the key that groups its images in
                                // FolderListContent.
                                File folder = new File(path).getParentFile();
                                String folderPath = folder.getAbsolutePath();
                                // Folders, their images and pages change on the main thread, which
                                // shows them; a new folder is announced to the folder strip.
                                runOnUiThread(() -> {
                                    FolderItem folderItem = FolderListContent.getItem(folderPath);
                                    if (folderItem == null) {
                                        // The image that creates the folder entry, which is its
                                        // newest given the sort, is passed as the third argument.
                                        folderItem = new FolderItem(StringUtils.getLastPathSegment(folderPath), folderPath, path);
                                        FolderListContent.addItem(folderItem);
                                        // The row and the page are both appended, so folder row n
                                        // matches page n, which onPageSelected and
                                        // onImageFolderClick rely on.
                                        imageFolderAdapter.notifyItemInserted(FolderListContent.FOLDERS.size() - 1);

                                        photoListFragment = new PhotoListFragment(folderItem);
                                        photoListFragment.setOnImageFileClickListener(GalleryActivity.this);
                                        viewPagerAdapter.addFragment(photoListFragment, "");
                                        viewPagerAdapter.notifyDataSetChanged();
                                    }
                                    folderItem.addImageItem(imageItem);
                                });


                            } while (cursor.moveToNext());
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // Emits the images only after the whole cursor has been read and closed.
                    return Observable.fromIterable(imagePaths);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ImageItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ImageItem image) {
                        ImageListContent.addItem(image);
                        RecyclerView.Adapter adapter = folderRecyclerView.getAdapter();
                        // Refreshes the row of the image's folder.
                        adapter.notifyItemChanged(FolderListContent.FOLDERS.indexOf(FolderListContent.getItem(new File(image.path).getParent())));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: " + Log.getStackTraceString(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Only DATA, DISPLAY_NAME and DATE_ADDED are read from the cursor.
     */
    private final String[] projections = {

            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media._ID

    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the folder strip and its highlighted row in step with a swiped page.
        folderRecyclerView.smoothScrollToPosition(position);
        imageFolderAdapter.updateSelectedFolder(position);
        viewPager_Images.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onImageFolderClick(FolderItem imageFolder, int position) {
        imageFolderAdapter.updateSelectedFolder(position);
        folderRecyclerView.smoothScrollToPosition(position);
        viewPager_Images.setCurrentItem(position);
    }

    @Override
    public boolean isImageSelected(String filePath) {
        // Always reports that no image is selected.
        return false;
    }

    @Override
    public void onImageFileClick(String imagePath, int position) {
        // Gets the fragment of the page on screen and passes it the tapped position.
        photoListFragment = (PhotoListFragment) viewPager_Images.getAdapter().instantiateItem(viewPager_Images, viewPager_Images.getCurrentItem());
        photoListFragment.updateFragment(position);
        Log.d(TAG, "onImageFileClick: " + imagePath + "  currentIndex: " + currentIndex);
        Log.d(TAG, "onImageFileClick2: " + Constant.imageCount2Select + "  currentIndex: " + currentIndex);

        // An index equal to the slot count is pulled back to the last slot before writing. For
        // example, with 3 slots, taps fill slots 0, 1 and 2; then currentIndex stays at 2, so
        // further taps overwrite the last slot.
        if (currentIndex == Constant.imageCount2Select){
            currentIndex = Constant.imageCount2Select - 1;
            Log.d(TAG, "currentIndex: " + currentIndex);

            Constant.selectedImagesList.set(currentIndex, imagePath);
        }else {
            Constant.selectedImagesList.set(currentIndex, imagePath);
            // Advances only while it is not on the last slot, so here currentIndex never goes past
            // imageCount2Select - 1.
            if (currentIndex != (Constant.imageCount2Select - 1)) {
                currentIndex = currentIndex + 1;
            }
        }
        rv_selectedImages.smoothScrollToPosition(currentIndex);
        selectedImageAdapter.updateFrame(currentIndex);
        selectedImageAdapter.notifyDataSetChanged();

    }

    @Override
    public void onImageRemoveClick(int position) {
        Log.d(TAG, "onImageRemoveClick: " + position);
        // The tapped slot gets the placeholder back and becomes the slot that the next pick fills.
        if (Constant.selectedImagesList.size() != 0) {
            Constant.selectedImagesList.set(position, "android.resource://" + R.class.getPackage().getName() + "/" + R.drawable.round_nothing_png);
            currentIndex = position;
            rv_selectedImages.smoothScrollToPosition(position);
            selectedImageAdapter.updateFrame(currentIndex);
            selectedImageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMiniImageClick(int position) {
            // Choosing a slot thumbnail makes it the slot the next pick writes to, without
            // changing what it holds.
            currentIndex = position;
            rv_selectedImages.smoothScrollToPosition(position);
            selectedImageAdapter.updateFrame(currentIndex);
            selectedImageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Because currentIndex is static, it is reset before leaving; otherwise the next visit
        // would start at the old slot.
        currentIndex = 0;
        finish();
    }
}
