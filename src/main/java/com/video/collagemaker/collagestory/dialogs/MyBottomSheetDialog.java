/*
 * Bottom-sheet text editor with a TextEditorAdapter list and two buttons. Clear closes the sheet.
 * Done sends Constant.messageList to the Unity player as JSON and then closes it.
 */
package com.video.collagemaker.collagestory.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.unity3d.player.UnityPlayer;
import com.video.collagemaker.collagestory.Classes.Constant;
import com.video.collagemaker.collagestory.Classes.Helper;
import com.video.collagemaker.collagestory.adapters.TextEditorAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBottomSheetDialog extends BottomSheetDialogFragment {

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run in onCreate, before the dialog is built, for the SheetDialog style to
        // apply.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, com.video.collagemaker.R.style.SheetDialog);
    }

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.video.collagemaker.R.layout.text_change_dialog, container, false);
        RecyclerView recyclerView = view.findViewById(com.video.collagemaker.R.id.rv_EditText);


        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new TextEditorAdapter(getContext()));

        RelativeLayout textEditor_main_layout = view.findViewById(com.video.collagemaker.R.id.txt_editor_main_layout);
        // Scales the sheet from its 1080 by 1131 design size, and both buttons from 389 by 154,
        // through Helper.
        Helper.setSize(textEditor_main_layout, 1080, 1131, true);

        ImageView txt_clear = view.findViewById(com.video.collagemaker.R.id.txt_clear);
        ImageView txt_done = view.findViewById(com.video.collagemaker.R.id.txt_done);

        Helper.setSize(txt_clear, 389, 154, true);
        Helper.setSize(txt_done, 389, 154, true);


        // Clear closes the sheet without sending anything to Unity.
        txt_clear.setOnClickListener(view1 -> {
            dismiss();
        });

        txt_done.setOnClickListener(view1 -> {
            sendToUnity();
        });
        return view;
    }

    public void sendToUnity(){
        // Sends to the GameObject named Userdata, method FromEditMessageResponse. The list is read
        // at tap time, so any edits made before Done are included.
        UnityPlayer.UnitySendMessage("Userdata", "FromEditMessageResponse", parseToJson(Constant.messageList));
        dismiss();
    }
    /**
     * Wraps the strings in order under a messages key: a list of Hi and Bye gives
     * {"messages":["Hi","Bye"]}. Returns an empty string if a JSONException is thrown. Only
     * JSONException is caught, so a null list throws to the caller.
     */
    public String parseToJson(ArrayList<String> messageList) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < messageList.size(); i++) {
                jsonArray.put(messageList.get(i));
            }
            jsonObject.put("messages", jsonArray);
            Log.d("TAG", "parseToJson: " + jsonObject.toString());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

}
