/*
 * Shows one editable row for each entry in Constant.messageList and uses that entry as the row's
 * hint. Every keystroke is written back to the same index in both the adapter's typed array and
 * messageList. One TextWatcher is attached to each view holder when it is created, and the
 * holder's line field tells that watcher which index it currently edits. typed is sized once from
 * messageList, so messageList must keep its size while this adapter is in use.
 */
package com.video.collagemaker.collagestory.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.collagemaker.R;
import com.video.collagemaker.collagestory.Classes.Constant;
import com.video.collagemaker.collagestory.Classes.Helper;

public class TextEditorAdapter extends RecyclerView.Adapter<TextEditorAdapter.ViewHolder> {
    String TAG = "TextEditorAdapter";
    Context context;
    /** What was typed in each line in this sheet; null (shown empty) where nothing was. */
    final String[] typed = new String[Constant.messageList.size()];

    public TextEditorAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.txt_editor_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // One watcher per row, writing to the line the row is bound to at the time of the edit.
        holder.editTextRow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Edits are ignored while line is NO_POSITION, which is the state onBindViewHolder
                // sets around its own setText call.
                if (holder.line != RecyclerView.NO_POSITION) {
                    typed[holder.line] = charSequence.toString();
                    // messageList is overwritten as well, so a later bind uses the typed text as
                    // the hint. After a field is cleared, the hint for that line becomes empty.
                    Constant.messageList.set(holder.line, typed[holder.line]);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.editTextRow.setHint(Constant.messageList.get(position));
        // A reused row shows what was typed in its new line; setting it is no edit.
        holder.line = RecyclerView.NO_POSITION;
        holder.editTextRow.setText(typed[position]);
        holder.line = position;
    }

    @Override
    public int getItemCount() {
        return Constant.messageList.size();
    }

    /**
     * The holder is static and holds no reference to the adapter. The watcher created in
     * onCreateViewHolder is what reaches typed and messageList.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        EditText editTextRow;
        int line = RecyclerView.NO_POSITION;
        ImageView text_edit_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            editTextRow = itemView.findViewById(R.id.editTextRow);
            Helper.setSize(editTextRow, 965, 198, true);
            text_edit_icon = itemView.findViewById(R.id.text_edit_icon);
            Helper.setSize(text_edit_icon, 75, 75, true);
        }
    }
}
