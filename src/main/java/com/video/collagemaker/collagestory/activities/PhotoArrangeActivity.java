/*
 * Lets the user reorder the selected photo paths held in the shared Constant.selectedList_process
 * by dragging them in a grid, then writes the new order back. A long press starts drag mode on an
 * item, and dropping it ends that mode; the adapter keeps the live order. When the done button is
 * tapped, the order is copied from the adapter into both shared Constant lists. The paths are then
 * joined into one "?"-separated string and sent by local broadcast, and the activity closes.
 */
package com.video.collagemaker.collagestory.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.video.collagemaker.R;
import com.video.collagemaker.collagestory.Classes.Constant;
import com.video.collagemaker.collagestory.Classes.Helper;
import com.video.collagemaker.collagestory.adapters.PhotoArragneAdapter;

import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;

public class PhotoArrangeActivity extends AppCompatActivity {
    Context context;
    DynamicGridView dragGridView;
    ImageView arrangeImageDone;
    ProgressDialog pd;
    public static PhotoArrangeActivity photoArrangeActivity_instance;
    static String TAG = "PhotoArrangeActivity";
    ImageView header_back_btn;
    TextView header_text;
    /**
     * Counts accepted done taps; only the tap that brings it to 1 saves, so the save and broadcast
     * run at most once per instance.
     */
    int count = 0;
    private long mLastClickTime;//for prevent multi click

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_arrange);
        context = PhotoArrangeActivity.this;
        // Kept in a public static field so other classes can reach the running instance; it is
        // cleared when this instance is destroyed.
        photoArrangeActivity_instance = this;

        header_back_btn = findViewById(R.id.header_back_btn);
        header_text = findViewById(R.id.header_text);

        header_text.setText(context.getResources().getString(R.string.arrange_photos));

        header_back_btn.setOnClickListener(v -> {
            onBackPressed();
        });

        arrangeImageDone = findViewById(R.id.arrangeImageDone);
        arrangeImageDone.setVisibility(View.VISIBLE);
        Helper.setSize(arrangeImageDone, 60, 60, true);
        Helper.setSize(header_back_btn, 70, 70, true);
        dragGridView = findViewById(R.id.drv);
        // The adapter is captured by the done handler below, which reads the reordered items from
        // it rather than from the shared list.
        PhotoArragneAdapter adapter = new PhotoArragneAdapter(context, Constant.selectedList_process, 2);
        dragGridView.setAdapter(adapter);
        // Returning true consumes the long press so it is not also handled as a plain click.
        dragGridView.setOnItemLongClickListener((parent, view, position, id) -> {
            dragGridView.startEditMode(position);
            return true;
        });
        dragGridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                // These only log; the new order is not stored here but read from the adapter when
                // done is tapped.
                Log.e("Old pos : ", "" + oldPosition);
                Log.e("New pos : ", "" + newPosition);
            }
        });
        dragGridView.setOnDropListener(() -> {
            // Ending edit mode on drop means each further drag needs a new long press.
            dragGridView.stopEditMode();
        });
        arrangeImageDone.setOnClickListener(view -> {

            //prevent multiClick
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            count++;
            if (count == 1) {
                pd = new ProgressDialog(context);
                // The dialog cannot be dismissed by the user, so it blocks the screen during the
                // 200 ms delay until the save completes.
                pd.setCancelable(false);
                pd.setMessage("Please Wait");
                pd.show();

                //Get arrange item
                new Handler().postDelayed(() -> {
                    // The shared list is cleared and refilled in adapter order, using each item's
                    // toString() as its path.
                    Constant.selectedList_process.clear();
                    List<Object> mItems = adapter.getItems();
                    for (int i = 0; i < mItems.size(); i++) {
                        String path = mItems.get(i).toString();
                        Constant.selectedList_process.add(path);
                    }

                    // The temp list is made an exact copy of the reordered list.
                    Constant.temp_selectedImagesList.clear();
                    Constant.temp_selectedImagesList.addAll(Constant.selectedList_process);

                    // Joins the paths with "?" between them, e.g. [a.jpg, b.jpg, c.jpg] gives
                    // "a.jpg?b.jpg?c.jpg"; an empty list leaves "".
                    String finalList2 = "";
                    for (int j = 0; j < Constant.temp_selectedImagesList.size(); j++) {
                        if (j == 0) {
                            finalList2 = Constant.temp_selectedImagesList.get(j);
                        } else {
                            finalList2 = finalList2 + "?" + Constant.temp_selectedImagesList.get(j);
                        }
                    }
                    Log.d(TAG, "finalList2: " + finalList2);
                    // Receivers listen for the "LocalBroadcast" action and can tell this sender
                    // apart by the fromWhichActivity extra, which is set to TAG.
                    Intent intentPass = new Intent("LocalBroadcast");
                    intentPass.putExtra(Constant.cropImagePath, finalList2);
                    intentPass.putExtra(Constant.fromWhichActivity, TAG);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intentPass);

                    pd.dismiss();
                    finish();
                }, 200);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this instance, so a newer
        // instance is not wiped when an older one is destroyed.
        if (photoArrangeActivity_instance == this) photoArrangeActivity_instance = null;
        super.onDestroy();
    }
}
