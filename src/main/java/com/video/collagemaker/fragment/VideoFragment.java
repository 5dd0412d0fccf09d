package com.video.collagemaker.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.collagemaker.Help;
import com.video.collagemaker.R;
import com.video.collagemaker.adapter.MyVideoCursorAdapter;

/**
 * Grid of videos from MediaStore whose file path contains the app folder name, newest first.
 */
public class VideoFragment extends Fragment {
    GridView gvVideoList;
    String TAG = "VideoFragment";
    Context mContext;
    ImageLoader imgLoader;


    /**
     * Android recreates fragments through this constructor; mContext is set in onCreateView and
     * the loader is the app's shared one.
     */
    public VideoFragment() {
        imgLoader = ImageLoader.getInstance();
    }

    /**
     * Android recreates fragments through the empty constructor, so values passed here are lost
     * after recreation.
     */
    @SuppressLint("ValidFragment")
    public VideoFragment(Context context, ImageLoader imgloader) {
        mContext = context;
        imgLoader = imgloader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        // Replaces any context given to the constructor with the host activity.
        mContext = getActivity();
        FindByID(view);

        return view;
    }

    /**
     * Queries MediaStore and binds the result to the grid; any exception is only logged and closes
     * the loading dialog, leaving the grid unchanged.
     */
    private void getVideoList() {

        final ProgressDialog dialog = new ProgressDialog(mContext);
        try {
            // Wrapped in % so the LIKE pattern matches the folder name anywhere in the stored
            // path.
            String folderPattern = "%" + getResources().getString(R.string.app_folder_name) + "%";
            String[] selectionArgs = new String[]{folderPattern};
            final String[] projection = { MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA
                    , MediaStore.Video.VideoColumns.DISPLAY_NAME,
                    MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.DATE_ADDED};

            dialog.setMessage("Loading Videos...");
            dialog.setCancelable(false);
            dialog.show();

            final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
            String selection = MediaStore.Video.Media.DATA + " like ? ";

            // query may return null, which makes the next line throw and end in the catch block.
            Cursor videocursor = mContext.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                    selection, selectionArgs, orderBy
            );

            videocursor.moveToFirst();
            // The adapter of the last resume gives way to the new one, and its cursor is closed.
            if (gvVideoList.getAdapter() != null) ((MyVideoCursorAdapter) gvVideoList.getAdapter()).changeCursor(null);
            MyVideoCursorAdapter cursorAdapter = new MyVideoCursorAdapter(mContext, R.layout.row_video_listadapter, videocursor, imgLoader);

            gvVideoList.setAdapter(cursorAdapter);
            if (dialog.isShowing())

                dialog.dismiss();

        } catch (Exception e) {
            Help.showLog(e.toString());
            dialog.dismiss();
        }
    }

    private void FindByID(View rootView) {
        gvVideoList = rootView.findViewById(R.id.gvMyVideo);
    }


    /**
     * Runs the query on every resume, so a new adapter and cursor replace the old ones, whose
     * cursor is closed, each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "videoFragmentOnResume: Video Fragment Resumed");
        getVideoList();
    }


}
