/*
 * Shows theme categories as thumbnails, and the category at index selectedthemeCategory, starting
 * at 0, is drawn as selected. A tap only reports its position through OnThemeCatSelect. The
 * selection moves only when the caller calls updateSelectedTheme, which rebinds the old and new
 * rows.
 */
package com.video.collagemaker.collagestory.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.collagemaker.Help;
import com.video.collagemaker.R;
import com.video.collagemaker.collagestory.interfaces.OnThemeCatSelect;
import com.video.collagemaker.collagestory.model.ThemeCategory;

import java.util.ArrayList;

public class ThemeCategoryAdapter extends RecyclerView.Adapter<ThemeCategoryAdapter.ViewHolder> {
    Context context;
    ArrayList<ThemeCategory> themeCategories;
    OnThemeCatSelect onThemeCatSelect;
    String TAG ="ThemeCategoryAdapter";

    /**
     * Public and read by onBindViewHolder; setting it directly skips the redraw that
     * updateSelectedTheme does.
     */
    public int selectedthemeCategory =0;

    public ThemeCategoryAdapter(Context context, ArrayList<ThemeCategory> themeCategories, OnThemeCatSelect onThemeCatSelect){
        this.context =context;
        this.themeCategories =themeCategories;
        this.onThemeCatSelect =onThemeCatSelect;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_category_adapter_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The selected row loads its image from getThemeCat_file_name and every other row from
        // getThemeCat_select_file_name, so changing the selection swaps the image in both rows
        // involved.
        if(position ==selectedthemeCategory){
            Glide.with(context).load(themeCategories.get(position).getThemeCat_file_name()).into(holder.categoryThumb);
        }else {
            Glide.with(context).load(themeCategories.get(position).getThemeCat_select_file_name()).into(holder.categoryThumb);
        }
    }

    @Override
    public int getItemCount() {
        return themeCategories.size();
    }

    /**
     * Keeps the old index before overwriting it so both rows rebind: with 0 selected,
     * updateSelectedTheme(2) redraws rows 0 and 2. Passing the current index just rebinds that
     * row.
     */
    public void updateSelectedTheme(int pos){
        int selectedcurrentPos =selectedthemeCategory;
        selectedthemeCategory =pos;
        notifyItemChanged(selectedcurrentPos);
        notifyItemChanged(selectedthemeCategory);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView category_indicator, categoryThumb;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryThumb =itemView.findViewById(R.id.categoryThumb);
            category_indicator =itemView.findViewById(R.id.category_indicator);
            // Sized once per holder from the 270 by 194 design values.
            Help.setSize(categoryThumb,270,194,false);


            categoryThumb.setOnClickListener(view -> {
                onThemeCatSelect.OnThemeCategorySelected(getAdapterPosition());
            });

        }
    }
}
