/*
 * Shows saved jpg images in a grid, newest first, and clears a temporary image folder.
 * onCreateView binds the grid and empties the temp folder. Each onResume clears fileList and
 * rebuilds it from disk through getImageList, which calls listFile for each existing folder and
 * then sets a fresh adapter. listFile only appends to the shared fileList, so the clear in
 * onResume must come first.
 */
package com.video.collagemaker.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.collagemaker.Help;
import com.video.collagemaker.R;
import com.video.collagemaker.adapter.MyImageListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ImageFragment extends Fragment {
    Context mContext;
    ImageLoader imgLoader;
    String TAG = "ImageFragment";
    GridView gvImageList;

    MyImageListAdapter imageListAdapter;
    ArrayList<String> fileList;

    /**
     * Used when the system recreates the fragment; it takes the app's shared ImageLoader.
     */
    public ImageFragment() {
        imgLoader = ImageLoader.getInstance();
        fileList = new ArrayList<>();
    }

    /**
     * Keeps the given context and loader; onCreateView later replaces mContext with the hosting
     * activity.
     */
    public ImageFragment(Context context, ImageLoader imload) {
        mContext = context;
        imgLoader = imload;
        fileList = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        // mContext is taken from the activity here, so the adapter gets the activity context even
        // when the no-argument constructor was used.
        mContext = getActivity();
        FindByID(rootView);

        deleteFileFromTemp();

        return rootView;
    }

    private void getImageList() {
        // On API 28 and lower only the first folder is read. Above that, the second folder's files
        // are appended after the first folder's, so each set is sorted by date but the two are not
        // merged.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {

            String imageFragmentPath = Help.getFolderPath_Image_below11(getContext());
            Log.d(TAG,"imageFragmentPath = "+imageFragmentPath);
            if (new File(imageFragmentPath).exists()) {
                listFile(imageFragmentPath);
            }

            if (fileList != null) {
                imageListAdapter = new MyImageListAdapter(mContext,imgLoader,
                        fileList);
                gvImageList.setAdapter(imageListAdapter);
                imageListAdapter.notifyDataSetChanged();

            }
        } else{
            String imageFragmentPath = Help.getFolderPath_Image_below11(getContext());
            Log.d(TAG,"imageFragmentPath = "+imageFragmentPath);
            if (new File(imageFragmentPath).exists()) {
                listFile(imageFragmentPath);
            }
            String imageFragmentPath2 = Help.getFolderPath_Image_11(getContext());
            Log.d(TAG,"imageFragmentPath = "+imageFragmentPath2);
            if (new File(imageFragmentPath2).exists()) {
                listFile(imageFragmentPath2);
            }

            if (fileList != null) {
                imageListAdapter = new MyImageListAdapter(mContext,imgLoader,
                        fileList);
                gvImageList.setAdapter(imageListAdapter);
                imageListAdapter.notifyDataSetChanged();
            }
        }}

    /**
     * Deletes the entries directly inside the TMPIMG folder under the app folder and leaves the
     * folder itself; this runs on each onCreateView.
     */
    private void deleteFileFromTemp() {
        String TEMP_IMAGE_PATH = Help.getFolderPath(getContext()) + "/TMPIMG";
        File file = new File(TEMP_IMAGE_PATH);
        if (file.exists()) {
            File[] listFiles = file.listFiles();

            for (File tmp : listFiles) {
                if (tmp.exists()) {
                    tmp.delete();
                }
            }
        }
    }

    private void FindByID(View rootView) {
        gvImageList = rootView.findViewById(R.id.gvMyVideo);

    }
    public void listFile(String directoryPath) {
        File folder = new File(directoryPath);
        File[] filesArray = folder.listFiles();
        if (filesArray != null) {
            // Sort the files in descending order of modification time
            Arrays.sort(filesArray, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    if (file1.lastModified() > file2.lastModified()) {
                        return -1;
                    } else if (file1.lastModified() < file2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            // Add jpg file paths to fileList
            for (int i = 0; i < filesArray.length; i++) {
                String filePath = filesArray[i].getPath();
                // The check is case-sensitive and looks only at the end of the path, so "a.jpg" is
                // kept while "a.JPG" and "a.jpeg" are skipped.
                if (filePath.endsWith("jpg")) {
                    fileList.add(filePath);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "imageFragmentOnResume: Image Fragment Resumed");
        // Without this clear, each resume would append the same paths again and the grid would
        // show duplicates.
        fileList.clear();
        getImageList();
    }
}
